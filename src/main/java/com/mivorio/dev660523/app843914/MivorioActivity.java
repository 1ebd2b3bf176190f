/*
 * A template base for every screen. Subclasses answer the abstract methods. onCreate applies the
 * theme before the framework builds the window. Subclasses then call initializeActivity after
 * super.onCreate, which sets the layout, the title and the Up arrow. Menu selections pass through
 * MenuHelper first, so Up finishes any screen.
 */
package com.mivorio.dev660523.app843914;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.LinearLayout;

/**
 * Base of the app's screens. Each screen supplies its layout, its title and the screens it lists;
 * initializeActivity() applies the first two.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract boolean isAdEnabled();

    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    protected abstract void setupLayout();

    /**
     * Defaults to the title; a subclass can override it to report a different name.
     */
    protected String getScreenName() {
        return getActivityTitle();
    }

    protected boolean isSwipeEnabled() {
        return false;
    }

    protected boolean supportsCaptions() {
        return false;
    }

    public void refreshAd() {
    }

    /**
     * The theme applied before the window is made; by default the activity's own theme from the
     * manifest.
     */
    public int getThemeResId() {
        try {
            // Reads the theme declared on this activity's manifest entry; getThemeResource falls
            // back to the application theme when the activity declares none.
            return getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            // Taken only when the component isn't found in the package; the application theme is
            // used instead.
            return getApplicationInfo().theme;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate: AppCompat reads the theme while it sets up its window,
        // and a later setTheme would not style the window decor.
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
    }

    protected final void initializeActivity() {
        // The layout comes first, so findViewById calls made after initializeActivity see inflated
        // views.
        setupLayout();
        setTitle(getActivityTitle());
        ActionBar actionBar = getSupportActionBar();
        // Null under a theme with no action bar; the Up arrow is then simply skipped.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Short-circuits: when MenuHelper handles Up, the superclass never sees the item.
        return MenuHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    /**
     * Stand-in for the ad service, which is not part of this app: the code names no ad network
     * ("none"), so no ad is enabled or shown and the ad layout stays empty.
     */
    public static class AdHelper {
        public boolean isAdEnabled(Context context, String network) {
            return false;
        }

        static void attachAds(Activity activity, LinearLayout adLayout) {
        }

        static void update() {
        }
    }
}
