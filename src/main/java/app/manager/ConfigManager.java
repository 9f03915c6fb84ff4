/*
 * Supplies the app configuration as a singleton. A fetch on the network executor keeps the server
 * config in memory, persists it as JSON on the disk executor and hands it to the single listener
 * on the main thread. When the fetch fails, the last persisted JSON is used, then a bundled
 * grid_configuration.json; only if both are missing is the error delivered.
 */
package app.manager;

import errors.AppError;
import core.AppExecutors;

import json.JsonConverter;

import logging.Logger;

import preferences.PreferencesDataSource;

import pt.fenbevio.grid.data.model.config.AppConfig;
import pt.fenbevio.grid.data.model.config.GridConfig;

import app.callbacks.ConfigCallback;
import app.subscriber.GridRepository;
import utils.FileUtils;

public class ConfigManager {

    /**
     * Only one listener at a time; a new registration or clearListener() replaces it.
     */
    private ConfigCallback configListener;
    private GridConfig gridConfig;
    private String baseUrl;

    private static volatile ConfigManager instance;
    private static final Object lock = new Object();

    private AppExecutors appExecutors;

    private ConfigManager() {
        initBaseUrl();
        appExecutors = AppExecutors.getInstance();
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Tries the persisted JSON first, then the bundled file; whichever copy loads gets mustUpdate
     * false, and null comes back if neither parses.
     */
    private AppConfig loadAppConfig() {
        String config = PreferencesDataSource.getInstance().getGridConfiguration();
        AppConfig appConfig = new JsonConverter().fromJson(config, AppConfig.class);
        if (appConfig == null) {
            appConfig = FileUtils.readJsonFile("grid_configuration.json", AppConfig.class);
        }

        if (appConfig != null) {
            appConfig.setMustUpdate(false);
        }

        return appConfig;
    }

    private void initBaseUrl() {
        baseUrl = "https://portal.example";
        Logger.tag("ConfigManager").debug("init() with base URL: %s", baseUrl);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Without a fetched config, this starts a background fetch with no listener and returns the
     * locally loaded copy. That copy is not kept, so later calls reload it until a fetch
     * completes.
     */
    public GridConfig getGridConfig() {
        GridConfig config = gridConfig;
        if (config == null) {
            setConfigListener(null);
            AppConfig appConfig = loadAppConfig();
            config = appConfig.getGridConfig();
        }
        return config;
    }

    public void clearListener() {
        configListener = null;
    }

    public void setConfigListener(ConfigCallback cb) {
        // Every registration starts a new fetch.
        configListener = cb;
        appExecutors.networkIO().execute(this::fetchAppConfig);
    }

    private void fetchAppConfig() {
        GridRepository.getInstance().loadConfig(new ConfigCallback() {

            @Override
            public void onConfigLoaded(AppConfig config) {
                // Stored in memory first so getGridConfig() sees it at once; the disk write may
                // finish after listeners are notified.
                gridConfig = config.getGridConfig();
                persistConfig(config);
                postConfigLoaded(config);
            }

            @Override
            public void onError(AppError base) {
                // The fallback copy is delivered through onConfigLoaded, so the listener cannot
                // tell cached config from fresh.
                AppConfig appConfig = loadAppConfig();
                if (appConfig != null) {
                    postConfigLoaded(appConfig);
                    gridConfig = appConfig.getGridConfig();
                } else {
                    appExecutors.mainThread().execute(() -> notifyError(base));
                }
            }

            private void postConfigLoaded(AppConfig config) {
                if (configListener == null)
                    return;

                appExecutors.mainThread().execute(() -> notifyConfigLoaded(config));
            }

            // The listener may have been cleared or replaced with null since the task was posted.
            private void notifyConfigLoaded(AppConfig config) {
                ConfigCallback listener = configListener;
                if (listener != null)
                    listener.onConfigLoaded(config);
            }

            private void notifyError(AppError base) {
                ConfigCallback listener = configListener;
                if (listener != null)
                    listener.onError(base);
            }
        });
    }

    private void persistConfig(AppConfig config) {
        appExecutors.diskIO().execute(() -> saveConfig(config));
    }

    private static void saveConfig(AppConfig config) {
        String s = new JsonConverter().toJson(config);
        PreferencesDataSource.getInstance().saveGridConfiguration(s);
    }
}
