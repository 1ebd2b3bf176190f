/*
 * The shared handler for the action bar's Up item: finishing the activity returns to whichever
 * screen started it.
 */
package com.mivorio.dev660523.app843914;

import android.app.Activity;
import android.view.MenuItem;

/**
 * Handles the options items that every screen shares.
 */
final class MenuHelper {
    /**
     * Up leaves the screen. Returns false for any other item.
     */
    static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        // False lets the caller fall through to its superclass handling.
        return false;
    }
}
