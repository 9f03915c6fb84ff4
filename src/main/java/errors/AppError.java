/*
 * An Exception that carries an int code; its message is "error " plus the code, e.g. "error 2".
 */
package errors;

/**
 * An error of the app, told apart by its code: 1 wrong login, 2 no network, 4 no results; 0, 3 and
 * 10 are other failures.
 */
public class AppError extends Exception {

    private final int code;

    public AppError(int code) {
        super("error " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public boolean isNetworkError() {
        return code == 2;
    }
}
