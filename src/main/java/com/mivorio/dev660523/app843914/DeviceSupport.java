/*
 * Wallpaper and sharing helpers. The wallpaper check reads the static application instance, so it
 * works only after MivorioApplication.onCreate has run; the share chooser uses the context passed
 * in.
 */
package com.mivorio.dev660523.app843914;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;

final class DeviceSupport {
    /**
     * True where this device can't take a wallpaper from the app.
     */
    static boolean isWallpaperDisabled() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        // Both must hold: a device that supports wallpapers but doesn't allow setting them still
        // counts as disabled.
        return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
    }

    /**
     * A chooser that shares the app: its name and a link to its store page.
     */
    static Intent createShareIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The text is the app name, a space, then the store URL ending in this package name;
        // AppTest checks exactly that prefix and suffix.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }
}
