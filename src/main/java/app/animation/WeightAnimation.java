/*
 * Animates a LinearLayout child's layout weight linearly between two values and reapplies the
 * layout params on each frame. The cast requires the view's parent to be a LinearLayout.
 */
package app.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class WeightAnimation extends Animation {
    public final float startWeight;
    public final float weightDelta;
    public final View view;

    public WeightAnimation(View view, float fromWeight, float toWeight) {
        this.startWeight = fromWeight;
        // Storing the difference lets each frame compute its weight with one multiply and add.
        this.weightDelta = toWeight - startWeight;
        this.view = view;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation transformation) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        // For example, weights 1 to 3 at time 0.5 give 2.
        params.weight = startWeight + weightDelta * interpolatedTime;
        view.setLayoutParams(params);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
