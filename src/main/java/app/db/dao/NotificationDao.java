/*
 * Room DAO for stored notifications. It can read all of them, delete a list, one row by id or
 * every row, and set the read flag for one id or for all rows. setFlag takes the flag before the
 * id. markAllRead stores 1 because SQLite keeps booleans as integers.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Query;

import java.util.List;

import pt.fenbevio.grid.data.model.Notification;

@Dao
public interface NotificationDao extends BaseDao<Notification> {

    @Query("SELECT * FROM Notification")
    List<Notification> getAll();

    @Delete
    void delete(List<Notification> notifications);

    @Query("DELETE FROM Notification WHERE id = :id")
    void deleteById(String id);

    @Query("UPDATE Notification SET `read` = :flag WHERE id = :id")
    void setFlag(boolean flag, String id);

    @Query("UPDATE Notification SET `read` = 1")
    void markAllRead();

    @Query("DELETE FROM Notification")
    void deleteAll();
}
