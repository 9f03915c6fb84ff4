/*
 * A DataCallback that delivers a list of Notification objects or an AppError.
 */
package app.callbacks;

import java.util.List;

import pt.fenbevio.grid.data.model.Notification;

public interface NotificationListCallback  extends DataCallback<List<Notification>> {

}
