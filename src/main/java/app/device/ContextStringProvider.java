/*
 * Reads a value through SystemInfo with the stored Context on the first get call, then keeps
 * returning that value.
 */
package app.device;

import android.content.Context;

import system.SystemInfo;

public class ContextStringProvider implements StringProvider {

    private final Context context;
    private String value;
    /**
     * A separate flag from value, so a null result is cached and not read again.
     */
    private boolean loaded = false;


    public ContextStringProvider(Context context) {
        this.context = context;
    }

    @Override
    public String get() {
        if (!loaded) {
            value = SystemInfo.readValue(context);
            loaded = true;
        }
        return value;
    }
}
