package com.calvatix.cjkviewer.activities

import android.os.Bundle
import com.calvatix.cjkviewer.R
import com.calvatix.cjkviewer.activities.app.AppActivity

/**
 * The main translate screen: the language header, the list of translations, the side menu and
 * the language chooser, with the recording and OCR buttons at the bottom.
 */
class HelloCjkActivity : AppActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_hello_cjk)
	}
}
