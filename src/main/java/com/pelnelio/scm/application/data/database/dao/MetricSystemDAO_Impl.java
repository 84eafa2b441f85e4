/*
 * Stores metric system key/value pairs in MetricSystemData through Room. The constructor prepares
 * an insert-or-replace adapter and a table-wide delete. insertMetricSystemData and
 * deleteMetricSystemData reuse them inside transactions that commit only on success. getAll turns
 * every row into a GetMetricSystemData with an int id and a string key and value.
 */
package com.pelnelio.scm.application.data.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.pelnelio.scm.application.data.database.entities.GetMetricSystemData;

import java.util.ArrayList;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class MetricSystemDAO_Impl implements MetricSystemDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<GetMetricSystemData> __insertionAdapterOfGetMetricSystemData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMetricSystemData;

  public MetricSystemDAO_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGetMetricSystemData = new EntityInsertionAdapter<GetMetricSystemData>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL, and SQLite gives a NULL INTEGER PRIMARY KEY a
        // new rowid. So an entry with metricSystemId 0 is added as a new row. Id 3 is written as 3
        // and, under OR REPLACE, displaces a row already holding 3 in a unique or primary key
        // column.
        return "INSERT OR REPLACE INTO `MetricSystemData` (`metricSystemId`,`Key`,`Value`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final GetMetricSystemData value) {
        // The id is a primitive bound without a null check; the key and value below may be NULL.
        stmt.bindLong(1, value.getMetricSystemId());
        if (value.getKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKey());
        }
        if (value.getValue() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getValue());
        }
      }
    };
    this.__preparedStmtOfDeleteMetricSystemData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Unfiltered, so all key/value pairs are deleted.
        final String _query = "DELETE FROM MetricSystemData";
        return _query;
      }
    };
  }

  @Override
  public void insertMetricSystemData(final ArrayList<GetMetricSystemData> data) {
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list, so a failure on any entry rolls back every entry of
    // this call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfGetMetricSystemData.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMetricSystemData() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMetricSystemData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMetricSystemData.release(_stmt);
    }
  }

  @Override
  public List<GetMetricSystemData> getAll() {
    final String _sql = "SELECT * FROM MetricSystemData";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMetricSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "metricSystemId");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "Key");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "Value");
      // An empty table gives an empty list, never null.
      final List<GetMetricSystemData> _result = new ArrayList<GetMetricSystemData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GetMetricSystemData _item;
        _item = new GetMetricSystemData();
        final int _tmpMetricSystemId;
        // A NULL id reads as 0 through getInt.
        _tmpMetricSystemId = _cursor.getInt(_cursorIndexOfMetricSystemId);
        _item.setMetricSystemId(_tmpMetricSystemId);
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        _item.setKey(_tmpKey);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        _item.setValue(_tmpValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Released in finally, so a read error still closes the cursor and returns the query to
      // Room's pool.
      _cursor.close();
      _statement.release();
    }
  }
}
