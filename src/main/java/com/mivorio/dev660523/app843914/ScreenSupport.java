package com.mivorio.dev660523.app843914;

import android.content.Context;

/**
 * Screen-size helpers for grid layouts: one flags wide screens by their smallest width, the other
 * converts the reference phone width to pixels for column arithmetic.
 */
final class ScreenSupport
{
   /**
    * The screen width, in dp, that the default span counts were made for: a phone's.
    */
   private static final int REFERENCE_WIDTH_DP = 360;

   /**
    * A wide screen, 600dp and up on its shorter side, gets an adaptive layout.
    */
   static boolean isAdaptiveLayout(Context context)
   {
      // Uses the smallest width, so the answer doesn't change when the device rotates.
      return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
   }

   /**
    * The width in pixels that the default span count was made for.
    */
   static int getReferenceWidth(Context context)
   {
      // E.g. density 2.0 gives 720px; the cast drops any fraction, so density 1.33 gives 478 from
      // 478.8.
      return (int) (REFERENCE_WIDTH_DP * context.getResources().getDisplayMetrics().density);
   }
}
