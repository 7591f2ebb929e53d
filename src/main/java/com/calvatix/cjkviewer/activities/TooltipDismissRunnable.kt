/*
 * Replaces the tooltip's dismiss listener with a no-op, then dismisses it; a null tooltip is
 * skipped.
 */
package com.calvatix.cjkviewer.activities

import app.popup.PopupItem

class TooltipDismissRunnable(private val tooltip: PopupItem?) : Runnable {
    override fun run() {
        tooltip?.setDismissListener(TooltipDismissNoOp)
        tooltip?.dismiss()
    }
}
