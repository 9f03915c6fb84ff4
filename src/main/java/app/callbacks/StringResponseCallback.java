package app.callbacks;

import errors.AppError;

import pt.fenbevio.grid.data.model.BaseResponse;

/**
 * Reports a failure either as a BaseResponse with a message or as an AppError with a message.
 */
public interface StringResponseCallback {
    void onFailure(BaseResponse response, String message);

    void onError(AppError appError, String message);
}
