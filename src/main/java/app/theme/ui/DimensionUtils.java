/*
 * Converts dp and sp to whole pixels, rounding to the nearest pixel, using the system resources'
 * display metrics rather than an activity's configuration.
 */
package app.theme.ui;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Pixel sizes from the system display metrics.
 */
public class DimensionUtils {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int toPx(float dp) {
        return Math.round(dp * metrics().density);
    }

    public static int sp(float sp) {
        return Math.round(sp * metrics().scaledDensity);
    }

    /**
     * Applies no density and only rounds, so 10.6 becomes 11.
     */
    public static int toPxHeight(float px) {
        return Math.round(px);
    }

    /** The display width in pixels. */
    public static int screenSize() {
        return metrics().widthPixels;
    }
}
