/*
 * Compound recording button that inflates the recording_button layout into itself and keeps
 * references to four child views. Its selected state is not stored anywhere. It is read from and
 * written to the white inner card's visibility: hidden means selected. setBorderColor tints the
 * outer card and setDrawable swaps the emoji image. animateScale pulses the circle toward an
 * absolute scale over 65 ms.
 */
package com.calvatix.cjkviewer.activities.custom.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.calvatix.cjkviewer.R

class RecordingButton(context: Context, attrs: AttributeSet): ConstraintLayout(
	context, attrs
) {

	lateinit var clPlusingCircle: ConstraintLayout
	lateinit var cvStopContainer: CardView
	lateinit var cvStopWhiteContainer: CardView
	lateinit var ivEmoji: ImageView

	init {
		// Runs during construction, so the lateinit views are assigned before any setter or getter
		// below is called.
		initViews(context)
	}

	fun initViews(context: Context) {
		// With this as the root, the layout's children attach to this view and the call returns
		// this view.
		val rootView: View = inflate(context, R.layout.recording_button, this)
		clPlusingCircle = rootView.findViewById(R.id.clPlusingCircle)
		cvStopContainer = rootView.findViewById(R.id.cvStopContainer)
		cvStopWhiteContainer = rootView.findViewById(R.id.cvStopWhiteContainer)
		ivEmoji = rootView.findViewById(R.id.ivEmoji)
	}

	override fun isSelected(): Boolean {
		return cvStopWhiteContainer.visibility == View.GONE
	}

	override fun setSelected(selected: Boolean) {
		if (selected) {
			cvStopWhiteContainer.visibility = View.GONE
		} else {
			cvStopWhiteContainer.visibility = View.VISIBLE
		}
	}

	fun setBorderColor(@ColorRes color: Int) {
		cvStopContainer.setCardBackgroundColor(ContextCompat.getColor(context, color))
	}

	fun setDrawable(drawable: Drawable) {
		ivEmoji.setImageDrawable(drawable)
	}

	fun animateScale(scale: Float) {
		// Sets an absolute scale, not a relative one: 1F restores normal size. A new call replaces
		// any scale animation already running.
		clPlusingCircle.animate().scaleX(scale).scaleY(scale).setDuration(65).start()
	}
}
