/*
 * Tests of the grid and viewer screens. setUp forces AsyncTask work inline, so photos decode
 * before the assertions. Each test opens screens through Screens, starting from the launcher, then
 * checks the grid's columns and spacing, the viewer's pages, swiping, the captions toggle across a
 * recreate, ImageLoader's cache and tag check, and how AspectRatioImageView measures.
 */
package com.mivorio.dev660523.app843914;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.os.AsyncTask;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The photo grid and the photo viewer. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Before
    public void setUp() {
        // Without this, decode work would wait on a background executor, and thumbnails could
        // still be empty when asserted.
        Screens.decodeInline();
    }

    @Test
    public void gridShowsOneThumbnailPerPhotoInComputedColumns() throws Exception {
        Gallery170198 grid = Screens.openGrid();
        GridLayoutManager layout = (GridLayoutManager) grid.recyclerView.getLayoutManager();
        // A 320x470 screen: 106px columns fit 3.02 times, so 4 columns of 80px.
        assertEquals(4, layout.getSpanCount());
        // Four children, one per laid-out cell, matching the four columns.
        assertEquals(4, layout.getChildCount());
        for (int i = 0; i < 4; i++) {
            View cell = layout.getChildAt(i);
            ImageView thumbnail = (ImageView) cell.findViewById(R.id.thumbnail);
            // Each thumbnail is sized to the column width: 320 / 4 = 80px.
            assertEquals(80, thumbnail.getLayoutParams().width);
            // Non-null only because decoding ran inline and the looper delivered the result before
            // openGrid returned.
            assertNotNull(thumbnail.getDrawable());
            // 2px on each side comes from GridSpacingDecoration's half spacing.
            assertEquals(2, layout.getLeftDecorationWidth(cell));
            assertEquals(2, layout.getBottomDecorationHeight(cell));
        }
        // Index 0: the spacing decoration is the first one added to the recycler.
        assertTrue(grid.recyclerView.getItemDecorationAt(0) instanceof GridSpacingDecoration);
    }

    @Test
    public void aTapOnAThumbnailOpensThatPhotoWithItsTitleAndCaption() throws Exception {
        Gallery170198_Content viewer = Screens.openViewer(2).get();
        // Tapping grid position 2 opens page 2, so the position travels through the intent.
        assertEquals(2, viewer.pager.getCurrentItem());
        View page = Screens.page(viewer, 2);
        assertEquals("Blue triangle", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A blue triangle on grey.", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        // Captions start shown.
        assertEquals(View.VISIBLE, page.findViewById(R.id.caption_panel).getVisibility());
        assertNotNull(((ImageView) page.findViewById(R.id.photo)).getDrawable());
    }

    @Test
    public void swipingMovesToTheNextPhoto() throws Exception {
        Gallery170198_Content viewer = Screens.openViewer(0).get();
        viewer.pager.beginFakeDrag();
        // Dragging left by 70% of the width passes the halfway point, so the pager settles on the
        // next page.
        viewer.pager.fakeDragBy(-viewer.pager.getWidth() * 0.7f);
        viewer.pager.endFakeDrag();
        // Lets the settling scroll finish before the position is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, viewer.pager.getCurrentItem());
    }

    @Test
    public void captionsItemTogglesCaptionsOnLivePagesAndSurvivesARecreate() throws Exception {
        ActivityController<Gallery170198_Content> controller = Screens.openViewer(1);
        Gallery170198_Content viewer = controller.get();

        // The first toggle hides captions on every page the adapter holds, including the
        // neighbours 0 and 2, not only the visible page.
        assertTrue(Screens.chooseOption(viewer, R.id.captions));
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, Screens.page(viewer, i).findViewById(R.id.caption_panel).getVisibility());
        }
        Screens.chooseOption(viewer, R.id.captions);
        // A second toggle shows them again.
        assertEquals(View.VISIBLE, Screens.page(viewer, 1).findViewById(R.id.caption_panel).getVisibility());

        // A third toggle hides them; after recreate, the hidden state must come back from the
        // saved state.
        Screens.chooseOption(viewer, R.id.captions);
        viewer = controller.recreate().get();
        // Lets the restored fragments attach and create their views before one is read.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, Screens.page(viewer, viewer.pager.getCurrentItem())
                .findViewById(R.id.caption_panel).getVisibility());
    }

    @Test
    public void imageLoaderServesItsCacheAndATaskLeavesAViewThatWaitsForAnotherPath() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ImageLoader loader = ImageLoader.getInstance(context);
        String path = Screens.PHOTOS + "photo_4.jpg";
        // The first call misses the cache and, with inline decoding, fills it.
        loader.loadDrawable(path, new ImageLoadTask(new ImageView(context), path));

        ImageLoadTask second = new ImageLoadTask(new ImageView(context), path);
        // A hit returns the drawable and never executes the task passed in, so that task stays
        // PENDING.
        assertNotNull(loader.loadDrawable(path, second));
        assertSame(AsyncTask.Status.PENDING, second.getStatus());

        ImageView moved = new ImageView(context);
        // Acts like a view rebound to another path before the result arrives.
        moved.setTag("another path");
        new ImageLoadTask(moved, path).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loader);
        ShadowLooper.idleMainLooper();
        assertNull(moved.getDrawable());
        // The path didn't match, so the task neither set a drawable nor cleared the tag.
        assertEquals("another path", moved.getTag());
    }

    @Test
    public void aspectRatioImageViewFitsItsDrawableWithinTheSpecAndTheAncestorLimit() {
        // An activity context, so the view can resolve its attributes and the pager id.
        Context context = Robolectric.buildActivity(Gallery170198_Content.class).get();
        AttributeSet attributes = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aspectMode, "width|height")
                .addAttribute(R.attr.parentViewId, "@id/pager")
                .addAttribute(R.attr.heightRatio, "0.5")
                .build();
        AspectRatioImageView view = new AspectRatioImageView(context, attributes);
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(100);
        drawable.setIntrinsicHeight(200);
        // A 100x200 drawable, so the aspect is 1:2.
        view.setImageDrawable(drawable);
        int width = MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST);
        int height = MeasureSpec.makeMeasureSpec(400, MeasureSpec.AT_MOST);

        // No ancestor with that id: 300x400 scales the drawable by 2.
        view.measure(width, height);
        assertEquals(200, view.getMeasuredWidth());
        // Limited by height: 300/100 gives 3 but 400/200 gives 2, so the smaller scale, 2, wins.
        assertEquals(400, view.getMeasuredHeight());

        // A vertical scroller leaves the height UNSPECIFIED: the width alone scales it by 3.
        view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(300, view.getMeasuredWidth());
        // Only the width bounds it: 300/100 = 3, so the height is 200 × 3 = 600.
        assertEquals(600, view.getMeasuredHeight());

        // Under an ancestor 300px high, half of it caps the height at 150.
        FrameLayout ancestor = new FrameLayout(context);
        ancestor.setId(R.id.pager);
        ancestor.setLayoutParams(new ViewGroup.LayoutParams(400, 300));
        ancestor.addView(view);
        view.measure(width, height);
        // With the height capped at 300 × 0.5 = 150, the 1:2 drawable gives a width of 75.
        assertEquals(75, view.getMeasuredWidth());
        assertEquals(150, view.getMeasuredHeight());
    }
}
