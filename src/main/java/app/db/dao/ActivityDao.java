/*
 * Declares Activity data access: the shared insert, update and delete, plus clearing and listing
 * all records.
 */
package app.db.dao;

import java.util.List;

import pt.fenbevio.grid.data.model.Activity;

public interface ActivityDao extends BaseDao<Activity> {
    void deleteAll();

    List<Activity> getAll();
}
