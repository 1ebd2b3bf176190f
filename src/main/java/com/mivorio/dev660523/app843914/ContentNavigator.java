/*
 * Forwards a prepared intent to the activity's startActivity, so content screens open through one
 * call.
 */
package com.mivorio.dev660523.app843914;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a content screen, such as the photo viewer.
 */
final class ContentNavigator {
    static void open(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
