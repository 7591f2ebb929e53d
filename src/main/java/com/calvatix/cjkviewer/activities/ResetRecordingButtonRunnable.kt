/*
 * Runnable that, when run, animates the given recording button's scale to zero.
 */
package com.calvatix.cjkviewer.activities

import com.calvatix.cjkviewer.activities.custom.views.RecordingButton

class ResetRecordingButtonRunnable(private val button: RecordingButton) : Runnable {
    override fun run() {
        button.animateScale(0f)
    }
}
