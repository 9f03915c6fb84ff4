/*
 * Implements ActivityItemDao on Room. The constructor prepares insert, update and delete adapters
 * plus two shared delete statements, one for all rows and one for the rows of one activity. Each
 * method runs one of them, or a query, against the given RoomDatabase. An item is identified by
 * its link together with its activity_fk, which is how updates and deletes find it. getByActivity
 * reads back the items of one activity through a cursor.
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

import pt.fenbevio.grid.data.model.ActivityItem;

/**
 * Room DAO for ActivityItem rows, which link to an activity through activity_fk. Each write runs
 * in its own transaction.
 */
public final class ActivityItemDao_Impl implements ActivityItemDao {
  /**
   * Shared by every adapter and statement below; each write begins and ends its transaction on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ActivityItem> __insertionAdapterOfActivityItem;

  private final EntityDeletionOrUpdateAdapter<ActivityItem> __deletionAdapterOfActivityItem;

  private final EntityDeletionOrUpdateAdapter<ActivityItem> __updateAdapterOfActivityItem;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Holds one placeholder for activity_fk, which is bound again on every deleteByActivity call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByActivity;

  public ActivityItemDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfActivityItem = new EntityInsertionAdapter<ActivityItem>(__db) {
      @Override
      public String createQuery() {
        // Replaces on conflict. Bind positions 1 to 4 follow the column order in this statement.
        return "INSERT OR REPLACE INTO `ActivityItem` (`activity_fk`,`imagem`,`texto`,`link`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ActivityItem entity) {
        // An absent field binds SQL NULL, so later parameter positions stay fixed.
        if (entity.getActivity_fk() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getActivity_fk());
        }
        if (entity.getImagem() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getImagem());
        }
        if (entity.getTexto() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getTexto());
        }
        if (entity.getLink() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getLink());
        }
      }
    };
    this.__deletionAdapterOfActivityItem = new EntityDeletionOrUpdateAdapter<ActivityItem>(__db) {
      @Override
      public String createQuery() {
        // Both link and activity_fk must match. An item with either field null matches no row,
        // because = NULL is never true.
        return "DELETE FROM `ActivityItem` WHERE `link` = ? AND `activity_fk` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ActivityItem entity) {
        if (entity.getLink() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getLink());
        }
        if (entity.getActivity_fk() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getActivity_fk());
        }
      }
    };
    this.__updateAdapterOfActivityItem = new EntityDeletionOrUpdateAdapter<ActivityItem>(__db) {
      @Override
      public String createQuery() {
        // The first four placeholders set the new values and the last two find the row, and all
        // six come from the same entity. A row is therefore found by its current link and
        // activity_fk, and this statement cannot move it to another key. Example: link L and fk A
        // rewrites imagem and texto of the row keyed L and A.
        return "UPDATE OR ABORT `ActivityItem` SET `activity_fk` = ?,`imagem` = ?,`texto` = ?,`link` = ? WHERE `link` = ? AND `activity_fk` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ActivityItem entity) {
        if (entity.getActivity_fk() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getActivity_fk());
        }
        if (entity.getImagem() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getImagem());
        }
        if (entity.getTexto() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getTexto());
        }
        if (entity.getLink() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getLink());
        }
        // Positions 5 and 6 repeat link and then activity_fk for the WHERE clause, in that order.
        if (entity.getLink() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getLink());
        }
        if (entity.getActivity_fk() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getActivity_fk());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ActivityItem";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByActivity = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ActivityItem WHERE activity_fk = ?";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    // No converters are needed because all four columns are Strings.
    return Collections.emptyList();
  }

  @Override
  public void deleteAll() {
    this.__db.assertNotSuspendingTransaction();
    // The shared statement is acquired outside the transaction and released in finally for reuse.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
    this.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      // Without setTransactionSuccessful, this rolls the delete back.
      this.__db.endTransaction();
      this.__preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteByActivity(final String activityFk) {
    this.__db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByActivity.acquire();
    // Bound before the transaction starts. The statement is released in finally, even if execution
    // throws.
    if (activityFk == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, activityFk);
    }
    this.__db.beginTransaction();
    try {
      // Removes every item of that activity. A null activityFk binds NULL and so removes nothing.
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfDeleteByActivity.release(_stmt);
    }
  }

  @Override
  public void insertAll(final List<ActivityItem> objList) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // One transaction for the whole list, so a failure keeps none of it.
      this.__insertionAdapterOfActivityItem.insert(objList);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public List<ActivityItem> getByActivity(final String activityFk) {
    final String _sql = "SELECT * FROM ActivityItem WHERE activity_fk = ?";
    // The argument count of 1 matches the single placeholder in the query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null activityFk binds NULL, which matches no row, so the result is an empty list.
    if (activityFk == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, activityFk);
    }
    this.__db.assertNotSuspendingTransaction();
    // The cursor is not copied first (false) and has no cancellation signal (null).
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are resolved by name, so the column order of SELECT * does not matter. A missing
      // column throws.
      final int _cursorIndexOfActivityFk = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_fk");
      final int _cursorIndexOfImagem = CursorUtil.getColumnIndexOrThrow(_cursor, "imagem");
      final int _cursorIndexOfTexto = CursorUtil.getColumnIndexOrThrow(_cursor, "texto");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      // Sized from the row count so the list does not grow while reading.
      final List<ActivityItem> _result = new ArrayList<ActivityItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ActivityItem _item;
        // Each column is copied with its own null check, so NULL values stay null on the item.
        _item = new ActivityItem();
        final String _tmpActivity_fk;
        if (_cursor.isNull(_cursorIndexOfActivityFk)) {
          _tmpActivity_fk = null;
        } else {
          _tmpActivity_fk = _cursor.getString(_cursorIndexOfActivityFk);
        }
        _item.setActivity_fk(_tmpActivity_fk);
        final String _tmpImagem;
        if (_cursor.isNull(_cursorIndexOfImagem)) {
          _tmpImagem = null;
        } else {
          _tmpImagem = _cursor.getString(_cursorIndexOfImagem);
        }
        _item.setImagem(_tmpImagem);
        final String _tmpTexto;
        if (_cursor.isNull(_cursorIndexOfTexto)) {
          _tmpTexto = null;
        } else {
          _tmpTexto = _cursor.getString(_cursorIndexOfTexto);
        }
        _item.setTexto(_tmpTexto);
        final String _tmpLink;
        if (_cursor.isNull(_cursorIndexOfLink)) {
          _tmpLink = null;
        } else {
          _tmpLink = _cursor.getString(_cursorIndexOfLink);
        }
        _item.setLink(_tmpLink);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Released even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final ActivityItem objClass) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // A stored row that conflicts is replaced, as in insertAll.
      this.__insertionAdapterOfActivityItem.insert(objClass);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<ActivityItem> objList) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // Each entity is updated in turn within the single transaction. A conflict under OR ABORT
      // throws, and all of the list's updates are rolled back.
      this.__updateAdapterOfActivityItem.handleMultiple(objList);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void delete(final ActivityItem objClass) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // Matches by both link and activity_fk; finding no row is not an error.
      this.__deletionAdapterOfActivityItem.handle(objClass);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }
}
