/*
 * Parcelable with no state: writeToParcel writes nothing and CREATOR returns a fresh instance
 * without reading. The private constructor leaves CREATOR as the only way to build one.
 */
package com.mivorio.dev660523.app843914;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable
{

   public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>()
   {
      @Override
      public AudioItem[] newArray(int size)
      {
         return new AudioItem[size];
      }

      @Override
      public AudioItem createFromParcel(Parcel in)
      {
         return new AudioItem();
      }
   };

   private AudioItem()
   {
      super();
   }

   @Override
   public int describeContents()
   {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags)
   {
   }
}
