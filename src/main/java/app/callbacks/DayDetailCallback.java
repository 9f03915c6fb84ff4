/*
 * A DataCallback that delivers a DayDetail on success or an AppError.
 */
package app.callbacks;

import pt.fenbevio.grid.data.model.DayDetail;

public interface DayDetailCallback extends DataCallback<DayDetail>{
}
