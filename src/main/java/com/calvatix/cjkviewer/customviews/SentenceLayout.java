/*
 * A LinearLayout whose children may draw outside their bounds. It reads and writes its own gravity
 * through FrameLayout.LayoutParams, so it is meant to sit inside a FrameLayout.
 * setLayoutChangeListeners expects every child to be a SentenceView.
 */
package com.calvatix.cjkviewer.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SentenceLayout extends LinearLayout {

    public SentenceLayout(Context context) {
        super(context);
        disableChildClipping();
    }

    public SentenceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableChildClipping();
    }

    // Let children draw outside their bounds
    public final void disableChildClipping() {
        setClipChildren(false);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
    }

    public void setAnimationView(View view) { }

    public int getLayoutGravity() {
        // Throws ClassCastException if the parent assigned another params type; -1 means no params
        // are set yet.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.getLayoutParams();

        if (lp != null) {
            return lp.gravity;
        } else {
            return -1;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setLayoutChangeListeners() {
        SentenceView sentenceChild=null;
        for ( int i = 0; i < this.getChildCount(); ++i ) {
            // Any child that is not a SentenceView makes this cast throw.
            sentenceChild = (SentenceView)this.getChildAt(i);
            sentenceChild.setLayoutChangeListener();
        }
    }

    public void setLayoutGravity(int gravity) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.getLayoutParams();

        if (lp != null) {
            // Only the params object changes; no layout is requested, so the new gravity shows on
            // a later layout pass.
            lp.gravity = gravity;
        }
    }
}
