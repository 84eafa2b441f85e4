/*
 * Persists and reads GetThemeConfiguration entries in the ThemeConfiguration table through Room.
 * The constructor builds one insertion adapter that binds five columns per entry. The bulk write
 * runs that adapter over a list inside a single transaction. The lookup binds a config ID, reads
 * at most one row and maps it back into an object.
 */
package com.pelnelio.scm.application.data.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.pelnelio.scm.application.data.database.entities.GetThemeConfiguration;

import java.util.ArrayList;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class ThemeConfigurationDAO_Impl implements ThemeConfigurationDAO {
    private final RoomDatabase __db;

    /**
     * Built once per DAO and reused by every bulk write. Each entry becomes one INSERT OR REPLACE,
     * so an entry that clashes with a stored row on a unique constraint replaces that row.
     */
    private final EntityInsertionAdapter<GetThemeConfiguration> __insertionAdapterOfGetThemeConfiguration;

    public ThemeConfigurationDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfGetThemeConfiguration = new EntityInsertionAdapter<GetThemeConfiguration>(__db) {
            @Override
            public String createQuery() {
                // The column order here sets the bind indexes 1 to 5 used in bind below, so the
                // two lists must change together.
                return "INSERT OR REPLACE INTO `ThemeConfiguration` (`ConfigID`,`UtilityID`,`ModuleName`,`ConfigOption`,`ConfigValue`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, GetThemeConfiguration value) {
                // ConfigID and UtilityID always go through bindLong with no null branch. Only the three
                // text fields can take the bindNull branch.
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

    /**
     * All entries are written in one transaction: a failure on any entry rolls back the whole
     * list, and an empty list commits with no change.
     */
    @Override
    public void insertOrUpdateThemeConfigurationData(ArrayList<GetThemeConfiguration> modules) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfGetThemeConfiguration.insert(modules);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    @Override
    public GetThemeConfiguration getThemeByConfigId(int mconfigID) {
        final String _sql = "SELECT * FROM ThemeConfiguration WHERE ConfigID = ?";
        // The 1 is the count of placeholders, matching the single ConfigID bound next.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, mconfigID);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfConfigID = CursorUtil.getColumnIndexOrThrow(_cursor, "ConfigID");
            final int _cursorIndexOfUtilityID = CursorUtil.getColumnIndexOrThrow(_cursor, "UtilityID");
            final int _cursorIndexOfModuleName = CursorUtil.getColumnIndexOrThrow(_cursor, "ModuleName");
            final int _cursorIndexOfConfigOption = CursorUtil.getColumnIndexOrThrow(_cursor, "ConfigOption");
            final int _cursorIndexOfConfigValue = CursorUtil.getColumnIndexOrThrow(_cursor, "ConfigValue");
            final GetThemeConfiguration _result;
            // Only the first matching row is read, and any further rows with the same ConfigID are
            // ignored. A NULL text column becomes a null field.
            if (_cursor.moveToFirst()) {
                _result = new GetThemeConfiguration();
                _result.setConfigID(_cursor.getInt(_cursorIndexOfConfigID));
                _result.setUtilityID(_cursor.getInt(_cursorIndexOfUtilityID));
                _result.setModuleName(_cursor.getString(_cursorIndexOfModuleName));
                _result.setConfigOption(_cursor.getString(_cursorIndexOfConfigOption));
                _result.setConfigValue(_cursor.getString(_cursorIndexOfConfigValue));
            } else {
                // When no row has this ID the method returns null rather than an empty object, so
                // callers must check for null.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the query is returned to Room's pool on both the found and
            // the not-found paths.
            _cursor.close();
            _statement.release();
        }
    }
}
