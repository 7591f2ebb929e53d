/*
 * Animates a view's width linearly from its width at construction to a target width, writing the
 * layout-params width each frame and requesting a new layout.
 */
package app.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class WidthAnimation extends Animation {

    public View view;
    public int startWidth;
    public int targetWidth;

    public WidthAnimation(View view, int targetWidth) {
        super();
        this.view = view;
        this.targetWidth = targetWidth;
        // Read at construction, so a view that has not been laid out starts from width 0.
        this.startWidth = view.getWidth();
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation transformation) {
        // The cast truncates toward zero: start 0 and target 101 at time 0.5 give 50.
        int newWidth = (startWidth + (int) ((targetWidth - startWidth) * interpolatedTime));

        view.getLayoutParams().width = newWidth;
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
