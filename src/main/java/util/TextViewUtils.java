/*
 * Sets a view's text, turning null into an empty string first.
 */
package util;

import android.widget.TextView;

/**
 * Text of views: a missing text shows as empty.
 */
public final class TextViewUtils {

    private TextViewUtils() {
    }

    public static void setText(TextView view, String text) {
        view.setText(text == null ? "" : text);
    }
}
