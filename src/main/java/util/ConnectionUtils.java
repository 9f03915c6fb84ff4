/*
 * Asks the app context's ConnectivityManager for the active network and treats any missing piece
 * as offline.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import pt.fenbevio.grid.App;

/**
 * Whether the device has a network connection now.
 */
public final class ConnectionUtils {

    private ConnectionUtils() {
    }

    public static boolean isOffline() {
        ConnectivityManager manager = (ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        // No manager, no active network, or a network that is not connected all count as offline.
        return network == null || !network.isConnected();
    }
}
