/*
 * A tooltip is built in two steps. The Builder's fields are read only when show() runs, so every
 * setter must be called before it. show() puts the text box and an arrow view in a vertical
 * LinearLayout and measures it. It then opens that layout in a PopupWindow hung off the anchor and
 * returns a PopupItem wrapping the window. The caller keeps that PopupItem to close the tooltip or
 * to watch for its closing.
 */
package app.popup;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tooltip in a PopupWindow above (Gravity.TOP) or below (Gravity.BOTTOM) its anchor view, with
 * an ArrowDrawable in the margin pointing at the anchor. A tap on the tooltip hands it to the
 * dismiss callback.
 */
public final class PopupItem {
  /**
   * This is the window that show() created; dismiss and setDismissListener both act on it.
   */
  public final PopupWindow window;

  public PopupItem(PopupWindow window) {
    this.window = window;
  }

  public void dismiss() {
    window.dismiss();
  }

  /**
   * This replaces any listener set earlier. show() passes the Builder's dismissListener here,
   * which may be null.
   */
  public void setDismissListener(PopupDismissListener listener) {
    window.setOnDismissListener(listener);
  }

  /**
   * By default the tooltip is white text on black with a transparent border, opens above the
   * anchor, and has zero padding, margin and radius. width sets both the text's width and the
   * window's width in pixels.
   */
  public static final class Builder {
    public final View anchor;
    public Typeface font;
    public int width;
    public CharSequence text = "";
    public int textColor = Color.WHITE;
    public int backgroundColor = Color.BLACK;
    public int borderColor = Color.TRANSPARENT;
    public int position = Gravity.TOP;
    public int padding;
    public int margin;
    public float radius;
    public boolean shadow;
    public PopupCallback dismissCallback;
    public PopupDismissListener dismissListener;

    public Builder(View anchor) {
      this.anchor = anchor;
    }

    public Builder setFont(Typeface font) { this.font = font; return this; }

    public Builder setWidth(int width) { this.width = width; return this; }

    public Builder setText(CharSequence text) { this.text = text; return this; }

    public Builder setTextColor(int color) { this.textColor = color; return this; }

    public Builder setBackgroundColor(int color) { this.backgroundColor = color; return this; }

    public Builder setBorderColor(int color) { this.borderColor = color; return this; }

    // Gravity.TOP or Gravity.BOTTOM: the side of the anchor the tooltip opens on
    public Builder setPosition(int gravity) { this.position = gravity; return this; }

    public Builder setPadding(int padding) { this.padding = padding; return this; }

    // Gap between anchor and tooltip in pixels; the arrow fills it
    public Builder setMargin(int margin) { this.margin = margin; return this; }

    public Builder setRadius(float radius) { this.radius = radius; return this; }

    public Builder setShadow(boolean shadow) { this.shadow = shadow; return this; }

    public Builder setDismissCallback(PopupCallback callback) { this.dismissCallback = callback; return this; }

    public Builder setDismissListener(PopupDismissListener listener) { this.dismissListener = listener; return this; }

    public PopupItem show() {
      TextView textView = new TextView(anchor.getContext());
      textView.setText(text);
      textView.setTextColor(textColor);
      if (font != null) textView.setTypeface(font);
      textView.setPadding(padding, padding, padding, padding);
      GradientDrawable box = new GradientDrawable();
      box.setColor(backgroundColor);
      // The border is half the padding but at least 1 px: padding 16 gives 8, and padding 1 gives
      // 1 because 1 / 2 is 0.
      box.setStroke(Math.max(1, padding / 2), borderColor);
      box.setCornerRadius(radius);
      textView.setBackground(box);

      View arrow = new View(anchor.getContext());
      // The arrow takes the box's colour so the two read as one shape; position tells the drawable
      // which way to point.
      arrow.setBackground(new ArrowDrawable(backgroundColor, position));
      LinearLayout content = new LinearLayout(anchor.getContext());
      content.setOrientation(LinearLayout.VERTICAL);
      content.setGravity(Gravity.CENTER_HORIZONTAL);
      // The arrow sits between the text and the anchor
      if (position == Gravity.BOTTOM) content.addView(arrow, margin * 3, margin);
      content.addView(textView, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
      if (position != Gravity.BOTTOM) content.addView(arrow, margin * 3, margin);
      // With shadow on, the box is raised by half the margin: margin 10 gives elevation 5.
      if (shadow) textView.setElevation(margin / 2f);

      PopupWindow window = new PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT);
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      window.setOutsideTouchable(true);
      final PopupItem item = new PopupItem(window);
      item.setDismissListener(dismissListener);
      // A tap does not close the window by itself. It hands the item to dismissCallback, which can
      // call dismiss().
      content.setOnClickListener(v -> {
        if (dismissCallback != null) dismissCallback.onPopupEvent(item);
      });

      // The layout is measured with an exact width and an open height. This gives xOffset and
      // yOffset a size to work from before the window exists.
      content.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
      // showAsDropDown starts from the anchor's bottom-left corner and adds the two offsets to it.
      window.showAsDropDown(anchor, xOffset(content), yOffset(content));
      // Shown before the anchor's first layout, the window moves beside the anchor once it has its size
      if (!anchor.isLaidOut()) {
        // The listener removes itself on its first call, so the window is moved only once. The -1
        // sizes keep the window's current width and height.
        anchor.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
          @Override
          public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            v.removeOnLayoutChangeListener(this);
            if (window.isShowing()) window.update(anchor, xOffset(content), yOffset(content), -1, -1);
          }
        });
      }
      return item;
    }

    /**
     * This centres the layout on the anchor: an anchor 100 wide with content 200 wide gives -50.
     */
    private int xOffset(View content) {
      return (anchor.getWidth() - content.getMeasuredWidth()) / 2;
    }

    /**
     * The dropdown starts at the anchor's bottom. BOTTOM therefore needs no shift. Above the
     * anchor, the layout moves up by the anchor's height plus its own: heights of 40 and 120 give
     * -160, which puts the layout's bottom at the anchor's top.
     */
    private int yOffset(View content) {
      return position == Gravity.BOTTOM ? 0 : -(anchor.getHeight() + content.getMeasuredHeight());
    }
  }
}
