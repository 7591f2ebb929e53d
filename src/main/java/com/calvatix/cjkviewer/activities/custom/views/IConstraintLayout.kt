package com.calvatix.cjkviewer.activities.custom.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * A ConstraintLayout that swallows every touch while touchEnabled is false, so nothing inside it
 * can be tapped while a translation runs.
 */
class IConstraintLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

	var touchEnabled = true

	override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
		return !touchEnabled || super.onInterceptTouchEvent(ev)
	}

	override fun onTouchEvent(event: MotionEvent?): Boolean {
		return !touchEnabled || super.onTouchEvent(event)
	}
}
