/*
 * Keeps decoded pictures by URL in one static LruCache, so every instance shares the same entries;
 * the constructor does not use its Context.
 */
package com.renrato.exx.bitmap.cach;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/** Pictures by URL in memory, shared by every instance, up to 8 MB. */
public class ImageMemoryCache {
    /**
     * The limit is 8 * 1024 * 1024 = 8,388,608 bytes, counted by sizeOf as each bitmap's byte
     * count, and the least recently used entries are evicted past it. For example, a 1000x750
     * ARGB_8888 bitmap takes 3,000,000 bytes, so two such bitmaps fit.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public ImageMemoryCache(Context context) {
    }

    public Bitmap getBitmapFromCache(String url) {
        return CACHE.get(url);
    }

    public void addBitmapToCache(String url, Bitmap bitmap) {
        CACHE.put(url, bitmap);
    }
}
