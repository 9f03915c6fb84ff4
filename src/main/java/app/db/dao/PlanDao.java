/*
 * Plan is backquoted because PLAN is an SQLite keyword. LIMIT 1 makes getPlan return the first
 * row, or null when the table is empty.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import pt.fenbevio.grid.data.model.Plan;

/**
 * The member's training plan, one row.
 */
@Dao
public interface PlanDao extends BaseDao<Plan> {

    @Query("SELECT * FROM `Plan` LIMIT 1")
    Plan getPlan();

    @Query("DELETE FROM `Plan`")
    void deleteAll();
}
