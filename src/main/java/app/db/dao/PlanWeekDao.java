/*
 * Declares no annotated SQL here. getAll and clearAll read and empty every week, and the list
 * forms of insert and delete act on a whole list at once.
 */
package app.db.dao;

import java.util.List;

import pt.fenbevio.grid.data.model.PlanWeek;

/**
 * The plan's weeks; list-wide insert and delete beside the shared writes.
 */
public interface PlanWeekDao extends BaseDao<PlanWeek> {

    void clearAll();

    List<PlanWeek> getAll();

    void insert(List<PlanWeek> planWeeks);

    void delete(List<PlanWeek> planWeeks);
}
