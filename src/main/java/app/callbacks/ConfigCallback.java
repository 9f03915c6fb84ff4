/*
 * Reports the loading of the AppConfig: the loaded config, or an AppError.
 */
package app.callbacks;

import errors.AppError;

import pt.fenbevio.grid.data.model.config.AppConfig;

public interface ConfigCallback {
    void onError(AppError error);
    void onConfigLoaded(AppConfig config);
}
