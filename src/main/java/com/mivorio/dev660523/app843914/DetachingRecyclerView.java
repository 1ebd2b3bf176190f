/*
 * RecyclerView that drops its adapter when it is removed from the window. swapAdapter(null, true)
 * also removes and recycles the current item views, so after reattaching the list stays empty
 * until an adapter is set again.
 */
package com.mivorio.dev660523.app843914;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView
{
   public DetachingRecyclerView(Context context)
   {
      super(context);
   }

   public DetachingRecyclerView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }

   public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);
   }

   @Override
   protected void onDetachedFromWindow()
   {
      super.onDetachedFromWindow();

      this.swapAdapter(null, true);
   }
}
