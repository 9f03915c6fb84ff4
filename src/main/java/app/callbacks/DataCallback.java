/*
 * A generic result callback: onSuccess with data of type T, or onError with an AppError.
 */
package app.callbacks;

import errors.AppError;

public interface DataCallback<T> {
    void onSuccess(T data);
    void onError(AppError error);
}
