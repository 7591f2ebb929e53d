/*
 * Long-click listener that only logs a fixed message and returns true, consuming the press.
 */
package com.calvatix.cjkviewer.activities

import android.util.Log
import android.view.View

object RecordingLongClickListener : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        Log.e("btnRecording", "rbtnLeftRecording")
        return true
    }
}
