/*
 * Binds promo items to image tiles whose icon address is the base url followed by each item's icon
 * path, loaded with Glide. The layout depends on both the view type and the list size. Each tile
 * tags itself with the item's app value, and a tap forwards it to SelectionActivity.onPromoClick
 * only when the context is a SelectionActivity.
 */
package com.dalrelio.coloringglitterunicorns.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.promo.model.ItemModel;
import com.dalrelio.coloringglitterunicorns.R;
import com.dalrelio.coloringglitterunicorns.selection.SelectionActivity;

import java.util.ArrayList;

public class PromoAdapter extends RecyclerView.Adapter<PromoAdapter.ViewHolder> {
    private String url;
    ArrayList<ItemModel> dataList;
    Context context;

    public PromoAdapter(ArrayList<ItemModel> dataList, String url, Context context) {
        this.url = url;
        this.dataList = dataList;
        this.context = context;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewHolder;
        public ViewHolder(View view) {
            super(view);
            imageViewHolder = view.findViewById(R.id.promo_item);
        }
    }

    @Override
    public PromoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // With five items, position 2 gets promo_item3 and the others get promo_item_many. With
        // three items, every position, including 2, gets promo_item because the size check comes
        // next. Any other size uses promo_item_many.
        if(viewType == 2 && dataList.size() == 5) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.promo_item3, parent, false);
        } else if(dataList.size() == 3) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.promo_item, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.promo_item_many, parent, false);
        }
        return new PromoAdapter.ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(PromoAdapter.ViewHolder holder, int position) {

        ImageView imageView = holder.imageViewHolder;
        // The tag carries the item's app value along with the view passed to onPromoClick.
        imageView.setTag(dataList.get(position).getApp());

        Glide
                .with(imageView)
                .load(Uri.parse(url + dataList.get(position).getIcon()))
                .into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored when the adapter was built with any other context.
                if (context instanceof SelectionActivity){
                    ((SelectionActivity) context).onPromoClick(imageView);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Since VIEW_TYPE_BIG equals 2, every position returns its own index, so holders are
        // reused only for the same position.
        if(position == 2) {
            return VIEW_TYPE_BIG;
        }
        return position;
    }

    private static final int VIEW_TYPE_BIG = 2;
}
