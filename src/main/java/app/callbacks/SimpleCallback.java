package app.callbacks;

import errors.AppError;

/**
 * Signals completion with no data, or an upload failure as an AppError.
 */
public interface SimpleCallback {
    void onComplete();

    void onUploadError(AppError e);
}
