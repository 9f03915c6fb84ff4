/*
 * Room DAO for Classes rows, built on the shared insert, update and delete operations.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

import pt.fenbevio.grid.data.model.Classes;

/**
 * Adds clearing, a class's status update and a time-range query.
 */
@Dao
public interface ClassesDao extends BaseDao<Classes> {
    @Query("DELETE FROM Classes")
    void deleteAll();

    /**
     * Changes only the status column of the row with that id; an id with no row changes nothing.
     */
    @Query("UPDATE Classes SET status = :status WHERE id = :id")
    void updateStatus(int status, int id);

    /**
     * BETWEEN includes both bounds, so rows stamped exactly at initialTime or finalTime are
     * returned, oldest first.
     */
    @Query("SELECT * FROM Classes WHERE timestamp BETWEEN :initialTime AND :finalTime ORDER BY timestamp")
    List<Classes> getInRange(long initialTime, long finalTime);
}
