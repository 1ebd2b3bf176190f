/*
 * Tests photo sharing end to end. Each test opens a screen, picks share from the context menu or
 * the options menu, and reads the chooser's inner ACTION_SEND intent. It then resolves the stream
 * URI through the ContentResolver and compares bytes, type and metadata with the asset. The grid
 * shares an asset URI directly; the viewer shares a copy through a second provider and grants read
 * access.
 */
package com.mivorio.dev660523.app843914;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

/** Sharing a photo from the grid and the viewer, through the app's two providers. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The content URI prefix of the asset provider; appending an asset path addresses that file.
     */
    private static final String ASSETS = "content://com.mivorio.dev660523.app843914.provider.FileAssetProvider/";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static byte[] read(InputStream in) throws Exception {
        // try-with-resources closes the stream even when the read fails.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    private static Intent sharedIntent(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser nests the real send intent, and its action is checked before it is returned.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void gridSharesThePhotoThroughTheAssetProvider() throws Exception {
        Gallery170198 grid = Screens.openGrid();
        // Long-presses thumbnail 1 and taps its share entry.
        Screens.chooseFromContextMenu(Screens.thumbnail(grid, 1), R.string.photo_context_menu_share);

        Intent send = sharedIntent(grid);
        assertEquals("image/jpeg", send.getType());
        Uri photo = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Position 1 maps to photo_2.jpg, and the viewer's position 2 to photo_3.jpg, so file
        // numbers run one ahead of positions.
        assertEquals(ASSETS + Screens.PHOTOS + "photo_2.jpg", photo.toString());
        byte[] bytes = read(grid.getAssets().open(Screens.PHOTOS + "photo_2.jpg"));
        // The provider yields the same bytes as the asset manager, so the file is streamed
        // unchanged.
        assertArrayEquals(bytes, read(resolver.openInputStream(photo)));
        assertEquals("image/jpeg", resolver.getType(photo));
        // A null projection asks for the provider's default columns.
        try (Cursor row = resolver.query(photo, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("photo_2.jpg", row.getString(row.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            // The reported size equals the byte count just read.
            assertEquals(bytes.length, row.getLong(row.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void viewerSharesACopyThroughTheFileProviderWithReadPermission() throws Exception {
        Gallery170198_Content viewer = Screens.openViewer(2).get();
        assertTrue(Screens.chooseOption(viewer, R.id.share));

        Intent send = sharedIntent(viewer);
        // Without this flag, the receiving app could not open the provider's URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri copy = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // An authority different from the asset provider's shows the copy path was taken.
        assertEquals("com.mivorio.dev660523.app843914.provider", copy.getAuthority());
        assertArrayEquals(read(viewer.getAssets().open(Screens.PHOTOS + "photo_3.jpg")),
                read(resolver.openInputStream(copy)));
    }

    @Test
    public void assetProviderRefusesAMissingAssetButStillDescribesIt() throws Exception {
        Uri missing = Uri.parse(ASSETS + "missing.jpg");
        try {
            resolver.openInputStream(missing);
            fail("opened a missing asset");
        } catch (FileNotFoundException e) {
            // The message is checked exactly, including the URI it names.
            assertEquals("Unable to open " + missing, e.getMessage());
        }
        try {
            // The typed descriptor path fails the same way.
            resolver.openTypedAssetFileDescriptor(missing, "image/*", null);
            fail("opened a missing asset");
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open " + missing, e.getMessage());
        }
        try (Cursor row = resolver.query(missing, null, null, null, null)) {
            // Still one row for a file that doesn't exist.
            assertEquals(1, row.getCount());
            // The SIZE column is missing, since there is nothing to measure.
            assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
            row.moveToFirst();
            // The display name still comes from the URI's last segment.
            assertEquals("missing.jpg", row.getString(row.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
        }
    }
}
