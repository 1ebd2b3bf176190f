/*
 * Shows a swipeable pager of bundled photo assets, each in a PhotoViewerFragment whose title and
 * caption come from string arrays that share the photo file array's indices, and offers sharing,
 * setting a wallpaper and a caption toggle. The caption flag captionsShown is shared state:
 * onCreate and onRestoreInstanceState restore it, the options menu flips it, and page scroll and
 * select callbacks push it into the fragments. Sharing copies the asset into app-private storage
 * and hands it out through a file provider. Setting a wallpaper first needs the storage write
 * permission, then copies the asset into the public Pictures directory and offers it to a "Set as"
 * chooser. A broadcast receiver, registered in onCreate and unregistered in onDestroy, reports
 * when a wallpaper set directly by this screen has taken effect.
 */
package com.mivorio.dev660523.app843914;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery170198_Content extends MivorioActivity
        implements ViewPager.OnPageChangeListener {
    /**
     * Created in onCreate after imageLoader is set, so getItem always has a loader to pass to new
     * fragments.
     */
    PhotoPagerAdapter adapter;
    PhotoViewPager pager;
    int pendingPosition = -1;
    /**
     * When true, onCreate opens the pager at the page named by the index_position extra.
     */
    private boolean useIntentIndex = true;
    /**
     * Fixed when the activity is built; gates the wallpaper menu item, the wallpaper context item
     * and applyWallpaper itself.
     */
    private boolean wallpaperEnabled = !DeviceSupport.isWallpaperDisabled();
    /**
     * Gates the share menu item, the share context item and both share builders, which return null
     * when it is off.
     */
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * Raised just before a direct setStream call and cleared on failure or by the receiver, so the
     * success toast follows only wallpapers this screen set directly.
     */
    private boolean wallpaperPending = false;
    /**
     * Current caption visibility; onCreate and onRestoreInstanceState overwrite this field
     * initializer, and onSaveInstanceState stores it under "CaptionState".
     */
    private boolean captionsShown = captionsEnabled;
    /**
     * Passed to every PhotoViewerFragment that getItem creates.
     */
    private ImageLoader imageLoader = null;

    /**
     * Static, so every instance of this screen shares one helper.
     */
    private static MivorioActivity.AdHelper helper = new MivorioActivity.AdHelper();

    @Override
    protected final boolean isAdEnabled() {
        return helper.isAdEnabled(this, "none");
    }

    /**
     * Set to 2 by setAsWallpaper; onRequestPermissionsResult handles only that code itself.
     */
    private int permissionRequestCode;

    @Override
    public final int getThemeResId() {
        int theme = super.getThemeResId();
        // Find pinned versions of not pinned themes.
        if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (theme == R.style.DetailOverrides_UnpinnedNoImage) {
            theme = R.style.DetailOverrides_PinnedNoImage;
        }
        // Any theme other than the two unpinned detail themes passes through unchanged.
        return theme;
    }

    @Override
    public final String[] getActivityClasses() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return this.getString(R.string.Gallery170198_activity_title);
    }

    @Override
    protected final void setupLayout() {
        this.setContentView(R.layout.photo_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initializeActivity();

        // A saved bundle takes priority over the default, and a bundle without the key gives true.
        if (savedInstanceState != null) {
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsShown = captionsEnabled;
        }

        // Must run before the adapter is created, because getItem hands this loader to each
        // fragment.
        imageLoader = ImageLoader.getInstance(this);

        // Register for wallpaper changed broadcasts.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; while registered, every wallpaper change
        // reaches the receiver, including changes made by other apps.
        this.registerReceiver(wallpaperReceiver, intentFilter);

        adapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        pager = this.findViewById(R.id.pager);
        // Converts a 16 dp gap between pages to pixels for the screen density, e.g. 32 px at
        // density 2.0.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                this.getResources().getDisplayMetrics()));
        pager.setAdapter(adapter);
        // The activity itself listens, so scrolling and selection keep fragment captions in step
        // with captionsShown.
        pager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            Bundle extras = this.getIntent().getExtras();
            int index = -1;
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }
            // With no extras, no index_position key or a value of -1, the pager stays on its first
            // page.
            if (index != -1) {
                // false jumps straight to the page with no scroll animation.
                pager.setCurrentItem(index, false);
            }
        }

        // Load the content ad.
        AdLoader.load(this, this.findViewById(R.id.contentAdLayout), AdConfig.Position.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public final void refreshAd() {
        super.refreshAd();
        // Reload the content ad.
        AdLoader.load(this, this.findViewById(R.id.contentAdLayout), AdConfig.Position.CONTENT);
    }

    /**
     * Maps a page index to an asset path inside the gallery folder, or returns an empty string for
     * an index outside the file array; e.g. index 1 with files {a.jpg, b.jpg} gives the folder
     * followed by b.jpg.
     */
    private String getPhotoPath(int position) {
        String fileName = "";
        Resources r = this.getResources();
        String[] fileNames = r.getStringArray(R.array.Gallery170198_photo_files);
        if (position >= 0 && position < fileNames.length && fileNames[position] != "") {
            fileName = "Gallery170198/gallery_843914_660523_170198/" + fileNames[position];
        }
        return fileName;
    }

    /**
     * Pushes a caption state into the fragment for one page and ignores indexes outside the
     * adapter, such as position + 1 on the last page. instantiateItem returns the fragment the
     * state adapter already holds for that page when it has one, and it also refreshes the
     * weak-reference map.
     */
    private void updateFragment(int index, boolean captionsShown, boolean animated) {
        if (index >= 0 && index < adapter.getCount()) {
            PhotoViewerFragment f = (PhotoViewerFragment) adapter.instantiateItem(pager, index);
            if (f != null) {
                f.setCaptionsShown(captionsShown, animated);
            }
        }
    }

    // Handles the page being scrolled to keep the caption open or closed with each fragment/page.
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Update the visible fragments with the captions state.
        updateFragment(position, this.captionsShown, false);
        // While scrolling, page position and the page to its right are both visible, so both get
        // the current caption state.
        updateFragment(position + 1, this.captionsShown, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Update the selected fragment with the captions state.
        updateFragment(position, this.captionsShown, false);
    }

    /**
     * Nothing to do here; onPageScrolled and onPageSelected keep the captions in sync.
     */
    @Override
    public final void onPageScrollStateChanged(int state) { }

    @Override
    protected final boolean supportsCaptions() { return true; }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu is trimmed, dropping the caption and wallpaper items when those
        // features are off. When sharing is on, a share action is appended and always shown in the
        // action bar.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            MenuItem item = menu.add(Menu.NONE, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                setAsWallpaper();
                return true;
            case R.id.share:
                // Builds a chooser for the page on screen; a null result, when sharing is off or
                // the asset copy failed, launches nothing.
                Intent shareIntent = buildShareChooser(pager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;
            case R.id.captions:
                // The shared flag is flipped first so this update, the loop below and any fragment
                // that getItem creates later all use the new value.
                captionsShown = !captionsShown;
                int index = pager.getCurrentItem();
                // Update the current fragment with the new captions setting animated if possible
                updateFragment(index, captionsShown, true);
                // Immediately update any fragments that we can get access to in case we are in the
                // transition period of a page scroll. This should result in seamless animation
                // between the main fragment and surrounding fragments.
                for (int i = 0; i < adapter.getCount(); i++) {
                    // Entries are weak references that destroyItem clears, so pages that are gone
                    // read as null and are skipped. The current page is skipped because it was
                    // already updated with animation.
                    WeakReference<Fragment> reference = adapter.fragments.get(i);
                    PhotoViewerFragment f = reference != null ?
                            (PhotoViewerFragment) reference.get() : null;
                    if (i == index || f == null) {
                        continue;
                    }
                    f.setCaptionsShown(captionsShown, false);
                }

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Makes sure the storage write permission is held before applyWallpaper runs for the current
     * page. If it is missing, the method requests it, after an explanatory dialog when the
     * platform advises one, and returns. The wallpaper is then applied from
     * onRequestPermissionsResult only if the permission is granted.
     */
    private void setAsWallpaper() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String prompt = this.getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Cancel sends no request, so the wallpaper flow ends there.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Request the permission
                            ActivityCompat.requestPermissions(Gallery170198_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    }
                };
                new AlertDialog.Builder(this).setMessage(prompt).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            } else {
                // Request the permission
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }
            // Returns without applying; the permission callback continues the flow.
            return;
        }
        applyWallpaper(pager.getCurrentItem());
    }

    /**
     * Handles the result of the storage permission request.
     *
     * @param requestCode  The request code passed in requestPermissions(android.app.Activity, String[], int)
     * @param permissions  The requested permissions.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty grantResults, as for a cancelled request, or a denial leaves the
                // wallpaper unchanged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the page shown when the result arrives, which can differ from the page
                    // shown when the request was made.
                    applyWallpaper(pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Items are told apart by group id, 1 for wallpaper and 3 for share, and both use item id
        // 0; onContextItemSelected switches on these groups.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = pager.getCurrentItem();

        if (position != -1) {
            // Group 2 is handled as a no-op and still returns true; any other group goes to the
            // superclass.
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        setAsWallpaper();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent intent = buildShareChooser( position);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }

            return true;
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Shares a single wallpaper flow between the menu, the context menu and the permission
     * callback. On API 9 and above, or when WallpaperHelper.isChooserSupported() is true, the photo
     * goes to a "Set as" chooser. The direct setStream path at the end runs only below API 9 when
     * that check is false.
     */
    private void applyWallpaper(int idx) {
        // Rechecked here because the permission callback calls this method directly.
        if (!wallpaperEnabled) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserSupported()) {
            if (wallpaperEnabled) {
                String fileName = getPhotoPath(idx);
                if (fileName != "") {
                    // The copy goes into public storage so the app that handles the chooser can
                    // open it through MediaStore.
                    Uri uri = copyPhotoToGallery(idx, wallpaperEnabled);

                    File photoFile = new File(uri.getPath());
                    String path = photoFile.getAbsolutePath();
                    String[] projection = {MediaStore.Images.Media._ID};

                    // Finds any MediaStore image row whose DATA column equals this absolute path.
                    Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            projection, MediaStore.Images.Media.DATA + "=? ",
                            new String[] {path}, null);

                    Uri contentUri = null;

                    // Reuses an existing MediaStore row for this path if there is one; otherwise
                    // inserts a row, but only when the copied file really exists. With neither,
                    // contentUri stays null and nothing is launched.
                    if (imageCursor != null && imageCursor.moveToFirst()) {
                        // Turns the row id into a content URI, e.g. id 42 becomes the external
                        // images URI with /42 appended.
                        int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media._ID));

                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                Integer.toString(id) );
                    } else if (photoFile.exists()) {
                        ContentValues values = new ContentValues();

                        values.put(MediaStore.Images.Media.DATA, path);

                        contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // Closed once the row id has been read or the insert has been done, whichever
                    // branch ran.
                    if (imageCursor != null) {
                        imageCursor.close();
                    }

                    if (contentUri != null)
                    {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Lets the chosen app read and write the image through the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        Intent chooserIntent = Intent.createChooser(intent, this
                                .getString(R.string.set_as_chooser_title));
                        // Needed so the chooser can start as a new task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {
                            // Launch the intent.
                            this.startActivity(chooserIntent);
                            return;
                        } catch (ActivityNotFoundException acfe) {
                            // No activity handles the intent: show the fallback or set the wallpaper directly.
                            if (WallpaperHelper.hasAlternateSetter()) {
                                WallpaperHelper.openAlternateSetter(this);
                                return;
                            }
                            try {
                                if (fileName != "") {
                                    try {
                                        // Raised before setStream so the change broadcast that
                                        // follows finds it set and shows the success toast.
                                        wallpaperPending = true;
                                        // Try-with-resources closes the asset stream whether
                                        // setStream succeeds or throws.
                                        try (InputStream stream = getResources().getAssets().open(fileName)) {
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        }
                                        return;
                                    } catch (IOException e) {
                                        // Cleared on failure so a later wallpaper change from
                                        // elsewhere shows no success toast.
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                                return;
                            } catch (NullPointerException e) {
                                return;
                            }
                        }
                    }
                }
            }
            // Reached when the asset path is empty or no content URI could be found or inserted;
            // nothing is launched or set.
            return;
        }

        // Set the wallpaper directly from the asset.
        String fileName = getPhotoPath(idx);
        // Direct path: streams the asset into WallpaperManager with the same pending-flag handling
        // as the fallback above.
        if (fileName != "") {
            try {
                wallpaperPending = true;
                try (InputStream stream = getResources().getAssets().open(fileName)) {
                    WallpaperManager.getInstance(this).setStream(stream);
                }
            } catch (IOException e) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows the success toast only when this screen raised wallpaperPending, then clears the flag
     * so a single direct set gives a single toast.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context,
                        R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Wraps buildShareIntent in a chooser titled with share_using, passing on its null when
     * sharing is off or the copy fails.
     */
    private Intent buildShareChooser(int idx) {
        if (!shareEnabled) {
            return null;
        }

        Intent intent = buildShareIntent(idx);
        if (intent != null) {
            return Intent.createChooser(intent, this.getString(R.string.share_using));
        }
        return null;
    }

    /**
     * Copies the page's asset into the app's internal files directory and builds an ACTION_SEND
     * intent carrying a provider URI for the copy. The copy is named with the current time in
     * milliseconds plus the asset's extension, such as .jpg, so repeated shares do not overwrite
     * each other.
     */
    private Intent buildShareIntent(int idx) {
        if (!shareEnabled) {
            return null;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");

        String path = getPhotoPath(idx);
        if (path != "") {
            String extension = path.substring(path.lastIndexOf("."));
            String filename = System.currentTimeMillis() + extension;

            File photoFile = new File(getFilesDir(), filename);
            try {
                // Copy the asset to the file that should be shared.
                InputStream fis = getAssets().open(path);

                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[1024];
                int read;
                FileOutputStream outStream = new FileOutputStream(photoFile);
                while ((read = fis.read(buffer, 0, buffer.length)) > 0) {
                    outStream.write(buffer, 0, read);
                }
                outStream.close();
                fis.close();
                // The file provider authority is the package name plus ".provider"; the read grant
                // added next lets the receiving app open the file.
                Uri uriToShare = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", photoFile);

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uriToShare);
            } catch (Exception e) {
                return null;
            }
        } else return null;

        return intent;
    }

    private Uri copyPhotoToGallery(int idx, boolean wallpaper) {
        String path = getPhotoPath(idx);
        File photoFile = null;

        if (path != "") {
            Uri uri = Uri.parse(path);
            if (uri != null) {
                String prefix;
                String filename = uri.getLastPathSegment();
                // Extension including the dot, taken from the last dot of the asset name, e.g.
                // ".png".
                String fileType = filename.substring(filename.lastIndexOf("."));

                if (wallpaper) {
                    if (filename != null && !"".equals(filename)) {
                        fileType = filename.substring(filename.lastIndexOf("."));
                        prefix = "wallpaper";
                    } else {
                        fileType = ".jpg";
                        prefix = "wallpaper";
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        fileType = ".jpg";
                        prefix = "image";
                    } else {
                        prefix = filename;
                    }
                }

                File targetDirectory;
                // FROYO and later use the public Pictures directory API; older builds assemble a
                // Pictures path under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    targetDirectory = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Werewolf Wallpaper KZL");
                } else {
                    targetDirectory = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator + "Werewolf Wallpaper KZL");
                }

                if (!targetDirectory.exists()) {
                    targetDirectory.mkdirs();
                }

                String targetPath = targetDirectory.getAbsolutePath();

                if (targetPath != null) {
                    targetPath = uniqueFileName(targetPath, prefix, fileType);
                }

                if (targetPath != null)
                {
                    // Parsing the URI string again gives the plain path used for the destination
                    // File.
                    uri = Uri.parse(targetPath);
                    if (uri != null) {
                        photoFile = new File(uri.getPath());
                    }
                } else {
                    uri = null;
                }
                // A failed copy is logged and its partial file deleted. The URI is still returned,
                // so callers must not assume the file exists.
                try {
                    if (photoFile != null) {
                        copyStream(getResources().getAssets().openFd(path), photoFile);
                        // Asks the media scanner to index the new file so it appears in the
                        // gallery.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    photoFile.delete();
                }
                return uri;
            }
        }
        return null;
    }

    private static String uniqueFileName(String targetPath, String prefixName, String fileType) {
        String photoName = prefixName + fileType;
        File file = new File(targetPath, photoName);
        int number = 0;
        while (file.exists()) {
            number++;
            photoName = prefixName + number + fileType;
            file = new File(targetPath, photoName);
        }
        return "file://" + targetPath + File.separator + photoName;
    }

    /**
     * Streams the asset descriptor's bytes into output in 8 KB chunks until read returns -1. Both
     * streams are closed in finally, and errors are printed and rethrown to the caller.
     */
    private static void copyStream(AssetFileDescriptor afd, File output) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(output));
            while (true) {
                int count = in.read(buffer);
                if (count == -1) {
                    break;
                }
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
                throw e1;
            }
        }
    }

    /**
     * Creates one PhotoViewerFragment per entry in the photo file array. Besides the state
     * adapter's own tracking, it keeps a weak reference per page index so the caption toggle can
     * reach live pages without keeping them in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keyed by page index; destroyItem clears an entry's reference but leaves the key, so
         * readers must expect a null referent.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // The page count is read from resources on every call, so it is the length of the
            // photo file array.
            return getResources().getStringArray(R.array.Gallery170198_photo_files).length;
        }

        @Override
        public final Fragment getItem(int index) {
            Resources r = getResources();
            if (r != null) {
                String[] filenames = r.getStringArray(R.array.Gallery170198_photo_files);
                String[] titles = r.getStringArray(R.array.Gallery170198_photo_titles);
                String[] captions = r.getStringArray(R.array.Gallery170198_photo_captions);

                if (filenames != null && titles != null && captions != null) {
                    // Titles and captions are read at the same index as file names, so the three
                    // arrays must line up entry for entry. A new fragment starts with the current
                    // captionsShown value.
                    String uri = "Gallery170198/gallery_843914_660523_170198/" + filenames[index];
                    return PhotoViewerFragment
                            .newInstance(uri, titles[index],
                                    captions[index], captionsShown, imageLoader);
                }
            }
            return null;
        }

        @Override
        public final void destroyItem(ViewGroup container, int index, Object object) {

            super.destroyItem(container, index, object);

            // Clears the reference when the page is torn down so the caption toggle stops reaching
            // that fragment.
            WeakReference<Fragment> frag = fragments.get(index);
            if (frag != null) {
                frag.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int index) {
            // The superclass returns the fragment it already holds for this page, or a new one
            // from getItem; either way the map entry below is replaced.
            Object item = super.instantiateItem(container, index);
            if (item != null) {
                PhotoViewerFragment f = (PhotoViewerFragment) item;

                WeakReference<Fragment> frag = fragments.get(index);
                if (frag != null) {
                    frag.clear();
                }

                fragments.put(index, new WeakReference<Fragment>(f));
            }

            return item;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
        // Save the state of the captions
        if (savedState != null) {
            // Read back in onCreate and onRestoreInstanceState under the same key.
            savedState.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        if (savedState != null) {
            // A missing key gives true, the same default onCreate uses.
            captionsShown = savedState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected final String getScreenName() {
        // Fixed screen name reported for this activity.
        return "Photo";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
