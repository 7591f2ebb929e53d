// Stand-in for AVLoadingIndicatorView (com.wang.avi), which no registry serves here: a plain View
// that a layout can hold and show or hide.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
