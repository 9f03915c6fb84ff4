/*
 * A thin wrapper around one shared Gson instance.
 */
package json;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * Reads and writes objects as JSON text with Gson.
 */
public class JsonConverter {

    private final Gson gson = new Gson();

    /** Null for null or empty text. */
    public <T> T fromJson(String json, Class<T> type) {
        // Malformed non-empty text makes Gson throw JsonSyntaxException, which is not caught here.
        return TextUtils.isEmpty(json) ? null : gson.fromJson(json, type);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
