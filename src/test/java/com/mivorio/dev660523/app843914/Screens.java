/*
 * Navigation helpers for the tests. openGrid and openViewer replay the user's taps from the
 * launcher, next turns the intent each tap recorded into a built and set-up activity, and the menu
 * helpers feed real menu items to the activity's handlers. Callers rely on decodeInline having
 * run, so thumbnails are bound before they are clicked.
 */
package com.mivorio.dev660523.app843914;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Goes through the app as a user does: from the launcher to the grid, from a thumbnail to the
 * viewer, through menus.
 */
final class Screens {

    /**
     * The asset folder of the grid's photos, ending in a slash so a file name can be appended.
     */
    static final String PHOTOS = "Gallery170198/gallery_843914_660523_170198/";

    /** Photos decode at once; their results arrive when the main looper idles. */
    static void decodeInline() {
        // Replaces the executor of paused AsyncTasks with direct execution on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> expected) {
        // Takes the oldest recorded start, so calls must follow the order in which the taps were
        // made.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // setup() runs create, start and resume and makes the activity visible, so its views are
        // laid out.
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        // Delivers posted decode results and fragment work before returning.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    static Gallery170198 openGrid() throws Exception {
        // Repeated here, so openGrid also works when the test has no setUp.
        decodeInline();
        Activity home = Start.launch();
        ((RecyclerView) home.findViewById(R.id.recycler)).getChildAt(0).performClick();
        return next(home, Gallery170198.class).get();
    }

    static View thumbnail(Gallery170198 grid, int position) {
        // Null when the position isn't laid out; only visible cells can be tapped.
        return grid.recyclerView.getLayoutManager().findViewByPosition(position);
    }

    static ActivityController<Gallery170198_Content> openViewer(int position) throws Exception {
        Gallery170198 grid = openGrid();
        thumbnail(grid, position).performClick();
        return next(grid, Gallery170198_Content.class);
    }

    static View page(Gallery170198_Content viewer, int position) {
        // Cast to PhotoViewerFragment; getView is null if that page's view hasn't been created.
        return ((PhotoViewerFragment) viewer.adapter.instantiateItem(viewer.pager, position)).getView();
    }

    static RoboMenu optionsMenu(Activity activity) {
        RoboMenu menu = new RoboMenu(activity);
        // Inflates the activity's real options menu into a fake menu, so findItem finds the
        // declared ids.
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    static boolean chooseOption(Activity activity, int id) {
        MenuItem item = optionsMenu(activity).findItem(id);
        // Returns whether the activity consumed the item.
        return activity.onOptionsItemSelected(item);
    }

    /** Long-presses the view and returns the list of its context menu. */
    static ListView contextMenu(View view) {
        view.performLongClick();
        // Lets the posted context-menu dialog show, so it can be fetched next.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog.getListView();
    }

    /** Long-presses the view and picks the context menu entry with the given title. */
    static void chooseFromContextMenu(View view, int title) {
        ListView list = contextMenu(view);
        String wanted = view.getContext().getString(title);
        for (int i = 0; i < list.getCount(); i++) {
            // Titles are compared as strings, because a MenuItem title is a CharSequence.
            if (wanted.equals(String.valueOf(((MenuItem) list.getItemAtPosition(i)).getTitle()))) {
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Fails the test when no entry matches, instead of tapping nothing.
        throw new AssertionError("no context menu entry " + wanted);
    }
}
