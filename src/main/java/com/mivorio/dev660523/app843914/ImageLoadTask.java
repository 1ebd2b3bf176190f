/*
 * The background half of ImageLoader.loadDrawable. It is executed with the loader as its single
 * parameter, decodes one asset path on a pool thread, and hands the drawable back on the main
 * thread.
 */
package com.mivorio.dev660523.app843914;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Decodes one photo through the ImageLoader off the main thread, then sets it on its view only
 * while the view's tag still holds the photo's path, and clears the tag.
 */
public class ImageLoadTask extends AsyncTask<ImageLoader, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String path;

    public ImageLoadTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    @Override
    protected BitmapDrawable doInBackground(ImageLoader... loaders) {
        try {
            // Only the first loader is used; decode also stores the result in that loader's cache,
            // so later binds for the path hit the cache.
            return loaders[0].decode(path);
        } catch (IOException e) {
            // A missing or unreadable asset ends as a null result, and the view is left unchanged.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // The tag check guards views that were rebound: if the tag now holds another path, this
        // late result is dropped, as GalleryTest checks.
        if (drawable != null && path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // A cleared tag marks the view as filled.
            imageView.setTag(null);
        }
    }
}
