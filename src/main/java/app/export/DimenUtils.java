package app.export;

import com.calvatix.cjkviewer.application.MainApplication;

/**
 * Converts density-independent pixels to pixels on this device's screen.
 */
public class DimenUtils {
    public static float dpToPx(float dp) {
        return dp * MainApplication.appContext.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(int dp) {
        return Math.round(dpToPx((float) dp));
    }
}
