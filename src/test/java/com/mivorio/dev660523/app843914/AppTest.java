/*
 * Tests that drive the app from its launcher entry. Each builds screens through Start and Screens,
 * then checks titles, list rows, the intents started, Up handling, a parcel round trip, Glide's
 * decode format and the home list's column count. Started activities aren't run: the shadow
 * records their intents, and getNextStartedActivity reads them back in order.
 */
package com.mivorio.dev660523.app843914;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;

/** The app's start, its home screen and the parts every screen shares. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void launcherShowsHomeListingTheGalleryAndATapStartsIt() throws Exception {
        Activity home = Start.launch();
        assertEquals("Photo Gallery", home.getTitle().toString());
        RecyclerView entries = (RecyclerView) home.findViewById(R.id.recycler);
        // Exactly one row is laid out, so the home array names a single screen.
        assertEquals(1, entries.getChildCount());
        TextView entry = (TextView) entries.getChildAt(0);
        assertEquals("Photos", entry.getText().toString());

        // The click starts nothing for real; the shadow records the intent, which is read next.
        entry.performClick();
        assertEquals(Gallery170198.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeShareItemStartsTheAppShareChooser() throws Exception {
        Activity home = Start.launch();
        assertTrue(Screens.chooseOption(home, R.id.share));

        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent as an extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // Passing the text as the assertion message shows the real string if the check fails.
        assertTrue(text, text.startsWith("Photo Gallery ") && text.endsWith("?id=" + home.getPackageName()));
    }

    @Test
    public void upLeavesAnInnerScreen() throws Exception {
        Gallery170198 grid = Screens.openGrid();
        // RoboMenuItem carries only the id, which is all MenuHelper inspects.
        assertTrue(grid.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(grid.isFinishing());
    }

    @Test
    public void audioItemSurvivesAParcelRoundTrip() {
        Parcel parcel = Parcel.obtain();
        // Reading from an empty parcel gets zeros and nulls, which gives an item to write back.
        AudioItem item = AudioItem.CREATOR.createFromParcel(parcel);
        item.writeToParcel(parcel, 0);
        // Records where writing ended, so the read can be checked to consume exactly the same
        // bytes.
        int written = parcel.dataPosition();
        parcel.setDataPosition(0);

        assertNotNull(AudioItem.CREATOR.createFromParcel(parcel));
        // Equal positions mean reading and writing agree on the fields and their order.
        assertEquals(written, parcel.dataPosition());
        assertEquals(2, AudioItem.CREATOR.newArray(2).length);
        parcel.recycle();
    }

    @Test
    public void glideLoadsTheConfigurationFromTheManifest() throws Exception {
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        // The private field is read by reflection to see what the configuration set.
        Field decodeFormat = Glide.class.getDeclaredField("decodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.get(glide));
    }

    @Test
    public void homeKeepsOneColumnOnANarrowScreen() throws Exception {
        // Under the default test qualifiers, the home list stays at one column.
        assertEquals(1, homeSpanCount());
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp")
    public void homeTakesColumnsNearestThePhoneWidthOnAWideScreen() throws Exception {
        // 1024dp split toward 360dp columns: 3 columns of 341dp are nearest.
        assertEquals(3, homeSpanCount());
    }

    private static int homeSpanCount() throws Exception {
        RecyclerView entries = (RecyclerView) Start.launch().findViewById(R.id.recycler);
        // The cast expects a GridLayoutManager; each call launches a fresh home screen.
        return ((GridLayoutManager) entries.getLayoutManager()).getSpanCount();
    }
}
