/*
 * getByDay gives null when no DayDetail row has that valor, and deleteAll empties the whole table.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import pt.fenbevio.grid.data.model.DayDetail;

/**
 * The details of plan days, found by the day's id (valor).
 */
@Dao
public interface DayDetailDao extends BaseDao<DayDetail> {

    @Query("SELECT * FROM DayDetail WHERE valor = :day")
    DayDetail getByDay(String day);

    @Query("DELETE FROM DayDetail")
    void deleteAll();
}
