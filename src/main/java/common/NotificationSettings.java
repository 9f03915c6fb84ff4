/*
 * Reads the system's per-app notification switch through NotificationManagerCompat, using the
 * application context from App. It holds no state.
 */
package common;

import androidx.core.app.NotificationManagerCompat;

import pt.fenbevio.grid.App;

/**
 * Whether the user lets this app show notifications (the system's setting for the app).
 */
public final class NotificationSettings {

    private NotificationSettings() {
    }

    public static boolean isEnabled() {
        return NotificationManagerCompat.from(App.getContext()).areNotificationsEnabled();
    }
}
