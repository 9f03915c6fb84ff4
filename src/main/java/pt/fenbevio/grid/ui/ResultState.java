/*
 * Describes the state of a load or submit as one of six statuses. Fixed states are shared
 * instances, and two factories turn a throwable into a state. Because the message is not stored, a
 * state carries only its status.
 */
package pt.fenbevio.grid.ui;

import errors.AppError;

public class ResultState {
    public enum Status {RUNNING, NO_RESULTS, NO_NETWORK, FAILED, SUCCESS, SUCCESS_SUBMIT}

    /**
     * success and successSubmit differ only in status, since the message is dropped.
     */
    public static final ResultState success = new ResultState(Status.SUCCESS, "Success");
    public static final ResultState successSubmit = new ResultState(Status.SUCCESS_SUBMIT, "Success");
    public static final ResultState running = new ResultState(Status.RUNNING, "Running");
    public static final ResultState noResults = new ResultState(Status.NO_RESULTS, "No results");
    public static final ResultState noNetwork = new ResultState(Status.NO_NETWORK, "No network");

    private final Status status;

    /**
     * Always FAILED, whatever the throwable's type or code.
     */
    public static ResultState fromError(Throwable e) {
        return new ResultState(Status.FAILED, e.getMessage());
    }

    /**
     * Only AppError codes 2 and 4 return shared instances. Codes 0, 1, 3 and 10, any other code
     * such as 7, and every throwable that is not an AppError all end in a new FAILED state.
     */
    public static ResultState fromException(Throwable ex) {
        if (ex instanceof AppError) {
            // Codes 2 and 4 map to the shared no-network and no-results states
            switch (((AppError) ex).getCode()) {
                case 0:
                case 1:
                case 3:
                case 10:
                    return new ResultState(Status.FAILED, ex.getMessage());
                case 2:
                    return ResultState.noNetwork;
                case 4:
                    return ResultState.noResults;
            }
        }
        return new ResultState(Status.FAILED, ex.getMessage());
    }

    // The message is accepted but not kept.
    public ResultState(Status status, String message) {
        this.status = status;
    }

    public Status getStatus() {
        return this.status;
    }
}
