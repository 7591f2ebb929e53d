/*
 * Notified with the PopupItem that a popup event concerns.
 */
package app.popup;

public interface PopupCallback {
  void onPopupEvent(PopupItem popupItem);
}
