/*
 * getByWeek returns the days whose timestamp lies from from through to, both ends included, sorted
 * by time. Example: from 0 to 6 includes days stamped 0 and 6.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

import pt.fenbevio.grid.data.model.PlanDay;

/**
 * The days of the week plans, found by their time.
 */
@Dao
public interface WeekDayDao extends BaseDao<PlanDay> {

    @Query("SELECT * FROM PlanDay WHERE timestamp BETWEEN :from AND :to ORDER BY timestamp")
    List<PlanDay> getByWeek(Long from, Long to);

    @Query("DELETE FROM PlanDay")
    void deleteAll();
}
