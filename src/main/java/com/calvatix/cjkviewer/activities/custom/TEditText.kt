package com.calvatix.cjkviewer.activities.custom

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * An EditText that remembers the watchers added to it, so a recycled row can drop the previous
 * bind's watchers with clearTextWatchers() before adding its own.
 */
class TEditText(context: Context, attrs: AttributeSet) : AppCompatEditText(context, attrs) {

	private val watchers = ArrayList<TextWatcher>()

	override fun addTextChangedListener(watcher: TextWatcher) {
		watchers.add(watcher)
		super.addTextChangedListener(watcher)
	}

	override fun removeTextChangedListener(watcher: TextWatcher) {
		watchers.remove(watcher)
		super.removeTextChangedListener(watcher)
	}

	fun clearTextWatchers() {
		for (watcher in ArrayList(watchers)) {
			removeTextChangedListener(watcher)
		}
	}
}
