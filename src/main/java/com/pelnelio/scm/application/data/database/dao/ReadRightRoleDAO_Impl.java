/*
 * Keeps rows of the ReadRightRole table, each a role ID paired with a right name, in a Room
 * database given at construction. An insertion adapter and a shared delete statement are built
 * once and reused. Each write runs in its own transaction. getRolesByRoleId reads the rows of one
 * role through a pooled query, and its cursor and query object are released in a finally block.
 */
package com.pelnelio.scm.application.data.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelnelio.scm.application.data.database.entities.GetReadRightRoleData;

import java.util.ArrayList;
import java.util.List;

public final class ReadRightRoleDAO_Impl implements ReadRightRoleDAO {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<GetReadRightRoleData> __insertionAdapterOfGetReadRightRoleData;

    private final SharedSQLiteStatement __preparedStmtOfDeleteRoles;

    public ReadRightRoleDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfGetReadRightRoleData = new EntityInsertionAdapter<GetReadRightRoleData>(__db) {
            @Override
            public String createQuery() {
                // With the REPLACE policy, an insert that collides with an existing key or unique
                // constraint overwrites the old row, so loading the same roles again updates them
                // instead of throwing.
                return "INSERT OR REPLACE INTO `ReadRightRole` (`RoleID`,`RightName`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, GetReadRightRoleData value) {
                // The role ID is bound with bindLong, so only the right name can be stored as
                // NULL.
                stmt.bindLong(1, value.getRoleID());
                if (value.getRightName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getRightName());
                }
            }
        };
        this.__preparedStmtOfDeleteRoles = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM ReadRightRole";
                return _query;
            }
        };
    }

    @Override
    public void insertOrUpdateReadRightRoleData(ArrayList<GetReadRightRoleData> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list is inserted inside one transaction, so a failure on any row skips
            // setTransactionSuccessful and endTransaction undoes the batch.
            __insertionAdapterOfGetReadRightRoleData.insert(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteRoles() {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released after endTransaction in the finally block,
        // so the shared statement is returned even when the delete throws.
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
    public List<GetReadRightRoleData> getRolesByRoleId(int roleID) {
        // SQLite matches column names without regard to case, so roleID here refers to the RoleID
        // column.
        final String _sql = "SELECT * FROM ReadRightRole WHERE roleID = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The int role ID widens to long for binding; for example roleID 7 returns one
        // GetReadRightRoleData for each row whose RoleID is 7.
        _statement.bindLong(_argIndex, roleID);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfRoleID = CursorUtil.getColumnIndexOrThrow(_cursor, "RoleID");
            final int _cursorIndexOfRightName = CursorUtil.getColumnIndexOrThrow(_cursor, "RightName");
            // When the role has no rows, the result is an empty list, not null.
            final List<GetReadRightRoleData> _result = new ArrayList<GetReadRightRoleData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final GetReadRightRoleData _item;
                _item = new GetReadRightRoleData();
                final int _tmpRoleID;
                _tmpRoleID = _cursor.getInt(_cursorIndexOfRoleID);
                _item.setRoleID(_tmpRoleID);
                final String _tmpRightName;
                _tmpRightName = _cursor.getString(_cursorIndexOfRightName);
                _item.setRightName(_tmpRightName);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
