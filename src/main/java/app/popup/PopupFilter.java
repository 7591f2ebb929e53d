/*
 * Test on a PopupItem; an implementation returns true to accept it.
 */
package app.popup;

public interface PopupFilter {
  boolean accept(PopupItem popupItem);
}
