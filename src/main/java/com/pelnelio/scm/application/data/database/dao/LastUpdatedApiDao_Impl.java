package com.pelnelio.scm.application.data.database.dao;

import android.database.Cursor;

import androidx.room.b_2;
import androidx.room.i_2;
import androidx.room.l_2;
import androidx.room.o_2;

import com.pelnelio.scm.application.data.database.entities.LastUpdatedApiData;

import java.util.List;

import u0.c_2;

import w0.f_2;

/**
 * Stores MasterID and LastUpdated text pairs in LastApiUpdateTable.
 */
public final class LastUpdatedApiDao_Impl implements LastUpdatedApiDao {
  private final i_2 __db;

  private final b_2<LastUpdatedApiData> __insertionAdapterOfLastUpdatedApiData;

  private final o_2 __preparedStmtOfDeleteMasterUrl;

  public LastUpdatedApiDao_Impl(final i_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfLastUpdatedApiData = new b_2<LastUpdatedApiData>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE: a row that clashes with an existing key replaces the stored one
        // instead of failing.
        return "INSERT OR REPLACE INTO `LastApiUpdateTable` (`MasterID`,`LastUpdated`) VALUES (?,?)";
      }

      @Override
      public void bind(final f_2 stmt, final LastUpdatedApiData value) {
        if (value.getMasterID() == null) {
          stmt.E(1);
        } else {
          stmt.v(1, value.getMasterID());
        }
        if (value.getLastUpdated() == null) {
          stmt.E(2);
        } else {
          stmt.v(2, value.getLastUpdated());
        }
      }
    };
    this.__preparedStmtOfDeleteMasterUrl = new o_2(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM LastApiUpdateTable";
        return _query;
      }
    };
  }

  @Override
  public void insertApiUpdatedTime(final List<LastUpdatedApiData> lastUpdatedApiDataList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The list is written in one transaction, so a failure on any row rolls back all of them.
      __insertionAdapterOfLastUpdatedApiData.insert(lastUpdatedApiDataList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMasterUrl() {
    __db.assertNotSuspendingTransaction();
    final f_2 _stmt = __preparedStmtOfDeleteMasterUrl.acquire();
    __db.beginTransaction();
    try {
      _stmt.A();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMasterUrl.release(_stmt);
    }
  }

  @Override
  public LastUpdatedApiData getALlUpdatedApi(final String masterId) {
    final String _sql = "SELECT * FROM LastApiUpdateTable WHERE MasterID = ?";
    final l_2 _statement = l_2.e(_sql, 1);
    int _argIndex = 1;
    // A null masterId never matches, because "= NULL" is never true, so the method then returns
    // null.
    if (masterId == null) {
      _statement.E(_argIndex);
    } else {
      _statement.v(_argIndex, masterId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMasterID = u0.b_2.b(_cursor, "MasterID");
      final int _cursorIndexOfLastUpdated = u0.b_2.b(_cursor, "LastUpdated");
      final LastUpdatedApiData _result;
      // Only the first matching row is read. Null is returned when none exists, so callers must
      // check for it.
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
      _statement.l();
    }
  }

  @Override
  public void insertOrUpdateData(final LastUpdatedApiData data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The same write as insertApiUpdatedTime, for a single row.
      __insertionAdapterOfLastUpdatedApiData.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
