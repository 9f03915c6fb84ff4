/*
 * One static call hands the context's content resolver to Settings.Secure and returns the
 * ANDROID_ID string unchanged.
 */
package system;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads the device's identifier from the system settings; null when the device has none.
 */
public final class SystemInfo {

    public static String readValue(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
