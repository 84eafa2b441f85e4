/*
 * Implements GuestRoleDao on Room over the GuestRole table, which has RoleID and RoleName columns.
 * The constructor prepares one insert adapter and two reusable delete statements. Writes wrap
 * their statement in a transaction, while the two reads share the same row-to-GuestRole mapping
 * and differ only in the WHERE clause on roleId.
 */
package com.pelnelio.scm.application.data.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.pelnelio.scm.application.data.database.entities.GuestRole;

import java.util.ArrayList;
import java.util.List;

import androidx.room.util.DBUtil;

import androidx.room.util.CursorUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class GuestRoleDao_Impl implements GuestRoleDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<GuestRole> __insertionAdapterOfGuestRole;

  private final SharedSQLiteStatement __preparedStmtOfDeleteRoles;

  private final SharedSQLiteStatement __preparedStmtOfDeleteRoleById;

  public GuestRoleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGuestRole = new EntityInsertionAdapter<GuestRole>(__db) {
      @Override
      public String createQuery() {
        // Unlike the banner insert, this has no nullif, so RoleID is bound as given and a role id
        // of 0 is stored as 0; a conflicting row is replaced rather than rejected.
        return "INSERT OR REPLACE INTO `GuestRole` (`RoleID`,`RoleName`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GuestRole value) {
        stmt.bindLong(1, value.getRoleID());
        if (value.getRoleName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRoleName());
        }
      }
    };
    this.__preparedStmtOfDeleteRoles = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM GuestRole";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteRoleById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The query writes roleId while the column is RoleID; SQLite matches identifiers without
        // regard to case, so both name the same column.
        final String _query = "DELETE FROM GuestRole where roleId= ?";
        return _query;
      }
    };
  }

  @Override
  public void insertOrUpdateRoles(ArrayList<GuestRole> roles) {
    __db.assertNotSuspendingTransaction();
    // All roles in the list are inserted in one transaction; an exception skips
    // setTransactionSuccessful, so endTransaction rolls back every insert made in this call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfGuestRole.insert(roles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRoles() {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared compiled statement, which must go back through release, done in finally,
    // so later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRoles.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteRoles.release(_stmt);
    }
  }

  @Override
  public void deleteRoleById(int roleId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRoleById.acquire();
    int _argIndex = 1;
    // The id is bound into the borrowed statement before the transaction starts; deleting an id
    // that has no row changes nothing and does not throw.
    _stmt.bindLong(_argIndex, roleId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteRoleById.release(_stmt);
    }
  }

  @Override
  public List<GuestRole> getRoles() {
    final String _sql = "SELECT * FROM GuestRole";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Each row is copied into a new GuestRole; an empty table gives an empty list.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRoleID = CursorUtil.getColumnIndexOrThrow(_cursor, "RoleID");
      final int _cursorIndexOfRoleName = CursorUtil.getColumnIndexOrThrow(_cursor, "RoleName");
      final List<GuestRole> _result = new ArrayList<GuestRole>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GuestRole _item;
        _item = new GuestRole();
        final int _tmpRoleID;
        _tmpRoleID = _cursor.getInt(_cursorIndexOfRoleID);
        _item.setRoleID(_tmpRoleID);
        final String _tmpRoleName;
        _tmpRoleName = _cursor.getString(_cursorIndexOfRoleName);
        _item.setRoleName(_tmpRoleName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<GuestRole> getRoleById(int roleId) {
    final String _sql = "SELECT * FROM GuestRole where roleId= ?";
    // One argument slot is reserved for the roleId placeholder, which is bound at index 1 below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, roleId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRoleID = CursorUtil.getColumnIndexOrThrow(_cursor, "RoleID");
      final int _cursorIndexOfRoleName = CursorUtil.getColumnIndexOrThrow(_cursor, "RoleName");
      // The result is a list, so callers get an empty list when no role matches and should check
      // for that before reading the first element.
      final List<GuestRole> _result = new ArrayList<GuestRole>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GuestRole _item;
        _item = new GuestRole();
        final int _tmpRoleID;
        _tmpRoleID = _cursor.getInt(_cursorIndexOfRoleID);
        _item.setRoleID(_tmpRoleID);
        final String _tmpRoleName;
        _tmpRoleName = _cursor.getString(_cursorIndexOfRoleName);
        _item.setRoleName(_tmpRoleName);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both the cursor and the pooled query are freed in finally, even when a column lookup
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
