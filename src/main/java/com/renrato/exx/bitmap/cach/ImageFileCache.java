/*
 * Stores and reads pictures as PNG files in the application's cache folder, one file per URL,
 * named from the URL's hash code.
 */
package com.renrato.exx.bitmap.cach;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renrato.newapp.base.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Pictures by URL as PNG files in the application's cache folder. */
public class ImageFileCache {
    private File file(String url) {
        // Integer.toHexString gives the hash as unsigned hex, so a hash of -1 names the file
        // "img_ffffffff".
        return new File(MyApplication.getAppContext().getCacheDir(), "img_" + Integer.toHexString(url.hashCode()));
    }

    public Bitmap getImage(String url) {
        File f = file(url);
        // Returns null for a missing file; decodeFile also returns null for a file it cannot
        // decode.
        return f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
    }

    public void saveBitmap(Bitmap bitmap, String url) {
        try (FileOutputStream out = new FileOutputStream(file(url))) {
            // PNG is lossless, so the quality value 100 has no effect; a write error is printed
            // and the method returns normally.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
