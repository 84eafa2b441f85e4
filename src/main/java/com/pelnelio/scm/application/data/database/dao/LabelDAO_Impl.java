/*
 * Reads and writes label rows of LabelTable through Room for the LabelDAO interface. The
 * constructor builds one insert adapter and one shared delete statement on the same RoomDatabase,
 * and the methods reuse them. Each write runs inside a transaction that commits only after the
 * statement finishes. The language query maps each result row to a new LabelData, reading every
 * column as a string. Instances hold no other state.
 */
package com.pelnelio.scm.application.data.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.pelnelio.scm.application.data.database.entities.LabelData;

import java.util.ArrayList;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class LabelDAO_Impl implements LabelDAO {
  private final RoomDatabase __db;

  /**
   * Binds one LabelData per execution and is reused for every row that insertOrUpdateLabels passes
   * in.
   */
  private final EntityInsertionAdapter<LabelData> __insertionAdapterOfLabelData;

  /**
   * Compiled DELETE kept for reuse; it must be acquired before use and released afterwards, as
   * deleteAllLabels does.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllLabels;

  public LabelDAO_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLabelData = new EntityInsertionAdapter<LabelData>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes with an existing row on a unique or primary key
        // deletes the old row and writes this one, so re-sending a label updates it instead of
        // failing.
        return "INSERT OR REPLACE INTO `LabelTable` (`ControlGuId`,`ControlId`,`ControlText`,`ControlTitle`,`ControlPlaceHolder`,`LanguageCode`,`ModuleGuId`,`LastUpdated`,`ErrorMessage`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final LabelData value) {
        // Each getter is checked for null because bindString rejects null, so a null field is
        // stored as SQL NULL; slots 1 to 9 must follow the column order in createQuery.
        if (value.getControlGuId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getControlGuId());
        }
        if (value.getControlId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getControlId());
        }
        if (value.getControlText() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getControlText());
        }
        if (value.getControlTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getControlTitle());
        }
        if (value.getControlPlaceholder() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getControlPlaceholder());
        }
        if (value.getLanguageCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLanguageCode());
        }
        if (value.getModuleGuId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getModuleGuId());
        }
        if (value.getLastUpdated() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLastUpdated());
        }
        if (value.getErrorMessage() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getErrorMessage());
        }
      }
    };
    // There is no filter, so labels of every language are removed.
    this.__preparedStmtOfDeleteAllLabels = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM LabelTable";
        return _query;
      }
    };
  }

  @Override
  public void insertOrUpdateLabels(final ArrayList<LabelData> mLabelDataList) {
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list: if any row throws, endTransaction runs without
    // setTransactionSuccessful and every row of this call is rolled back, e.g. a failure on the
    // third of three labels leaves none stored.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLabelData.insert(mLabelDataList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllLabels() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released only in finally, after the transaction ends, so
    // the compiled statement can be reused on the next call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllLabels.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllLabels.release(_stmt);
    }
  }

  @Override
  public List<LabelData> getAllLabelsByLanguageCode(String languageCode) {
    // SQLite matches column names regardless of case, so languageCode selects the LanguageCode
    // column.
    final String _sql = "SELECT * FROM LabelTable where languageCode= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null code is bound as NULL, and '= NULL' is never true in SQL, so null gives an empty list
    // rather than rows with no language.
    if (languageCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, languageCode);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are looked up once by name; a missing column throws IllegalArgumentException
      // instead of reading the wrong field.
      final int _cursorIndexOfControlGuId = CursorUtil.getColumnIndexOrThrow(_cursor, "ControlGuId");
      final int _cursorIndexOfControlId = CursorUtil.getColumnIndexOrThrow(_cursor, "ControlId");
      final int _cursorIndexOfControlText = CursorUtil.getColumnIndexOrThrow(_cursor, "ControlText");
      final int _cursorIndexOfControlTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "ControlTitle");
      final int _cursorIndexOfControlPlaceholder = CursorUtil.getColumnIndexOrThrow(_cursor, "ControlPlaceHolder");
      final int _cursorIndexOfLanguageCode = CursorUtil.getColumnIndexOrThrow(_cursor, "LanguageCode");
      final int _cursorIndexOfModuleGuId = CursorUtil.getColumnIndexOrThrow(_cursor, "ModuleGuId");
      final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "LastUpdated");
      final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "ErrorMessage");
      // The row count sizes the list up front; no matches give an empty list, never null.
      final List<LabelData> _result = new ArrayList<LabelData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LabelData _item;
        _item = new LabelData();
        final String _tmpControlGuId;
        // getString returns null for SQL NULL, so null fields come back as null.
        _tmpControlGuId = _cursor.getString(_cursorIndexOfControlGuId);
        _item.setControlGuId(_tmpControlGuId);
        final String _tmpControlId;
        _tmpControlId = _cursor.getString(_cursorIndexOfControlId);
        _item.setControlId(_tmpControlId);
        final String _tmpControlText;
        _tmpControlText = _cursor.getString(_cursorIndexOfControlText);
        _item.setControlText(_tmpControlText);
        final String _tmpControlTitle;
        _tmpControlTitle = _cursor.getString(_cursorIndexOfControlTitle);
        _item.setControlTitle(_tmpControlTitle);
        final String _tmpControlPlaceholder;
        _tmpControlPlaceholder = _cursor.getString(_cursorIndexOfControlPlaceholder);
        _item.setControlPlaceholder(_tmpControlPlaceholder);
        final String _tmpLanguageCode;
        _tmpLanguageCode = _cursor.getString(_cursorIndexOfLanguageCode);
        _item.setLanguageCode(_tmpLanguageCode);
        final String _tmpModuleGuId;
        _tmpModuleGuId = _cursor.getString(_cursorIndexOfModuleGuId);
        _item.setModuleGuId(_tmpModuleGuId);
        final String _tmpLastUpdated;
        _tmpLastUpdated = _cursor.getString(_cursorIndexOfLastUpdated);
        _item.setLastUpdated(_tmpLastUpdated);
        final String _tmpErrorMessage;
        _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
        _item.setErrorMessage(_tmpErrorMessage);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if mapping a row throws; the query returns to Room's pool and must not be used
      // after release.
      _cursor.close();
      _statement.release();
    }
  }
}
