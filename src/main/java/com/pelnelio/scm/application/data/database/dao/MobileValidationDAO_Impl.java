/*
 * Stores and reads rows of the MobileValidations table, each holding a control name, a property
 * name and a value, through a Room database passed in at construction. Writes go through one
 * insertion adapter and one shared delete statement, both built once in the constructor and reused
 * across calls. Each write runs inside its own transaction, so a batch is kept whole or not at
 * all. The three readers each acquire a pooled query, bind any arguments, turn the cursor rows
 * into new MobileValidationData objects, and close the cursor and release the query in a finally
 * block.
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

import com.pelnelio.scm.application.data.database.entities.MobileValidationData;

import java.util.ArrayList;
import java.util.List;

public final class MobileValidationDAO_Impl implements MobileValidationDAO {
    private final RoomDatabase __db;

    /**
     * Reusable compiled insert for MobileValidationData rows; with the REPLACE conflict policy, a
     * row that clashes with an existing key or unique constraint overwrites that row instead of
     * failing.
     */
    private final EntityInsertionAdapter<MobileValidationData> __insertionAdapterOfMobileValidationData;

    /**
     * Shared delete statement; one caller holds it at a time, so it must be acquired and released
     * around each use.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllValidations;

    public MobileValidationDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMobileValidationData = new EntityInsertionAdapter<MobileValidationData>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `MobileValidations` (`ControlName`,`PropertyName`,`Value`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MobileValidationData value) {
                // Each nullable string is bound as SQL NULL rather than passed to bindString, and
                // the placeholder numbers 1 to 3 must follow the column order in the INSERT text.
                if (value.getControlName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getControlName());
                }
                if (value.getPropertyName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPropertyName());
                }
                if (value.getValue() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getValue());
                }
            }
        };
        this.__preparedStmtOfDeleteAllValidations = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM MobileValidations";
                return _query;
            }
        };
    }

    @Override
    public void insertOrUpdateValidationData(ArrayList<MobileValidationData> list) {
        // Guards against being called from within a suspending transaction before a blocking
        // transaction is opened on this thread.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Inserts each element of the list in turn with the same statement; an empty list
            // commits an empty transaction, and if any insert throws, setTransactionSuccessful is
            // skipped so endTransaction rolls back every row of this batch.
            __insertionAdapterOfMobileValidationData.insert(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAllValidations() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in the finally block after
        // endTransaction, so it is handed back even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllValidations.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAllValidations.release(_stmt);
        }
    }

    @Override
    public List<MobileValidationData> getAll() {
        final String _sql = "SELECT * FROM MobileValidations";
        // Zero bind arguments; the pooled query object must be released after use, which the
        // finally block below does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // Passes false so the cursor is not copied into memory first, and null for no cancellation
        // signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up by name once, so SELECT * works whatever the column
            // order; a missing column throws before any row is read.
            final int _cursorIndexOfControlName = CursorUtil.getColumnIndexOrThrow(_cursor, "ControlName");
            final int _cursorIndexOfPropertyName = CursorUtil.getColumnIndexOrThrow(_cursor, "PropertyName");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "Value");
            // Presized to the row count; an empty table yields an empty list, not null.
            final List<MobileValidationData> _result = new ArrayList<MobileValidationData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MobileValidationData _item;
                final String _tmpControlName;
                _tmpControlName = _cursor.getString(_cursorIndexOfControlName);
                final String _tmpPropertyName;
                _tmpPropertyName = _cursor.getString(_cursorIndexOfPropertyName);
                final String _tmpValue;
                _tmpValue = _cursor.getString(_cursorIndexOfValue);
                _item = new MobileValidationData(_tmpControlName, _tmpPropertyName, _tmpValue);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<MobileValidationData> getValidationsByControlName(String controlID) {
        final String _sql = "SELECT * FROM MobileValidations WHERE ControlName = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null controlID binds SQL NULL, and since NULL = NULL is not true in SQL, the query
        // then matches no rows and returns an empty list.
        if (controlID == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, controlID);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfControlName = CursorUtil.getColumnIndexOrThrow(_cursor, "ControlName");
            final int _cursorIndexOfPropertyName = CursorUtil.getColumnIndexOrThrow(_cursor, "PropertyName");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "Value");
            final List<MobileValidationData> _result = new ArrayList<MobileValidationData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MobileValidationData _item;
                final String _tmpControlName;
                _tmpControlName = _cursor.getString(_cursorIndexOfControlName);
                final String _tmpPropertyName;
                _tmpPropertyName = _cursor.getString(_cursorIndexOfPropertyName);
                final String _tmpValue;
                _tmpValue = _cursor.getString(_cursorIndexOfValue);
                _item = new MobileValidationData(_tmpControlName, _tmpPropertyName, _tmpValue);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<MobileValidationData> getPropertyValue(String controlID, String propertyName) {
        final String _sql = "SELECT * FROM MobileValidations WHERE ControlName = ? AND PropertyName = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // Both conditions must hold; for example controlID "A" with propertyName "B" returns only
        // rows whose ControlName is "A" and PropertyName is "B", and a null for either argument
        // yields an empty list.
        if (controlID == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, controlID);
        }
        // Moves to the second placeholder, PropertyName.
        _argIndex = 2;
        if (propertyName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, propertyName);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfControlName = CursorUtil.getColumnIndexOrThrow(_cursor, "ControlName");
            final int _cursorIndexOfPropertyName = CursorUtil.getColumnIndexOrThrow(_cursor, "PropertyName");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "Value");
            final List<MobileValidationData> _result = new ArrayList<MobileValidationData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MobileValidationData _item;
                final String _tmpControlName;
                _tmpControlName = _cursor.getString(_cursorIndexOfControlName);
                final String _tmpPropertyName;
                _tmpPropertyName = _cursor.getString(_cursorIndexOfPropertyName);
                final String _tmpValue;
                _tmpValue = _cursor.getString(_cursorIndexOfValue);
                _item = new MobileValidationData(_tmpControlName, _tmpPropertyName, _tmpValue);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
