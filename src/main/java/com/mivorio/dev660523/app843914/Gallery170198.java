/*
 * Shows a grid of photos bundled as assets and lets the user open one, share it or set it as
 * wallpaper. onCreate sizes square cells from the display and hands them to PhotoAdapter. Its view
 * holders send taps to openPhoto and build a context menu whose group id picks the action and
 * whose item id carries the adapter position. onContextItemSelected sends sharing to
 * getPhotoShareIntent and sends wallpaper through a storage-permission check, which may go through
 * PermissionDialogListener and onRequestPermissionsResult, into setAsWallpaper. That method either
 * streams the asset to WallpaperManager or exports a copy to public storage and offers it through
 * a chooser, while wallpaperPending links a direct set to the receiver's success toast.
 */
package com.mivorio.dev660523.app843914;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery170198 extends MivorioActivity implements PhotoClickListener {

    /**
     * -1 means no slot has been assigned yet; onCreate fills it from AdSlotProvider only while it
     * still holds -1.
     */
    int adSlot = -1;
    /**
     * Static, so it is shared by every holder and instance: it decides whether holders register a
     * context menu and whether the share item is added and acted on.
     */
    private static boolean shareEnabled = true;

    /**
     * Computed once when the class loads; it gates the wallpaper menu item, its handler and both
     * checks inside setAsWallpaper.
     */
    private static boolean wallpaperEnabled = !DeviceSupport.isWallpaperDisabled();
    private static MivorioActivity.AdHelper helper = new MivorioActivity.AdHelper();
	/**
	 * Position chosen for the wallpaper, kept in a field because the permission answer arrives
	 * later in onRequestPermissionsResult, which has no other way to know the photo.
	 */
	private int selectedPosition;
    private int pendingAdSlot = -1;
    /**
     * True only between a direct WallpaperManager.setStream call and the resulting broadcast, so
     * wallpaper changes made elsewhere do not show the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * created activity.
     */
    private final BroadcastReceiver wallpaperReceiver;

    // Shows a success message once a wallpaper set by this activity has been applied.
    private final class WallpaperReceiver extends BroadcastReceiver {
    	private WallpaperReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing the flag after the toast means one set produces one message even if several
            // change broadcasts follow.
            if (wallpaperPending) {
                Toast.makeText(context,  R.string.wallpaper_set_successfully,  Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    public Gallery170198() {
    	wallpaperReceiver = new WallpaperReceiver();
    }

    @Override
    protected final boolean isAdEnabled() {
        return helper.isAdEnabled(this,  "none");
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return this.getString(R.string.Gallery170198_activity_title); 
    }

    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }

    @Override
    protected final boolean isSwipeEnabled() {
        return false;
    }

    @Override
    protected final void setupLayout() {
        setContentView(R.layout.photo_index_main);
    }

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    private int columnWidth = 0;
    private int columnCount = 0;
    private int layoutType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before any menu action can run, so the broadcast that follows a direct
        // setStream in setAsWallpaper is already being listened for.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter); 
        if(this.adSlot == -1) {
            this.adSlot = AdSlotProvider.getAdSlot(this);
        }

        initializeActivity();

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The cell is a third of the shorter display side. Worked example at 1080x1920:
            // min(360, 640) = 360, 1080 / 360 = 3 columns, and the width stays 360.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            // Rounds the column count up when the width is not an exact multiple. Worked example
            // at 1000x1800: the cell is 333, 1000 / 333 = 3, but 1000 / 333.0 is about 3.003, so
            // there are 4 columns.
            if (columnCount < display.getWidth() / (double) columnWidth) columnCount++;
            // Shrinks the cell so the rounded-up column count fills the width: 1000 / 4 = 250.
            // Integer division can leave fewer than columnCount pixels unused.
            columnWidth = display.getWidth() / columnCount;

            //to enable optimization of recyclerview
            recyclerView.setHasFixedSize(true);
    
            // layoutType is initialised to 1 and never changed here, so the grid branch runs; any
            // other value falls back to a vertical list.
            switch (layoutType) {
                case 0: // list layout
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1: //grid layout
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, columnWidth, this);
            // Spacing is only added in grid mode, and it is added after the layout manager is set.
            if (layoutType == 1) recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            recyclerView.setAdapter(adapter);
        }
        // The same load is repeated by refreshAd after the base class refreshes, so the content ad
        // slot follows each refresh.
        AdLoader.load(this, findViewById(R.id.contentAdLayout), AdConfig.Position.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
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
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void refreshAd() {
        super.refreshAd();
        AdLoader.load(this, findViewById(R.id.contentAdLayout), AdConfig.Position.CONTENT);
    }

    /**
     * Holds one item per entry of the index string array, read once in the constructor. The
     * positions it hands out are also used by getPhotoPath to index a second array, so the two
     * arrays are read position for position.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
        private ImageLoader imageLoader = null;
        private final LayoutInflater inflater;
        Resources resources;
        String[] photoPaths;
        int arrayResId = R.array.Gallery170198_photo_index_files;
        private int columnWidth;
        private PhotoClickListener listener;

        public PhotoAdapter(Context context, int columnWidth, PhotoClickListener listener){
             inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);

            resources = context.getResources();
            photoPaths = resources.getStringArray(arrayResId);
            this.columnWidth = columnWidth;

            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return photoPaths.length;
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
             View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(view, columnWidth, listener);
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder viewHolder, int position) {
            if(viewHolder != null && viewHolder.thumbnail != null)  {
                // Thumbnails are looked up under the same asset folder prefix that getPhotoPath
                // uses for the full photos.
                String path = "Gallery170198/gallery_843914_660523_170198/" + photoPaths[position];
                ImageLoadTask task = new ImageLoadTask(viewHolder.thumbnail, path);
                // The tag is set before loading and cleared only when a drawable comes back at
                // once. A tag left in place marks a view whose image was not returned
                // synchronously and was handed to the task.
                viewHolder.thumbnail.setTag(path);
                BitmapDrawable drawable = imageLoader.loadDrawable(path, task);
                if(drawable != null) {
                    viewHolder.thumbnail.setImageDrawable(drawable);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        /**
         * Each holder squares its thumbnail to the column width, forwards taps to the listener and
         * builds the long-press menu.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener listener;
            public PhotoViewHolder(View itemView, int columnWidth, PhotoClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                // The menu listener is only registered when at least one action is enabled, so a
                // long press shows no empty menu.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                     // Width and height are both columnWidth, so every cell is square and the grid
                     // columns match the size worked out in onCreate.
                     thumbnail.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, columnWidth));
                 }
            }

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The adapter position becomes the index_position extra in openPhoto.
                    int position = getAdapterPosition();
                     listener.openPhoto(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The menu item id carries this position and the group id picks the action (1
                // wallpaper, 3 share). onContextItemSelected decodes both, and a position of
                // NO_POSITION is stored as -1 and rejected there.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1,  position, 0,  R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3,  position,  0,  R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
	 * The request code used when the storage permission is asked for from the rationale dialog.
	 */
    int permissionRequestCode;
	@Override
	public boolean onContextItemSelected(MenuItem item) {
    	// The item id is the adapter position that onCreateContextMenu stored.
    	int position = item.getItemId();
    	// getAdapterPosition returns NO_POSITION when the holder is no longer bound, so there is
    	// no photo to act on.
    	if (position == RecyclerView.NO_POSITION) {
    		return super.onContextItemSelected(item);	// we didn't get a sane id
    	}
    	// Group 2 is consumed with no action. Groups this activity did not add fall through to the
    	// base class.
    	switch (item.getGroupId()) {
    		case 3: // share
    			if (shareEnabled) {
    				Intent shareIntent = getPhotoShareIntent(position);
    				if (shareIntent != null) {
    				    startActivity(shareIntent);
    				}
    			}
    			break;
    		case 2:
				break;
    		case 1: // wallpaper
    			if (wallpaperEnabled) {
    				// PermissionDialogListener reads this field, so the rationale dialog path asks
    				// with the same code 2 that onRequestPermissionsResult checks.
    				permissionRequestCode = 2;
    				// Stored before any permission request because the grant is delivered
    				// asynchronously.
    				selectedPosition = position;
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // There are three paths: if a rationale is due, a dialog asks first and
                        // its OK button requests the permission; otherwise the request goes out
                        // directly; if the permission is already held, the wallpaper is set at
                        // once.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            PermissionDialogListener listener = new PermissionDialogListener(this);
                            new AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create()
                                    .show();
                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        }
                    } else {
                        setAsWallpaper(selectedPosition);
                    }
    			}
    			break;
    		default:
    			return super.onContextItemSelected(item);
    	}
		// Groups 1 to 3 count as handled even when their action was disabled or produced nothing.
		return true;
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 2 is handled here. A denial, or an empty grantResults array from an
        // interrupted request, silently does nothing.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setAsWallpaper(selectedPosition);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
	
	/**
	 * Creates a share intent for the photo indicated by the given position. Returns null if the photo could
	 * not be found.
	 *
	 * @return The share intent or null
	 */
	private Intent getPhotoShareIntent(int position) {
		// The stream extra is a content URI under the app's FileAssetProvider authority with the
		// asset path appended after the slash, and the intent is wrapped in a chooser titled
		// share_using.
		if (shareEnabled) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			// The MIME type is declared as JPEG whatever the file extension is.
			shareIntent.setType("image/jpeg");
			String photoPath = getPhotoPath(position);
			if (photoPath != "") {
				shareIntent.putExtra(Intent.EXTRA_STREAM,
						Uri.parse("content://com.mivorio.dev660523.app843914.provider.FileAssetProvider/" + photoPath));
				return Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}
		return null;
	}
	
	/**
	 * Returns the path to the image for the base index position. This will be the full path to the asset
	 * that will be used as the share source.
	 * 
	 * @return The path or empty string if it could not be found
	 */
	private String getPhotoPath(int position) {
		Resources resources = this.getResources();
		// The array is read on every call; the position must be inside its bounds or array
		// indexing throws.
		String[] photos = resources.getStringArray(R.array.Gallery170198_photo_files);
    	if(photos[position] != "") {
    		return "Gallery170198/gallery_843914_660523_170198/" + photos[position];
    	}
    	return "";
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Sets the photo indicated by the given position in the index as the system's wallpaper.
	 */
	private void setAsWallpaper(int position) {
		if (!wallpaperEnabled) return;
		// Two strategies: below GINGERBREAD, when WallpaperHelper reports no chooser support, the
		// asset is streamed straight to WallpaperManager; otherwise a public copy is exported and
		// handed to other apps.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported()) {
			String photoPath = getPhotoPath(position);
	        if(photoPath != "") {
	        	try {
	                //set the flag to indicate that we should display the success message
	        		wallpaperPending = true;
	        		// try-with-resources closes the asset stream whether setStream succeeds or
	        		// throws.
	        		try (InputStream is = getResources().getAssets().open(photoPath)) {
	                    WallpaperManager.getInstance(this).setStream(is);
	                }
	            } catch (IOException ex) {
	            	// Cleared so that a later, unrelated wallpaper change does not show the
	            	// success toast.
	            	wallpaperPending = false;
	                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	            }    		
	        }
		} else {
			if (!wallpaperEnabled) return;
			String photoPath = getPhotoPath(position);
			if (photoPath != "") {
				// exportPhoto copies the asset into the public Pictures album under a
				// wallpaper-based name and returns its file URI.
				Uri exported = exportPhoto(position, wallpaperEnabled);
		        Uri contentUri = null;
		        File file = new File(exported.getPath());
		        String absPath = file.getAbsolutePath();

		        // Looks up an existing MediaStore row whose DATA column equals the copy's absolute
		        // path; a found id such as 42 gives the URI EXTERNAL_CONTENT_URI/42.
		        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
		        		MediaStore.Images.Media.DATA + "=? ", new String[] {absPath}, null);
		        if (cursor != null && cursor.moveToFirst()) {
		            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
		            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		            contentUri = Uri.withAppendedPath(baseUri, "" + id);
		        } else if (file.exists()) {

		        	ContentValues values = new ContentValues();
		            values.put(MediaStore.Images.Media.DATA, absPath);
		            contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		        }
		        // The cursor is closed after both branches, because the insert path can also have
		        // received a cursor.
		        if (cursor != null) {
		            cursor.close();
		        }
		        
		        if (contentUri != null) {
			        Intent setSourceIntent = new Intent(Intent.ACTION_ATTACH_DATA);
			        setSourceIntent.setDataAndType(contentUri, "image/*");
			        setSourceIntent.putExtra("mimeType", "image/*");
			        // The grant flags let the chosen app open the MediaStore URI.
			        setSourceIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooserIntent = Intent.createChooser(setSourceIntent, getString(R.string.set_as_chooser_title));
			        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			        // If no activity can take the chooser, WallpaperHelper's alternate setter is
			        // used when available; otherwise the asset is streamed directly, just as on
			        // the older-platform path.
			        try {
			            startActivity(chooserIntent);
			        } catch (ActivityNotFoundException ex) {
			        	if (WallpaperHelper.hasAlternateSetter()) {
			        		WallpaperHelper.openAlternateSetter(this);
			        	} else {
						    try {
						        if(photoPath != "") {
						            try {
						                //set the flag to indicate that we should display the success message
						                wallpaperPending = true;
						                try (InputStream is = this.getResources().getAssets().open(photoPath)) {
						                    WallpaperManager.getInstance(this).setStream(is);
						                }
						            } catch (IOException ex2) {
						                wallpaperPending = false;
						                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						            }         
						        }
						    }catch (NullPointerException e) {
						    }					        		
			        	}

			        } 
		        }
			}
		}	
	}
	
	/**
	 * Exports a photo to a public location. The path will be something like {pictures}/{albumName}/xxxx.jpg.
	 * 
	 * @param isWallpaper set true to name the copy "wallpaper", false to keep the photo's own name
	 * @return The file URI of the copy, or null
	 */
	private Uri exportPhoto(int position, boolean isWallpaper) {
		String path = getPhotoPath(position);
		File copyTo = null;
		
        if (path != "") {
            // The last path segment gives the file name and the text from its last dot gives the
            // extension. For "dir/photo.png" the wallpaper branch produces the name "wallpaper"
            // and the extension ".png".
            Uri parsed = Uri.parse(path);
            if (parsed != null) {
            	
            	//extract the file name
    			String fileName = parsed.getLastPathSegment();
    			//try to extract the file extension
    			String fileExtension = fileName.substring(fileName.lastIndexOf("."));
    			//if we cannot extract the name, set values for general purpose file names
    			if(isWallpaper) {
    				if(fileName != null && !"".equals(fileName)) {
    					fileExtension = fileName.substring(fileName.lastIndexOf("."));
    					fileName = "wallpaper";
    				} else {
    					fileName = "wallpaper";
    					fileExtension = ".jpg";
    				}    				
    			} else {
    				if(fileName == null || "".equals(fileName)) {
    					fileName = "image";
    					fileExtension = ".jpg";
    				}    				
    			}

    			File dir;
    	        // From FROYO on, the platform's public Pictures directory is used; older builds
    	        // assemble the same Pictures path under the external storage root. The album
    	        // folder is created if it is missing.
    	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
    				dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Werewolf Wallpaper KZL");
    	        } else {
    	        	dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Werewolf Wallpaper KZL");
    	        }
    	        if (!dir.exists()) {
    	            dir.mkdirs();
    	        }
                String dest = dir.getAbsolutePath();
                if (dest != null) {
                    dest = uniqueFileName(dest, fileName, fileExtension);
                }
                //construct the output file
                Uri exported;
                if (dest != null) {
                    exported = Uri.parse(dest);
                    if (exported != null) {
                        copyTo = new File(exported.getPath());
                    }
                } else {
                    exported = null;
                }

                // now, on to copying the asset
                if (copyTo != null) {
                    try {
                        // The descriptor is opened from the asset path, not the export path, and
                        // the copy is written to copyTo.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(path);
                        copyAsset(afd, copyTo);

                        //now notify the scanner so the media mount can pick it up
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exported));
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        // Removes the partially written file after a failed copy.
                        copyTo.delete();
                    }
                }
                // The URI is returned even when copying failed, its partial file deleted.
                // setAsWallpaper then checks file.exists() before inserting into MediaStore.
                return exported;
            }
        }
        
		return null;
	}

    /**
     * Generates a unique file name from the given base by appending a number to the base name.
     *
     * @param baseName The name without the extension
     * @param fileExtension The file extension including the leading dot
     * @return The file URI string in the given directory
     */
    private static String uniqueFileName(String baseDirectory, String baseName, String fileExtension) {
        int index = 0;
        StringBuilder builder = new StringBuilder(baseName + fileExtension);
        File dstFile = new File(baseDirectory, builder.toString());
        while (dstFile.exists()) {
            builder = new StringBuilder();
            builder.append(baseName);
            builder.append(++index);
            builder.append(fileExtension);
            dstFile = new File(baseDirectory, builder.toString());
        }
        return "file://" + baseDirectory + File.separator + builder.toString();
    }

    /**
     * Copies an asset to the given destination file. A broadcast event will not be sent.
     *
     * @throws IOException
     */
    private static void copyAsset(AssetFileDescriptor afd, File dst) throws IOException {
        InputStream instream = null;
        OutputStream outstream = null;

        try {
            // Copies in 8192-byte chunks until read returns -1 at the end of the asset.
            byte[] buffer = new byte[8192];
            int length;
            instream = new BufferedInputStream(afd.createInputStream());
            outstream = new BufferedOutputStream(new FileOutputStream(dst));
            while ((length = instream.read(buffer)) != -1) {
                outstream.write(buffer, 0, length);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            // Closing the buffered output stream flushes its last bytes, so an error there is
            // rethrown and exportPhoto then deletes the file.
            try {
                if (instream != null) {
                    instream.close();
                }
                if (outstream != null) {
                    outstream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }




    @Override
    public final void openPhoto(int index) {
        try {
            // The detail activity is looked up by name at run time; if the class is missing, the
            // tap does nothing. CLEAR_TOP clears any activities above an existing instance in the
            // task, and index_position tells it which photo to show.
            Class<?> contentClazz = Class.forName("com.mivorio.dev660523.app843914.Gallery170198_Content");
            Intent intent = new Intent(this, contentClazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            ContentNavigator.open(this, intent);
        } catch (ClassNotFoundException e) {
        }

    }
}
