/*
 * Immutable value paired with the server path it is sent to. The two-argument constructor fits
 * plain fields such as email or phone, and the three-argument one fits a notification switch.
 */
package pt.fenbevio.grid.data.model;

/**
 * A profile field to send: its value, the server path that takes it ("perfilemail",
 * "perfilphone", "perfilnotificacao") and, for a notification switch, the switch's index.
 */
public class ProfileFieldWrapper<T> {

    private final T data;

    private final String apiMethod;

    private final String extra;

    public ProfileFieldWrapper(T data, String apiMethod) {
        this.data = data;
        this.apiMethod = apiMethod;
        // Plain fields have no index, so getExtra returns null.
        this.extra = null;
    }

    @SuppressWarnings("unchecked")
    public ProfileFieldWrapper(boolean data, String apiMethod, String extra) {
        // The boolean is boxed and cast to T without a check; if T is not Boolean, the error only
        // shows up as a ClassCastException where getData's result is used.
        this.data = (T) Boolean.valueOf(data);
        this.apiMethod = apiMethod;
        this.extra = extra;
    }

    public T getData() {
        return data;
    }

    public String getApiMethod() {
        return apiMethod;
    }

    public String getExtra() {
        return extra;
    }
}
