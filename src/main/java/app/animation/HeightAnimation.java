/*
 * Animates a view's height linearly from its height at construction to a target height, by
 * rewriting the layout-params height on each frame and requesting a new layout.
 */
package app.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HeightAnimation extends Animation {
    public float startHeight;
    public float targetHeight;
    public View view;

    /**
     * @param v            View.
     * @param targetHeight Height to animate to.
     */
    public HeightAnimation(View v, float targetHeight) {
        // Captured at construction, so the view should already be laid out, since getHeight
        // returns 0 before layout.
        this.startHeight = v.getHeight();
        this.targetHeight = targetHeight;
        this.view = v;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // For example, start 100 and target 300 at time 0.25 give 150.
        layoutParams.height = (int) (startHeight + (targetHeight - startHeight) * interpolatedTime);
        view.requestLayout();
    }
}
