/*
 * Click listener for the no-text OCR dialog; its onClick does nothing.
 */
package com.calvatix.cjkviewer.activities

import android.content.DialogInterface

object OcrErrorClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
    }
}
