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

/**
 * Paints a curved arrow along the edge named by gravity, in the paint color; ColorDrawable's own
 * color is never drawn.
 */
public final class ArrowDrawable extends ColorDrawable {
  public final int backgroundColor;

  public final int gravity;

  public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public Path path;

  public ArrowDrawable(int color, int gravity) {

    this.gravity = gravity;

    this.backgroundColor = Color.TRANSPARENT;

    paint.setColor(color);
  }

  public final synchronized void buildPath(Rect bounds) {
    path = new Path();

    // Integer division runs before widening to float: width 100 gives x1 = 6, width 10 gives 0, so
    // small bounds flatten the shape.
    float x1 = bounds.width() * 6 / 100, y1 = bounds.height() * 6 / 100;
    switch (gravity) {
      case Gravity.TOP:
        {
          // For 100x40 bounds, x1 = 6 and y1 = 2 give i1 = 45, i2 = 30, s = 0.5, t = 20; the
          // middle control point lies past the bounds, pulling the tip toward the bottom edge.
          float i = 2.5f * x1, i1 = i * 3, i2 = i * 2, s = y1 / 4, t = y1 * 10f;
          path.moveTo(0, 0);

          path.cubicTo(0, 0, i2, s, i1, t);
          path.cubicTo(i1, t, bounds.width() / 2, bounds.height() * 1.5f, bounds.width() - i1, t);
          path.cubicTo(bounds.width() - i1, t, bounds.width() - i2, s, bounds.width(), 0);
          break;
        }
      case Gravity.BOTTOM:
        {
          float i = 2.5f * x1, i1 = i * 3, i2 = i * 2, s = y1 / 4, t = y1 * 10f;
          float i3 = bounds.height() - s, i4 = bounds.height() - t;

          path.moveTo(0, bounds.height());

          path.cubicTo(0, bounds.height(), i2, i3, i1, i4);
          path.cubicTo(i1, i4, bounds.width() / 2, -i4, bounds.width() - i1, i4);
          path.cubicTo(bounds.width() - i1, i4, bounds.width() - i2, i3, bounds.width(), bounds.height());
          break;
        }
      // LEFT and RIGHT swap axes: y1 spaces points along the edge and x1 sets the depth.
      case Gravity.LEFT:
        {
          float i = 2.5f * y1, i1 = i * 3, i2 = i * 2, s = x1 / 4, t = x1 * 10f;

          path.moveTo(0, 0);

          path.cubicTo(0, 0, s, i2, t, i1);
          path.cubicTo(t, i1, bounds.width() * 1.5f, bounds.height() / 2, t, bounds.height() - i1);
          path.cubicTo(t, bounds.height() - i1, s, bounds.height() - i2, 0, bounds.height());
          break;
        }
      case Gravity.RIGHT:
        {
          float i = 2.5f * y1, i1 = i * 3, i2 = i * 2, s = x1 / 4, t = x1 * 10f;
          float i3 = bounds.width() - s, i4 = bounds.width() - t;

          path.moveTo(bounds.width(), 0);

          path.cubicTo(bounds.width(), 0, i3, i2, i4, i1);
          path.cubicTo(i4, i1, -i4, bounds.height() / 2, i4, bounds.height() - i1);
          path.cubicTo(i4, bounds.height() - i1, i3, bounds.height() - i2, bounds.width(), bounds.height());
          break;
        }
    }

    // Any other gravity leaves the path empty, so nothing is drawn.
    path.close();
  }

  @Override
  public void draw(@NonNull Canvas canvas) {
    canvas.drawColor(backgroundColor);

    // Built lazily in case draw runs before any bounds change.
    if (path == null) buildPath(getBounds());

    canvas.drawPath(path, paint);
  }

  @Override
  public int getOpacity() {
    // A color filter may change alpha, so the paint color alone can't decide opacity.
    if (paint.getColorFilter() != null) {
      return PixelFormat.TRANSLUCENT;
    }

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
    buildPath(bounds);
  }

  @Override
  public void setAlpha(int alpha) {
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
