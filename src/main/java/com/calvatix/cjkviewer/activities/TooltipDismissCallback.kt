/*
 * Popup callback that dismisses whichever popup item raised the event.
 */
package com.calvatix.cjkviewer.activities

import app.popup.PopupCallback
import app.popup.PopupItem

object TooltipDismissCallback : PopupCallback {
    override fun onPopupEvent(tooltip: PopupItem) {
        tooltip.dismiss()
    }
}
