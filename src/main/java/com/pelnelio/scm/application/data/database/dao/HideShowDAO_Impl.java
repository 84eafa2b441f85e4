/*
 * Implements HideShowDAO on Room over the HideShowData table, which has FeatureId, FeatureName and
 * Status columns. Inserts and the delete-all run in transactions, and getAll rebuilds HideShowData
 * objects from a cursor, turning the integer Status back into a boolean.
 */
package com.pelnelio.scm.application.data.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.pelnelio.scm.application.data.database.entities.HideShowData;

import java.util.ArrayList;
import java.util.List;

import androidx.room.util.DBUtil;

import androidx.room.util.CursorUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class HideShowDAO_Impl implements HideShowDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HideShowData> __insertionAdapterOfHideShowData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteHideShowConfig;

  public HideShowDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHideShowData = new EntityInsertionAdapter<HideShowData>(__db) {
      @Override
      public String createQuery() {
        // There is no nullif here, so FeatureId is stored exactly as given, 0 included; a
        // conflicting row is replaced by the new one.
        return "INSERT OR REPLACE INTO `HideShowData` (`FeatureId`,`FeatureName`,`Status`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HideShowData value) {
        stmt.bindLong(1, value.getFeatureId());
        if (value.getFeatureName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFeatureName());
        }
        final int _tmp;
        // Status is stored as 1 for true and 0 for false, the form getAll expects.
        _tmp = value.getStatus() ? 1 : 0;
        stmt.bindLong(3, _tmp);
      }
    };
    this.__preparedStmtOfDeleteHideShowConfig = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM HideShowData";
        return _query;
      }
    };
  }

  @Override
  public void insertOrUpdateHideShowData(ArrayList<HideShowData> hideShowData) {
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list: a failure on any element skips
    // setTransactionSuccessful, and endTransaction discards the inserts made so far.
    __db.beginTransaction();
    try {
      __insertionAdapterOfHideShowData.insert(hideShowData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteHideShowConfig() {
    __db.assertNotSuspendingTransaction();
    // The delete statement is shared; releasing it in finally returns it for reuse even if the
    // delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHideShowConfig.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteHideShowConfig.release(_stmt);
    }
  }

  @Override
  public List<HideShowData> getAll() {
    final String _sql = "SELECT * FROM HideShowData";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name before iterating, so a renamed column throws here instead of
      // yielding wrong values.
      final int _cursorIndexOfFeatureId = CursorUtil.getColumnIndexOrThrow(_cursor, "FeatureId");
      final int _cursorIndexOfFeatureName = CursorUtil.getColumnIndexOrThrow(_cursor, "FeatureName");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "Status");
      // An empty table returns an empty list, not null.
      final List<HideShowData> _result = new ArrayList<HideShowData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HideShowData _item;
        _item = new HideShowData();
        final int _tmpFeatureId;
        _tmpFeatureId = _cursor.getInt(_cursorIndexOfFeatureId);
        _item.setFeatureId(_tmpFeatureId);
        final String _tmpFeatureName;
        _tmpFeatureName = _cursor.getString(_cursorIndexOfFeatureName);
        _item.setFeatureName(_tmpFeatureName);
        final boolean _tmpStatus;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfStatus);
        // Any nonzero Status reads as true, matching the 1 or 0 written by bind.
        _tmpStatus = _tmp != 0;
        _item.setStatus(_tmpStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and query are released in finally, so an exception during mapping leaks
      // neither.
      _cursor.close();
      _statement.release();
    }
  }
}
