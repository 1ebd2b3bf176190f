/*
 * Builds a list screen. onCreate applies the theme through the base class, inflates the recycler
 * through initializeActivity, and binds an adapter over getActivityClasses(). Each entry is a
 * class name relative to the app package. Binding turns it into a ComponentName and labels the
 * row; a tap starts that activity with an explicit intent.
 */
package com.mivorio.dev660523.app843914;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the screens that list other screens: the entries of getActivityClasses(), each labelled
 * as its activity is in the manifest. A tap starts that screen.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity
{
   @Override
   protected void setupLayout()
   {
      setContentView(R.layout.photo_index_main);
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      // Must follow super.onCreate and come before findViewById, since setupLayout inflates the
      // recycler here.
      initializeActivity();

      RecyclerView recyclerView = findViewById(R.id.recycler);
      // Passed 1; AppTest shows the home list gets 1 column on a narrow screen and 3 at a width of
      // 1024dp.
      recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 1));
      recyclerView.setAdapter(new ScreenAdapter(getActivityClasses()));
   }

   private final class ScreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
   {
      private final String[] screens;

      ScreenAdapter(String[] screens)
      {
         this.screens = screens;
      }

      @Override
      public int getItemCount()
      {
         return screens.length;
      }

      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
      {
         // A platform one-line layout whose root is a TextView, which onBindViewHolder casts
         // itemView to.
         View view = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
         // An empty anonymous subclass, because ViewHolder is abstract and the row needs no extra
         // view lookups.
         return new RecyclerView.ViewHolder(view) {};
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
      {
         // The entry is appended to the package name after a dot, e.g. "Gallery170198" becomes the
         // package plus ".Gallery170198", so entries must not be fully qualified.
         final ComponentName screen = new ComponentName(getPackageName(), getPackageName() + "." + screens[position]);
         TextView label = (TextView) holder.itemView;
         try
         {
            // loadLabel returns the activity's manifest label, or the application's label when the
            // activity has none.
            label.setText(getPackageManager().getActivityInfo(screen, 0).loadLabel(getPackageManager()));
         }
         catch (PackageManager.NameNotFoundException e)
         {
            // An entry with no matching activity still shows, under its raw name.
            label.setText(screens[position]);
         }
         label.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View view)
            {
               // An explicit intent: only the component is set, with no action or extras.
               startActivity(new Intent().setComponent(screen));
            }
         });
      }
   }
}
