/*
 * Implements PlanWeekDao on a Room database. The constructor builds one reusable statement holder
 * for each kind of write: insert-or-replace, delete and update matched on inicio and fim, and a
 * delete of the whole table. Each public write wraps one of those holders in its own transaction,
 * while getAll maps every row into a new PlanWeek. Every method first asserts that no suspending
 * transaction is open on the calling thread. Each call then blocks until SQLite finishes.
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

import pt.fenbevio.grid.data.model.PlanWeek;

public final class PlanWeekDao_Impl implements PlanWeekDao {
  /**
   * Database that all adapters and statements are bound to; it also supplies the begin, mark and
   * end transaction calls that every method uses.
   */
  private final RoomDatabase __db;

  /**
   * Binds all seven columns in the column order of its INSERT. On a key or unique conflict, SQLite
   * removes the old row and writes this one, so re-inserting a week overwrites it instead of
   * failing.
   */
  private final EntityInsertionAdapter<PlanWeek> __insertionAdapterOfPlanWeek;

  /**
   * Rewrites all seven columns of the row whose inicio and fim equal the passed object's own
   * inicio and fim.
   */
  private final EntityDeletionOrUpdateAdapter<PlanWeek> __updateAdapterOfPlanWeek;

  /**
   * Deletes by inicio and fim only; the object's other fields play no part in the match.
   */
  private final EntityDeletionOrUpdateAdapter<PlanWeek> __deletionAdapterOfPlanWeek;

  /**
   * Shared statement for clearAll. Every acquire must be paired with a release so the compiled
   * statement can be reused by the next call.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public PlanWeekDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlanWeek = new EntityInsertionAdapter<PlanWeek>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `PlanWeek` (`planId`,`valor`,`designacao`,`inicio`,`fim`,`startTimestamp`,`endTimestamp`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlanWeek value) {
        stmt.bindLong(1, value.getPlanId());
        // A null String goes through bindNull, because the string binding does not accept null.
        if (value.getValor() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValor());
        }
        if (value.getDesignacao() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDesignacao());
        }
        if (value.getInicio() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getInicio());
        }
        if (value.getFim() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFim());
        }
        stmt.bindLong(6, value.getStartTimestamp());
        stmt.bindLong(7, value.getEndTimestamp());
      }
    };
    this.__deletionAdapterOfPlanWeek = new EntityDeletionOrUpdateAdapter<PlanWeek>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `PlanWeek` WHERE `inicio` = ? AND `fim` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlanWeek value) {
        // A null inicio or fim is bound as NULL, and in SQL a comparison with NULL is never true.
        // So an object with either field null deletes nothing.
        if (value.getInicio() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getInicio());
        }
        if (value.getFim() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFim());
        }
      }
    };
    this.__updateAdapterOfPlanWeek = new EntityDeletionOrUpdateAdapter<PlanWeek>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `PlanWeek` SET `planId` = ?,`valor` = ?,`designacao` = ?,`inicio` = ?,`fim` = ?,`startTimestamp` = ?,`endTimestamp` = ? WHERE `inicio` = ? AND `fim` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlanWeek value) {
        // Parameters 1 to 7 are the new values and 8 and 9 are the WHERE key. Both sets take
        // inicio and fim from the same object, so this update rewrites a row in place and cannot
        // move it to a different key.
        stmt.bindLong(1, value.getPlanId());
        if (value.getValor() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValor());
        }
        if (value.getDesignacao() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDesignacao());
        }
        if (value.getInicio() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getInicio());
        }
        if (value.getFim() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFim());
        }
        stmt.bindLong(6, value.getStartTimestamp());
        stmt.bindLong(7, value.getEndTimestamp());
        if (value.getInicio() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getInicio());
        }
        if (value.getFim() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFim());
        }
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PlanWeek";
        return _query;
      }
    };
  }

  /**
   * No type converters are needed, since every column is bound and read as a long, int or String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction starts and released in finally, after
    // endTransaction. This returns it to the holder even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Without this mark, endTransaction rolls the delete back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public List<PlanWeek> getAll() {
    final String _sql = "SELECT * FROM PlanWeek";
    // The 0 is the count of bind arguments, because this query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is read in place, with no copy and no cancellation signal, and is closed in
    // finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name, so the mapping does not depend on the column
      // order that SELECT * returns. A missing column throws here.
      final int _cursorIndexOfPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "planId");
      final int _cursorIndexOfValor = CursorUtil.getColumnIndexOrThrow(_cursor, "valor");
      final int _cursorIndexOfDesignacao = CursorUtil.getColumnIndexOrThrow(_cursor, "designacao");
      final int _cursorIndexOfInicio = CursorUtil.getColumnIndexOrThrow(_cursor, "inicio");
      final int _cursorIndexOfFim = CursorUtil.getColumnIndexOrThrow(_cursor, "fim");
      final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimestamp");
      final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimestamp");
      // The list is sized from the cursor's row count. An empty table yields an empty list, not
      // null.
      final List<PlanWeek> _result = new ArrayList<PlanWeek>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PlanWeek _item;
        _item = new PlanWeek();
        _item.setPlanId(_cursor.getInt(_cursorIndexOfPlanId));
        // Each String column keeps SQL NULL as Java null.
        if (_cursor.isNull(_cursorIndexOfValor)) {
          _item.setValor(null);
        } else {
          _item.setValor(_cursor.getString(_cursorIndexOfValor));
        }
        if (_cursor.isNull(_cursorIndexOfDesignacao)) {
          _item.setDesignacao(null);
        } else {
          _item.setDesignacao(_cursor.getString(_cursorIndexOfDesignacao));
        }
        if (_cursor.isNull(_cursorIndexOfInicio)) {
          _item.setInicio(null);
        } else {
          _item.setInicio(_cursor.getString(_cursorIndexOfInicio));
        }
        if (_cursor.isNull(_cursorIndexOfFim)) {
          _item.setFim(null);
        } else {
          _item.setFim(_cursor.getString(_cursorIndexOfFim));
        }
        _item.setStartTimestamp(_cursor.getLong(_cursorIndexOfStartTimestamp));
        _item.setEndTimestamp(_cursor.getLong(_cursorIndexOfEndTimestamp));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query object returned to its pool even when a column lookup
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(List<PlanWeek> planWeeks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items go in within one transaction, so if any insert throws, none of them are kept.
      __insertionAdapterOfPlanWeek.insert(planWeeks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(List<PlanWeek> planWeeks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The delete runs once per item inside one transaction. The affected-row total returned by
      // handleMultiple is not used.
      __deletionAdapterOfPlanWeek.handleMultiple(planWeeks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final PlanWeek objClass) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      this.__insertionAdapterOfPlanWeek.insert(objClass);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<PlanWeek> objList) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // Same effect as insert(List): the whole list is inserted as one all-or-nothing unit.
      this.__insertionAdapterOfPlanWeek.insert(objList);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<PlanWeek> objList) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // UPDATE OR ABORT means an update that breaks a constraint throws. The mark below is then
      // skipped, so endTransaction rolls back every earlier update in the list. An item with no
      // stored row changes nothing.
      this.__updateAdapterOfPlanWeek.handleMultiple(objList);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void delete(final PlanWeek objClass) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // Matches the stored row by inicio and fim only.
      this.__deletionAdapterOfPlanWeek.handle(objClass);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }
}
