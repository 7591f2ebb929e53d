/*
 * A toolbar-style button that mirrors a MenuItem. It lays a centred TextView and ImageView over
 * each other, fills in the icon or else the title from the item, and keeps the item's enabled and
 * visible flags in step with its own. A tap calls the menu-item listener and then the normal view
 * click path, and a long press shows the item's title in a toast placed near the button. Until
 * setMenuItem stores an item, a long press falls back to the plain view behaviour, and enabled or
 * visible changes affect only the view.
 */
package com.calvatix.cjkviewer.activities.utils.tooltip;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatix.cjkviewer.R;

public class TooltipActionView extends FrameLayout {
  public ImageView iconView;
  
  public MenuItem.OnMenuItemClickListener clickListener;
  
  public MenuItem menuItem;
  
  public TextView titleView;
  
  public TooltipActionView(Context context) {
    this(context, null);
  }
  
  public TooltipActionView(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.actionButtonStyle);
  }
  
  public TooltipActionView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setClickable(true);
    setLongClickable(true);
    // Both children share these params: width is action_button_width less action_button_padding,
    // height wrap_content, gravity centered.
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.action_button_width) - getResources().getDimensionPixelSize(R.dimen.action_button_padding), FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    this.titleView = new TextView(context);
    this.iconView = new ImageView(context);
    // Children copy the parent's drawable state, so the frame's pressed and disabled looks reach
    // the icon and the text.
    this.titleView.setDuplicateParentStateEnabled(true);
    this.iconView.setDuplicateParentStateEnabled(true);
    addView(this.titleView, params);
    addView(this.iconView, params);
  }
  
  public MenuItem getMenuItem() {
    return this.menuItem;
  }
  
  @Override
  public boolean performClick() {
    // The listener receives the stored item, which is null if setMenuItem never ran. Its return
    // value is ignored, and super.performClick still runs any OnClickListener.
    MenuItem.OnMenuItemClickListener onMenuItemClickListener = this.clickListener;
    if (onMenuItemClickListener != null)
      onMenuItemClickListener.onMenuItemClick(this.menuItem); 
    return super.performClick();
  }
  
  @Override
  public boolean performLongClick() {
    MenuItem menuItem = this.menuItem;
    if (menuItem == null || TextUtils.isEmpty(menuItem.getTitle()))
      return super.performLongClick(); 
    int[] location = new int[2];
    Rect rect = new Rect();
    getLocationOnScreen(location);
    getWindowVisibleDisplayFrame(rect);
    Context context = getContext();
    int width = getWidth();
    int height = getHeight();
    int centerY = height / 2 + location[1];
    int screenWidth = (context.getResources().getDisplayMetrics()).widthPixels;
    Toast toast = Toast.makeText(context, this.menuItem.getTitle(), Toast.LENGTH_SHORT);
    // Show the title below the view when it sits in the upper part of the window, else at the bottom
    if (centerY < rect.height()) {
      // Example: with a screen width of 1080 and a view at x 900 that is 120 wide, the offset is
      // 1080 - 900 - 60 = 120 from the right edge, which lines the toast's right edge up with the
      // button's centre. The y offset equals the view height, measured from the top.
      toast.setGravity(Gravity.TOP | Gravity.END, screenWidth - location[0] - width / 2, height);
    } else {
      toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
    } 
    toast.show();
    return super.performLongClick();
  }
  
  @Override
  public void setEnabled(boolean enabled) {
    MenuItem menuItem = this.menuItem;
    if (menuItem != null)
      menuItem.setEnabled(enabled); 
    super.setEnabled(enabled);
  }
  
  public void setMenuItem(MenuItem item) {
    // Setting the same item again does nothing, so binding it repeatedly does not reset the views.
    if (this.menuItem != item) {
      this.menuItem = item;
      View actionView = this.menuItem.getActionView();
      if (actionView == null) {
        this.menuItem.setActionView(this);
        actionView = this;
      } 
      if (actionView == this) {
        // super.setEnabled is used because this class's setEnabled would write the flag back into
        // the item it was just read from.
        super.setEnabled(this.menuItem.isEnabled());
        setVisible(this.menuItem.isVisible());
        // The icon wins over the title: only one of the two children gets content, and the other
        // stays empty.
        if (this.menuItem.getIcon() != null) {
          this.iconView.setImageDrawable(this.menuItem.getIcon());
        } else if (this.menuItem.getTitle() != null) {
          this.titleView.setText(this.menuItem.getTitle());
        } 
      } 
    } 
  }
  
  public void setOnMenuItemClick(MenuItem.OnMenuItemClickListener listener) {
    this.clickListener = listener;
  }
  
  public void setVisible(boolean visible) {
    // GONE, not INVISIBLE, so a hidden button frees its layout space.
    int visibility = View.GONE;
    MenuItem menuItem = this.menuItem;
    if (menuItem != null)
      menuItem.setVisible(visible); 
    if (visible)
      visibility = View.VISIBLE; 
    setVisibility(visibility);
  }
}
