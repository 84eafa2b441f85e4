package com.pelnelio.scm.application.data.database.dao;

import android.database.Cursor;

import androidx.room.b_2;
import androidx.room.i_2;
import androidx.room.l_2;
import androidx.room.o_2;

import com.pelnelio.scm.application.data.database.entities.LabelData;

import java.util.ArrayList;
import java.util.List;

import u0.c_2;

import w0.f_2;

/**
 * Stores and reads LabelTable rows. Every column is text, and a null field is bound as NULL rather
 * than skipped.
 */
public final class LabelDAO_Impl implements LabelDAO {
  private final i_2 __db;

  private final b_2<LabelData> __insertionAdapterOfLabelData;

  private final o_2 __preparedStmtOfDeleteAllLabels;

  public LabelDAO_Impl(final i_2 __db) {
    this.__db = __db;
    // Writes use INSERT OR REPLACE, so a row that clashes with an existing key or unique value
    // replaces the stored row instead of failing the batch.
    this.__insertionAdapterOfLabelData = new b_2<LabelData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `LabelTable` (`ControlGuId`,`ControlId`,`ControlText`,`ControlTitle`,`ControlPlaceHolder`,`LanguageCode`,`ModuleGuId`,`LastUpdated`,`ErrorMessage`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final f_2 stmt, final LabelData value) {
        // Bind positions follow the column list in the INSERT: ControlGuId is 1,
        // ControlPlaceHolder is 5 and ErrorMessage is 9. A new column must go into both lists in
        // the same order.
        if (value.getControlGuId() == null) {
          stmt.E(1);
        } else {
          stmt.v(1, value.getControlGuId());
        }
        if (value.getControlId() == null) {
          stmt.E(2);
        } else {
          stmt.v(2, value.getControlId());
        }
        if (value.getControlText() == null) {
          stmt.E(3);
        } else {
          stmt.v(3, value.getControlText());
        }
        if (value.getControlTitle() == null) {
          stmt.E(4);
        } else {
          stmt.v(4, value.getControlTitle());
        }
        if (value.getControlPlaceholder() == null) {
          stmt.E(5);
        } else {
          stmt.v(5, value.getControlPlaceholder());
        }
        if (value.getLanguageCode() == null) {
          stmt.E(6);
        } else {
          stmt.v(6, value.getLanguageCode());
        }
        if (value.getModuleGuId() == null) {
          stmt.E(7);
        } else {
          stmt.v(7, value.getModuleGuId());
        }
        if (value.getLastUpdated() == null) {
          stmt.E(8);
        } else {
          stmt.v(8, value.getLastUpdated());
        }
        if (value.getErrorMessage() == null) {
          stmt.E(9);
        } else {
          stmt.v(9, value.getErrorMessage());
        }
      }
    };
    this.__preparedStmtOfDeleteAllLabels = new o_2(__db) {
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
    // The whole list is written in one transaction. If any row throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row.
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
    // The statement is taken before the transaction and handed back in finally, after
    // endTransaction, so it is returned even when the delete throws.
    final f_2 _stmt = __preparedStmtOfDeleteAllLabels.acquire();
    __db.beginTransaction();
    try {
      _stmt.A();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllLabels.release(_stmt);
    }
  }

  @Override
  public List<LabelData> getAllLabelsByLanguageCode(String languageCode) {
    // SQLite column names ignore case, so languageCode here matches the LanguageCode column.
    final String _sql = "SELECT * FROM LabelTable where languageCode= ?";
    final l_2 _statement = l_2.e(_sql, 1);
    int _argIndex = 1;
    // A null code is bound as NULL, and "= NULL" is never true in SQL, so a null argument always
    // yields an empty list.
    if (languageCode == null) {
      _statement.E(_argIndex);
    } else {
      _statement.v(_argIndex, languageCode);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      // These names must match the stored columns as spelled in the INSERT, e.g.
      // ControlPlaceHolder, even though the setter is setControlPlaceholder.
      final int _cursorIndexOfControlGuId = u0.b_2.b(_cursor, "ControlGuId");
      final int _cursorIndexOfControlId = u0.b_2.b(_cursor, "ControlId");
      final int _cursorIndexOfControlText = u0.b_2.b(_cursor, "ControlText");
      final int _cursorIndexOfControlTitle = u0.b_2.b(_cursor, "ControlTitle");
      final int _cursorIndexOfControlPlaceholder = u0.b_2.b(_cursor, "ControlPlaceHolder");
      final int _cursorIndexOfLanguageCode = u0.b_2.b(_cursor, "LanguageCode");
      final int _cursorIndexOfModuleGuId = u0.b_2.b(_cursor, "ModuleGuId");
      final int _cursorIndexOfLastUpdated = u0.b_2.b(_cursor, "LastUpdated");
      final int _cursorIndexOfErrorMessage = u0.b_2.b(_cursor, "ErrorMessage");
      // Returns an empty list, never null, when no row matches.
      final List<LabelData> _result = new ArrayList<LabelData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LabelData _item;
        _item = new LabelData();
        final String _tmpControlGuId;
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
      // Runs on every path, including an exception while mapping a row.
      _cursor.close();
      _statement.l();
    }
  }
}
