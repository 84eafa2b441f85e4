/*
 * Stores and reads MasterID/LastUpdated pairs in LastApiUpdateTable through Room. The constructor
 * prepares one insert-or-replace adapter and one table-wide delete. The write methods wrap these
 * in a transaction that commits only if the statement completes. insertApiUpdatedTime and
 * insertOrUpdateData share the same adapter, so a list and a single item are written with the same
 * SQL and binding.
 */
package com.pelnelio.scm.application.data.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.pelnelio.scm.application.data.database.entities.LastUpdatedApiData;

import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class LastUpdatedApiDao_Impl implements LastUpdatedApiDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LastUpdatedApiData> __insertionAdapterOfLastUpdatedApiData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMasterUrl;

  public LastUpdatedApiDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLastUpdatedApiData = new EntityInsertionAdapter<LastUpdatedApiData>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE lets a newer time overwrite the stored row when it clashes on a unique or
        // primary key, instead of failing.
        return "INSERT OR REPLACE INTO `LastApiUpdateTable` (`MasterID`,`LastUpdated`) VALUES (?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final LastUpdatedApiData value) {
        // Nulls are bound as SQL NULL because bindString rejects null; slot 1 is MasterID and slot
        // 2 is LastUpdated, matching createQuery.
        if (value.getMasterID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMasterID());
        }
        if (value.getLastUpdated() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLastUpdated());
        }
      }
    };
    this.__preparedStmtOfDeleteMasterUrl = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so deleteMasterUrl empties the whole table.
        final String _query = "DELETE FROM LastApiUpdateTable";
        return _query;
      }
    };
  }

  @Override
  public void insertApiUpdatedTime(final List<LastUpdatedApiData> lastUpdatedApiDataList) {
    __db.assertNotSuspendingTransaction();
    // If inserting any list element throws, the transaction ends without being marked successful
    // and the whole list is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLastUpdatedApiData.insert(lastUpdatedApiDataList);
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
  public LastUpdatedApiData getALlUpdatedApi(final String masterId) {
    // Returns at most one entity: only the first matching row is read, even if several match.
    final String _sql = "SELECT * FROM LastApiUpdateTable WHERE MasterID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which '=' never matches, so the method returns null.
    if (masterId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, masterId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMasterID = CursorUtil.getColumnIndexOrThrow(_cursor, "MasterID");
      final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "LastUpdated");
      final LastUpdatedApiData _result;
      // moveToFirst is false when no row matched, which gives null rather than an empty object;
      // callers must check for it.
      if(_cursor.moveToFirst()) {
        _result = new LastUpdatedApiData();
        final String _tmpMasterID;
        _tmpMasterID = _cursor.getString(_cursorIndexOfMasterID);
        _result.setMasterID(_tmpMasterID);
        final String _tmpLastUpdated;
        _tmpLastUpdated = _cursor.getString(_cursorIndexOfLastUpdated);
        _result.setLastUpdated(_tmpLastUpdated);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertOrUpdateData(final LastUpdatedApiData data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLastUpdatedApiData.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
