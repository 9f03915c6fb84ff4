/*
 * Declares ActivityItem data access, adding clearing all items and deleting or listing the items
 * of one activity by its id.
 */
package app.db.dao;

import java.util.List;

import pt.fenbevio.grid.data.model.ActivityItem;

public interface ActivityItemDao extends BaseDao<ActivityItem> {
    void deleteAll();

    void deleteByActivity(String activityId);

    List<ActivityItem> getByActivity(String activityId);
}
