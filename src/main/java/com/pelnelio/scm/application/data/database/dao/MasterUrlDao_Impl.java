/*
 * Keeps master entries (MasterID, ServiceName, LastUpdated) in MasterUrlTable through Room. The
 * constructor builds one insert-or-replace adapter and one table-wide delete statement.
 * insertMasterUrl, insertOrUpdateData and deleteMasterUrl reuse these inside their own
 * transactions. getAll returns every row as a list, and getMasterData returns the first row for
 * one id, or null. Every column is read and written as a string.
 */
package com.pelnelio.scm.application.data.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.pelnelio.scm.application.data.database.entities.MasterData;

import java.util.ArrayList;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class MasterUrlDao_Impl implements MasterUrlDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MasterData> __insertionAdapterOfMasterData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMasterUrl;

  public MasterUrlDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMasterData = new EntityInsertionAdapter<MasterData>(__db) {
      @Override
      public String createQuery() {
        // When a row clashes with an existing row's unique or primary key, the old row is
        // replaced, so writing the same master twice keeps the later values.
        return "INSERT OR REPLACE INTO `MasterUrlTable` (`MasterID`,`ServiceName`,`LastUpdated`) VALUES (?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final MasterData value) {
        // Null fields go in as SQL NULL because bindString rejects null; slots 1 to 3 follow the
        // column list in createQuery.
        if (value.getMasterID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMasterID());
        }
        if (value.getServiceName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getServiceName());
        }
        if (value.getLastUpdated() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLastUpdated());
        }
      }
    };
    this.__preparedStmtOfDeleteMasterUrl = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every master entry is removed.
        final String _query = "DELETE FROM MasterUrlTable";
        return _query;
      }
    };
  }

  @Override
  public void insertMasterUrl(final List<MasterData> masterUrls) {
    __db.assertNotSuspendingTransaction();
    // The list is written in one transaction, so a failure on any element rolls back all of them.
    // For example, if the third of three elements fails, the table is left as it was before this
    // call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMasterData.insert(masterUrls);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMasterUrl() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMasterUrl.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMasterUrl.release(_stmt);
    }
  }

  @Override
  public List<MasterData> getAll() {
    // The columns are named explicitly, so the three index lookups below find them in this result.
    final String _sql = "SELECT MasterID, ServiceName, LastUpdated FROM MasterUrlTable";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMasterID = CursorUtil.getColumnIndexOrThrow(_cursor, "MasterID");
      final int _cursorIndexOfServiceName = CursorUtil.getColumnIndexOrThrow(_cursor, "ServiceName");
      final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "LastUpdated");
      // An empty table yields an empty list, not null.
      final List<MasterData> _result = new ArrayList<MasterData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MasterData _item;
        _item = new MasterData();
        final String _tmpMasterID;
        _tmpMasterID = _cursor.getString(_cursorIndexOfMasterID);
        _item.setMasterID(_tmpMasterID);
        final String _tmpServiceName;
        _tmpServiceName = _cursor.getString(_cursorIndexOfServiceName);
        _item.setServiceName(_tmpServiceName);
        final String _tmpLastUpdated;
        _tmpLastUpdated = _cursor.getString(_cursorIndexOfLastUpdated);
        _item.setLastUpdated(_tmpLastUpdated);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertOrUpdateData(final MasterData data) {
    __db.assertNotSuspendingTransaction();
    // Uses the same adapter and SQL as the list insert, applied to one entity.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMasterData.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public MasterData getMasterData(final String masterId) {
    // Only the first matching row is read; any further matches are ignored.
    final String _sql = "SELECT * FROM MasterUrlTable WHERE MasterID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which '=' never matches, so null comes back.
    if (masterId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, masterId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMasterID = CursorUtil.getColumnIndexOrThrow(_cursor, "MasterID");
      final int _cursorIndexOfServiceName = CursorUtil.getColumnIndexOrThrow(_cursor, "ServiceName");
      final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "LastUpdated");
      final MasterData _result;
      // With no matching row, moveToFirst is false and the method returns null; callers must
      // handle that.
      if(_cursor.moveToFirst()) {
        _result = new MasterData();
        final String _tmpMasterID;
        _tmpMasterID = _cursor.getString(_cursorIndexOfMasterID);
        _result.setMasterID(_tmpMasterID);
        final String _tmpServiceName;
        _tmpServiceName = _cursor.getString(_cursorIndexOfServiceName);
        _result.setServiceName(_tmpServiceName);
        final String _tmpLastUpdated;
        _tmpLastUpdated = _cursor.getString(_cursorIndexOfLastUpdated);
        _result.setLastUpdated(_tmpLastUpdated);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closed and released in finally, so a failed read neither leaks the cursor nor keeps the
      // pooled query.
      _cursor.close();
      _statement.release();
    }
  }
}
