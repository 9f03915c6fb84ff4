/*
 * Delivers a BaseResponse with its message, or an AppError with a message when the call fails.
 */
package app.callbacks;

import errors.AppError;

import pt.fenbevio.grid.data.model.BaseResponse;

public interface StringResponseListener {
    void onResponse(BaseResponse response, String message);

    void onFailed(AppError appError, String message);
}
