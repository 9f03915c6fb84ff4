/*
 * Formats a duration into a string resource and puts the result in the view; null or empty text
 * clears the view.
 */
package utils;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.StringRes;

/**
 * Shows a training duration through a format string (nothing when it is missing).
 */
public final class DurationUtils {

    private DurationUtils() {
    }

    public static void setDuration(TextView view, String duration, @StringRes int format) {
        view.setText(TextUtils.isEmpty(duration) ? "" : view.getContext().getString(format, duration));
    }
}
