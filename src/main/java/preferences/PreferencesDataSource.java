/*
 * Lazy singleton over the app's private "gridprefs" SharedPreferences file. It holds four strings:
 * firebase token id, grid configuration, hash and username. Each getter falls back to the same
 * default that the clear methods store, so a cleared key reads the same as one never saved. Each
 * save writes a single key with apply().
 */
package preferences;

import android.content.Context;
import android.content.SharedPreferences;

import logging.Logger;
import pt.fenbevio.grid.App;

public class PreferencesDataSource {

    private static volatile PreferencesDataSource instance = null;

    /**
     * Created on the first call. The instance keeps no state of its own, since the preferences are
     * looked up again on every access.
     */
    public static PreferencesDataSource getInstance() {
        if (instance == null) {
            instance = new PreferencesDataSource();
        }
        return instance;
    }

    /**
     * Not cached: each call fetches the file through the application context. MODE_PRIVATE limits
     * the file to this app.
     */
    private SharedPreferences getPreferences() {
        return App.getAppContext().getSharedPreferences("gridprefs", Context.MODE_PRIVATE);
    }

    public String getFirebaseTokenId() {
        return getPreferences().getString("firebase_token_id", "");
    }

    public String getGridConfiguration() {
        return getPreferences().getString("grid_configuration", "");
    }

    public String getHash() {
        return getPreferences().getString("hash", "");
    }

    public String getUsername() {
        return getPreferences().getString("username", "");
    }

    public void clearHashKey() {
        // Stores the getter's default rather than removing the key.
        saveHashKey("");
    }

    public void clearUsername() {
        saveUsername("");
    }

    public void saveFirebaseTokenId(String value) {
        // Logs only that it was called, not the token value.
        Logger.tag("PreferencesDataSource").debug("saveFirebaseTokenId() called");
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("firebase_token_id", value);
        // apply() updates the in-memory values at once and writes to disk in the background,
        // without reporting a result.
        editor.apply();
    }

    public void saveGridConfiguration(String value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("grid_configuration", value);
        editor.apply();
    }

    public void saveHashKey(String value) {
        Logger.tag("PreferencesDataSource").debug("saveHashKey() called");
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("hash", value);
        editor.apply();
    }

    public void saveUsername(String value) {
        Logger.tag("PreferencesDataSource").debug("saveUsername() called with: value = [" + value + "]");
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("username", value);
        editor.apply();
    }
}
