/*
 * Popup dismiss listener that does nothing; TooltipDismissRunnable installs it before dismissing.
 */
package com.calvatix.cjkviewer.activities

import app.popup.PopupDismissListener

object TooltipDismissNoOp : PopupDismissListener {
    override fun onDismiss() {
    }
}
