/*
 * TextView that always renders in the bundled color emoji font. The init block runs after
 * whichever constructor is used, so each instance loads the font through setup. It loads from the
 * application context rather than the view's context. Subclasses may override setup to apply a
 * different typeface.
 */
package com.calvatix.cjkviewer.activities.custom.font

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.calvatix.cjkviewer.R
import com.calvatix.cjkviewer.application.MainApplication
import androidx.core.content.res.ResourcesCompat

open class EmojiFontTextView : AppCompatTextView {

	constructor(context: Context) : super(context)

	constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

	constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

	init {
		setup()
	}

	open fun setup() {
		typeface = ResourcesCompat.getFont(MainApplication.appContext, R.font.noto_color_emoji)
	}

}
