/*
 * Reads a day's exercises by fkDate, sets one exercise's check flag by its id, and clears the
 * table. The check column is backquoted because CHECK is an SQL keyword.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

import pt.fenbevio.grid.data.model.Exercicio;

/**
 * The exercises of plan days, found by the day they were stored with (fkDate).
 */
@Dao
public interface ExercicioDao extends BaseDao<Exercicio> {

    @Query("SELECT * FROM Exercicio WHERE fkDate = :day")
    List<Exercicio> getByDay(String day);

    @Query("UPDATE Exercicio SET `check` = :check WHERE id = :id")
    void setCheck(String id, boolean check);

    @Query("DELETE FROM Exercicio")
    void deleteAll();
}
