/*
 * Sizes an ImageView so its drawable keeps its own aspect ratio. The constructor reads the mode
 * bits, an optional ancestor id and two ratios from the layout attributes. onMeasure first takes
 * the space the measure specs give inside the padding, and may shrink it to a fraction of that
 * ancestor's size. It then derives one or both sides from the drawable's intrinsic size and passes
 * exact specs to ImageView. With no drawable, no mode bit, or a needed intrinsic size that is not
 * positive, the incoming specs are passed on unchanged.
 */
package com.mivorio.dev660523.app843914;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView
{
   /**
    * Bit 0x01 of aspectMode: the width comes from the spec and the height follows it.
    */
   private final boolean measureByWidth;
   /**
    * Bit 0x02 of aspectMode: the height comes from the spec and the width follows it.
    */
   private final boolean measureByHeight;

   /**
    * Id of the ancestor whose size caps the available space; only the nearest ancestor with this
    * id is used.
    */
   private final int parentViewId;
   /**
    * Fractions of that ancestor's width and height. The onMeasure locals with the same names are
    * scale factors, not these fields.
    */
   private final double widthRatio;
   private final double heightRatio;

   public AspectRatioImageView(Context context, AttributeSet attrs)
   {
      this(context, attrs, 0);
   }

   public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);

      final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);

      // aspectMode is a bit set. 0x01 derives height from width, 0x02 derives width from height,
      // and both (0x03) fit the drawable inside both limits.
      measureByWidth = ((a.getInt(R.styleable.AspectRatioImageView_aspectMode, 0) & 0x01) == 0x01);
      measureByHeight = ((a.getInt(R.styleable.AspectRatioImageView_aspectMode, 0) & 0x02) == 0x02);

      // NO_ID means no ancestor limit. The ratios default to 1.0, and the ancestor search runs only
      // when an id is set and at least one ratio differs from 1.0.
      parentViewId = a.getResourceId(R.styleable.AspectRatioImageView_parentViewId, View.NO_ID);
      widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
      heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);

      a.recycle();
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
   {
      int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
      int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

      int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
      int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

      int paddingWidth = getPaddingLeft() + getPaddingRight();
      int paddingHeight = getPaddingTop() + getPaddingBottom();

      // Space for the drawable inside the padding, kept as double so the scale factors below are
      // not truncated. With an UNSPECIFIED spec the size may be 0, so this can be 0 or negative.
      double maxWidth = widthSpecSize - paddingWidth;
      double maxHeight = heightSpecSize - paddingHeight;

      // Limit the available size to a ratio of the ancestor with the given id
      if ((parentViewId != View.NO_ID) && ((widthRatio != 1.0) || (heightRatio != 1.0)))
      {
         View parent = (View) getParent();
         while (parent != null)
         {
            if (parent.getId() == parentViewId)
            {
               // A positive layout width or height is a fixed size in pixels. MATCH_PARENT and
               // WRAP_CONTENT are negative, so the ancestor's measured size is used instead, which
               // stays 0 until it has been measured.
               ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
               if (layoutParams != null)
               {
                  double parentMaxWidth;
                  if (layoutParams.width > 0)
                  {
                     // For a 500 px wide ancestor, widthRatio 0.5 and 20 px of padding, the limit
                     // is 500 * 0.5 - 20 = 230.
                     parentMaxWidth = layoutParams.width * widthRatio - paddingWidth;
                  }
                  else
                  {
                     parentMaxWidth = parent.getMeasuredWidth() * widthRatio - paddingWidth;
                  }

                  double parentMaxHeight;
                  if (layoutParams.height > 0)
                  {
                     parentMaxHeight = layoutParams.height * heightRatio - paddingHeight;
                  }
                  else
                  {
                     parentMaxHeight = parent.getMeasuredHeight() * heightRatio - paddingHeight;
                  }

                  // A limit of 0 or less, as from an unmeasured ancestor, is ignored. A limit can
                  // only shrink the space, never grow it.
                  if ((parentMaxWidth > 0.0) && (maxWidth > parentMaxWidth))
                  {
                     maxWidth = parentMaxWidth;
                  }

                  if ((parentMaxHeight > 0.0) && (maxHeight > parentMaxHeight))
                  {
                     maxHeight = parentMaxHeight;
                  }
               }

               // The search stops at the first match; if no ancestor matches, the space stays as
               // the specs gave it.
               break;
            }

            parent = (View) parent.getParent();
         }
      }

      Drawable drawable = getDrawable();
      if (drawable != null)
      {
         if (measureByWidth && measureByHeight)
         {
            double intrinsicWidth = drawable.getIntrinsicWidth();
            double intrinsicHeight = drawable.getIntrinsicHeight();

            if ((intrinsicWidth > 0.0) && (intrinsicHeight > 0.0))
            {
               // Scale factors that would make the drawable fill each side; abs keeps them
               // non-negative when the padding exceeds the spec size.
               double widthRatio = Math.abs(maxWidth / intrinsicWidth);
               double heightRatio = Math.abs(maxHeight / intrinsicHeight);

               // An UNSPECIFIED spec, as in a scrolling parent, sets no limit: the other axis
               // decides.
               if (heightSpecMode == MeasureSpec.UNSPECIFIED)
               {
                  heightRatio = widthRatio;
               }
               else
               if (widthSpecMode == MeasureSpec.UNSPECIFIED)
               {
                  widthRatio = heightRatio;
               }

               // The smaller factor is used for both sides, so the drawable fits inside both
               // limits. Example: 300 x 400 of space and a 600 x 400 drawable give 0.5 and 1.0, so
               // the drawable is shown at 300 x 200.
               if (widthRatio < heightRatio)
               {
                  heightRatio = widthRatio;
               }
               else
               {
                  widthRatio = heightRatio;
               }

               // Adding 0.5 before the int cast rounds to the nearest pixel. Padding is added back
               // because the factors were computed inside it.
               int measuredWidth = (int) ((widthRatio * intrinsicWidth) + 0.5) + paddingWidth;
               int measuredHeight = (int) ((heightRatio * intrinsicHeight) + 0.5) + paddingHeight;

               super.onMeasure(
                  MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                  MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
               );

               return;
            }
            else
            {
               super.onMeasure(widthMeasureSpec, heightMeasureSpec);
               return;
            }
         }
         else
         if (measureByWidth)
         {
            double intrinsicWidth = drawable.getIntrinsicWidth();

            if (intrinsicWidth > 0.0)
            {
               // The height follows the width. 300 px of space and a 600 x 400 drawable give
               // (int)(0.5 + 300 * 400 / 600) = 200, plus the vertical padding; the width spec is
               // passed on unchanged.
               int measuredHeight = (int) (0.5 + maxWidth * drawable.getIntrinsicHeight() / intrinsicWidth) + paddingHeight;

               super.onMeasure(
                  widthMeasureSpec,
                  MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
               );

               return;
            }
            else
            {
               super.onMeasure(widthMeasureSpec, heightMeasureSpec);
               return;
            }
         }
         else
         if (measureByHeight)
         {
            double intrinsicHeight = drawable.getIntrinsicHeight();

            if (intrinsicHeight > 0.0)
            {
               // Mirror of the width case: the width follows the available height, and the height
               // spec is passed on unchanged.
               int measuredWidth = (int) (0.5 + maxHeight * drawable.getIntrinsicWidth() / intrinsicHeight) + paddingWidth;

               super.onMeasure(
                  MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                  heightMeasureSpec
               );

               return;
            }
            else
            {
               super.onMeasure(widthMeasureSpec, heightMeasureSpec);
               return;
            }
         }
         else
         {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
         }
      }

      // Reached only when there is no drawable, because every branch above returns.
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }
}
