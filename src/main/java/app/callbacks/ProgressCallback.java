package app.callbacks;

import errors.AppError;

/**
 * The answer to a class booking: the class id with its new status, or the error and the server's
 * message.
 */
public interface ProgressCallback {
    void onProgress(int classId, int status);

    void onFailure(AppError e, String message);
}
