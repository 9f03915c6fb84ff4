package app.db.dao;

import java.util.List;

import pt.fenbevio.grid.data.model.Classes;

/**
 * Adds clearing, a day-based range update and a time-range query.
 */
public interface ClassesDao extends BaseDao<Classes> {
    void deleteAll();

    void updateRange(int offsetDays, int durationDays);

    List<Classes> getInRange(long initialTime, long finalTime);
}
