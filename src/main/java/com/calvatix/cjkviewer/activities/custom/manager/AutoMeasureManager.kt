/*
 * LinearLayoutManager that keeps auto-measure on, so a RecyclerView using it can size itself to
 * its items. It also drives smoothScrollToPosition with its own slower scroller, whose speed
 * depends on the screen density.
 */
package com.calvatix.cjkviewer.activities.custom.manager

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSmoothScroller

class AutoMeasureManager : LinearLayoutManager {
	constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

	constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(
		context,
		orientation,
		reverseLayout
	)

	override fun isAutoMeasureEnabled(): Boolean {
		return true
	}

	override fun smoothScrollToPosition(view: RecyclerView?, state: RecyclerView.State?, position: Int) {
		// The scroller started below replaces the one super starts, because startSmoothScroll
		// stops any running smooth scroller first.
		super.smoothScrollToPosition(view, state, position)
		val scroller = object : LinearSmoothScroller(view?.context) {
			override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
				// Gives milliseconds per pixel. For example, at 420 dpi it is 35 / 420 ≈ 0.083 ms
				// per pixel, so a 1000-pixel scroll takes about 83 ms.
				return scrollSpeedFactor / displayMetrics.densityDpi
			}
		}

		scroller.targetPosition = position
		startSmoothScroll(scroller)
	}

	/**
	 * 인치당 스크롤 밀리 초 수입니다.
	 * 이를 조정하여 원하는 속도를 설정할 수 있습니다.
	 */
	private val scrollSpeedFactor = 35F
}
