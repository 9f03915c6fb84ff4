package app.notifications;

/**
 * Reports a type and whether that state is now active.
 */
public interface StateListener {
    void onStateChanged(int type, boolean active);
}
