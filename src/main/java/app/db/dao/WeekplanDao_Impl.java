/*
 * Implements WeekplanDao on a Room database, with Weekplan rows matched by the pair fkInicio and
 * fkFim. Writes reuse statement holders built in the constructor, and each write runs in its own
 * transaction. findBetween builds a two-argument query on each call and maps at most one row back.
 * Every method asserts that it is not inside a suspending transaction, then blocks until SQLite
 * finishes.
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

import java.util.Collections;
import java.util.List;

import pt.fenbevio.grid.data.model.Weekplan;

public final class WeekplanDao_Impl implements WeekplanDao {
  private final RoomDatabase __db;

  /**
   * Insert-or-replace over all five columns: a Weekplan whose key already exists overwrites the
   * stored row.
   */
  private final EntityInsertionAdapter<Weekplan> __insertionAdapterOfWeekplan;

  /**
   * Binds only the two key columns, so nome, descr and orientador play no part in deletion.
   */
  private final EntityDeletionOrUpdateAdapter<Weekplan> __deletionAdapterOfWeekplan;

  private final EntityDeletionOrUpdateAdapter<Weekplan> __updateAdapterOfWeekplan;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public WeekplanDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWeekplan = new EntityInsertionAdapter<Weekplan>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Weekplan` (`fkInicio`,`fkFim`,`nome`,`descr`,`orientador`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Weekplan value) {
        stmt.bindLong(1, value.getFkInicio());
        stmt.bindLong(2, value.getFkFim());
        if (value.getNome() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNome());
        }
        if (value.getDescr() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescr());
        }
        if (value.getOrientador() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOrientador());
        }
      }
    };
    this.__deletionAdapterOfWeekplan = new EntityDeletionOrUpdateAdapter<Weekplan>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Weekplan` WHERE `fkInicio` = ? AND `fkFim` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Weekplan value) {
        stmt.bindLong(1, value.getFkInicio());
        stmt.bindLong(2, value.getFkFim());
      }
    };
    // Parameters 6 and 7 repeat the key from the same object. An update can therefore change nome,
    // descr and orientador, but never the key itself.
    this.__updateAdapterOfWeekplan = new EntityDeletionOrUpdateAdapter<Weekplan>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Weekplan` SET `fkInicio` = ?,`fkFim` = ?,`nome` = ?,`descr` = ?,`orientador` = ? WHERE `fkInicio` = ? AND `fkFim` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Weekplan value) {
        stmt.bindLong(1, value.getFkInicio());
        stmt.bindLong(2, value.getFkFim());
        if (value.getNome() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNome());
        }
        if (value.getDescr() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescr());
        }
        if (value.getOrientador() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOrientador());
        }
        stmt.bindLong(6, value.getFkInicio());
        stmt.bindLong(7, value.getFkFim());
      }
    };
    // Shared statement for clear(); the holder hands out one compiled statement for reuse while it
    // is not in use.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Weekplan";
        return _query;
      }
    };
  }

  /**
   * No type converters: the columns map straight to long and String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally, so a failed delete still returns
    // the statement to the holder.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public Weekplan findBetween(Long from, Long to) {
    // A row matches when it starts at or after from and ends at or before to, meaning it lies
    // wholly inside the range. For example, from 100 and to 200 match a row with fkInicio 120 and
    // fkFim 180, but not one with fkFim 250.
    final String _sql = "SELECT * FROM Weekplan WHERE fkInicio >= ? AND fkFim <= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null bound is passed as NULL, and any comparison with NULL is not true. So a null from or
    // to makes the query match no rows, and the method returns null.
    if (from == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, from);
    }
    _argIndex = 2;
    if (to == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, to);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is read in place with no copy or cancellation signal, and is closed in finally
    // together with the pooled query.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFkInicio = CursorUtil.getColumnIndexOrThrow(_cursor, "fkInicio");
      final int _cursorIndexOfFkFim = CursorUtil.getColumnIndexOrThrow(_cursor, "fkFim");
      final int _cursorIndexOfNome = CursorUtil.getColumnIndexOrThrow(_cursor, "nome");
      final int _cursorIndexOfDescr = CursorUtil.getColumnIndexOrThrow(_cursor, "descr");
      final int _cursorIndexOfOrientador = CursorUtil.getColumnIndexOrThrow(_cursor, "orientador");
      final Weekplan _result;
      // Only the first row is read. The query has no ORDER BY, so when several plans lie in the
      // range, which one comes back depends on SQLite's row order.
      if(_cursor.moveToFirst()) {
        _result = new Weekplan();
        _result.setFkInicio(_cursor.getLong(_cursorIndexOfFkInicio));
        _result.setFkFim(_cursor.getLong(_cursorIndexOfFkFim));
        if (_cursor.isNull(_cursorIndexOfNome)) {
          _result.setNome(null);
        } else {
          _result.setNome(_cursor.getString(_cursorIndexOfNome));
        }
        if (_cursor.isNull(_cursorIndexOfDescr)) {
          _result.setDescr(null);
        } else {
          _result.setDescr(_cursor.getString(_cursorIndexOfDescr));
        }
        if (_cursor.isNull(_cursorIndexOfOrientador)) {
          _result.setOrientador(null);
        } else {
          _result.setOrientador(_cursor.getString(_cursorIndexOfOrientador));
        }
      } else {
        // With no row in range, callers get null rather than an empty Weekplan.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(Weekplan weekplan) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One row in one transaction: a failed insert leaves the table as it was.
      __insertionAdapterOfWeekplan.insert(weekplan);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<Weekplan> objList) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // The whole list is inserted in a single transaction, all or nothing.
      this.__insertionAdapterOfWeekplan.insert(objList);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<Weekplan> objList) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // Each item is matched on its own key. An item with no stored row changes nothing and raises
      // no error.
      this.__updateAdapterOfWeekplan.handleMultiple(objList);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void delete(final Weekplan objClass) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // Deletes the row holding this object's fkInicio and fkFim.
      this.__deletionAdapterOfWeekplan.handle(objClass);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }
}
