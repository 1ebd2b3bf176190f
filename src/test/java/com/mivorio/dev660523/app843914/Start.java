/*
 * Launches the app the way a home-screen launcher would, resolving the MAIN/LAUNCHER intent
 * through the package manager and building that activity under Robolectric. It then prints the
 * activity title and the text of each entry row the RecyclerView has laid out.
 */
package com.mivorio.dev660523.app843914;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in Robolectric, its host here, as a launcher does, and prints what its first
 * screen shows. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Starts the activity that the manifest's MAIN/LAUNCHER intent names. */
    @SuppressWarnings("unchecked")
    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app's own components, so a launcher activity from
        // another package is never picked.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // resolveActivity returns null when nothing matches, so a manifest without a launcher
        // entry fails here with a NullPointerException.
        ActivityInfo launcher = context.getPackageManager().resolveActivity(intent, 0).activityInfo;
        Activity activity = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(launcher.name), intent).setup().get();
        // Running the queued main-looper work lets anything posted during setup finish before the
        // caller reads views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        System.out.println("Title: " + activity.getTitle());
        RecyclerView entries = (RecyclerView) activity.findViewById(R.id.recycler);
        // getChildCount counts only rows currently attached as views, not adapter items, so
        // entries outside the laid-out area are not printed.
        for (int i = 0; i < entries.getChildCount(); i++) {
            // The cast requires every row to be a TextView; any other row view throws
            // ClassCastException.
            System.out.println("Entry: " + ((TextView) entries.getChildAt(i)).getText());
        }
    }
}
