/*
 * Stores the Application in a static field in onCreate. Before that runs, all three getters return
 * null; afterwards they all return the same object.
 */
package pt.fenbevio.grid;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps itself at hand for the parts that need a Context outside a screen.
 */
public class App extends Application {

    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }
}
