/*
 * Wraps ContextCompat.getColor so that callers read a colour resource as an int the same way on
 * any API level. It is a static helper with no state.
 */
package compat;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * Resource values read the same way on every Android version.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static int getColor(Context context, @ColorRes int color) {
        return ContextCompat.getColor(context, color);
    }
}
