/*
 * Weekplan storage: wipe the table or find one plan within a range.
 */
package app.db.dao;

import pt.fenbevio.grid.data.model.Weekplan;

public interface WeekplanDao extends BaseDao<Weekplan> {

    void clear();

    Weekplan findBetween(Long from, Long to);

}
