package com.pelnelio.scm.application.data.database.dao;

import android.database.Cursor;

import androidx.room.b_2;
import androidx.room.i_2;
import androidx.room.l_2;
import androidx.room.o_2;

import com.pelnelio.scm.application.data.database.entities.MaintenanceDataEntity;

import java.util.ArrayList;
import java.util.List;

import u0.c_2;

import w0.f_2;

/**
 * Stores MaintenanceTable rows. maintenanceID is an int and the other four columns are text.
 */
public final class MaintenanceDao_Impl implements MaintenanceDao {
  private final i_2 __db;

  private final b_2<MaintenanceDataEntity> __insertionAdapterOfMaintenanceDataEntity;

  private final o_2 __preparedStmtOfDeleteMaintenance;

  public MaintenanceDao_Impl(final i_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfMaintenanceDataEntity = new b_2<MaintenanceDataEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound 0 into NULL, so an entity whose int id was left at its default 0 is
        // written with a NULL id. Any other id, e.g. 5, is written as 5.
        return "INSERT OR REPLACE INTO `MaintenanceTable` (`maintenanceID`,`MaintenanceDuration`,`MaintenanceDate`,`MaintenanceDetail`,`MaintenanceStatus`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(final f_2 stmt, final MaintenanceDataEntity value) {
        // The id is an int, so it has no null branch. 0 is the only value the query turns into
        // NULL.
        stmt.Z(1, value.getMaintenanceID());
        if (value.getMaintenanceDuration() == null) {
          stmt.E(2);
        } else {
          stmt.v(2, value.getMaintenanceDuration());
        }
        if (value.getMaintenanceDate() == null) {
          stmt.E(3);
        } else {
          stmt.v(3, value.getMaintenanceDate());
        }
        if (value.getMaintenanceDetail() == null) {
          stmt.E(4);
        } else {
          stmt.v(4, value.getMaintenanceDetail());
        }
        if (value.getMaintenanceStatus() == null) {
          stmt.E(5);
        } else {
          stmt.v(5, value.getMaintenanceStatus());
        }
      }
    };
    this.__preparedStmtOfDeleteMaintenance = new o_2(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MaintenanceTable";
        return _query;
      }
    };
  }

  @Override
  public void insertMaintenanceData(final MaintenanceDataEntity maintenanceDataEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A single entity, but still inside a transaction, so a failed write leaves nothing behind.
      __insertionAdapterOfMaintenanceDataEntity.insert(maintenanceDataEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMaintenance() {
    __db.assertNotSuspendingTransaction();
    // Released in finally after endTransaction, so the statement is returned even if the delete
    // throws.
    final f_2 _stmt = __preparedStmtOfDeleteMaintenance.acquire();
    __db.beginTransaction();
    try {
      _stmt.A();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMaintenance.release(_stmt);
    }
  }

  @Override
  public List<MaintenanceDataEntity> getAll() {
    // No WHERE clause and no ORDER BY, so this returns every row in whatever order SQLite gives
    // them.
    final String _sql = "SELECT * FROM MaintenanceTable";
    final l_2 _statement = l_2.e(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMaintenanceID = u0.b_2.b(_cursor, "maintenanceID");
      final int _cursorIndexOfMaintenanceDuration = u0.b_2.b(_cursor, "MaintenanceDuration");
      final int _cursorIndexOfMaintenanceDate = u0.b_2.b(_cursor, "MaintenanceDate");
      final int _cursorIndexOfMaintenanceDetail = u0.b_2.b(_cursor, "MaintenanceDetail");
      final int _cursorIndexOfMaintenanceStatus = u0.b_2.b(_cursor, "MaintenanceStatus");
      // An empty table gives an empty list, never null.
      final List<MaintenanceDataEntity> _result = new ArrayList<MaintenanceDataEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MaintenanceDataEntity _item;
        _item = new MaintenanceDataEntity();
        final int _tmpMaintenanceID;
        _tmpMaintenanceID = _cursor.getInt(_cursorIndexOfMaintenanceID);
        _item.setMaintenanceID(_tmpMaintenanceID);
        final String _tmpMaintenanceDuration;
        _tmpMaintenanceDuration = _cursor.getString(_cursorIndexOfMaintenanceDuration);
        _item.setMaintenanceDuration(_tmpMaintenanceDuration);
        final String _tmpMaintenanceDate;
        _tmpMaintenanceDate = _cursor.getString(_cursorIndexOfMaintenanceDate);
        _item.setMaintenanceDate(_tmpMaintenanceDate);
        final String _tmpMaintenanceDetail;
        _tmpMaintenanceDetail = _cursor.getString(_cursorIndexOfMaintenanceDetail);
        _item.setMaintenanceDetail(_tmpMaintenanceDetail);
        final String _tmpMaintenanceStatus;
        _tmpMaintenanceStatus = _cursor.getString(_cursorIndexOfMaintenanceStatus);
        _item.setMaintenanceStatus(_tmpMaintenanceStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.l();
    }
  }
}
