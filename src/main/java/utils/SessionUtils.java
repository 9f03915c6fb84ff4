/*
 * Both logout paths restart the app at the package's launch activity in a fresh task. A refused
 * session instead opens SplashActivity's login intent, without those task flags.
 */
package utils;

import android.content.Context;
import android.content.Intent;

import pt.fenbevio.grid.ui.login.SplashActivity;

/**
 * After a logout, local or confirmed by the server, the app starts over at its launcher screen.
 */
public final class SessionUtils {

    private SessionUtils() {
    }

    public static void onLocalLogout(Context context) {
        openLauncher(context);
    }

    public static void onRemoteLogout(Context context) {
        openLauncher(context);
    }

    /** The server refused the saved session: back to the login form, which says so (reason 2). */
    public static void onSessionRefused(Context context) {
        context.startActivity(SplashActivity.createIntent(context, 2));
    }

    private static void openLauncher(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // NEW_TASK lets a non-activity context start the activity, and CLEAR_TASK drops every
        // screen of the old session from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
