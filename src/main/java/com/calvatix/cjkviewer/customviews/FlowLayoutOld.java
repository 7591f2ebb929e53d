/*
 * Arranges visible children left to right, wrapping to a new row when the next one would pass the
 * available width, with a 2 px gap after each child. onMeasure measures every child, sizes the
 * layout and stores the tallest child height plus 2 in the shared rowHeight field. onLayout then
 * reuses that value as the step between rows, so it relies on a measure pass having run first.
 * Children marked GONE are skipped in both passes.
 */
package com.calvatix.cjkviewer.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayoutOld extends ViewGroup {
    /**
     * Set only in onMeasure; the same step is used for every row.
     */
    public int rowHeight;

    public FlowLayoutOld(Context context) {
        super(context);
    }

    public FlowLayoutOld(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int currentX = getPaddingLeft();
        int currentY = getPaddingTop();

        int viewWidth = r - l;

        int childWidth;
        int childHeight;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            childWidth = child.getMeasuredWidth();
            childHeight = child.getMeasuredHeight();

            // With no padding and a width of 250, three 100 px children sit at x 0 and 102, and
            // the third wraps since 204 + 100 > 250.
            if (currentX + childWidth > viewWidth) {
                currentX = getPaddingLeft();
                currentY += rowHeight;
            }

            child.layout(currentX, currentY, currentX + childWidth, currentY + childHeight);

            currentX += childWidth + 2;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        int childCount = getChildCount();

        int currentX = getPaddingLeft();
        int currentY = getPaddingTop();


        int childHeightMeasureSpec;
        // Only an AT_MOST parent passes its height cap down; for EXACTLY or UNSPECIFIED each child
        // may take any height.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        } else {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        // Reset on each pass so the value reflects only the current children.
        rowHeight = 0;

        View child;
        int childWidth;
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), childHeightMeasureSpec);
            childWidth = child.getMeasuredWidth();

            // A running maximum, so a wrap in this loop steps down by the tallest height seen so
            // far, including the child being wrapped.
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + 2);

            // check wrap to next "row"
            if (currentX + childWidth > width) {
                currentX = getPaddingLeft();
                currentY += rowHeight;
            }

            currentX += childWidth + 2;
        }

        int resultHeight = height;
        // Unspecified height takes the content height, at-most takes the smaller of content and
        // available space, and exactly keeps the available height less padding.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            resultHeight = currentY + rowHeight;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            if (currentY + rowHeight < resultHeight) {
                resultHeight = currentY + rowHeight;
            }
        }
        // The extra 5 px is added in every mode; resolveSize then keeps an exact height and caps a
        // maximum one. The width is the whole width given, padding included.
        resultHeight += 5;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(resultHeight, heightMeasureSpec));
    }
}
