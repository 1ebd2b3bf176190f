/*
 * Grid layout manager that picks its column count from the RecyclerView's width. On attach it
 * keeps a weak reference to the view and recomputes the span count from the constructor's count.
 * If the view has no width yet, it uses that count for now and registers a one-shot global layout
 * listener that recomputes the count after layout. Detaching clears the reference, so a
 * computation made without a view returns the default count.
 */
package com.mivorio.dev660523.app843914;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager
{
   /**
    * Holds null while detached, which makes computeSpanCount return its argument unchanged.
    */
   protected WeakReference<RecyclerView> recyclerViewRef;
   /**
    * Mirrors the last count passed to setSpanCount.
    */
   protected int spanCount;
   /**
    * The constructor's count. Each computation starts from it, so attaching again gives the same
    * count and not a larger one.
    */
   private final int defaultSpanCount;

   public ColumnGridLayoutManager(Context context, int spanCount)
   {
      super(context, spanCount);

      this.defaultSpanCount = spanCount;
      this.recyclerViewRef = new WeakReference<RecyclerView>(null);
   }

   @Override
   public void setSpanCount(int spanCount)
   {
      super.setSpanCount(spanCount);

      this.spanCount = spanCount;
   }

   @Override
   public void onAttachedToWindow(RecyclerView view)
   {
      super.onAttachedToWindow(view);

      this.recyclerViewRef = new WeakReference<RecyclerView>(view);

      // The count is computed from the constructor's count, not from the one stored by the last
      // computation.
      this.setSpanCount(computeSpanCount(this.defaultSpanCount));
   }

   @Override
   public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler)
   {
      super.onDetachedFromWindow(view, recycler);

      this.recyclerViewRef = new WeakReference<RecyclerView>(null);
   }

   protected final int computeSpanCount(int defaultSpanCount)
   {
      RecyclerView recyclerView = recyclerViewRef.get();

      if (recyclerView == null)
      {
         return defaultSpanCount;
      }
      else
      if (recyclerView.getWidth() == 0)
      {
         // A view with no width cannot be split into columns, so the count is computed again after
         // the next layout. Each such call adds its own listener.
         recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(recyclerView));

         return defaultSpanCount;
      }
      else
      {
         Context context = recyclerView.getContext();

         if (ScreenSupport.isAdaptiveLayout(context))
         {
            int recyclerWidth = recyclerView.getWidth();
            // Target column width: the reference width split into the default number of columns.
            int desiredWidth = ScreenSupport.getReferenceWidth(context) / defaultSpanCount;

            int prevDiff = Integer.MAX_VALUE;
            int leastDiff = Integer.MAX_VALUE;
            int bestSpanCount = defaultSpanCount;

            // Try up to 9 span counts and keep the one whose column width is closest to the desired width
            for (int spanCountIndex=0; spanCountIndex<9; ++spanCountIndex)
            {
               int newSpanCount = defaultSpanCount + spanCountIndex;

               int columnWidth = recyclerWidth / newSpanCount;

               int columnWidthDiff = Math.abs(columnWidth - desiredWidth);

               // Example: 1080 px of width, a default of 2 and a desired width of 360. Two columns
               // give 540 (diff 180) and three give 360 (diff 0, best). Four give 270 (diff 90),
               // worse than the previous diff, so the loop stops and the result is 3. The count
               // never drops below the default.
               if (columnWidthDiff < leastDiff)
               {
                  leastDiff = columnWidthDiff;
                  bestSpanCount = newSpanCount;
               }
               else
               if (columnWidthDiff > prevDiff)
               {
                  break;
               }

               prevDiff = columnWidthDiff;
            }

            return bestSpanCount;
         }
         else
         {
            return defaultSpanCount;
         }
      }
   }

   protected final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
   {
      private RecyclerView recyclerView;

      public GlobalLayoutListener(RecyclerView recyclerView)
      {
         this.recyclerView = recyclerView;
      }

      @Override
      public final void onGlobalLayout()
      {
         // The listener removes itself first, so it runs once per registration. Only
         // removeGlobalOnLayoutListener exists below Jelly Bean.
         if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
         {
            //noinspection deprecation
            this.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
         }
         else
         {
            this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
         }

         // Applies the new count through the view's current layout manager, starting again from
         // the constructor's count.
         GridLayoutManager gridLayoutManager = (GridLayoutManager) this.recyclerView.getLayoutManager();
         gridLayoutManager.setSpanCount(computeSpanCount(defaultSpanCount));
      }
   }
}
