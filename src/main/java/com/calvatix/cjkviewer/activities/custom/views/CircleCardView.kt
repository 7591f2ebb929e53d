package com.calvatix.cjkviewer.activities.custom.views

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView

/**
 * A CardView whose corner radius is half its shorter side, so it shows as a circle.
 */
class CircleCardView(context: Context, attrs: AttributeSet?) : CardView(context, attrs) {
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        radius = Math.min(w, h) / 2f
    }
}
