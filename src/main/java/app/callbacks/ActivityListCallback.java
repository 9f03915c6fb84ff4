/*
 * A DataCallback that delivers a list of Activity objects or an AppError.
 */
package app.callbacks;

import java.util.List;

import pt.fenbevio.grid.data.model.Activity;

public interface ActivityListCallback extends DataCallback<List<Activity>>{
}
