/*
 * Persists GetUtilityData objects in the UtilityData table and reads them back, using Room's
 * RoomDatabase as the only connection to SQLite. The constructor builds three reusable helpers
 * over the same database: an insert-or-replace adapter and two delete statements. The write
 * methods then borrow these helpers inside a transaction. The two read methods run a fresh SELECT
 * each time. They find every column's position by name and copy each column into a new
 * GetUtilityData through its setters. Each method first asserts that no suspending transaction is
 * open, and only after that does it touch the database.
 */
package com.pelnelio.scm.application.data.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.pelnelio.scm.application.data.database.entities.GetUtilityData;

import java.util.ArrayList;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Implements UtilityDataDAO for a single table. Writes are positional: an object's values are
 * bound to numbered placeholders in a fixed column order. Reads go by name: columns are found by
 * name in the cursor. Adding or reordering a column therefore means changing the INSERT column
 * list and the bind positions together, while the two readers only need a new lookup and setter
 * for the new column.
 */
public final class UtilityDataDAO_Impl implements UtilityDataDAO {
  /**
   * The database every method in this class runs against. The three helpers built in the
   * constructor are tied to this same instance, so their statements and the transactions opened
   * here all share one connection pool.
   */
  private final RoomDatabase __db;

  /**
   * Built once and reused for every insertOrUpdateUtilityData call. It holds the INSERT text and
   * the per-object binding logic, so callers only hand it GetUtilityData objects.
   */
  private final EntityInsertionAdapter<GetUtilityData> __insertionAdapterOfGetUtilityData;

  /**
   * Reusable DELETE with no arguments. acquire() hands out a compiled statement, and release()
   * must be called after use so that the next caller can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteUtilityData;

  /**
   * Reusable DELETE keyed by one argument. Each caller must bind the id at position 1 after
   * acquire() and before executing.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteUtilityDataByUtilityId;

  /**
   * Wires all helpers to the passed database. Nothing is queried here. The SQL text supplied by
   * each createQuery() is only used when its helper first needs a compiled statement.
   */
  public UtilityDataDAO_Impl(RoomDatabase database) {
    this.__db = database;
    // The anonymous adapter supplies two things: the SQL text and a bind step. Room calls bind
    // once per object on a compiled statement whose placeholders are numbered 1 to 61 in the order
    // of the column list below.
    this.__insertionAdapterOfGetUtilityData = new EntityInsertionAdapter<GetUtilityData>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE makes this an upsert. When a new row clashes with an existing one on a unique
        // constraint, such as the primary key, SQLite deletes the old row and inserts the new one
        // instead of failing. The number of question marks must equal the 61 listed columns, or
        // compiling the statement fails.
        return "INSERT OR REPLACE INTO `UtilityData` (`UtilityId`,`Logo`,`CopyRight`,`CustomerServiceNumber`,`CustomerServiceEmail`,`BillingEnquiriesNumber`,`BillingEnquiriesEmail`,`Facebook`,`Twitter`,`Youtube`,`LinkedIn`,`TwitterWidgetId`,`RegistrationTermCond`,`RegistrationPrivacyPol`,`DefaultLoginPage`,`CompareChartType`,`ChartOrientation`,`IsExternalPowerRateLink`,`ExternalPowerRateLink`,`IsExternalWaterRateLink`,`ExternalWaterRateLink`,`IsExternalGasRateLink`,`ExternalGasRateLink`,`IsExternalCrashLog`,`EmailOption`,`IsModernStyle`,`MonthlyBudgetMaxLimit`,`NetUsageInversion`,`IMonthlyBudgetMaxLimit`,`ShowDecimal`,`UptoDecimalPlaces`,`WaterAllocationUnit`,`SolarDays`,`CalendarOrBilling`,`CopyRightES`,`UtilityName`,`InstagramURL`,`DefaultLatitude`,`DefaultLongitude`,`Latitude`,`Longitude`,`TemplateMasterID`,`AMHTemplateTypeID`,`AMHTemplateTypeName`,`AMBTemplateTypeID`,`AMBTemplateTypeName`,`Captcha`,`IsExternalPaymentLink`,`ExternalPaymentLink`,`UploadURL`,`DownloadURL`,`PdfBillUrl`,`FAQ`,`HelpUrl`,`CompanyUrl`,`TermsAndCondition`,`PrivacyPolicy`,`GreenButtonUrl`,`TimeOffset`,`OnboardingPostLogin`,`OnboardingNone`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GetUtilityData value) {
        // The id is bound as a long. An int such as 42 widens to 42L without change, and this
        // value decides which existing row an OR REPLACE conflict removes.
        stmt.bindLong(1, value.getUtilityId());
        // A null String takes the bindNull branch and a non-null String takes the bindString branch, both at the
        // same position. The position number is the only link between a value and its column, so
        // it must match the order of the column list.
        if (value.getLogo() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLogo());
        }
        if (value.getCopyRight() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCopyRight());
        }
        if (value.getCustomerServiceNumber() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCustomerServiceNumber());
        }
        if (value.getCustomerServiceEmail() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCustomerServiceEmail());
        }
        if (value.getBillingEnquiriesNumber() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBillingEnquiriesNumber());
        }
        if (value.getBillingEnquiriesEmail() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBillingEnquiriesEmail());
        }
        if (value.getFacebook() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFacebook());
        }
        if (value.getTwitter() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTwitter());
        }
        if (value.getYoutube() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getYoutube());
        }
        if (value.getLinkedIn() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLinkedIn());
        }
        if (value.getTwitterWidgetId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTwitterWidgetId());
        }
        if (value.getRegistrationTermCond() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getRegistrationTermCond());
        }
        if (value.getRegistrationPrivacyPol() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getRegistrationPrivacyPol());
        }
        if (value.getDefaultLoginPage() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getDefaultLoginPage());
        }
        if (value.getCompareChartType() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getCompareChartType());
        }
        // Primitive int fields such as ChartOrientation cannot be null, so they have no null
        // branch and are always bound as a number.
        stmt.bindLong(17, value.getChartOrientation());
        // SQLite has no boolean type, so each flag is stored as an integer: true becomes 1 and
        // false becomes 0. The readers below turn any nonzero value back into true, so this 1/0
        // round trip is preserved.
        final int _tmp = value.isExternalPowerRateLink() ? 1 : 0;
        stmt.bindLong(18, _tmp);
        if (value.getExternalPowerRateLink() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getExternalPowerRateLink());
        }
        final int _tmp_1 = value.isExternalWaterRateLink() ? 1 : 0;
        stmt.bindLong(20, _tmp_1);
        if (value.getExternalWaterRateLink() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getExternalWaterRateLink());
        }
        final int _tmp_2 = value.isExternalGasRateLink() ? 1 : 0;
        stmt.bindLong(22, _tmp_2);
        if (value.getExternalGasRateLink() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getExternalGasRateLink());
        }
        final int _tmp_3 = value.isExternalCrashLog() ? 1 : 0;
        stmt.bindLong(24, _tmp_3);
        // EmailOption is stored as a plain integer code. The same int comes back through getInt in
        // both readers.
        stmt.bindLong(25, value.getEmailOption());
        final int _tmp_4 = value.isModernStyle() ? 1 : 0;
        stmt.bindLong(26, _tmp_4);
        // The budget limit is bound as a long from an int getter. getInt in the readers brings it
        // back to int, so a value stays exact only while it is within int range.
        stmt.bindLong(27, value.getMonthlyBudgetMaxLimit());
        final int _tmp_5 = value.getNetUsageInversion() ? 1 : 0;
        stmt.bindLong(28, _tmp_5);
        stmt.bindLong(29, value.getIMonthlyBudgetMaxLimit());
        final int _tmp_6 = value.getShowDecimal() ? 1 : 0;
        stmt.bindLong(30, _tmp_6);
        // The number of decimal places is stored as it is. This layer neither checks it nor clamps
        // it, so a negative or very large value is written unchanged.
        stmt.bindLong(31, value.getUptoDecimalPlaces());
        if (value.getWaterAllocationUnit() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getWaterAllocationUnit());
        }
        // SolarDays and CalendarOrBilling at positions 33 and 34 are bound as integers with no
        // null handling, matching their primitive int getters.
        stmt.bindLong(33, value.getSolarDays());
        stmt.bindLong(34, value.getCalendarOrBilling());
        if (value.getCopyRightES() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getCopyRightES());
        }
        if (value.getUtilityName() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getUtilityName());
        }
        if (value.getInstagramURL() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getInstagramURL());
        }
        // Coordinates are bound with bindDouble and read back with getDouble, so a value such as
        // 47.6062 keeps double precision through the round trip. There is no null branch, so a
        // missing position is stored as whatever default the object holds.
        stmt.bindDouble(38, value.getDefaultLatitude());
        stmt.bindDouble(39, value.getDefaultLongitude());
        stmt.bindDouble(40, value.getLatitude());
        stmt.bindDouble(41, value.getLongitude());
        // The template ids at positions 42, 43 and 45 are ints bound as longs. Each is followed by
        // its nullable name string, which keeps the position numbering in step with the column
        // list.
        stmt.bindLong(42, value.getTemplateMasterID());
        stmt.bindLong(43, value.getAMHTemplateTypeID());
        if (value.getAMHTemplateTypeName() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.getAMHTemplateTypeName());
        }
        stmt.bindLong(45, value.getAMBTemplateTypeID());
        if (value.getAMBTemplateTypeName() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getAMBTemplateTypeName());
        }
        if (value.getCaptcha() == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, value.getCaptcha());
        }
        // The payment-link flag at 48 and its link text at 49 are bound independently. A true flag
        // with a null link is stored as 1 and NULL, with no check that the two agree.
        final int _tmp_7 = value.isExternalPaymentLink() ? 1 : 0;
        stmt.bindLong(48, _tmp_7);
        if (value.getExternalPaymentLink() == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.getExternalPaymentLink());
        }
        if (value.getUploadURL() == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, value.getUploadURL());
        }
        if (value.getDownloadURL() == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindString(51, value.getDownloadURL());
        }
        if (value.getPdfBillUrl() == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindString(52, value.getPdfBillUrl());
        }
        if (value.getFAQ() == null) {
          stmt.bindNull(53);
        } else {
          stmt.bindString(53, value.getFAQ());
        }
        if (value.getHelpUrl() == null) {
          stmt.bindNull(54);
        } else {
          stmt.bindString(54, value.getHelpUrl());
        }
        if (value.getCompanyUrl() == null) {
          stmt.bindNull(55);
        } else {
          stmt.bindString(55, value.getCompanyUrl());
        }
        if (value.getTermsAndCondition() == null) {
          stmt.bindNull(56);
        } else {
          stmt.bindString(56, value.getTermsAndCondition());
        }
        if (value.getPrivacyPolicy() == null) {
          stmt.bindNull(57);
        } else {
          stmt.bindString(57, value.getPrivacyPolicy());
        }
        if (value.getGreenButtonUrl() == null) {
          stmt.bindNull(58);
        } else {
          stmt.bindString(58, value.getGreenButtonUrl());
        }
        if (value.getTimeOffset() == null) {
          stmt.bindNull(59);
        } else {
          stmt.bindString(59, value.getTimeOffset());
        }
        // The last two positions, 60 and 61, close the column list. Any column added to the INSERT
        // text needs a matching bind here at its new position, or that column receives no value.
        final int _tmp_8 = value.getOnboardingPostLogin() ? 1 : 0;
        stmt.bindLong(60, _tmp_8);
        final int _tmp_9 = value.getOnboardingNone() ? 1 : 0;
        stmt.bindLong(61, _tmp_9);
      }
    };
    // DELETE without a WHERE clause removes every row in UtilityData. An empty table is not an
    // error; the statement simply affects zero rows.
    this.__preparedStmtOfDeleteUtilityData = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Plain SQL with no placeholders, so nothing has to be bound between acquire() and
        // executing.
        final String _query = "DELETE FROM UtilityData";
        return _query;
      }
    };
    // The single placeholder here is why deleteUtilityDataByUtilityId binds at position 1. A
    // second placeholder would need a second bind, or it would run as NULL.
    this.__preparedStmtOfDeleteUtilityDataByUtilityId = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Matching uses equality on UtilityId, so at most the rows that share the given id are
        // removed. An unknown id deletes nothing and raises no error.
        final String _query = "DELETE FROM UtilityData WHERE UtilityId = ?";
        return _query;
      }
    };
  }

  /**
   * Upserts the whole list as one unit. The adapter inserts the items one after another inside a
   * single transaction. If any insert throws, setTransactionSuccessful is skipped and
   * endTransaction rolls back all the rows already written from this list. For example, with three
   * items where the second fails, the table keeps its earlier state and the first item is not
   * saved either. An empty list opens and commits a transaction that writes nothing.
   */
  @Override
  public void insertOrUpdateUtilityData(final ArrayList<GetUtilityData> utilityData) {
    // Fails fast when called from inside a suspending transaction, before any transaction of its
    // own is opened, so the blocking work here does not run inside one.
    this.__db.assertNotSuspendingTransaction();
    // Opening the transaction before the insert groups all items into one commit. Without it, each
    // row would commit separately and a failure part-way would leave a partly written list.
    this.__db.beginTransaction();
    try {
      // The adapter runs INSERT OR REPLACE once per item in list order. If two items clash on a
      // unique key, the later one replaces the earlier one, so only the last of the duplicates
      // remains.
      this.__insertionAdapterOfGetUtilityData.insert(utilityData);
      // Marks the work for commit only after every insert has returned. If this line is never
      // reached, endTransaction treats the transaction as failed.
      this.__db.setTransactionSuccessful();
    } finally {
      // Runs on both success and failure, so the transaction never stays open. It commits if the
      // transaction was marked successful and rolls back otherwise. Inside an outer transaction,
      // the final commit waits for that outer one.
      this.__db.endTransaction();
    }
  }

  /**
   * Empties the UtilityData table. The shared statement is borrowed before the transaction opens
   * and given back after it closes, so the release also happens when the delete throws.
   */
  @Override
  public void deleteUtilityData() {
    this.__db.assertNotSuspendingTransaction();
    // acquire() gives out the one compiled statement owned by this helper. release() in the
    // finally block returns it, and skipping that release would keep it from being reused.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteUtilityData.acquire();
    this.__db.beginTransaction();
    try {
      // The count of deleted rows returned here is discarded. Callers cannot tell an already empty
      // table from one that had rows.
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      // Release comes after endTransaction, so the statement is returned only once the transaction
      // it ran in has been closed.
      this.__preparedStmtOfDeleteUtilityData.release(_stmt);
    }
  }

  /**
   * Removes rows whose UtilityId equals the argument, with the same acquire, transaction and
   * release pattern as deleteUtilityData. For utilityId 7, the statement runs as DELETE ... WHERE
   * UtilityId = 7.
   */
  @Override
  public void deleteUtilityDataByUtilityId(final int utilityId) {
    this.__db.assertNotSuspendingTransaction();
    // The statement is borrowed and bound before beginTransaction. If binding threw, no
    // transaction would yet be open that needed closing.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteUtilityDataByUtilityId.acquire();
    // The id goes into the only placeholder, at position 1. The int is widened to long, so
    // negative ids and zero are bound as they are.
    _stmt.bindLong(1, utilityId);
    this.__db.beginTransaction();
    try {
      // Zero matches is a normal outcome here. The affected-row count is ignored, so a missing id
      // and a successful delete look the same to the caller.
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfDeleteUtilityDataByUtilityId.release(_stmt);
    }
  }

  /**
   * Looks up a single row by id. It runs a SELECT with the id bound and maps the first row to a
   * new GetUtilityData, or returns null when no row matches. Only the first row is read, so if
   * several rows shared an id, which one is returned would follow SQLite's row order.
   */
  @Override
  public GetUtilityData getUtilityDataByUtilityId(final int utilityId) {
    // SELECT * returns every table column. The mapping below finds each needed column by name, so
    // extra table columns are ignored and the SELECT's column order does not matter.
    final String _sql = "SELECT * FROM UtilityData WHERE UtilityId = ?";
    // Borrows a query object sized for one argument. The 1 must match the number of placeholders,
    // since binding at an index beyond this count is invalid. release() in the finally block
    // returns the object.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binds the id at the first placeholder; the counter starts at 1 because SQLite argument
    // positions are 1-based.
    _statement.bindLong(_argIndex, utilityId);
    this.__db.assertNotSuspendingTransaction();
    // false asks for the cursor without copying it, and null passes no cancellation signal, so the
    // query cannot be cancelled once started.
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      // Every column index is resolved once, before any row is read, and the indexes are reused
      // for each field. A column missing from the table makes getColumnIndexOrThrow throw here,
      // before an object is built.
      final int _cursorIndexOfUtilityId = CursorUtil.getColumnIndexOrThrow(_cursor, "UtilityId");
      final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "Logo");
      final int _cursorIndexOfCopyRight = CursorUtil.getColumnIndexOrThrow(_cursor, "CopyRight");
      final int _cursorIndexOfCustomerServiceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "CustomerServiceNumber");
      final int _cursorIndexOfCustomerServiceEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "CustomerServiceEmail");
      final int _cursorIndexOfBillingEnquiriesNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "BillingEnquiriesNumber");
      final int _cursorIndexOfBillingEnquiriesEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "BillingEnquiriesEmail");
      final int _cursorIndexOfFacebook = CursorUtil.getColumnIndexOrThrow(_cursor, "Facebook");
      final int _cursorIndexOfTwitter = CursorUtil.getColumnIndexOrThrow(_cursor, "Twitter");
      final int _cursorIndexOfYoutube = CursorUtil.getColumnIndexOrThrow(_cursor, "Youtube");
      final int _cursorIndexOfLinkedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "LinkedIn");
      final int _cursorIndexOfTwitterWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "TwitterWidgetId");
      final int _cursorIndexOfRegistrationTermCond = CursorUtil.getColumnIndexOrThrow(_cursor, "RegistrationTermCond");
      final int _cursorIndexOfRegistrationPrivacyPol = CursorUtil.getColumnIndexOrThrow(_cursor, "RegistrationPrivacyPol");
      final int _cursorIndexOfDefaultLoginPage = CursorUtil.getColumnIndexOrThrow(_cursor, "DefaultLoginPage");
      final int _cursorIndexOfCompareChartType = CursorUtil.getColumnIndexOrThrow(_cursor, "CompareChartType");
      final int _cursorIndexOfChartOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "ChartOrientation");
      final int _cursorIndexOfIsExternalPowerRateLink = CursorUtil.getColumnIndexOrThrow(_cursor, "IsExternalPowerRateLink");
      final int _cursorIndexOfExternalPowerRateLink = CursorUtil.getColumnIndexOrThrow(_cursor, "ExternalPowerRateLink");
      final int _cursorIndexOfIsExternalWaterRateLink = CursorUtil.getColumnIndexOrThrow(_cursor, "IsExternalWaterRateLink");
      final int _cursorIndexOfExternalWaterRateLink = CursorUtil.getColumnIndexOrThrow(_cursor, "ExternalWaterRateLink");
      final int _cursorIndexOfIsExternalGasRateLink = CursorUtil.getColumnIndexOrThrow(_cursor, "IsExternalGasRateLink");
      final int _cursorIndexOfExternalGasRateLink = CursorUtil.getColumnIndexOrThrow(_cursor, "ExternalGasRateLink");
      final int _cursorIndexOfIsExternalCrashLog = CursorUtil.getColumnIndexOrThrow(_cursor, "IsExternalCrashLog");
      final int _cursorIndexOfEmailOption = CursorUtil.getColumnIndexOrThrow(_cursor, "EmailOption");
      final int _cursorIndexOfIsModernStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "IsModernStyle");
      final int _cursorIndexOfMonthlyBudgetMaxLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "MonthlyBudgetMaxLimit");
      final int _cursorIndexOfNetUsageInversion = CursorUtil.getColumnIndexOrThrow(_cursor, "NetUsageInversion");
      final int _cursorIndexOfIMonthlyBudgetMaxLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "IMonthlyBudgetMaxLimit");
      final int _cursorIndexOfShowDecimal = CursorUtil.getColumnIndexOrThrow(_cursor, "ShowDecimal");
      final int _cursorIndexOfUptoDecimalPlaces = CursorUtil.getColumnIndexOrThrow(_cursor, "UptoDecimalPlaces");
      final int _cursorIndexOfWaterAllocationUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "WaterAllocationUnit");
      final int _cursorIndexOfSolarDays = CursorUtil.getColumnIndexOrThrow(_cursor, "SolarDays");
      final int _cursorIndexOfCalendarOrBilling = CursorUtil.getColumnIndexOrThrow(_cursor, "CalendarOrBilling");
      final int _cursorIndexOfCopyRightES = CursorUtil.getColumnIndexOrThrow(_cursor, "CopyRightES");
      final int _cursorIndexOfUtilityName = CursorUtil.getColumnIndexOrThrow(_cursor, "UtilityName");
      final int _cursorIndexOfInstagramURL = CursorUtil.getColumnIndexOrThrow(_cursor, "InstagramURL");
      final int _cursorIndexOfDefaultLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "DefaultLatitude");
      final int _cursorIndexOfDefaultLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "DefaultLongitude");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "Latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "Longitude");
      final int _cursorIndexOfTemplateMasterID = CursorUtil.getColumnIndexOrThrow(_cursor, "TemplateMasterID");
      final int _cursorIndexOfAMHTemplateTypeID = CursorUtil.getColumnIndexOrThrow(_cursor, "AMHTemplateTypeID");
      final int _cursorIndexOfAMHTemplateTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "AMHTemplateTypeName");
      final int _cursorIndexOfAMBTemplateTypeID = CursorUtil.getColumnIndexOrThrow(_cursor, "AMBTemplateTypeID");
      final int _cursorIndexOfAMBTemplateTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "AMBTemplateTypeName");
      final int _cursorIndexOfCaptcha = CursorUtil.getColumnIndexOrThrow(_cursor, "Captcha");
      final int _cursorIndexOfIsExternalPaymentLink = CursorUtil.getColumnIndexOrThrow(_cursor, "IsExternalPaymentLink");
      final int _cursorIndexOfExternalPaymentLink = CursorUtil.getColumnIndexOrThrow(_cursor, "ExternalPaymentLink");
      final int _cursorIndexOfUploadURL = CursorUtil.getColumnIndexOrThrow(_cursor, "UploadURL");
      final int _cursorIndexOfDownloadURL = CursorUtil.getColumnIndexOrThrow(_cursor, "DownloadURL");
      final int _cursorIndexOfPdfBillUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "PdfBillUrl");
      final int _cursorIndexOfFAQ = CursorUtil.getColumnIndexOrThrow(_cursor, "FAQ");
      final int _cursorIndexOfHelpUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "HelpUrl");
      final int _cursorIndexOfCompanyUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "CompanyUrl");
      final int _cursorIndexOfTermsAndCondition = CursorUtil.getColumnIndexOrThrow(_cursor, "TermsAndCondition");
      final int _cursorIndexOfPrivacyPolicy = CursorUtil.getColumnIndexOrThrow(_cursor, "PrivacyPolicy");
      final int _cursorIndexOfGreenButtonUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "GreenButtonUrl");
      final int _cursorIndexOfTimeOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "TimeOffset");
      final int _cursorIndexOfOnboardingPostLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "OnboardingPostLogin");
      final int _cursorIndexOfOnboardingNone = CursorUtil.getColumnIndexOrThrow(_cursor, "OnboardingNone");
      // Declared final without a value, so Java requires exactly one assignment on each branch of
      // the if below. That ensures the method always returns either a filled object or null.
      final GetUtilityData _result;
      // moveToFirst returns false for an empty result. That is the only way this method returns
      // null, and callers must handle null rather than expect an empty object.
      if(_cursor.moveToFirst()) {
        // A new object is created and then filled field by field through setters. Any field
        // without a matching column here keeps whatever value GetUtilityData starts with.
        _result = new GetUtilityData();
        final int _tmpUtilityId;
        // getInt reads the id column as an int. The value was bound as a long on insert, and ids
        // within int range come back unchanged.
        _tmpUtilityId = _cursor.getInt(_cursorIndexOfUtilityId);
        _result.setUtilityId(_tmpUtilityId);
        final String _tmpLogo;
        // For text columns, getString returns the stored text, and a stored NULL comes back as a
        // Java null. This mirrors the bindNull branch used by the insert adapter.
        _tmpLogo = _cursor.getString(_cursorIndexOfLogo);
        _result.setLogo(_tmpLogo);
        final String _tmpCopyRight;
        _tmpCopyRight = _cursor.getString(_cursorIndexOfCopyRight);
        _result.setCopyRight(_tmpCopyRight);
        final String _tmpCustomerServiceNumber;
        _tmpCustomerServiceNumber = _cursor.getString(_cursorIndexOfCustomerServiceNumber);
        _result.setCustomerServiceNumber(_tmpCustomerServiceNumber);
        final String _tmpCustomerServiceEmail;
        _tmpCustomerServiceEmail = _cursor.getString(_cursorIndexOfCustomerServiceEmail);
        _result.setCustomerServiceEmail(_tmpCustomerServiceEmail);
        final String _tmpBillingEnquiriesNumber;
        _tmpBillingEnquiriesNumber = _cursor.getString(_cursorIndexOfBillingEnquiriesNumber);
        _result.setBillingEnquiriesNumber(_tmpBillingEnquiriesNumber);
        final String _tmpBillingEnquiriesEmail;
        _tmpBillingEnquiriesEmail = _cursor.getString(_cursorIndexOfBillingEnquiriesEmail);
        _result.setBillingEnquiriesEmail(_tmpBillingEnquiriesEmail);
        final String _tmpFacebook;
        _tmpFacebook = _cursor.getString(_cursorIndexOfFacebook);
        _result.setFacebook(_tmpFacebook);
        final String _tmpTwitter;
        _tmpTwitter = _cursor.getString(_cursorIndexOfTwitter);
        _result.setTwitter(_tmpTwitter);
        final String _tmpYoutube;
        _tmpYoutube = _cursor.getString(_cursorIndexOfYoutube);
        _result.setYoutube(_tmpYoutube);
        final String _tmpLinkedIn;
        _tmpLinkedIn = _cursor.getString(_cursorIndexOfLinkedIn);
        _result.setLinkedIn(_tmpLinkedIn);
        final String _tmpTwitterWidgetId;
        _tmpTwitterWidgetId = _cursor.getString(_cursorIndexOfTwitterWidgetId);
        _result.setTwitterWidgetId(_tmpTwitterWidgetId);
        final String _tmpRegistrationTermCond;
        _tmpRegistrationTermCond = _cursor.getString(_cursorIndexOfRegistrationTermCond);
        _result.setRegistrationTermCond(_tmpRegistrationTermCond);
        final String _tmpRegistrationPrivacyPol;
        _tmpRegistrationPrivacyPol = _cursor.getString(_cursorIndexOfRegistrationPrivacyPol);
        _result.setRegistrationPrivacyPol(_tmpRegistrationPrivacyPol);
        final String _tmpDefaultLoginPage;
        _tmpDefaultLoginPage = _cursor.getString(_cursorIndexOfDefaultLoginPage);
        _result.setDefaultLoginPage(_tmpDefaultLoginPage);
        final String _tmpCompareChartType;
        _tmpCompareChartType = _cursor.getString(_cursorIndexOfCompareChartType);
        _result.setCompareChartType(_tmpCompareChartType);
        final int _tmpChartOrientation;
        _tmpChartOrientation = _cursor.getInt(_cursorIndexOfChartOrientation);
        _result.setChartOrientation(_tmpChartOrientation);
        // Each boolean is read as an int and then compared with zero, because the column stores 1
        // or 0 rather than a boolean.
        final boolean _tmpIsExternalPowerRateLink;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsExternalPowerRateLink);
        // Only 0 maps to false. Any other stored value, such as 1 or 2, maps to true, which covers
        // rows written by code other than the 1/0 bind above.
        _tmpIsExternalPowerRateLink = _tmp != 0;
        _result.setExternalPowerRateLink(_tmpIsExternalPowerRateLink);
        final String _tmpExternalPowerRateLink;
        _tmpExternalPowerRateLink = _cursor.getString(_cursorIndexOfExternalPowerRateLink);
        _result.setExternalPowerRateLink(_tmpExternalPowerRateLink);
        final boolean _tmpIsExternalWaterRateLink;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsExternalWaterRateLink);
        _tmpIsExternalWaterRateLink = _tmp_1 != 0;
        _result.setExternalWaterRateLink(_tmpIsExternalWaterRateLink);
        final String _tmpExternalWaterRateLink;
        _tmpExternalWaterRateLink = _cursor.getString(_cursorIndexOfExternalWaterRateLink);
        _result.setExternalWaterRateLink(_tmpExternalWaterRateLink);
        final boolean _tmpIsExternalGasRateLink;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsExternalGasRateLink);
        _tmpIsExternalGasRateLink = _tmp_2 != 0;
        _result.setExternalGasRateLink(_tmpIsExternalGasRateLink);
        final String _tmpExternalGasRateLink;
        _tmpExternalGasRateLink = _cursor.getString(_cursorIndexOfExternalGasRateLink);
        _result.setExternalGasRateLink(_tmpExternalGasRateLink);
        final boolean _tmpIsExternalCrashLog;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsExternalCrashLog);
        _tmpIsExternalCrashLog = _tmp_3 != 0;
        _result.setExternalCrashLog(_tmpIsExternalCrashLog);
        // Plain int columns are copied straight across with no range check, so any integer the
        // table holds is passed to the setter as it is.
        final int _tmpEmailOption;
        _tmpEmailOption = _cursor.getInt(_cursorIndexOfEmailOption);
        _result.setEmailOption(_tmpEmailOption);
        final boolean _tmpIsModernStyle;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsModernStyle);
        _tmpIsModernStyle = _tmp_4 != 0;
        _result.setModernStyle(_tmpIsModernStyle);
        final int _tmpMonthlyBudgetMaxLimit;
        _tmpMonthlyBudgetMaxLimit = _cursor.getInt(_cursorIndexOfMonthlyBudgetMaxLimit);
        _result.setMonthlyBudgetMaxLimit(_tmpMonthlyBudgetMaxLimit);
        final boolean _tmpNetUsageInversion;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfNetUsageInversion);
        _tmpNetUsageInversion = _tmp_5 != 0;
        _result.setNetUsageInversion(_tmpNetUsageInversion);
        final int _tmpIMonthlyBudgetMaxLimit;
        _tmpIMonthlyBudgetMaxLimit = _cursor.getInt(_cursorIndexOfIMonthlyBudgetMaxLimit);
        _result.setIMonthlyBudgetMaxLimit(_tmpIMonthlyBudgetMaxLimit);
        final boolean _tmpShowDecimal;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfShowDecimal);
        _tmpShowDecimal = _tmp_6 != 0;
        _result.setShowDecimal(_tmpShowDecimal);
        final int _tmpUptoDecimalPlaces;
        _tmpUptoDecimalPlaces = _cursor.getInt(_cursorIndexOfUptoDecimalPlaces);
        _result.setUptoDecimalPlaces(_tmpUptoDecimalPlaces);
        final String _tmpWaterAllocationUnit;
        _tmpWaterAllocationUnit = _cursor.getString(_cursorIndexOfWaterAllocationUnit);
        _result.setWaterAllocationUnit(_tmpWaterAllocationUnit);
        final int _tmpSolarDays;
        _tmpSolarDays = _cursor.getInt(_cursorIndexOfSolarDays);
        _result.setSolarDays(_tmpSolarDays);
        final int _tmpCalendarOrBilling;
        _tmpCalendarOrBilling = _cursor.getInt(_cursorIndexOfCalendarOrBilling);
        _result.setCalendarOrBilling(_tmpCalendarOrBilling);
        final String _tmpCopyRightES;
        _tmpCopyRightES = _cursor.getString(_cursorIndexOfCopyRightES);
        _result.setCopyRightES(_tmpCopyRightES);
        final String _tmpUtilityName;
        _tmpUtilityName = _cursor.getString(_cursorIndexOfUtilityName);
        _result.setUtilityName(_tmpUtilityName);
        final String _tmpInstagramURL;
        _tmpInstagramURL = _cursor.getString(_cursorIndexOfInstagramURL);
        _result.setInstagramURL(_tmpInstagramURL);
        // Coordinates are read with getDouble to match the bindDouble used on insert, so values
        // keep double precision.
        final double _tmpDefaultLatitude;
        _tmpDefaultLatitude = _cursor.getDouble(_cursorIndexOfDefaultLatitude);
        _result.setDefaultLatitude(_tmpDefaultLatitude);
        final double _tmpDefaultLongitude;
        _tmpDefaultLongitude = _cursor.getDouble(_cursorIndexOfDefaultLongitude);
        _result.setDefaultLongitude(_tmpDefaultLongitude);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _result.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _result.setLongitude(_tmpLongitude);
        final int _tmpTemplateMasterID;
        _tmpTemplateMasterID = _cursor.getInt(_cursorIndexOfTemplateMasterID);
        _result.setTemplateMasterID(_tmpTemplateMasterID);
        final int _tmpAMHTemplateTypeID;
        _tmpAMHTemplateTypeID = _cursor.getInt(_cursorIndexOfAMHTemplateTypeID);
        _result.setAMHTemplateTypeID(_tmpAMHTemplateTypeID);
        final String _tmpAMHTemplateTypeName;
        _tmpAMHTemplateTypeName = _cursor.getString(_cursorIndexOfAMHTemplateTypeName);
        _result.setAMHTemplateTypeName(_tmpAMHTemplateTypeName);
        final int _tmpAMBTemplateTypeID;
        _tmpAMBTemplateTypeID = _cursor.getInt(_cursorIndexOfAMBTemplateTypeID);
        _result.setAMBTemplateTypeID(_tmpAMBTemplateTypeID);
        final String _tmpAMBTemplateTypeName;
        _tmpAMBTemplateTypeName = _cursor.getString(_cursorIndexOfAMBTemplateTypeName);
        _result.setAMBTemplateTypeName(_tmpAMBTemplateTypeName);
        final String _tmpCaptcha;
        _tmpCaptcha = _cursor.getString(_cursorIndexOfCaptcha);
        _result.setCaptcha(_tmpCaptcha);
        final boolean _tmpIsExternalPaymentLink;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsExternalPaymentLink);
        _tmpIsExternalPaymentLink = _tmp_7 != 0;
        _result.setExternalPaymentLink(_tmpIsExternalPaymentLink);
        final String _tmpExternalPaymentLink;
        _tmpExternalPaymentLink = _cursor.getString(_cursorIndexOfExternalPaymentLink);
        _result.setExternalPaymentLink(_tmpExternalPaymentLink);
        final String _tmpUploadURL;
        _tmpUploadURL = _cursor.getString(_cursorIndexOfUploadURL);
        _result.setUploadURL(_tmpUploadURL);
        final String _tmpDownloadURL;
        _tmpDownloadURL = _cursor.getString(_cursorIndexOfDownloadURL);
        _result.setDownloadURL(_tmpDownloadURL);
        final String _tmpPdfBillUrl;
        _tmpPdfBillUrl = _cursor.getString(_cursorIndexOfPdfBillUrl);
        _result.setPdfBillUrl(_tmpPdfBillUrl);
        final String _tmpFAQ;
        _tmpFAQ = _cursor.getString(_cursorIndexOfFAQ);
        _result.setFAQ(_tmpFAQ);
        final String _tmpHelpUrl;
        _tmpHelpUrl = _cursor.getString(_cursorIndexOfHelpUrl);
        _result.setHelpUrl(_tmpHelpUrl);
        final String _tmpCompanyUrl;
        _tmpCompanyUrl = _cursor.getString(_cursorIndexOfCompanyUrl);
        _result.setCompanyUrl(_tmpCompanyUrl);
        final String _tmpTermsAndCondition;
        _tmpTermsAndCondition = _cursor.getString(_cursorIndexOfTermsAndCondition);
        _result.setTermsAndCondition(_tmpTermsAndCondition);
        final String _tmpPrivacyPolicy;
        _tmpPrivacyPolicy = _cursor.getString(_cursorIndexOfPrivacyPolicy);
        _result.setPrivacyPolicy(_tmpPrivacyPolicy);
        final String _tmpGreenButtonUrl;
        _tmpGreenButtonUrl = _cursor.getString(_cursorIndexOfGreenButtonUrl);
        _result.setGreenButtonUrl(_tmpGreenButtonUrl);
        final String _tmpTimeOffset;
        _tmpTimeOffset = _cursor.getString(_cursorIndexOfTimeOffset);
        _result.setTimeOffset(_tmpTimeOffset);
        final boolean _tmpOnboardingPostLogin;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfOnboardingPostLogin);
        _tmpOnboardingPostLogin = _tmp_8 != 0;
        _result.setOnboardingPostLogin(_tmpOnboardingPostLogin);
        final boolean _tmpOnboardingNone;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfOnboardingNone);
        _tmpOnboardingNone = _tmp_9 != 0;
        _result.setOnboardingNone(_tmpOnboardingNone);
      } else {
        // No matching row. The null result is set here, and the finally block still closes the
        // cursor and releases the statement before the method returns.
        _result = null;
      }
      // The result is computed before the finally block runs, so the cursor is fully read before
      // it is closed. The returned object keeps no link to the cursor.
      return _result;
    } finally {
      // The cursor is closed first, and then release() is called on the statement. Both run on the
      // normal path and on the exception path, including when a setter throws part-way through
      // building the row.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads every row of UtilityData into a list. No ORDER BY is given, so element order is whatever
   * SQLite returns. An empty table yields an empty list, never null.
   */
  @Override
  public List<GetUtilityData> getAll() {
    // No WHERE clause, so the query returns every row of the table and there is nothing to bind.
    final String _sql = "SELECT * FROM UtilityData";
    // The 0 declares that the query has no arguments. It must stay in step with the number of
    // placeholders in the SQL above.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    // Same query call as the single-row lookup: no cursor copy and no cancellation signal, so a
    // large table is read in full once the query starts.
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      // Column indexes are looked up once before the loop and reused for every row. A missing
      // column throws here, before any element is added.
      final int _cursorIndexOfUtilityId = CursorUtil.getColumnIndexOrThrow(_cursor, "UtilityId");
      final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "Logo");
      final int _cursorIndexOfCopyRight = CursorUtil.getColumnIndexOrThrow(_cursor, "CopyRight");
      final int _cursorIndexOfCustomerServiceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "CustomerServiceNumber");
      final int _cursorIndexOfCustomerServiceEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "CustomerServiceEmail");
      final int _cursorIndexOfBillingEnquiriesNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "BillingEnquiriesNumber");
      final int _cursorIndexOfBillingEnquiriesEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "BillingEnquiriesEmail");
      final int _cursorIndexOfFacebook = CursorUtil.getColumnIndexOrThrow(_cursor, "Facebook");
      final int _cursorIndexOfTwitter = CursorUtil.getColumnIndexOrThrow(_cursor, "Twitter");
      final int _cursorIndexOfYoutube = CursorUtil.getColumnIndexOrThrow(_cursor, "Youtube");
      final int _cursorIndexOfLinkedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "LinkedIn");
      final int _cursorIndexOfTwitterWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "TwitterWidgetId");
      final int _cursorIndexOfRegistrationTermCond = CursorUtil.getColumnIndexOrThrow(_cursor, "RegistrationTermCond");
      final int _cursorIndexOfRegistrationPrivacyPol = CursorUtil.getColumnIndexOrThrow(_cursor, "RegistrationPrivacyPol");
      final int _cursorIndexOfDefaultLoginPage = CursorUtil.getColumnIndexOrThrow(_cursor, "DefaultLoginPage");
      final int _cursorIndexOfCompareChartType = CursorUtil.getColumnIndexOrThrow(_cursor, "CompareChartType");
      final int _cursorIndexOfChartOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "ChartOrientation");
      final int _cursorIndexOfIsExternalPowerRateLink = CursorUtil.getColumnIndexOrThrow(_cursor, "IsExternalPowerRateLink");
      final int _cursorIndexOfExternalPowerRateLink = CursorUtil.getColumnIndexOrThrow(_cursor, "ExternalPowerRateLink");
      final int _cursorIndexOfIsExternalWaterRateLink = CursorUtil.getColumnIndexOrThrow(_cursor, "IsExternalWaterRateLink");
      final int _cursorIndexOfExternalWaterRateLink = CursorUtil.getColumnIndexOrThrow(_cursor, "ExternalWaterRateLink");
      final int _cursorIndexOfIsExternalGasRateLink = CursorUtil.getColumnIndexOrThrow(_cursor, "IsExternalGasRateLink");
      final int _cursorIndexOfExternalGasRateLink = CursorUtil.getColumnIndexOrThrow(_cursor, "ExternalGasRateLink");
      final int _cursorIndexOfIsExternalCrashLog = CursorUtil.getColumnIndexOrThrow(_cursor, "IsExternalCrashLog");
      final int _cursorIndexOfEmailOption = CursorUtil.getColumnIndexOrThrow(_cursor, "EmailOption");
      final int _cursorIndexOfIsModernStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "IsModernStyle");
      final int _cursorIndexOfMonthlyBudgetMaxLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "MonthlyBudgetMaxLimit");
      final int _cursorIndexOfNetUsageInversion = CursorUtil.getColumnIndexOrThrow(_cursor, "NetUsageInversion");
      final int _cursorIndexOfIMonthlyBudgetMaxLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "IMonthlyBudgetMaxLimit");
      final int _cursorIndexOfShowDecimal = CursorUtil.getColumnIndexOrThrow(_cursor, "ShowDecimal");
      final int _cursorIndexOfUptoDecimalPlaces = CursorUtil.getColumnIndexOrThrow(_cursor, "UptoDecimalPlaces");
      final int _cursorIndexOfWaterAllocationUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "WaterAllocationUnit");
      final int _cursorIndexOfSolarDays = CursorUtil.getColumnIndexOrThrow(_cursor, "SolarDays");
      final int _cursorIndexOfCalendarOrBilling = CursorUtil.getColumnIndexOrThrow(_cursor, "CalendarOrBilling");
      final int _cursorIndexOfCopyRightES = CursorUtil.getColumnIndexOrThrow(_cursor, "CopyRightES");
      final int _cursorIndexOfUtilityName = CursorUtil.getColumnIndexOrThrow(_cursor, "UtilityName");
      final int _cursorIndexOfInstagramURL = CursorUtil.getColumnIndexOrThrow(_cursor, "InstagramURL");
      final int _cursorIndexOfDefaultLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "DefaultLatitude");
      final int _cursorIndexOfDefaultLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "DefaultLongitude");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "Latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "Longitude");
      final int _cursorIndexOfTemplateMasterID = CursorUtil.getColumnIndexOrThrow(_cursor, "TemplateMasterID");
      final int _cursorIndexOfAMHTemplateTypeID = CursorUtil.getColumnIndexOrThrow(_cursor, "AMHTemplateTypeID");
      final int _cursorIndexOfAMHTemplateTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "AMHTemplateTypeName");
      final int _cursorIndexOfAMBTemplateTypeID = CursorUtil.getColumnIndexOrThrow(_cursor, "AMBTemplateTypeID");
      final int _cursorIndexOfAMBTemplateTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "AMBTemplateTypeName");
      final int _cursorIndexOfCaptcha = CursorUtil.getColumnIndexOrThrow(_cursor, "Captcha");
      final int _cursorIndexOfIsExternalPaymentLink = CursorUtil.getColumnIndexOrThrow(_cursor, "IsExternalPaymentLink");
      final int _cursorIndexOfExternalPaymentLink = CursorUtil.getColumnIndexOrThrow(_cursor, "ExternalPaymentLink");
      final int _cursorIndexOfUploadURL = CursorUtil.getColumnIndexOrThrow(_cursor, "UploadURL");
      final int _cursorIndexOfDownloadURL = CursorUtil.getColumnIndexOrThrow(_cursor, "DownloadURL");
      final int _cursorIndexOfPdfBillUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "PdfBillUrl");
      final int _cursorIndexOfFAQ = CursorUtil.getColumnIndexOrThrow(_cursor, "FAQ");
      final int _cursorIndexOfHelpUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "HelpUrl");
      final int _cursorIndexOfCompanyUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "CompanyUrl");
      final int _cursorIndexOfTermsAndCondition = CursorUtil.getColumnIndexOrThrow(_cursor, "TermsAndCondition");
      final int _cursorIndexOfPrivacyPolicy = CursorUtil.getColumnIndexOrThrow(_cursor, "PrivacyPolicy");
      final int _cursorIndexOfGreenButtonUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "GreenButtonUrl");
      final int _cursorIndexOfTimeOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "TimeOffset");
      final int _cursorIndexOfOnboardingPostLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "OnboardingPostLogin");
      final int _cursorIndexOfOnboardingNone = CursorUtil.getColumnIndexOrThrow(_cursor, "OnboardingNone");
      // The list is pre-sized to the row count reported by the cursor. For 3 rows it starts with
      // capacity 3. For 0 rows it is created empty, the loop below never runs, and the empty list
      // is returned.
      final List<GetUtilityData> _result = new ArrayList<GetUtilityData>(_cursor.getCount());
      // moveToNext advances from before the first row. It returns false once the rows run out, so
      // every row is visited exactly once and none is skipped.
      while(_cursor.moveToNext()) {
        final GetUtilityData _item;
        // A new object is created for each row, so the list elements never share state. Changing
        // one element does not affect another.
        _item = new GetUtilityData();
        final int _tmpUtilityId;
        _tmpUtilityId = _cursor.getInt(_cursorIndexOfUtilityId);
        _item.setUtilityId(_tmpUtilityId);
        final String _tmpLogo;
        _tmpLogo = _cursor.getString(_cursorIndexOfLogo);
        _item.setLogo(_tmpLogo);
        final String _tmpCopyRight;
        _tmpCopyRight = _cursor.getString(_cursorIndexOfCopyRight);
        _item.setCopyRight(_tmpCopyRight);
        final String _tmpCustomerServiceNumber;
        _tmpCustomerServiceNumber = _cursor.getString(_cursorIndexOfCustomerServiceNumber);
        _item.setCustomerServiceNumber(_tmpCustomerServiceNumber);
        final String _tmpCustomerServiceEmail;
        _tmpCustomerServiceEmail = _cursor.getString(_cursorIndexOfCustomerServiceEmail);
        _item.setCustomerServiceEmail(_tmpCustomerServiceEmail);
        final String _tmpBillingEnquiriesNumber;
        _tmpBillingEnquiriesNumber = _cursor.getString(_cursorIndexOfBillingEnquiriesNumber);
        _item.setBillingEnquiriesNumber(_tmpBillingEnquiriesNumber);
        final String _tmpBillingEnquiriesEmail;
        _tmpBillingEnquiriesEmail = _cursor.getString(_cursorIndexOfBillingEnquiriesEmail);
        _item.setBillingEnquiriesEmail(_tmpBillingEnquiriesEmail);
        final String _tmpFacebook;
        _tmpFacebook = _cursor.getString(_cursorIndexOfFacebook);
        _item.setFacebook(_tmpFacebook);
        final String _tmpTwitter;
        _tmpTwitter = _cursor.getString(_cursorIndexOfTwitter);
        _item.setTwitter(_tmpTwitter);
        final String _tmpYoutube;
        _tmpYoutube = _cursor.getString(_cursorIndexOfYoutube);
        _item.setYoutube(_tmpYoutube);
        final String _tmpLinkedIn;
        _tmpLinkedIn = _cursor.getString(_cursorIndexOfLinkedIn);
        _item.setLinkedIn(_tmpLinkedIn);
        final String _tmpTwitterWidgetId;
        _tmpTwitterWidgetId = _cursor.getString(_cursorIndexOfTwitterWidgetId);
        _item.setTwitterWidgetId(_tmpTwitterWidgetId);
        final String _tmpRegistrationTermCond;
        _tmpRegistrationTermCond = _cursor.getString(_cursorIndexOfRegistrationTermCond);
        _item.setRegistrationTermCond(_tmpRegistrationTermCond);
        final String _tmpRegistrationPrivacyPol;
        _tmpRegistrationPrivacyPol = _cursor.getString(_cursorIndexOfRegistrationPrivacyPol);
        _item.setRegistrationPrivacyPol(_tmpRegistrationPrivacyPol);
        final String _tmpDefaultLoginPage;
        _tmpDefaultLoginPage = _cursor.getString(_cursorIndexOfDefaultLoginPage);
        _item.setDefaultLoginPage(_tmpDefaultLoginPage);
        final String _tmpCompareChartType;
        _tmpCompareChartType = _cursor.getString(_cursorIndexOfCompareChartType);
        _item.setCompareChartType(_tmpCompareChartType);
        final int _tmpChartOrientation;
        _tmpChartOrientation = _cursor.getInt(_cursorIndexOfChartOrientation);
        _item.setChartOrientation(_tmpChartOrientation);
        final boolean _tmpIsExternalPowerRateLink;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsExternalPowerRateLink);
        // The same zero test as the single-row reader: 0 reads as false and any other stored
        // integer reads as true.
        _tmpIsExternalPowerRateLink = _tmp != 0;
        _item.setExternalPowerRateLink(_tmpIsExternalPowerRateLink);
        final String _tmpExternalPowerRateLink;
        _tmpExternalPowerRateLink = _cursor.getString(_cursorIndexOfExternalPowerRateLink);
        _item.setExternalPowerRateLink(_tmpExternalPowerRateLink);
        final boolean _tmpIsExternalWaterRateLink;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsExternalWaterRateLink);
        _tmpIsExternalWaterRateLink = _tmp_1 != 0;
        _item.setExternalWaterRateLink(_tmpIsExternalWaterRateLink);
        final String _tmpExternalWaterRateLink;
        _tmpExternalWaterRateLink = _cursor.getString(_cursorIndexOfExternalWaterRateLink);
        _item.setExternalWaterRateLink(_tmpExternalWaterRateLink);
        final boolean _tmpIsExternalGasRateLink;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsExternalGasRateLink);
        _tmpIsExternalGasRateLink = _tmp_2 != 0;
        _item.setExternalGasRateLink(_tmpIsExternalGasRateLink);
        final String _tmpExternalGasRateLink;
        _tmpExternalGasRateLink = _cursor.getString(_cursorIndexOfExternalGasRateLink);
        _item.setExternalGasRateLink(_tmpExternalGasRateLink);
        final boolean _tmpIsExternalCrashLog;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsExternalCrashLog);
        _tmpIsExternalCrashLog = _tmp_3 != 0;
        _item.setExternalCrashLog(_tmpIsExternalCrashLog);
        final int _tmpEmailOption;
        _tmpEmailOption = _cursor.getInt(_cursorIndexOfEmailOption);
        _item.setEmailOption(_tmpEmailOption);
        final boolean _tmpIsModernStyle;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsModernStyle);
        _tmpIsModernStyle = _tmp_4 != 0;
        _item.setModernStyle(_tmpIsModernStyle);
        final int _tmpMonthlyBudgetMaxLimit;
        _tmpMonthlyBudgetMaxLimit = _cursor.getInt(_cursorIndexOfMonthlyBudgetMaxLimit);
        _item.setMonthlyBudgetMaxLimit(_tmpMonthlyBudgetMaxLimit);
        final boolean _tmpNetUsageInversion;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfNetUsageInversion);
        _tmpNetUsageInversion = _tmp_5 != 0;
        _item.setNetUsageInversion(_tmpNetUsageInversion);
        final int _tmpIMonthlyBudgetMaxLimit;
        _tmpIMonthlyBudgetMaxLimit = _cursor.getInt(_cursorIndexOfIMonthlyBudgetMaxLimit);
        _item.setIMonthlyBudgetMaxLimit(_tmpIMonthlyBudgetMaxLimit);
        final boolean _tmpShowDecimal;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfShowDecimal);
        _tmpShowDecimal = _tmp_6 != 0;
        _item.setShowDecimal(_tmpShowDecimal);
        final int _tmpUptoDecimalPlaces;
        _tmpUptoDecimalPlaces = _cursor.getInt(_cursorIndexOfUptoDecimalPlaces);
        _item.setUptoDecimalPlaces(_tmpUptoDecimalPlaces);
        final String _tmpWaterAllocationUnit;
        _tmpWaterAllocationUnit = _cursor.getString(_cursorIndexOfWaterAllocationUnit);
        _item.setWaterAllocationUnit(_tmpWaterAllocationUnit);
        final int _tmpSolarDays;
        _tmpSolarDays = _cursor.getInt(_cursorIndexOfSolarDays);
        _item.setSolarDays(_tmpSolarDays);
        final int _tmpCalendarOrBilling;
        _tmpCalendarOrBilling = _cursor.getInt(_cursorIndexOfCalendarOrBilling);
        _item.setCalendarOrBilling(_tmpCalendarOrBilling);
        final String _tmpCopyRightES;
        _tmpCopyRightES = _cursor.getString(_cursorIndexOfCopyRightES);
        _item.setCopyRightES(_tmpCopyRightES);
        final String _tmpUtilityName;
        _tmpUtilityName = _cursor.getString(_cursorIndexOfUtilityName);
        _item.setUtilityName(_tmpUtilityName);
        final String _tmpInstagramURL;
        _tmpInstagramURL = _cursor.getString(_cursorIndexOfInstagramURL);
        _item.setInstagramURL(_tmpInstagramURL);
        final double _tmpDefaultLatitude;
        _tmpDefaultLatitude = _cursor.getDouble(_cursorIndexOfDefaultLatitude);
        _item.setDefaultLatitude(_tmpDefaultLatitude);
        final double _tmpDefaultLongitude;
        _tmpDefaultLongitude = _cursor.getDouble(_cursorIndexOfDefaultLongitude);
        _item.setDefaultLongitude(_tmpDefaultLongitude);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final int _tmpTemplateMasterID;
        _tmpTemplateMasterID = _cursor.getInt(_cursorIndexOfTemplateMasterID);
        _item.setTemplateMasterID(_tmpTemplateMasterID);
        final int _tmpAMHTemplateTypeID;
        _tmpAMHTemplateTypeID = _cursor.getInt(_cursorIndexOfAMHTemplateTypeID);
        _item.setAMHTemplateTypeID(_tmpAMHTemplateTypeID);
        final String _tmpAMHTemplateTypeName;
        _tmpAMHTemplateTypeName = _cursor.getString(_cursorIndexOfAMHTemplateTypeName);
        _item.setAMHTemplateTypeName(_tmpAMHTemplateTypeName);
        final int _tmpAMBTemplateTypeID;
        _tmpAMBTemplateTypeID = _cursor.getInt(_cursorIndexOfAMBTemplateTypeID);
        _item.setAMBTemplateTypeID(_tmpAMBTemplateTypeID);
        final String _tmpAMBTemplateTypeName;
        _tmpAMBTemplateTypeName = _cursor.getString(_cursorIndexOfAMBTemplateTypeName);
        _item.setAMBTemplateTypeName(_tmpAMBTemplateTypeName);
        final String _tmpCaptcha;
        _tmpCaptcha = _cursor.getString(_cursorIndexOfCaptcha);
        _item.setCaptcha(_tmpCaptcha);
        final boolean _tmpIsExternalPaymentLink;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsExternalPaymentLink);
        _tmpIsExternalPaymentLink = _tmp_7 != 0;
        _item.setExternalPaymentLink(_tmpIsExternalPaymentLink);
        final String _tmpExternalPaymentLink;
        _tmpExternalPaymentLink = _cursor.getString(_cursorIndexOfExternalPaymentLink);
        _item.setExternalPaymentLink(_tmpExternalPaymentLink);
        final String _tmpUploadURL;
        _tmpUploadURL = _cursor.getString(_cursorIndexOfUploadURL);
        _item.setUploadURL(_tmpUploadURL);
        final String _tmpDownloadURL;
        _tmpDownloadURL = _cursor.getString(_cursorIndexOfDownloadURL);
        _item.setDownloadURL(_tmpDownloadURL);
        final String _tmpPdfBillUrl;
        _tmpPdfBillUrl = _cursor.getString(_cursorIndexOfPdfBillUrl);
        _item.setPdfBillUrl(_tmpPdfBillUrl);
        final String _tmpFAQ;
        _tmpFAQ = _cursor.getString(_cursorIndexOfFAQ);
        _item.setFAQ(_tmpFAQ);
        final String _tmpHelpUrl;
        _tmpHelpUrl = _cursor.getString(_cursorIndexOfHelpUrl);
        _item.setHelpUrl(_tmpHelpUrl);
        final String _tmpCompanyUrl;
        _tmpCompanyUrl = _cursor.getString(_cursorIndexOfCompanyUrl);
        _item.setCompanyUrl(_tmpCompanyUrl);
        final String _tmpTermsAndCondition;
        _tmpTermsAndCondition = _cursor.getString(_cursorIndexOfTermsAndCondition);
        _item.setTermsAndCondition(_tmpTermsAndCondition);
        final String _tmpPrivacyPolicy;
        _tmpPrivacyPolicy = _cursor.getString(_cursorIndexOfPrivacyPolicy);
        _item.setPrivacyPolicy(_tmpPrivacyPolicy);
        final String _tmpGreenButtonUrl;
        _tmpGreenButtonUrl = _cursor.getString(_cursorIndexOfGreenButtonUrl);
        _item.setGreenButtonUrl(_tmpGreenButtonUrl);
        final String _tmpTimeOffset;
        _tmpTimeOffset = _cursor.getString(_cursorIndexOfTimeOffset);
        _item.setTimeOffset(_tmpTimeOffset);
        final boolean _tmpOnboardingPostLogin;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfOnboardingPostLogin);
        _tmpOnboardingPostLogin = _tmp_8 != 0;
        _item.setOnboardingPostLogin(_tmpOnboardingPostLogin);
        final boolean _tmpOnboardingNone;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfOnboardingNone);
        _tmpOnboardingNone = _tmp_9 != 0;
        _item.setOnboardingNone(_tmpOnboardingNone);
        // The element is added only after all of its fields are set. If a getter or setter throws
        // part-way, that row is not added and the exception leaves the method.
        _result.add(_item);
      }
      // The list is returned before the finally block runs. It is already fully built and does not
      // depend on the cursor that is about to be closed.
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen on every exit, whether the return
      // succeeds or a column lookup or setter throws.
      _cursor.close();
      _statement.release();
    }
  }
}
