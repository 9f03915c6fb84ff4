/*
 * A DataCallback that delivers a Weekplan on success or an AppError.
 */
package app.callbacks;

import pt.fenbevio.grid.data.model.Weekplan;

public interface WeekplanCallback extends DataCallback<Weekplan>{
}
