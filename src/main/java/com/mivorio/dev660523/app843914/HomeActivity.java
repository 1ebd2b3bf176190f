/*
 * The home screen variant of DashboardActivity. It reports itself as the home screen, takes its
 * entries from a string array resource and uses the app name as its title. Ads go through the
 * shared helper, which in the code shown always answers false.
 */
package com.mivorio.dev660523.app843914;

/**
 * The home screen, which the launcher starts: it lists the screens named in activity_000_classes.
 */
public class HomeActivity extends DashboardActivity
{
   /**
    * Static, so every home instance shares one helper.
    */
   private static MivorioActivity.AdHelper helper = new MivorioActivity.AdHelper();

   @Override
   protected boolean isHomeScreen()
   {
      return true;
   }

   @Override
   protected boolean shouldShowAds()
   {
      return isAdEnabled();
   }

   @Override
   protected boolean isAdEnabled()
   {
      // The helper returns false whatever the network name is, so shouldShowAds is false too.
      return helper.isAdEnabled(this, "none");
   }

   @Override
   public String[] getActivityClasses()
   {
      return getResources().getStringArray(R.array.activity_000_classes);
   }

   @Override
   protected String getActivityTitle()
   {
      return getString(R.string.app_name);
   }
}
