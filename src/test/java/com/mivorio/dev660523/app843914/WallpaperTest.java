/*
 * Exercises the "set as wallpaper" action from the grid (Gallery170198) and the viewer
 * (Gallery170198_Content) under Robolectric, driving both through the Screens helpers. Each test
 * first arranges shadow state: storage permission, whether started activities must resolve,
 * installed wallpaper pickers or WallpaperManager flags. It then triggers the action and checks
 * what was started, copied, inserted or toasted. The chooser tests share assertSetAsChooserFor,
 * which ties the started intent to the copied file and to its MediaStore row.
 */
package com.mivorio.dev660523.app843914;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** Setting a photo as the wallpaper, from the grid and from the viewer. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * STORAGE is used both to grant the permission and as the permission array of simulated
     * results, and GRANTED lines up with it element for element.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED};

    private Application application;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
    }

    /**
     * Expects the app to have created exactly one entry under Pictures, its album folder;
     * listFiles returns null when the directory does not exist, which fails here with a
     * NullPointerException.
     */
    private static File album() {
        File[] albums = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, albums.length);
        return albums[0];
    }

    private static byte[] asset(String name) throws Exception {
        // Reads the original photo from the app's assets under the Screens.PHOTOS prefix so the
        // album copy can be compared byte for byte.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(Screens.PHOTOS + name)) {
            return in.readAllBytes();
        }
    }

    /** Checks that the "Set as" chooser was started for the copy of the photo in the album. */
    private void assertSetAsChooserFor(Activity activity, String copy, String photo) throws Exception {
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so a later
        // call sees the next start.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The ATTACH_DATA intent travels inside the chooser as its EXTRA_INTENT.
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Only the prefix is compared because the row id that the insert appends to the content
        // URI is not fixed.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Masking with both flags checks that read and write grants are set while ignoring any
        // other flags.
        assertEquals(grants, attach.getFlags() & grants);
        File file = new File(album(), copy);
        assertArrayEquals(asset(photo), Files.readAllBytes(file.toPath()));
        // Only the first insert is read, so this check covers just the first photo set in a test.
        assertEquals(file.getAbsolutePath(), shadowOf(application.getContentResolver()).getInsertStatements()
                .get(0).getContentValues().getAsString(MediaStore.Images.Media.DATA));
    }

    @Test
    public void gridCopiesThePhotoAndOffersTheSetAsChooserUnderAFreeName() throws Exception {
        // Granting up front means no permission request or rationale comes between the menu choice
        // and the copy.
        shadowOf(application).grantPermissions(STORAGE);
        Gallery170198 grid = Screens.openGrid();
        // Thumbnail indexes start at 0 and asset names at 1: index 1 here gives photo_2.jpg.
        Screens.chooseFromContextMenu(Screens.thumbnail(grid, 1), R.string.photo_context_menu_wallpaper);
        assertSetAsChooserFor(grid, "wallpaper.jpg", "photo_2.jpg");

        // wallpaper.jpg already exists from the first set, so the second copy lands under the next
        // free name, wallpaper1.jpg.
        Screens.chooseFromContextMenu(Screens.thumbnail(grid, 2), R.string.photo_context_menu_wallpaper);
        assertArrayEquals(asset("photo_3.jpg"), Files.readAllBytes(new File(album(), "wallpaper1.jpg").toPath()));
    }

    @Test
    public void viewerSetsTheCurrentPhotoFromItsOptionsMenu() throws Exception {
        shadowOf(application).grantPermissions(STORAGE);
        // The viewer opened on index 3 shows photo_4.jpg.
        Gallery170198_Content viewer = Screens.openViewer(3).get();
        assertTrue(Screens.chooseOption(viewer, R.id.set_as_wallpaper));
        assertSetAsChooserFor(viewer, "wallpaper.jpg", "photo_4.jpg");
    }

    @Test
    public void gridAsksThroughTheRationaleAndSetsThePickedPhotoOnAGrant() throws Exception {
        // Making the shadow report that a rationale should be shown sends the action through the
        // explanation dialog instead of a direct request.
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        Gallery170198 grid = Screens.openGrid();
        Screens.chooseFromContextMenu(Screens.thumbnail(grid, 0), R.string.photo_context_menu_wallpaper);

        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        // Declining the rationale must request nothing, which the null last request below
        // confirms.
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog's click handling runs from the main looper, so it is idled before anything is
        // checked.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(grid).getLastRequestedPermission());

        // A second attempt shows the rationale again; accepting it leads to a request with code 2.
        Screens.chooseFromContextMenu(Screens.thumbnail(grid, 0), R.string.photo_context_menu_wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(grid).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);

        // The shadow records the request without answering it, so the result is delivered by hand
        // with the same code; granting first keeps the shadow's permission state in line with
        // GRANTED.
        shadowOf(application).grantPermissions(STORAGE);
        grid.onRequestPermissionsResult(2, STORAGE, GRANTED);
        assertSetAsChooserFor(grid, "wallpaper.jpg", "photo_1.jpg");
    }

    @Test
    public void viewerAsksForStorageAndSetsNothingOnADenialOrAnEmptyResult() throws Exception {
        // Without a grant, choosing the menu item has to request storage.
        Gallery170198_Content viewer = Screens.openViewer(0).get();
        Screens.chooseOption(viewer, R.id.set_as_wallpaper);
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        // Draining the queue makes the final null check see only starts caused by the results
        // delivered below.
        shadowOf(viewer).getNextStartedActivity(); // the permission request

        // A denial, an empty result (an interrupted request) and a result for another request code
        // (3) must each start nothing.
        viewer.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        viewer.onRequestPermissionsResult(2, STORAGE, new int[0]);
        viewer.onRequestPermissionsResult(3, STORAGE, GRANTED);
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void withoutAChooserTheAlternateSetterComesFirst() throws Exception {
        shadowOf(application).grantPermissions(STORAGE);
        // With activity checking on, a start that resolves to no activity throws
        // ActivityNotFoundException, so the chooser cannot open and the app has to fall back.
        shadowOf(application).checkActivities(true);
        ComponentName picker = new ComponentName("system", "system.WallpaperPicker");
        // Registers a picker for ACTION_SET_WALLPAPER with CATEGORY_DEFAULT, which an implicit
        // start needs in order to resolve.
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(picker, filter);

        Gallery170198_Content viewer = Screens.openViewer(0).get();
        Screens.chooseOption(viewer, R.id.set_as_wallpaper);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(viewer).getNextStartedActivity().getAction());
        // A missing system bitmap shows the photo was handed to the picker rather than written
        // directly.
        assertNull(shadowOf(WallpaperManager.getInstance(application)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void withoutAChooserOrPickerThePhotoIsStreamedAndItsBroadcastToastsOnce() throws Exception {
        shadowOf(application).grantPermissions(STORAGE);
        shadowOf(application).checkActivities(true);
        Gallery170198 grid = Screens.openGrid();
        // A wallpaper change before the app set anything must not toast.
        application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        ShadowLooper.idleMainLooper();
        assertEquals(0, ShadowToast.shownToastCount());

        Screens.chooseFromContextMenu(Screens.thumbnail(grid, 0), R.string.photo_context_menu_wallpaper);
        // With neither chooser nor picker available, the photo is written straight into
        // WallpaperManager.
        assertNotNull(shadowOf(WallpaperManager.getInstance(application)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Two change broadcasts after one set give exactly one toast.
        application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whereWallpapersAreDisabledTheViewerDoesNotOfferThem() throws Exception {
        // The shadow's defaults allow and support wallpapers, so this starts false.
        assertFalse(DeviceSupport.isWallpaperDisabled());
        // Either flag alone disables wallpapers: first setting not allowed, then wallpapers not
        // supported.
        shadowOf(WallpaperManager.getInstance(application)).setIsSetWallpaperAllowed(false);
        assertTrue(DeviceSupport.isWallpaperDisabled());
        shadowOf(WallpaperManager.getInstance(application)).setIsSetWallpaperAllowed(true);
        shadowOf(WallpaperManager.getInstance(application)).setIsWallpaperSupported(false);
        assertTrue(DeviceSupport.isWallpaperDisabled());
        Gallery170198_Content viewer = Screens.openViewer(0).get();
        // findItem gives null here, so the item is removed from the options menu rather than
        // hidden.
        assertNull(Screens.optionsMenu(viewer).findItem(R.id.set_as_wallpaper));
        ListView menu = Screens.contextMenu(Screens.page(viewer, 0).findViewById(R.id.photo));
        // The photo's context menu keeps a single entry, Share.
        assertEquals(1, menu.getCount());
        assertEquals("Share", ((android.view.MenuItem) menu.getItemAtPosition(0)).getTitle().toString());
    }
}
