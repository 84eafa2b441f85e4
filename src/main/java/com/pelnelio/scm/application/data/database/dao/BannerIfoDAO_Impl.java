/*
 * Implements BannerIfoDAO on Room by mapping GetBannerURLInfo objects to rows of the BannerURLInfo
 * table and back. The constructor prepares an insert adapter and a reusable delete statement.
 * Writes run inside a transaction, and reads copy each cursor row into a new object and close the
 * cursor afterwards.
 */
package com.pelnelio.scm.application.data.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.pelnelio.scm.application.data.database.entities.GetBannerURLInfo;

import java.util.ArrayList;
import java.util.List;

import androidx.room.util.DBUtil;

import androidx.room.util.CursorUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class BannerIfoDAO_Impl implements BannerIfoDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<GetBannerURLInfo> __insertionAdapterOfGetBannerURLInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBannerInfoData;

  public BannerIfoDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Built once per DAO; each entity in a list is bound through bind and executed with the same
    // SQL.
    this.__insertionAdapterOfGetBannerURLInfo = new EntityInsertionAdapter<GetBannerURLInfo>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE overwrites a conflicting row instead of failing. nullif turns a
        // bannerInfoId of 0 into NULL, so an entity whose id is still 0 is bound with a NULL id
        // rather than 0.
        return "INSERT OR REPLACE INTO `BannerURLInfo` (`bannerInfoId`,`BannerContent`,`LinkURL`,`NavigationMode`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GetBannerURLInfo value) {
        stmt.bindLong(1, value.getBannerInfoId());
        if (value.getBannerContent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBannerContent());
        }
        if (value.getLinkURL() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLinkURL());
        }
        final int _tmp;
        // SQLite has no boolean type, so navigationMode is stored as 1 for true and 0 for false;
        // getAll reverses this.
        _tmp = value.getNavigationMode() ? 1 : 0;
        stmt.bindLong(4, _tmp);
      }
    };
    this.__preparedStmtOfDeleteBannerInfoData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM BannerURLInfo";
        return _query;
      }
    };
  }

  @Override
  public void insertBannerInfoData(ArrayList<GetBannerURLInfo> mGetBannerURLInfo) {
    // If any element fails to insert, setTransactionSuccessful is skipped and endTransaction rolls
    // back the whole list, so a failed call leaves no partial batch.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGetBannerURLInfo.insert(mGetBannerURLInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBannerInfoData() {
    __db.assertNotSuspendingTransaction();
    // The compiled delete is borrowed from the shared statement and released in finally, so it is
    // returned even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBannerInfoData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBannerInfoData.release(_stmt);
    }
  }

  @Override
  public List<GetBannerURLInfo> getAll() {
    final String _sql = "SELECT * FROM BannerURLInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfBannerInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerInfoId");
      final int _cursorIndexOfBannerContent = CursorUtil.getColumnIndexOrThrow(_cursor, "BannerContent");
      final int _cursorIndexOfLinkURL = CursorUtil.getColumnIndexOrThrow(_cursor, "LinkURL");
      final int _cursorIndexOfNavigationMode = CursorUtil.getColumnIndexOrThrow(_cursor, "NavigationMode");
      // Presized to the row count; an empty table yields an empty list.
      final List<GetBannerURLInfo> _result = new ArrayList<GetBannerURLInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GetBannerURLInfo _item;
        _item = new GetBannerURLInfo();
        final int _tmpBannerInfoId;
        _tmpBannerInfoId = _cursor.getInt(_cursorIndexOfBannerInfoId);
        _item.setBannerInfoId(_tmpBannerInfoId);
        final String _tmpBannerContent;
        _tmpBannerContent = _cursor.getString(_cursorIndexOfBannerContent);
        _item.setBannerContent(_tmpBannerContent);
        final String _tmpLinkURL;
        _tmpLinkURL = _cursor.getString(_cursorIndexOfLinkURL);
        _item.setLinkURL(_tmpLinkURL);
        final boolean _tmpNavigationMode;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfNavigationMode);
        // Any nonzero stored value reads as true, so 1 maps back to true and 0 to false.
        _tmpNavigationMode = _tmp != 0;
        _item.setNavigationMode(_tmpNavigationMode);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally frees both even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
