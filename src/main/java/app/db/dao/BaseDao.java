/*
 * Room DAO operations shared by every entity DAO: both inserts replace the stored row on a key
 * conflict, while the list update and the single delete match rows by primary key.
 */
package app.db.dao;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;

import java.util.List;

public interface BaseDao<T> {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(T objClass);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<T> objList);

    @Update
    void updateAll(List<T> objList);

    @Delete
    void delete(T objClass);
}
