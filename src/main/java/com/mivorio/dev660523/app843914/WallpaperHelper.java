/*
 * Each check asks the package manager, through the application instance, whether any activity
 * resolves the intent. Callers should check hasAlternateSetter before openAlternateSetter, which
 * starts the intent without checking again.
 */
package com.mivorio.dev660523.app843914;

import android.app.Activity;
import android.content.Intent;

/**
 * Where a wallpaper can be set from: the "Set as" chooser of an ATTACH_DATA intent, or else the
 * system's wallpaper picker as the alternate setter.
 */
final class WallpaperHelper {
    static boolean isChooserSupported() {
        return isAnswered(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    static boolean hasAlternateSetter() {
        return isAnswered(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    static void openAlternateSetter(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean isAnswered(Intent intent) {
        // Flags 0 count every matching activity, not only those in the default category; an empty
        // list means no app handles the intent.
        return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
