/*
 * Turns a LiveData stream of Resource values into calls on a two-method callback.
 */
package observer;

import androidx.lifecycle.Observer;

import errors.AppError;
import resource.Resource;

/**
 * Hands a request's result to its callback: the data on success, else the error.
 */
public class ResultObserver<T> implements Observer<Resource<T>> {
    private final Callback<T> callback;

    public interface Callback<T> {
        void onSuccess(T result);

        void onError(AppError error);
    }

    public ResultObserver(Callback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onChanged(Resource<T> resource) {
        // Null updates are skipped, so neither callback runs for them.
        if (resource == null) return;
        // Any resource that is not a success goes to onError.
        if (resource.isSuccess()) {
            callback.onSuccess(resource.getData());
        } else {
            callback.onError(resource.getError());
        }
    }
}
