/*
 * Popup dismiss listener that takes no action when the popup closes.
 */
package com.calvatix.cjkviewer.activities

import app.popup.PopupDismissListener

object NoOpDismissListener : PopupDismissListener {
    override fun onDismiss() {
    }
}
