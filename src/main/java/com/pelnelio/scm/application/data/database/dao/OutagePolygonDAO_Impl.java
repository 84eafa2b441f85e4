/*
 * Writes and reads OutagePolygonTheme rows, each made of two integer IDs plus module name, option
 * and value strings, in a Room database supplied at construction. The single insertion adapter is
 * built once and reused. insertOrUpdateOutagePolygon writes a whole list in one transaction.
 * getAll reads every row through a pooled query and a cursor, both released in a finally block.
 */
package com.pelnelio.scm.application.data.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelnelio.scm.application.data.database.entities.OutagePolygonTheme;

import java.util.ArrayList;
import java.util.List;

public final class OutagePolygonDAO_Impl implements OutagePolygonDAO {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<OutagePolygonTheme> __insertionAdapterOfOutagePolygonTheme;

    public OutagePolygonDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        // With the REPLACE conflict policy, a row that clashes with an existing key or unique
        // constraint replaces the old one, so inserting the same entries again updates them rather
        // than failing.
        this.__insertionAdapterOfOutagePolygonTheme = new EntityInsertionAdapter<OutagePolygonTheme>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `OutagePolygonTheme` (`ConfigID`,`UtilityID`,`ModuleName`,`ConfigOption`,`ConfigValue`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OutagePolygonTheme value) {
                // The two IDs go through bindLong directly, so unlike the three string columns
                // they are never written as NULL; the strings get bindNull when absent, and
                // placeholders 1 to 5 follow the column order in the INSERT text.
                stmt.bindLong(1, value.getConfigID());
                stmt.bindLong(2, value.getUtilityID());
                if (value.getModuleName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getModuleName());
                }
                if (value.getConfigOption() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getConfigOption());
                }
                if (value.getConfigValue() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getConfigValue());
                }
            }
        };
    }

    @Override
    public void insertOrUpdateOutagePolygon(ArrayList<OutagePolygonTheme> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All entries go in under one transaction: if any row fails, setTransactionSuccessful
            // is skipped and endTransaction rolls the batch back; an empty list commits nothing.
            __insertionAdapterOfOutagePolygonTheme.insert(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<OutagePolygonTheme> getAll() {
        final String _sql = "SELECT * FROM OutagePolygonTheme";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // False means the cursor is read directly rather than copied into memory first; null means
        // no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indexes are resolved by column name before the loop, so a missing column throws at
            // once and SELECT * does not depend on column order.
            final int _cursorIndexOfConfigID = CursorUtil.getColumnIndexOrThrow(_cursor, "ConfigID");
            final int _cursorIndexOfUtilityID = CursorUtil.getColumnIndexOrThrow(_cursor, "UtilityID");
            final int _cursorIndexOfModuleName = CursorUtil.getColumnIndexOrThrow(_cursor, "ModuleName");
            final int _cursorIndexOfConfigOption = CursorUtil.getColumnIndexOrThrow(_cursor, "ConfigOption");
            final int _cursorIndexOfConfigValue = CursorUtil.getColumnIndexOrThrow(_cursor, "ConfigValue");
            final List<OutagePolygonTheme> _result = new ArrayList<OutagePolygonTheme>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final OutagePolygonTheme _item;
                // Each row builds a fresh object through the no-argument constructor and fills it
                // one column at a time through setters.
                _item = new OutagePolygonTheme();
                final int _tmpConfigID;
                _tmpConfigID = _cursor.getInt(_cursorIndexOfConfigID);
                _item.setConfigID(_tmpConfigID);
                final int _tmpUtilityID;
                _tmpUtilityID = _cursor.getInt(_cursorIndexOfUtilityID);
                _item.setUtilityID(_tmpUtilityID);
                final String _tmpModuleName;
                _tmpModuleName = _cursor.getString(_cursorIndexOfModuleName);
                _item.setModuleName(_tmpModuleName);
                final String _tmpConfigOption;
                _tmpConfigOption = _cursor.getString(_cursorIndexOfConfigOption);
                _item.setConfigOption(_tmpConfigOption);
                final String _tmpConfigValue;
                _tmpConfigValue = _cursor.getString(_cursorIndexOfConfigValue);
                _item.setConfigValue(_tmpConfigValue);
                _result.add(_item);
            }
            // An empty table gives an empty list, not null.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
