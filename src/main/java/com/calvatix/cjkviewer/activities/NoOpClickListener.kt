/*
 * Dialog click listener whose onClick ignores the button and does nothing.
 */
package com.calvatix.cjkviewer.activities

import android.content.DialogInterface

object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
    }
}
