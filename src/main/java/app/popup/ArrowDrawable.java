/*
 * Draws a filled arrow-like shape that bulges from one edge of its bounds toward the opposite
 * side, using a Path made of three cubic curves picked by gravity. The path is rebuilt on every
 * bounds change, and built lazily in draw if it is still null. Color, alpha and color filter all
 * live on the paint, and getOpacity is worked out from that paint.
 */
package app.popup;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;

import androidx.annotation.NonNull;

public final class ArrowDrawable extends ColorDrawable {
  /**
   * Set to TRANSPARENT in the constructor and never changed; draw fills the canvas with it before
   * the arrow.
   */
  public final int backgroundColor;

  public final int gravity;

  public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  /**
   * Null until buildPath first runs; each call replaces it with a new Path rather than resetting
   * the old one.
   */
  public Path path;

  /**
   * The color goes to the paint, not to ColorDrawable's own color, because draw only ever paints
   * with the paint.
   */
  public ArrowDrawable(int color, int gravity) {

    this.gravity = gravity;

    this.backgroundColor = Color.TRANSPARENT;

    paint.setColor(color);
  }

  /**
   * A gravity other than exactly TOP, BOTTOM, LEFT or RIGHT, such as TOP|LEFT, matches no case, so
   * the path stays empty and nothing is drawn.
   */
  public final synchronized void buildPath(Rect bounds) {
    path = new Path();

    // Integer division runs before widening to float: width 100 gives unitX = 6, width 10 gives 0,
    // so small bounds flatten the shape.
    float unitX = bounds.width() * 6 / 100, unitY = bounds.height() * 6 / 100;
    switch (gravity) {
      case Gravity.TOP:
        {
          // For 100x40 bounds, unitX = 6 and unitY = 2 give shoulder = 45, handle = 30,
          // handleDepth = 0.5, depth = 20; the middle control point lies past the bounds, pulling
          // the tip toward the bottom edge.
          float step = 2.5f * unitX, shoulder = step * 3, handle = step * 2, handleDepth = unitY / 4, depth = unitY * 10f;
          path.moveTo(0, 0);

          path.cubicTo(0, 0, handle, handleDepth, shoulder, depth);
          // The middle curve runs shoulder to shoulder; its control point at 1.5 times the height
          // gives the rounded point.
          path.cubicTo(shoulder, depth, bounds.width() / 2, bounds.height() * 1.5f, bounds.width() - shoulder, depth);
          path.cubicTo(bounds.width() - shoulder, depth, bounds.width() - handle, handleDepth, bounds.width(), 0);
          break;
        }
      case Gravity.BOTTOM:
        {
          // Mirror of TOP: every y is measured up from the bottom edge, so the shape bulges
          // upward.
          float step = 2.5f * unitX, shoulder = step * 3, handle = step * 2, handleDepth = unitY / 4, depth = unitY * 10f;
          float handleY = bounds.height() - handleDepth, shoulderY = bounds.height() - depth;

          path.moveTo(0, bounds.height());

          path.cubicTo(0, bounds.height(), handle, handleY, shoulder, shoulderY);
          // The control y is -shoulderY, the TOP value mirrored. For height 40 and depth 20, that
          // is 40 - 60 = -20, past the top edge.
          path.cubicTo(shoulder, shoulderY, bounds.width() / 2, -shoulderY, bounds.width() - shoulder, shoulderY);
          path.cubicTo(bounds.width() - shoulder, shoulderY, bounds.width() - handle, handleY, bounds.width(), bounds.height());
          break;
        }
      // LEFT and RIGHT swap axes: unitY spaces points along the edge and unitX sets the depth.
      case Gravity.LEFT:
        {
          float step = 2.5f * unitY, shoulder = step * 3, handle = step * 2, handleDepth = unitX / 4, depth = unitX * 10f;

          path.moveTo(0, 0);

          path.cubicTo(0, 0, handleDepth, handle, depth, shoulder);
          path.cubicTo(depth, shoulder, bounds.width() * 1.5f, bounds.height() / 2, depth, bounds.height() - shoulder);
          path.cubicTo(depth, bounds.height() - shoulder, handleDepth, bounds.height() - handle, 0, bounds.height());
          break;
        }
      case Gravity.RIGHT:
        {
          // Mirror of LEFT: every x is measured in from the right edge.
          float step = 2.5f * unitY, shoulder = step * 3, handle = step * 2, handleDepth = unitX / 4, depth = unitX * 10f;
          float handleX = bounds.width() - handleDepth, shoulderX = bounds.width() - depth;

          path.moveTo(bounds.width(), 0);

          path.cubicTo(bounds.width(), 0, handleX, handle, shoulderX, shoulder);
          path.cubicTo(shoulderX, shoulder, -shoulderX, bounds.height() / 2, shoulderX, bounds.height() - shoulder);
          path.cubicTo(shoulderX, bounds.height() - shoulder, handleX, bounds.height() - handle, bounds.width(), bounds.height());
          break;
        }
    }

    // Closes the shape with a straight line along the starting edge, from the last point back to
    // the first.
    path.close();
  }

  @Override
  public void draw(@NonNull Canvas canvas) {
    canvas.drawColor(backgroundColor);

    // Covers drawing before any bounds change; getBounds is then the current rect, possibly empty.
    if (path == null) buildPath(getBounds());

    canvas.drawPath(path, paint);
  }

  @Override
  public int getOpacity() {
    if (paint.getColorFilter() != null) {
      return PixelFormat.TRANSLUCENT;
    }

    // The unsigned shift leaves only the alpha byte, 0 to 255; any other alpha is partial, so
    // TRANSLUCENT.
    switch (paint.getColor() >>> 24) {
      case 255:
        return PixelFormat.OPAQUE;
      case 0:
        return PixelFormat.TRANSPARENT;
    }
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);
    // Rebuilding on each resize keeps the curve's proportions tied to the new width and height.
    buildPath(bounds);
  }

  @Override
  public void setAlpha(int alpha) {
    // Only the paint's alpha changes; its RGB stays as it was.
    paint.setAlpha(alpha);
  }

  @Override
  public void setColor(int color) {
    paint.setColor(color);
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
    paint.setColorFilter(cf);
  }
}
