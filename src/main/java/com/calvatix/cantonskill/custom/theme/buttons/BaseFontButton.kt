/*
 * A button whose init replaces any typeface set by the super constructor or by XML attributes with
 * the app's regular font resource.
 */
package com.calvatix.cantonskill.custom.theme.buttons

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.res.ResourcesCompat
import com.calvatix.cjkviewer.R

/**
 * A button in the app font.
 */
class BaseFontButton(context: Context, attrs: AttributeSet) : AppCompatButton(context, attrs) {
	init {
		typeface = ResourcesCompat.getFont(context, R.font.app_regular_font)
	}
}
