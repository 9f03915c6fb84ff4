/*
 * Parses colour text from the server with a fallback and paints the colour as a view's background.
 */
package util;

import android.graphics.Color;
import android.view.View;

/**
 * Colours as the server sends them ("#RRGGBB").
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /** The colour, or 0 (transparent) when the text is not a colour. */
    public static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static void applyColor(View view, int color) {
        view.setBackgroundColor(color);
    }
}
