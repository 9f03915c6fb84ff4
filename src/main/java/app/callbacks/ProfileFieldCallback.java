/*
 * Reports a profile field update as the new data or an AppError, each paired with its
 * ProfileFieldWrapper.
 */
package app.callbacks;

import errors.AppError;

import pt.fenbevio.grid.data.model.ProfileFieldWrapper;

public interface ProfileFieldCallback<T> {
    void onFieldUpdated(T data, ProfileFieldWrapper wrapper);
    void onFieldError(AppError error, ProfileFieldWrapper wrapper);
}
