/*
 * Reports the result of authentication: the ResponseAuth on success, or an AppError.
 */
package app.callbacks;

import errors.AppError;

import pt.fenbevio.grid.data.model.ResponseAuth;

public interface AuthCallback {
    void onError(AppError error);
    void onAuthSuccess(ResponseAuth authResponse);
}
