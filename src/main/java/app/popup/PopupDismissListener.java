package app.popup;

import android.widget.PopupWindow;

/**
 * The listener of the Popup dismissal.
 */
public interface PopupDismissListener extends PopupWindow.OnDismissListener {

}
