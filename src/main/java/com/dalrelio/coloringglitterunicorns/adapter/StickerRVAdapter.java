/*
 * Shows sticker thumbnails loaded from asset paths and, on each tap, adds a new DrawableSticker
 * built from that thumbnail's drawable to the shared StickerView. The context is captured when
 * holders are created and is then used when binding.
 */
package com.dalrelio.coloringglitterunicorns.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrelio.coloringglitterunicorns.R;
import com.dalrelio.coloringglitterunicorns.util.Common;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.StickerView;

import java.util.List;

public class StickerRVAdapter extends RecyclerView.Adapter<StickerRVAdapter.ViewHolder> {
    private List<String> mDataset;
    /**
     * A sticker is added to this shared canvas on each thumbnail tap.
     */
    private final StickerView stickerView;
    private Context context;

    public StickerRVAdapter(List<String> imageIds, StickerView stickerView) {
        this.mDataset = imageIds;
        this.stickerView = stickerView;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;

        ViewHolder(View v) {
            super(v);
            mImageView = v.findViewById(R.id.topGameImage);
        }
    }

    @Override
    public StickerRVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The constructor takes no context, so it is taken from the parent here; binding relies on
        // it, and RecyclerView creates a holder before binding it.
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_sticker_item_list, parent, false);
        return new StickerRVAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(StickerRVAdapter.ViewHolder holder, int position) {
        // Loads the asset named by this position's path, for example "stickers/33".
        holder.mImageView.setImageDrawable(Common.loadDrawableImageFromAsset(context, mDataset.get(position)));

        // The drawable is read back after it is set and captured for the click, so each tap wraps
        // that same Drawable instance in a new sticker.
        final Drawable drawable = holder.mImageView.getDrawable();
        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerView.addSticker(new DrawableSticker(drawable));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
