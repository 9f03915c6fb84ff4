/*
 * Implements ActivityDao on Room with fixed SQL. The constructor builds insert, update and delete
 * adapters and a shared delete-all statement, and each method runs one of them against the given
 * RoomDatabase. Rows have a single description column, which also serves as the key in updates and
 * deletes. getAll reads every row back through a cursor into new Activity objects; the items that
 * belong to an activity are neither read nor written here.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pt.fenbevio.grid.data.model.Activity;

/**
 * Room DAO for Activity rows, matched by description. Each write runs in its own transaction.
 */
public final class ActivityDao_Impl implements ActivityDao {
  /**
   * Every adapter and shared statement below is bound to this database, and each method opens its
   * transaction on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Activity> __insertionAdapterOfActivity;

  private final EntityDeletionOrUpdateAdapter<Activity> __updateAdapterOfActivity;

  private final EntityDeletionOrUpdateAdapter<Activity> __deletionAdapterOfActivity;

  /**
   * Compiled once and reused through acquire and release, so repeated deleteAll calls do not
   * prepare the statement again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ActivityDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfActivity = new EntityInsertionAdapter<Activity>(__db) {
      @Override
      public String createQuery() {
        // On a constraint conflict, the existing row is replaced instead of the insert failing.
        return "INSERT OR REPLACE INTO `Activity` (`description`) VALUES (?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Activity entity) {
        if (entity.getDescription() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getDescription());
        }
      }
    };
    this.__deletionAdapterOfActivity = new EntityDeletionOrUpdateAdapter<Activity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Activity` WHERE `description` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Activity entity) {
        // A null description binds SQL NULL. Because `= NULL` is never true in SQL, deleting such
        // an entity removes nothing.
        if (entity.getDescription() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getDescription());
        }
      }
    };
    this.__updateAdapterOfActivity = new EntityDeletionOrUpdateAdapter<Activity>(__db) {
      @Override
      public String createQuery() {
        // Both placeholders get the same description, so an update finds a row by its description
        // and writes that same value back. Example: description Yoga runs SET description = Yoga
        // WHERE description = Yoga. OR ABORT makes a conflict throw instead of replacing the row.
        return "UPDATE OR ABORT `Activity` SET `description` = ? WHERE `description` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Activity entity) {
        if (entity.getDescription() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getDescription());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getDescription());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Activity";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed because the only column is a String.
    return Collections.emptyList();
  }

  @Override
  public void deleteAll() {
    // Fails fast if called inside a suspending transaction.
    this.__db.assertNotSuspendingTransaction();
    // The shared statement must be released in finally so later calls can reuse it.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
    this.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      // Ending without setTransactionSuccessful rolls back, so an exception leaves the table
      // unchanged.
      this.__db.endTransaction();
      this.__preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<Activity> getAll() {
    final String _sql = "SELECT * FROM Activity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    // Both the cursor and the pooled query are released in finally, even when a column lookup
    // throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Throws if the result has no description column.
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      // An empty table gives an empty list, never null.
      final List<Activity> _result = new ArrayList<Activity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Activity _item;
        _item = new Activity();
        final String _tmpDescription;
        // NULL columns map to null fields.
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _item.setDescription(_tmpDescription);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertAll(final List<Activity> objList) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // The whole list is stored in one transaction, so on failure none of it is kept.
      this.__insertionAdapterOfActivity.insert(objList);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void delete(final Activity objClass) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // An entity whose description matches no row deletes nothing and raises no error.
      this.__deletionAdapterOfActivity.handle(objClass);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void insert(final Activity objClass) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // A conflicting stored row is replaced, as the OR REPLACE insert statement specifies.
      this.__insertionAdapterOfActivity.insert(objClass);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<Activity> objList) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // Each entity runs the update statement in turn inside this one transaction. A conflict
      // under OR ABORT throws, and endTransaction then rolls back the whole list.
      this.__updateAdapterOfActivity.handleMultiple(objList);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }
}
