package com.pelnelio.scm.application.data.database.dao;

import android.database.Cursor;

import androidx.room.b_2;
import androidx.room.i_2;
import androidx.room.l_2;
import androidx.room.o_2;

import com.pelnelio.scm.application.data.database.entities.GetMetricSystemData;

import java.util.ArrayList;
import java.util.List;

import u0.c_2;

import w0.f_2;

/**
 * Stores Key and Value text pairs in MetricSystemData, each with an int metricSystemId.
 */
public final class MetricSystemDAO_Impl implements MetricSystemDAO {
  private final i_2 __db;

  private final b_2<GetMetricSystemData> __insertionAdapterOfGetMetricSystemData;

  private final o_2 __preparedStmtOfDeleteMetricSystemData;

  public MetricSystemDAO_Impl(final i_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfGetMetricSystemData = new b_2<GetMetricSystemData>(__db) {
      @Override
      public String createQuery() {
        // nullif sends an id of 0 as NULL, so an entity whose id was never set is not written with
        // id 0. Other ids, e.g. 3, are kept as given.
        return "INSERT OR REPLACE INTO `MetricSystemData` (`metricSystemId`,`Key`,`Value`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(final f_2 stmt, final GetMetricSystemData value) {
        // The id is an int, so there is no null branch, and only 0 becomes NULL.
        stmt.Z(1, value.getMetricSystemId());
        if (value.getKey() == null) {
          stmt.E(2);
        } else {
          stmt.v(2, value.getKey());
        }
        if (value.getValue() == null) {
          stmt.E(3);
        } else {
          stmt.v(3, value.getValue());
        }
      }
    };
    this.__preparedStmtOfDeleteMetricSystemData = new o_2(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MetricSystemData";
        return _query;
      }
    };
  }

  @Override
  public void insertMetricSystemData(final ArrayList<GetMetricSystemData> data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction for the list: if any row fails, none of it is kept.
      __insertionAdapterOfGetMetricSystemData.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMetricSystemData() {
    __db.assertNotSuspendingTransaction();
    final f_2 _stmt = __preparedStmtOfDeleteMetricSystemData.acquire();
    __db.beginTransaction();
    try {
      _stmt.A();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returned in finally after endTransaction, even when the delete throws.
      __preparedStmtOfDeleteMetricSystemData.release(_stmt);
    }
  }

  @Override
  public List<GetMetricSystemData> getAll() {
    // No filter and no ordering. An empty table gives an empty list.
    final String _sql = "SELECT * FROM MetricSystemData";
    final l_2 _statement = l_2.e(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMetricSystemId = u0.b_2.b(_cursor, "metricSystemId");
      final int _cursorIndexOfKey = u0.b_2.b(_cursor, "Key");
      final int _cursorIndexOfValue = u0.b_2.b(_cursor, "Value");
      final List<GetMetricSystemData> _result = new ArrayList<GetMetricSystemData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GetMetricSystemData _item;
        _item = new GetMetricSystemData();
        final int _tmpMetricSystemId;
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
      _cursor.close();
      _statement.l();
    }
  }
}
