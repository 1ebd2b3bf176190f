/*
 * Builds each page from its arguments alone. newInstance stores the path, title, caption and
 * caption state in the Bundle, onCreateView fills the views from it, and setCaptionsShown writes
 * the state back so a recreated page keeps it. The photo comes from the shared ImageLoader: a
 * cache hit is shown at once, otherwise an ImageLoadTask fills the view later, matched by its tag.
 * The loader field is not saved, so onCreateView fetches the singleton again when it is missing.
 */
package com.mivorio.dev660523.app843914;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, fitted both ways, with its title and caption. A long
 * press on the photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private ImageLoader imageLoader;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionsShown, ImageLoader imageLoader) {
        Bundle arguments = new Bundle();
        arguments.putString("path", path);
        arguments.putString("title", title);
        arguments.putString("caption", caption);
        arguments.putBoolean("captionsShown", captionsShown);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(arguments);
        // Held only in the field, not in the Bundle, so it is lost when the system recreates the
        // fragment.
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(arguments.getString("title"));
        ((TextView) view.findViewById(R.id.caption)).setText(arguments.getString("caption"));
        captionPanel = view.findViewById(R.id.caption_panel);
        // Not animated: the panel takes its saved state at once when the page is built.
        setCaptionsShown(arguments.getBoolean("captionsShown"), false);

        // A page restored by the pager after a recreate has no loader handed to it.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance(getActivity());
        }
        String path = arguments.getString("path");
        ImageView photo = view.findViewById(R.id.photo);
        // The tag is set before loading, so a task that finishes later can confirm the view still
        // wants this path.
        photo.setTag(path);
        BitmapDrawable drawable = imageLoader.loadDrawable(path, new ImageLoadTask(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // On a cache hit no task runs, so the tag is cleared here, as the task would have
            // done.
            photo.setTag(null);
        }
        // Registers the photo with the activity, so a long press is handled by the activity's
        // onCreateContextMenu.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    public void setCaptionsShown(boolean shown, boolean animated) {
        // Stored first, even before the view exists, so a later onCreateView or a restored page
        // reads the latest state.
        getArguments().putBoolean("captionsShown", shown);
        // Null before onCreateView; in that case only the argument changes.
        if (captionPanel != null) {
            if (animated) {
                // Fades in when showing and out when hiding, over the platform's short animation
                // time.
                AlphaAnimation fade = shown ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                captionPanel.startAnimation(fade);
            }
            // GONE removes the panel from layout, so the page reflows without it.
            captionPanel.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }
}
