/*
 * Dialog dismiss listener whose callback ignores the dismissal and does nothing.
 */
package com.calvatix.cjkviewer.activities

import android.content.DialogInterface

object EmptyDialogDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
    }
}
