/*
 * A process-wide photo loader. getInstance builds one instance on the application context;
 * loadDrawable answers from an LRU cache or starts the caller's ImageLoadTask; that task calls
 * decode on a pool thread, and decode fills the cache. The cache is the state shared between the
 * main thread and the decode threads. Callers set the view's tag to the path before calling
 * loadDrawable, so the task's result can be matched to its view.
 */
package com.mivorio.dev660523.app843914;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads photos from the assets and keeps the decoded drawables in a memory cache keyed by path.
 */
public final class ImageLoader {
    private static ImageLoader instance;

    private final Resources resources;
    /**
     * The budget is one eighth of the maximum heap in bytes, and sizeOf counts each bitmap's
     * bytes; e.g. a 256MB heap keeps 32MB of decoded photos before the least recently used ones
     * are evicted.
     */
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String path, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount();
                }
            };

    private ImageLoader(Context context) {
        resources = context.getResources();
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context stops the singleton from holding on to an activity.
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached drawable for the path at once. Otherwise runs the task, which decodes
     * and caches it off the main thread, and returns null.
     */
    public BitmapDrawable loadDrawable(String path, ImageLoadTask task) {
        BitmapDrawable drawable = cache.get(path);
        if (drawable == null) {
            // The pool executor lets several photos decode in parallel instead of one after
            // another.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
        // Null on a miss; the caller then leaves the view to the task.
        return drawable;
    }

    /**
     * Decodes the asset at the path and caches it. Returns null if it is no image.
     */
    BitmapDrawable decode(String path) throws IOException {
        InputStream in = resources.getAssets().open(path);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            // Two tasks for the same path can both decode; the later put replaces the earlier
            // entry.
            cache.put(path, drawable);
            return drawable;
        } finally {
            // Runs in finally, so the asset stream is closed even when decoding throws.
            in.close();
        }
    }
}
