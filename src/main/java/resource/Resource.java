/*
 * Pairs a request's data or error with the HTTP status and an extra string; success means only
 * that there is no error, so a success may still hold null data, which isOk rules out.
 */
package resource;

import errors.AppError;
import io.reactivex.SingleEmitter;

/**
 * The outcome of a request: its data on success, else its error; code and extra are what the
 * request hands back beside them (e.g. a class id, the id of the notification acted on).
 */
public class Resource<T> {

    private final T data;

    private final AppError error;

    /**
     * The HTTP status set by RemoteSource, or 0 when no response arrived or the result came from
     * error() or the one-argument constructor.
     */
    private final int code;

    private final String extra;

    public Resource(T data) {
        this(data, null, 0, null);
    }

    public Resource(T data, AppError error, int code, String extra) {
        this.data = data;
        this.error = error;
        this.code = code;
        this.extra = extra;
    }

    public static <T> Resource<T> error(AppError error) {
        return new Resource<>(null, error, 0, null);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public boolean isNetworkError() {
        return error != null && error.isNetworkError();
    }

    /** A success that carries data. */
    public boolean isOk() {
        return isSuccess() && data != null;
    }

    public T getData() {
        return data;
    }

    public AppError getError() {
        return error;
    }

    public int getCode() {
        return code;
    }

    public String getExtra() {
        return extra;
    }

    /** Hands the data, or else the error, on to the emitter. */
    public void deliverTo(SingleEmitter<T> emitter) {
        // Decided by isSuccess alone, so null data on a success is passed to onSuccess as it is.
        if (isSuccess()) {
            emitter.onSuccess(data);
        } else {
            emitter.onError(error);
        }
    }
}
