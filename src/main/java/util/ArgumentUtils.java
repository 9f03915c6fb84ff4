/*
 * Wraps Bundle and Intent reads so that a null holder, a missing key or a null value all yield the
 * caller's default instead of a null or an exception.
 */
package util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.List;

/**
 * Reads screen arguments and intent extras, falling back to a default when a value is missing.
 */
public final class ArgumentUtils {

    private ArgumentUtils() {
    }

    public static String getString(Intent intent, String key, String def) {
        // A null intent and an intent without extras both end at the default; the second case goes
        // through the null check in the Bundle overload.
        return intent == null ? def : getString(intent.getExtras(), key, def);
    }

    public static String getString(Bundle bundle, String key, String def) {
        return bundle == null ? def : bundle.getString(key, def);
    }

    public static int getInt(Bundle bundle, String key, int def) {
        return bundle == null ? def : bundle.getInt(key, def);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Bundle bundle, String key, T def) {
        Object value = bundle == null ? null : bundle.get(key);
        // A key mapped to null is treated like a missing key.
        return value == null ? def : (T) value;
    }

    public static <T extends Parcelable> List<T> getList(Bundle bundle, String key) {
        return bundle == null ? null : bundle.<T>getParcelableArrayList(key);
    }

    public static <T extends Parcelable> List<T> getParcelableList(Bundle bundle, String key, List<T> def) {
        List<T> list = getList(bundle, key);
        return list == null ? def : list;
    }
}
