package app.callbacks;

import errors.AppError;

/**
 * Progress is reported as a count out of max, not as a percentage.
 */
public interface ProgressCallback {
    void onProgress(int progress, int max);

    void onFailure(AppError e, String message);
}
