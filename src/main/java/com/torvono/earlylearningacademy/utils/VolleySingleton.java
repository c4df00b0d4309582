/*
 * Holds the app's single Volley request queue, created lazily on first getInstance, and an
 * ImageLoader that checks a small in-memory bitmap cache before sending a request through that
 * same queue.
 */
package com.torvono.earlylearningacademy.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.torvono.earlylearningacademy.generic.CalleRelApplication;

/**
 * The app's one HTTP request queue, and an image loader with a small memory cache over it.
 */
public class VolleySingleton {
    /**
     * LruCache counts entries here because sizeOf is not overridden, so at most 20 bitmaps are
     * kept whatever their byte size; the least recently used one is dropped first.
     */
    private static final int IMAGE_CACHE_SIZE = 20;
    private static VolleySingleton sInstance;

    private final RequestQueue mRequestQueue;
    private final ImageLoader mImageLoader;

    private VolleySingleton() {
        // The application context lets the queue outlive any one activity without holding on to
        // it.
        mRequestQueue = Volley.newRequestQueue(CalleRelApplication.getInstance().getApplicationContext());
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> mCache = new LruCache<>(IMAGE_CACHE_SIZE);

            @Override
            public Bitmap getBitmap(String url) {
                return mCache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                mCache.put(url, bitmap);
            }
        });
    }

    public static synchronized VolleySingleton getInstance() {
        if (sInstance == null) {
            sInstance = new VolleySingleton();
        }
        return sInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
