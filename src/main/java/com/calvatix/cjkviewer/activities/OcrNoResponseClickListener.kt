/*
 * Click listener for the dialog shown when OCR returns nothing; does nothing.
 */
package com.calvatix.cjkviewer.activities

import android.content.DialogInterface

object OcrNoResponseClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
    }
}
