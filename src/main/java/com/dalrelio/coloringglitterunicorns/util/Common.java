package com.dalrelio.coloringglitterunicorns.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Images from the assets: a path such as "stickers/5" names the file "stickers/5.png".
 */
public class Common {

    /**
     * Returns null when the asset is missing.
     */
    public static Bitmap loadBitmapImageFromAsset(Context context, String path) {
        try (InputStream inputStream = context.getAssets().open(path + ".png")) {
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            return null;
        }
    }

    public static Drawable loadDrawableImageFromAsset(Context context, String path) {
        Bitmap bitmap = loadBitmapImageFromAsset(context, path);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }
}
