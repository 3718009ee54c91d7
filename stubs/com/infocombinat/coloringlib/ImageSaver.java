// Stand-in for the coloring library, which can't be had here: a small working replacement.
package com.infocombinat.coloringlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** A PNG file in the app's private directory named by setDirectoryName. */
public class ImageSaver {
    private final Context context;
    private String directoryName = "images";
    private String fileName = "image.png";

    public ImageSaver(Context context) {
        this.context = context;
    }

    public ImageSaver setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ImageSaver setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
        return this;
    }

    private File file() {
        return new File(context.getDir(directoryName, Context.MODE_PRIVATE), fileName);
    }

    public boolean exist() {
        return file().exists();
    }

    public Bitmap load() {
        return exist() ? BitmapFactory.decodeFile(file().getAbsolutePath()) : null;
    }

    public void save(Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(file())) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            android.util.Log.e("ImageSaver", "Cannot save " + fileName, e);
        }
    }
}
