package com.calvatix.cantonskill.custom.theme.textviews

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.res.ResourcesCompat
import com.calvatix.cjkviewer.R
import com.calvatix.cjkviewer.activities.custom.font.EmojiFontTextView

/**
 * A text view in the app font; the subclasses are the app's title and body styles.
 */
open class BaseFontTextView(context: Context, attrs: AttributeSet) : EmojiFontTextView(context, attrs) {
	override fun setup() {
		typeface = ResourcesCompat.getFont(context, R.font.app_regular_font)
	}
}

class MediumTextView(context: Context, attrs: AttributeSet) : BaseFontTextView(context, attrs)

class OgiremaTextView(context: Context, attrs: AttributeSet) : BaseFontTextView(context, attrs)
