/*
 * Persists maintenance notices in MaintenanceTable through Room for MaintenanceDao. The
 * constructor builds one insert adapter and one shared delete statement, and the methods reuse
 * them. Each write runs in its own transaction that commits only after the statement succeeds.
 * getAll maps every row into a new MaintenanceDataEntity, reading the id as an int and the four
 * other columns as strings.
 */
package com.pelnelio.scm.application.data.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.pelnelio.scm.application.data.database.entities.MaintenanceDataEntity;

import java.util.ArrayList;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class MaintenanceDao_Impl implements MaintenanceDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MaintenanceDataEntity> __insertionAdapterOfMaintenanceDataEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMaintenance;

  public MaintenanceDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMaintenanceDataEntity = new EntityInsertionAdapter<MaintenanceDataEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, and SQLite assigns a fresh rowid when NULL
        // goes into an INTEGER PRIMARY KEY column. For example, maintenanceID 0 is stored as a new
        // row with an id SQLite chooses. maintenanceID 7 is written as 7 and, under OR REPLACE,
        // displaces a row already holding 7 in a unique or primary key column.
        return "INSERT OR REPLACE INTO `MaintenanceTable` (`maintenanceID`,`MaintenanceDuration`,`MaintenanceDate`,`MaintenanceDetail`,`MaintenanceStatus`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final MaintenanceDataEntity value) {
        // The id is a primitive bound with bindLong, so it needs no null check, unlike the string
        // columns below.
        stmt.bindLong(1, value.getMaintenanceID());
        if (value.getMaintenanceDuration() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMaintenanceDuration());
        }
        if (value.getMaintenanceDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMaintenanceDate());
        }
        if (value.getMaintenanceDetail() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMaintenanceDetail());
        }
        if (value.getMaintenanceStatus() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMaintenanceStatus());
        }
      }
    };
    this.__preparedStmtOfDeleteMaintenance = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Unfiltered, so deleteMaintenance empties the table.
        final String _query = "DELETE FROM MaintenanceTable";
        return _query;
      }
    };
  }

  @Override
  public void insertMaintenanceData(final MaintenanceDataEntity maintenanceDataEntities) {
    __db.assertNotSuspendingTransaction();
    // The transaction makes the single insert atomic; endTransaction in finally rolls it back if
    // the insert throws.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMaintenanceDataEntity.insert(maintenanceDataEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMaintenance() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMaintenance.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMaintenance.release(_stmt);
    }
  }

  @Override
  public List<MaintenanceDataEntity> getAll() {
    final String _sql = "SELECT * FROM MaintenanceTable";
    // The query takes no arguments, so it is acquired with zero bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMaintenanceID = CursorUtil.getColumnIndexOrThrow(_cursor, "maintenanceID");
      final int _cursorIndexOfMaintenanceDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "MaintenanceDuration");
      final int _cursorIndexOfMaintenanceDate = CursorUtil.getColumnIndexOrThrow(_cursor, "MaintenanceDate");
      final int _cursorIndexOfMaintenanceDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "MaintenanceDetail");
      final int _cursorIndexOfMaintenanceStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "MaintenanceStatus");
      // An empty table gives an empty list, never null.
      final List<MaintenanceDataEntity> _result = new ArrayList<MaintenanceDataEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MaintenanceDataEntity _item;
        _item = new MaintenanceDataEntity();
        final int _tmpMaintenanceID;
        // getInt reads a NULL id as 0, and the insert adapter would store that 0 as NULL again.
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
      // The cursor and query are released even if a read throws; the query goes back to Room's
      // pool and must not be reused here.
      _cursor.close();
      _statement.release();
    }
  }
}
