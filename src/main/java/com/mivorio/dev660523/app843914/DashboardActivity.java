/*
 * Base for dashboard screens built on MivorioRecyclerActivity. In onCreate, a screen that is not
 * the home screen looks up its position among the screen class names, while the home screen hides
 * the up button. Ads are attached when the subclass asks for them, and AdHelper.update runs in
 * either case. The options menu gains a share item. Selections go to the share intent first, then
 * MenuHelper, then the base class.
 */
package com.mivorio.dev660523.app843914;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity
{
   /**
    * Index of this class in getActivityClasses(), or -1; the lookup runs only while the value is
    * still -1.
    */
   int matchedIndex = -1;
   private ImageView backgroundImageView;

   /**
    * Home screens skip the index lookup and hide the up button.
    */
   protected abstract boolean isHomeScreen();

   /**
    * When true, onCreate passes the view with id contentAdLayout to AdHelper.attachAds.
    */
   protected abstract boolean shouldShowAds();

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      // A non-home screen finds its position in getActivityClasses() by comparing its class name
      // with package name + "." + entry. matchedIndex stays -1 when nothing matches.
      if (!isHomeScreen())
      {
         if (matchedIndex == -1)
         {
            String[] screenNames = getActivityClasses();
            String screenName = this.getClass().getName();
            String prefix = this.getPackageName() + ".";

            for (int index = 0, count = screenNames.length; index < count; ++index)
            {
               if (screenName.equals(prefix + screenNames[index]))
               {
                  matchedIndex = index;
                  break;
               }
            }
         }
      }
      else
      {
         ActionBar actionBar = getSupportActionBar();

         if (actionBar != null)
         {
            actionBar.setDisplayHomeAsUpEnabled(false);
         }
      }

      if (shouldShowAds())
      {
         LinearLayout adLayout = findViewById(R.id.contentAdLayout);
         AdHelper.attachAds(this, adLayout);
      }

      AdHelper.update();
   }

   @Override
   protected void onDestroy()
   {
      super.onDestroy();

      // Drops the image and background drawables, so the view no longer holds them after the
      // activity is destroyed.
      if (backgroundImageView != null)
      {
         backgroundImageView.setImageDrawable(null);
         backgroundImageView.setBackgroundDrawable(null);
         backgroundImageView = null;
      }
   }

   @Override
   protected void onStart()
   {
      super.onStart();
   }

   @Override
   protected void onStop()
   {
      super.onStop();
   }

   @Override
   protected void onPause()
   {
      super.onPause();
   }

   @Override
   public void onBackPressed()
   {
      super.onBackPressed();
   }

   @Override
   protected void onResume()
   {
      super.onResume();
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      MenuInflater inflater = getMenuInflater();
      if (inflater != null)
      {
         inflater.inflate(R.menu.dashboard_options_menu, menu);
      }

      // Added after the menu resource is inflated, with order 0, and always shown as an action.
      MenuItem optionsMenuShareItem = menu.add(Menu.NONE, R.id.share, 0, R.string.options_menu_share);
      if (optionsMenuShareItem != null)
      {
         optionsMenuShareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
         optionsMenuShareItem.setIcon(R.drawable.ic_share_black_24dp);
      }

      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      switch (item.getItemId())
      {
         case R.id.share:
            startActivity(DeviceSupport.createShareIntent(this));
            return true;
         default:
            break;
      }
      // Items other than share go to MenuHelper first; the base class sees them only when
      // MenuHelper returns false.
      return MenuHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
   }
}
