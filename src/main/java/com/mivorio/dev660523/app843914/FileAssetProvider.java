/*
 * Content provider that serves files bundled in the app's assets. The URI path without its leading
 * slash names the asset. query reports the asset's name, a MIME type and, when openFd gives a
 * length, its size. openAssetFile and openTypedAssetFile return a descriptor for the asset. Every
 * file is typed image/jpeg, and insert, update and delete change nothing.
 */
package com.mivorio.dev660523.app843914;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider
{
   private AssetManager assetManager;

   @Override
   public boolean onCreate()
   {
      // Kept for the provider's lifetime. Every lookup goes through openFd, which needs the asset
      // to be readable as a file descriptor.
      assetManager = getContext().getAssets();

      return true;
   }

   @Override
   public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                       String sortOrder)
   {
      long fileSize = 0;

      String fileName = uri.getPath().substring(1);
      if (fileName != null)
      {
         try
         {
            AssetFileDescriptor assetFileDescriptor = assetManager.openFd(fileName);
            if (assetFileDescriptor != null)
            {
               // The descriptor is opened only to read its length and is closed at once.
               fileSize = assetFileDescriptor.getLength();

               try
               {
                  assetFileDescriptor.close();
               }
               catch (IOException e)
               {
                  // Ignore closing errors
               }
            }
         }
         catch (IOException e)
         {
            // Fall back to a row without a size
         }
      }


      // A size of 0, from a failed open or an empty asset, drops the SIZE column entirely instead
      // of reporting 0.
      String[] columnNames = (fileSize == 0 ? new String[]{
            OpenableColumns.DISPLAY_NAME,
            "mime_type",
            "_data"
      } : new String[]{
            OpenableColumns.DISPLAY_NAME,
            OpenableColumns.SIZE,
            "mime_type",
            "_data"
      });

      MatrixCursor cursor = new MatrixCursor(columnNames);

      if (fileSize == 0)
      {
         // The display name and _data hold only the last path segment, so dir/photo.jpg is listed
         // as photo.jpg.
         cursor.addRow(new Object[]{
               uri.getLastPathSegment(),
               "image/jpeg",
               uri.getLastPathSegment()
         });
      }
      else
      {
         cursor.addRow(new Object[]{
               uri.getLastPathSegment(),
               fileSize,
               "image/jpeg",
               uri.getLastPathSegment()
         });
      }

      return cursor;
   }

   @Override
   public String getType(Uri uri)
   {
      return "image/jpeg";
   }

   @Override
   public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
   {
      return null;
   }

   @Override
   public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException
   {
      String fileName = uri.getPath().substring(1);
      if (fileName != null)
      {
         try
         {
            // The caller owns the returned descriptor and must close it. A missing asset becomes a
            // FileNotFoundException with a localized message.
            return assetManager.openFd(fileName);
         }
         catch (IOException e)
         {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
         }
      }

      throw new FileNotFoundException(getOpenErrorMessage(uri));
   }

   @Override
   public AssetFileDescriptor openTypedAssetFile(Uri uri, String mode, Bundle opts)
      throws FileNotFoundException
   {
      // Behaves like openAssetFile; the second argument and opts are ignored.
      String fileName = uri.getPath().substring(1);
      if (fileName != null)
      {
         try
         {
            return assetManager.openFd(fileName);
         }
         catch (IOException e)
         {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
         }
      }

      throw new FileNotFoundException(getOpenErrorMessage(uri));
   }

   private static String getOpenErrorMessage(Uri uri)
   {
      // Builds the message from the application's unable_to_open_file string, with the URI as its
      // argument.
      return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
   }

   @Override
   public int delete(Uri uri, String selection, String[] selectionArgs)
   {
      return 0;
   }

   @Override
   public Uri insert(Uri uri, ContentValues values)
   {
      return null;
   }

   @Override
   public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
   {
      return 0;
   }
}
