package dao;

import androidx.room.Dao;

/**
 * Named by GridDatabase; nothing reads or writes through it yet.
 */
@Dao
public interface MessageDao {
}
