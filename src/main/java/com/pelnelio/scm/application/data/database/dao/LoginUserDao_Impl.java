/*
 * Stores and reads LogInUser rows in the SQLite table LogInUserTable through a Room database,
 * using one shared RoomDatabase for every call. The constructor only builds three reusable
 * statement holders: an insertion adapter with a 54-column INSERT OR REPLACE, a DELETE of all
 * rows, and an UPDATE of DefaultPaymentType keyed by UtilityAccountNumber. Each write method
 * asserts it is not inside a suspending transaction, opens a transaction, runs its statement,
 * marks success and ends the transaction in a finally block, so a thrown error rolls the write
 * back. The two read methods run a SELECT *, resolve all 54 column indexes by name before looping,
 * and copy each row into a new LogInUser. Column position in the INSERT, bind index, and the
 * setter order in the readers line up one to one, so any column change has to be mirrored in all
 * three places.
 */
package com.pelnelio.scm.application.data.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.pelnelio.scm.module.login.model.LogInUser;

import java.util.ArrayList;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Implements LoginUserDao over a single RoomDatabase. The instance keeps no per-call data in
 * fields; the only mutable resources are the shared statements, which each method acquires and
 * releases around its own use.
 */
public final class LoginUserDao_Impl implements LoginUserDao {
    /**
     * The database that every method asserts against, queries through and opens its transaction
     * on; the three statement holders below are built on this same instance.
     */
    private final RoomDatabase __db;
    /**
     * Holds the INSERT OR REPLACE text and the per-entity bind mapping; only insertOrUpdateLabels
     * uses it, and always inside its own transaction.
     */
    private final EntityInsertionAdapter<LogInUser> __insertionAdapterOfLogInUser;
    /**
     * Reusable DELETE statement. acquire hands out a compiled statement that has to go back
     * through release after use, which deleteLoginUserDalete does in its finally block.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteLoginUserDalete;
    /**
     * Reusable UPDATE statement with two placeholders; updatePaymentConfig rebinds both on every
     * call before executing, so no earlier call's values carry over.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdatePaymentConfig;

    /**
     * Only stores the database and builds the three holders; createQuery supplies SQL text, and
     * nothing is executed against the database here.
     */
    public LoginUserDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // The adapter pairs createQuery with bind; for each entity it is given, bind fills the 54
        // placeholders and the statement is executed as one insert.
        this.__insertionAdapterOfLogInUser = new EntityInsertionAdapter<LogInUser>(roomDatabase) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a row that clashes with an existing row on a primary-key or
                // unique constraint deletes that row and inserts the new one instead of failing,
                // so saving the same user twice leaves one row. There are 54 column names and 54
                // placeholders, and position n here equals bind index n below: `AN` is eighth, so
                // it is filled at index 8 from getAccountNumber. Adding a column needs a name, a
                // ?, a bind call and a read in both query methods, all at matching positions.
                return "INSERT OR REPLACE INTO `LogInUserTable` (`UI`,`SessionToken`,`Name`,`Addressid`,`Address`,`UtilityPackages`,`SwipScreen`,`AN`,`TV`,`MeterType`,`HomeInfoStatus`,`LanguageCode`,`LT`,`isEnableHideShow`,`CustomerType`,`isShowGallon`,`isShowHCF`,`PaymentMode`,`EI`,`IsDefaultAccount`,`timeOffset`,`CityName`,`UtilityAccountNumber`,`timeZone`,`TemplateTypeId_HomeBusiness`,`CustomerNo`,`CustomerTypeDesc`,`CustomerAddressType`,`DefaultPaymentType`,`AccountID`,`IsExternalPowerRateLink`,`IsExternalWaterRateLink`,`IsExternalGasRateLink`,`IsExternalPaymentLink`,`DashboardView`,`ThermostatVersion`,`ExternalPowerRateLink`,`ExternalWaterRateLink`,`ExternalGasRateLink`,`ExternalPaymentLink`,`roleId`,`isModernStyle`,`FirstName`,`LastName`,`PCN`,`ACN`,`UN`,`PAYMENTCONFIG`,`ModuleId_HomeBusiness`,`UptoDecimalPlaces`,`IsCSRFirstLogin`,`StateName`,`CountryName`,`ZipCode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Called by the adapter once per entity. SQLite parameter indexes start at 1, so index
            // 1 is the first column `UI` and index 54 is the last, `ZipCode`.
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, LogInUser logInUser) {
                // Each nullable getter is checked first. A null value takes the bindNull branch and any
                // other value takes bindString, so no getter result is passed to bindString when it is null.
                if (logInUser.getUserId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    // `UI` takes the value of getUserId. Several columns use names that differ
                    // from their getters, so the pairing is set only by the index number, not by
                    // matching names.
                    supportSQLiteStatement.bindString(1, logInUser.getUserId());
                }
                if (logInUser.getSessionToken() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, logInUser.getSessionToken());
                }
                if (logInUser.getName() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, logInUser.getName());
                }
                if (logInUser.getAddressid() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, logInUser.getAddressid());
                }
                if (logInUser.getAddress() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, logInUser.getAddress());
                }
                if (logInUser.getUtilityPackages() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, logInUser.getUtilityPackages());
                }
                if (logInUser.getSwipScreen() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, logInUser.getSwipScreen());
                }
                if (logInUser.getAccountNumber() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    // Column `AN`, index 8, takes getAccountNumber; getUserDataByAccountNumber
                    // filters on this column, so a null here leaves the row unmatched by that
                    // lookup.
                    supportSQLiteStatement.bindString(8, logInUser.getAccountNumber());
                }
                if (logInUser.getTokenValue() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    // Column `TV` at index 9 takes getTokenValue, and the readers copy the same
                    // column back through setTokenValue.
                    supportSQLiteStatement.bindString(9, logInUser.getTokenValue());
                }
                if (logInUser.getMeterType() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, logInUser.getMeterType());
                }
                if (logInUser.getHomeInfoStatus() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, logInUser.getHomeInfoStatus());
                }
                if (logInUser.getLanguageCode() == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindString(12, logInUser.getLanguageCode());
                }
                if (logInUser.getLoginToken() == null) {
                    supportSQLiteStatement.bindNull(13);
                } else {
                    // Column `LT` at index 13 takes getLoginToken; the pairing holds only because
                    // the readers use the same column in setLoginToken.
                    supportSQLiteStatement.bindString(13, logInUser.getLoginToken());
                }
                if (logInUser.getIsEnableHideShow() == null) {
                    supportSQLiteStatement.bindNull(14);
                } else {
                    supportSQLiteStatement.bindString(14, logInUser.getIsEnableHideShow());
                }
                if (logInUser.getCustomerType() == null) {
                    supportSQLiteStatement.bindNull(15);
                } else {
                    supportSQLiteStatement.bindString(15, logInUser.getCustomerType());
                }
                if (logInUser.getIsShowGallon() == null) {
                    supportSQLiteStatement.bindNull(16);
                } else {
                    supportSQLiteStatement.bindString(16, logInUser.getIsShowGallon());
                }
                if (logInUser.getIsShowHCF() == null) {
                    supportSQLiteStatement.bindNull(17);
                } else {
                    supportSQLiteStatement.bindString(17, logInUser.getIsShowHCF());
                }
                if (logInUser.getPaymentMode() == null) {
                    supportSQLiteStatement.bindNull(18);
                } else {
                    supportSQLiteStatement.bindString(18, logInUser.getPaymentMode());
                }
                if (logInUser.getEmailID() == null) {
                    supportSQLiteStatement.bindNull(19);
                } else {
                    // Column `EI` at index 19 takes getEmailID.
                    supportSQLiteStatement.bindString(19, logInUser.getEmailID());
                }
                if (logInUser.getIsDefaultAccount() == null) {
                    supportSQLiteStatement.bindNull(20);
                } else {
                    supportSQLiteStatement.bindString(20, logInUser.getIsDefaultAccount());
                }
                if (logInUser.getTimeOffset() == null) {
                    supportSQLiteStatement.bindNull(21);
                } else {
                    supportSQLiteStatement.bindString(21, logInUser.getTimeOffset());
                }
                if (logInUser.getCityName() == null) {
                    supportSQLiteStatement.bindNull(22);
                } else {
                    supportSQLiteStatement.bindString(22, logInUser.getCityName());
                }
                if (logInUser.getUtilityAccountNumber() == null) {
                    supportSQLiteStatement.bindNull(23);
                } else {
                    // Column `UtilityAccountNumber`, index 23, is the key that updatePaymentConfig
                    // matches in its WHERE clause.
                    supportSQLiteStatement.bindString(23, logInUser.getUtilityAccountNumber());
                }
                if (logInUser.getTimeZone() == null) {
                    supportSQLiteStatement.bindNull(24);
                } else {
                    supportSQLiteStatement.bindString(24, logInUser.getTimeZone());
                }
                if (logInUser.getTemplateTypeId_HomeBusiness() == null) {
                    supportSQLiteStatement.bindNull(25);
                } else {
                    supportSQLiteStatement.bindString(25, logInUser.getTemplateTypeId_HomeBusiness());
                }
                if (logInUser.getCustomerNo() == null) {
                    supportSQLiteStatement.bindNull(26);
                } else {
                    supportSQLiteStatement.bindString(26, logInUser.getCustomerNo());
                }
                if (logInUser.getCustomerTypeDesc() == null) {
                    supportSQLiteStatement.bindNull(27);
                } else {
                    supportSQLiteStatement.bindString(27, logInUser.getCustomerTypeDesc());
                }
                if (logInUser.getCustomerAddressType() == null) {
                    supportSQLiteStatement.bindNull(28);
                } else {
                    supportSQLiteStatement.bindString(28, logInUser.getCustomerAddressType());
                }
                if (logInUser.getDefaultPaymentType() == null) {
                    supportSQLiteStatement.bindNull(29);
                } else {
                    // Column `DefaultPaymentType`, index 29, is the one column that
                    // updatePaymentConfig overwrites after the row is stored.
                    supportSQLiteStatement.bindString(29, logInUser.getDefaultPaymentType());
                }
                if (logInUser.getAccountID() == null) {
                    supportSQLiteStatement.bindNull(30);
                } else {
                    supportSQLiteStatement.bindString(30, logInUser.getAccountID());
                }
                if (logInUser.getIsExternalPowerRateLink() == null) {
                    supportSQLiteStatement.bindNull(31);
                } else {
                    supportSQLiteStatement.bindString(31, logInUser.getIsExternalPowerRateLink());
                }
                if (logInUser.getIsExternalWaterRateLink() == null) {
                    supportSQLiteStatement.bindNull(32);
                } else {
                    supportSQLiteStatement.bindString(32, logInUser.getIsExternalWaterRateLink());
                }
                if (logInUser.getIsExternalGasRateLink() == null) {
                    supportSQLiteStatement.bindNull(33);
                } else {
                    supportSQLiteStatement.bindString(33, logInUser.getIsExternalGasRateLink());
                }
                if (logInUser.getIsExternalPaymentLink() == null) {
                    supportSQLiteStatement.bindNull(34);
                } else {
                    supportSQLiteStatement.bindString(34, logInUser.getIsExternalPaymentLink());
                }
                if (logInUser.getDashboardView() == null) {
                    supportSQLiteStatement.bindNull(35);
                } else {
                    supportSQLiteStatement.bindString(35, logInUser.getDashboardView());
                }
                if (logInUser.getThermostatVersion() == null) {
                    supportSQLiteStatement.bindNull(36);
                } else {
                    supportSQLiteStatement.bindString(36, logInUser.getThermostatVersion());
                }
                if (logInUser.getExternalPowerRateLink() == null) {
                    supportSQLiteStatement.bindNull(37);
                } else {
                    supportSQLiteStatement.bindString(37, logInUser.getExternalPowerRateLink());
                }
                if (logInUser.getExternalWaterRateLink() == null) {
                    supportSQLiteStatement.bindNull(38);
                } else {
                    supportSQLiteStatement.bindString(38, logInUser.getExternalWaterRateLink());
                }
                if (logInUser.getExternalGasRateLink() == null) {
                    supportSQLiteStatement.bindNull(39);
                } else {
                    supportSQLiteStatement.bindString(39, logInUser.getExternalGasRateLink());
                }
                if (logInUser.getExternalPaymentLink() == null) {
                    supportSQLiteStatement.bindNull(40);
                } else {
                    supportSQLiteStatement.bindString(40, logInUser.getExternalPaymentLink());
                }
                if (logInUser.getRoleId() == null) {
                    supportSQLiteStatement.bindNull(41);
                } else {
                    supportSQLiteStatement.bindString(41, logInUser.getRoleId());
                }
                // isModernStyle returns a primitive boolean, so it has no null branch; it is
                // stored as 1 for true and 0 for false, and the readers turn any non-zero value
                // back into true.
                supportSQLiteStatement.bindLong(42, logInUser.isModernStyle() ? 1L : 0L);
                if (logInUser.getFirstName() == null) {
                    supportSQLiteStatement.bindNull(43);
                } else {
                    supportSQLiteStatement.bindString(43, logInUser.getFirstName());
                }
                if (logInUser.getLastName() == null) {
                    supportSQLiteStatement.bindNull(44);
                } else {
                    supportSQLiteStatement.bindString(44, logInUser.getLastName());
                }
                if (logInUser.getPrimeryContactNumber() == null) {
                    supportSQLiteStatement.bindNull(45);
                } else {
                    // Columns `PCN`, `ACN` and `UN` at indexes 45 to 47 take
                    // getPrimeryContactNumber, getAlternateContactNumber and getUserName in that
                    // order.
                    supportSQLiteStatement.bindString(45, logInUser.getPrimeryContactNumber());
                }
                if (logInUser.getAlternateContactNumber() == null) {
                    supportSQLiteStatement.bindNull(46);
                } else {
                    supportSQLiteStatement.bindString(46, logInUser.getAlternateContactNumber());
                }
                if (logInUser.getUserName() == null) {
                    supportSQLiteStatement.bindNull(47);
                } else {
                    supportSQLiteStatement.bindString(47, logInUser.getUserName());
                }
                if (logInUser.getPAYMENTCONFIG() == null) {
                    supportSQLiteStatement.bindNull(48);
                } else {
                    // Column `PAYMENTCONFIG` at index 48 is written here whole;
                    // updatePaymentConfig does not touch it.
                    supportSQLiteStatement.bindString(48, logInUser.getPAYMENTCONFIG());
                }
                if (logInUser.getModuleId_HomeBusiness() == null) {
                    supportSQLiteStatement.bindNull(49);
                } else {
                    supportSQLiteStatement.bindString(49, logInUser.getModuleId_HomeBusiness());
                }
                if (logInUser.getUptoDecimalPlaces() == null) {
                    supportSQLiteStatement.bindNull(50);
                } else {
                    supportSQLiteStatement.bindString(50, logInUser.getUptoDecimalPlaces());
                }
                if (logInUser.getIsCSRFirstLogin() == null) {
                    supportSQLiteStatement.bindNull(51);
                } else {
                    supportSQLiteStatement.bindString(51, logInUser.getIsCSRFirstLogin());
                }
                if (logInUser.getStateName() == null) {
                    supportSQLiteStatement.bindNull(52);
                } else {
                    supportSQLiteStatement.bindString(52, logInUser.getStateName());
                }
                if (logInUser.getCountryName() == null) {
                    supportSQLiteStatement.bindNull(53);
                } else {
                    supportSQLiteStatement.bindString(53, logInUser.getCountryName());
                }
                if (logInUser.getZipCode() == null) {
                    supportSQLiteStatement.bindNull(54);
                } else {
                    // Index 54 is the last placeholder; if the bind count and placeholder count
                    // ever differ, the insert fails or leaves columns unbound.
                    supportSQLiteStatement.bindString(54, logInUser.getZipCode());
                }
            }
        };
        // The DELETE has no WHERE clause, so executing it removes every row in LogInUserTable.
        this.__preparedStmtOfDeleteLoginUserDalete = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM LogInUserTable";
            }
        };
        // The first ? is the new DefaultPaymentType and the second is the UtilityAccountNumber to
        // match; updatePaymentConfig binds in that placeholder order, not in its parameter order.
        this.__preparedStmtOfUpdatePaymentConfig = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE LogInUserTable set DefaultPaymentType =? where UtilityAccountNumber =?";
            }
        };
    }

    @Override
    public void deleteLoginUserDalete() {
        // Room check that rejects this blocking call when the calling code is running inside a
        // suspending transaction block; every method in this class makes the same check before
        // touching the database.
        this.__db.assertNotSuspendingTransaction();
        // Acquired before the transaction begins; from this point the statement has to reach
        // release, which only the finally block guarantees.
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteLoginUserDalete.acquire();
        this.__db.beginTransaction();
        try {
            // The count of deleted rows is discarded; the method returns nothing, so callers
            // cannot tell an already empty table from a full one.
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Release comes after endTransaction so the statement is handed back only once the
            // transaction is closed, on both the normal and the exception path.
            this.__preparedStmtOfDeleteLoginUserDalete.release(acquire);
        }
    }

    @Override
    public List<LogInUser> getLoginUserData() {
        boolean modernStyle;
        // The second argument is the number of bind arguments; this query has no placeholders, so
        // it is 0.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM LogInUserTable", 0);
        this.__db.assertNotSuspendingTransaction();
        // Runs the query on the shared database and returns a cursor positioned before the first
        // row; the finally block below closes it on every path.
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // Each index is looked up once by column name before the loop, not per row.
            // getColumnIndexOrThrow throws if a name is absent, so a table that lacks any of these
            // 54 columns makes the whole read fail rather than return partial objects.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "UI");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "SessionToken");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "Name");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "Addressid");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "Address");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "UtilityPackages");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "SwipScreen");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "AN");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "TV");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor, "MeterType");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor, "HomeInfoStatus");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor, "LanguageCode");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor, "LT");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursor, "isEnableHideShow");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursor, "CustomerType");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(cursor, "isShowGallon");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(cursor, "isShowHCF");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(cursor, "PaymentMode");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(cursor, "EI");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(cursor, "IsDefaultAccount");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(cursor, "timeOffset");
            int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(cursor, "CityName");
            int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(cursor, "UtilityAccountNumber");
            int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(cursor, "timeZone");
            int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(cursor, "TemplateTypeId_HomeBusiness");
            int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(cursor, "CustomerNo");
            int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(cursor, "CustomerTypeDesc");
            int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(cursor, "CustomerAddressType");
            int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(cursor, "DefaultPaymentType");
            int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(cursor, "AccountID");
            int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(cursor, "IsExternalPowerRateLink");
            int columnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(cursor, "IsExternalWaterRateLink");
            int columnIndexOrThrow33 = CursorUtil.getColumnIndexOrThrow(cursor, "IsExternalGasRateLink");
            int columnIndexOrThrow34 = CursorUtil.getColumnIndexOrThrow(cursor, "IsExternalPaymentLink");
            int columnIndexOrThrow35 = CursorUtil.getColumnIndexOrThrow(cursor, "DashboardView");
            int columnIndexOrThrow36 = CursorUtil.getColumnIndexOrThrow(cursor, "ThermostatVersion");
            int columnIndexOrThrow37 = CursorUtil.getColumnIndexOrThrow(cursor, "ExternalPowerRateLink");
            int columnIndexOrThrow38 = CursorUtil.getColumnIndexOrThrow(cursor, "ExternalWaterRateLink");
            int columnIndexOrThrow39 = CursorUtil.getColumnIndexOrThrow(cursor, "ExternalGasRateLink");
            int columnIndexOrThrow40 = CursorUtil.getColumnIndexOrThrow(cursor, "ExternalPaymentLink");
            int columnIndexOrThrow41 = CursorUtil.getColumnIndexOrThrow(cursor, "roleId");
            int columnIndexOrThrow42 = CursorUtil.getColumnIndexOrThrow(cursor, "isModernStyle");
            int columnIndexOrThrow43 = CursorUtil.getColumnIndexOrThrow(cursor, "FirstName");
            int columnIndexOrThrow44 = CursorUtil.getColumnIndexOrThrow(cursor, "LastName");
            int columnIndexOrThrow45 = CursorUtil.getColumnIndexOrThrow(cursor, "PCN");
            int columnIndexOrThrow46 = CursorUtil.getColumnIndexOrThrow(cursor, "ACN");
            int columnIndexOrThrow47 = CursorUtil.getColumnIndexOrThrow(cursor, "UN");
            int columnIndexOrThrow48 = CursorUtil.getColumnIndexOrThrow(cursor, "PAYMENTCONFIG");
            int columnIndexOrThrow49 = CursorUtil.getColumnIndexOrThrow(cursor, "ModuleId_HomeBusiness");
            int columnIndexOrThrow50 = CursorUtil.getColumnIndexOrThrow(cursor, "UptoDecimalPlaces");
            int columnIndexOrThrow51 = CursorUtil.getColumnIndexOrThrow(cursor, "IsCSRFirstLogin");
            int columnIndexOrThrow52 = CursorUtil.getColumnIndexOrThrow(cursor, "StateName");
            int columnIndexOrThrow53 = CursorUtil.getColumnIndexOrThrow(cursor, "CountryName");
            int columnIndexOrThrow54 = CursorUtil.getColumnIndexOrThrow(cursor, "ZipCode");
            // Capacity comes from the row count, so an empty cursor gives an empty list of
            // capacity 0 and the loop below never runs.
            ArrayList<LogInUser> arrayList = new ArrayList<>(cursor.getCount());
            // moveToNext advances from before the first row and returns false once the last row
            // has been read, so each row is visited exactly once.
            while (cursor.moveToNext()) {
                LogInUser logInUser = new LogInUser();
                // Setters run in the same order as the bind indexes; each one copies its column as
                // a String with no conversion.
                logInUser.setUserId(cursor.getString(columnIndexOrThrow));
                logInUser.setSessionToken(cursor.getString(columnIndexOrThrow2));
                logInUser.setName(cursor.getString(columnIndexOrThrow3));
                logInUser.setAddressid(cursor.getString(columnIndexOrThrow4));
                logInUser.setAddress(cursor.getString(columnIndexOrThrow5));
                logInUser.setUtilityPackages(cursor.getString(columnIndexOrThrow6));
                logInUser.setSwipScreen(cursor.getString(columnIndexOrThrow7));
                logInUser.setAccountNumber(cursor.getString(columnIndexOrThrow8));
                logInUser.setTokenValue(cursor.getString(columnIndexOrThrow9));
                logInUser.setMeterType(cursor.getString(columnIndexOrThrow10));
                logInUser.setHomeInfoStatus(cursor.getString(columnIndexOrThrow11));
                logInUser.setLanguageCode(cursor.getString(columnIndexOrThrow12));
                logInUser.setLoginToken(cursor.getString(columnIndexOrThrow13));
                logInUser.setIsEnableHideShow(cursor.getString(columnIndexOrThrow14));
                logInUser.setCustomerType(cursor.getString(columnIndexOrThrow15));
                logInUser.setIsShowGallon(cursor.getString(columnIndexOrThrow16));
                logInUser.setIsShowHCF(cursor.getString(columnIndexOrThrow17));
                logInUser.setPaymentMode(cursor.getString(columnIndexOrThrow18));
                logInUser.setEmailID(cursor.getString(columnIndexOrThrow19));
                logInUser.setIsDefaultAccount(cursor.getString(columnIndexOrThrow20));
                logInUser.setTimeOffset(cursor.getString(columnIndexOrThrow21));
                logInUser.setCityName(cursor.getString(columnIndexOrThrow22));
                logInUser.setUtilityAccountNumber(cursor.getString(columnIndexOrThrow23));
                logInUser.setTimeZone(cursor.getString(columnIndexOrThrow24));
                logInUser.setTemplateTypeId_HomeBusiness(cursor.getString(columnIndexOrThrow25));
                logInUser.setCustomerNo(cursor.getString(columnIndexOrThrow26));
                logInUser.setCustomerTypeDesc(cursor.getString(columnIndexOrThrow27));
                logInUser.setCustomerAddressType(cursor.getString(columnIndexOrThrow28));
                logInUser.setDefaultPaymentType(cursor.getString(columnIndexOrThrow29));
                logInUser.setAccountID(cursor.getString(columnIndexOrThrow30));
                logInUser.setIsExternalPowerRateLink(cursor.getString(columnIndexOrThrow31));
                logInUser.setIsExternalWaterRateLink(cursor.getString(columnIndexOrThrow32));
                logInUser.setIsExternalGasRateLink(cursor.getString(columnIndexOrThrow33));
                logInUser.setIsExternalPaymentLink(cursor.getString(columnIndexOrThrow34));
                logInUser.setDashboardView(cursor.getString(columnIndexOrThrow35));
                logInUser.setThermostatVersion(cursor.getString(columnIndexOrThrow36));
                logInUser.setExternalPowerRateLink(cursor.getString(columnIndexOrThrow37));
                logInUser.setExternalWaterRateLink(cursor.getString(columnIndexOrThrow38));
                logInUser.setExternalGasRateLink(cursor.getString(columnIndexOrThrow39));
                logInUser.setExternalPaymentLink(cursor.getString(columnIndexOrThrow40));
                logInUser.setRoleId(cursor.getString(columnIndexOrThrow41));
                // Reads the stored 1/0 back as an int and maps any non-zero value to true: 1 gives
                // true, 0 gives false. Both branches assign modernStyle, so the variable declared
                // outside the loop never carries a previous row's value.
                if (cursor.getInt(columnIndexOrThrow42) != 0) {
                    modernStyle = true;
                } else {
                    modernStyle = false;
                }
                logInUser.setModernStyle(modernStyle);
                logInUser.setFirstName(cursor.getString(columnIndexOrThrow43));
                logInUser.setLastName(cursor.getString(columnIndexOrThrow44));
                logInUser.setPrimeryContactNumber(cursor.getString(columnIndexOrThrow45));
                logInUser.setAlternateContactNumber(cursor.getString(columnIndexOrThrow46));
                logInUser.setUserName(cursor.getString(columnIndexOrThrow47));
                logInUser.setPAYMENTCONFIG(cursor.getString(columnIndexOrThrow48));
                logInUser.setModuleId_HomeBusiness(cursor.getString(columnIndexOrThrow49));
                logInUser.setUptoDecimalPlaces(cursor.getString(columnIndexOrThrow50));
                logInUser.setIsCSRFirstLogin(cursor.getString(columnIndexOrThrow51));
                logInUser.setStateName(cursor.getString(columnIndexOrThrow52));
                logInUser.setCountryName(cursor.getString(columnIndexOrThrow53));
                logInUser.setZipCode(cursor.getString(columnIndexOrThrow54));
                // A fresh LogInUser is built for each row, so entries in the list share no state
                // with each other.
                arrayList.add(logInUser);
            }
            // The return value is fixed here, but the finally block still runs before control
            // leaves the method.
            return arrayList;
        } finally {
            // Closing the cursor in finally frees it even when a column lookup throws partway
            // through.
            cursor.close();
            // Returns the RoomSQLiteQuery to Room's pool; it must not be used after this call.
            query.release();
        }
    }

    @Override
    public List<LogInUser> getUserDataByAccountNumber(String accountNumber) {
        boolean modernStyle;
        // Declares one bind argument, matching the single placeholder in the WHERE clause.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM LogInUserTable WHERE AN = ?", 1);
        // The only argument is bound before the query runs. A null accountNumber takes the bindNull
        // branch rather than bindString.
        if (accountNumber == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, accountNumber);
        }
        this.__db.assertNotSuspendingTransaction();
        // The bound argument travels with the query object, so binding has to finish before this
        // call runs the query.
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // The same 54 lookups as the unfiltered read; a mapping change made in one read method
            // has to be copied to the other or the two will build different objects from the same
            // row.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "UI");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "SessionToken");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "Name");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "Addressid");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "Address");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "UtilityPackages");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "SwipScreen");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "AN");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "TV");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor, "MeterType");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor, "HomeInfoStatus");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor, "LanguageCode");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor, "LT");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursor, "isEnableHideShow");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursor, "CustomerType");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(cursor, "isShowGallon");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(cursor, "isShowHCF");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(cursor, "PaymentMode");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(cursor, "EI");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(cursor, "IsDefaultAccount");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(cursor, "timeOffset");
            int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(cursor, "CityName");
            int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(cursor, "UtilityAccountNumber");
            int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(cursor, "timeZone");
            int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(cursor, "TemplateTypeId_HomeBusiness");
            int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(cursor, "CustomerNo");
            int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(cursor, "CustomerTypeDesc");
            int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(cursor, "CustomerAddressType");
            int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(cursor, "DefaultPaymentType");
            int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(cursor, "AccountID");
            int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(cursor, "IsExternalPowerRateLink");
            int columnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(cursor, "IsExternalWaterRateLink");
            int columnIndexOrThrow33 = CursorUtil.getColumnIndexOrThrow(cursor, "IsExternalGasRateLink");
            int columnIndexOrThrow34 = CursorUtil.getColumnIndexOrThrow(cursor, "IsExternalPaymentLink");
            int columnIndexOrThrow35 = CursorUtil.getColumnIndexOrThrow(cursor, "DashboardView");
            int columnIndexOrThrow36 = CursorUtil.getColumnIndexOrThrow(cursor, "ThermostatVersion");
            int columnIndexOrThrow37 = CursorUtil.getColumnIndexOrThrow(cursor, "ExternalPowerRateLink");
            int columnIndexOrThrow38 = CursorUtil.getColumnIndexOrThrow(cursor, "ExternalWaterRateLink");
            int columnIndexOrThrow39 = CursorUtil.getColumnIndexOrThrow(cursor, "ExternalGasRateLink");
            int columnIndexOrThrow40 = CursorUtil.getColumnIndexOrThrow(cursor, "ExternalPaymentLink");
            int columnIndexOrThrow41 = CursorUtil.getColumnIndexOrThrow(cursor, "roleId");
            int columnIndexOrThrow42 = CursorUtil.getColumnIndexOrThrow(cursor, "isModernStyle");
            int columnIndexOrThrow43 = CursorUtil.getColumnIndexOrThrow(cursor, "FirstName");
            int columnIndexOrThrow44 = CursorUtil.getColumnIndexOrThrow(cursor, "LastName");
            int columnIndexOrThrow45 = CursorUtil.getColumnIndexOrThrow(cursor, "PCN");
            int columnIndexOrThrow46 = CursorUtil.getColumnIndexOrThrow(cursor, "ACN");
            int columnIndexOrThrow47 = CursorUtil.getColumnIndexOrThrow(cursor, "UN");
            int columnIndexOrThrow48 = CursorUtil.getColumnIndexOrThrow(cursor, "PAYMENTCONFIG");
            int columnIndexOrThrow49 = CursorUtil.getColumnIndexOrThrow(cursor, "ModuleId_HomeBusiness");
            int columnIndexOrThrow50 = CursorUtil.getColumnIndexOrThrow(cursor, "UptoDecimalPlaces");
            int columnIndexOrThrow51 = CursorUtil.getColumnIndexOrThrow(cursor, "IsCSRFirstLogin");
            int columnIndexOrThrow52 = CursorUtil.getColumnIndexOrThrow(cursor, "StateName");
            int columnIndexOrThrow53 = CursorUtil.getColumnIndexOrThrow(cursor, "CountryName");
            int columnIndexOrThrow54 = CursorUtil.getColumnIndexOrThrow(cursor, "ZipCode");
            // An account number with no matching rows yields count 0 and an empty list.
            ArrayList<LogInUser> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                LogInUser logInUser = new LogInUser();
                logInUser.setUserId(cursor.getString(columnIndexOrThrow));
                logInUser.setSessionToken(cursor.getString(columnIndexOrThrow2));
                logInUser.setName(cursor.getString(columnIndexOrThrow3));
                logInUser.setAddressid(cursor.getString(columnIndexOrThrow4));
                logInUser.setAddress(cursor.getString(columnIndexOrThrow5));
                logInUser.setUtilityPackages(cursor.getString(columnIndexOrThrow6));
                logInUser.setSwipScreen(cursor.getString(columnIndexOrThrow7));
                logInUser.setAccountNumber(cursor.getString(columnIndexOrThrow8));
                logInUser.setTokenValue(cursor.getString(columnIndexOrThrow9));
                logInUser.setMeterType(cursor.getString(columnIndexOrThrow10));
                logInUser.setHomeInfoStatus(cursor.getString(columnIndexOrThrow11));
                logInUser.setLanguageCode(cursor.getString(columnIndexOrThrow12));
                logInUser.setLoginToken(cursor.getString(columnIndexOrThrow13));
                logInUser.setIsEnableHideShow(cursor.getString(columnIndexOrThrow14));
                logInUser.setCustomerType(cursor.getString(columnIndexOrThrow15));
                logInUser.setIsShowGallon(cursor.getString(columnIndexOrThrow16));
                logInUser.setIsShowHCF(cursor.getString(columnIndexOrThrow17));
                logInUser.setPaymentMode(cursor.getString(columnIndexOrThrow18));
                logInUser.setEmailID(cursor.getString(columnIndexOrThrow19));
                logInUser.setIsDefaultAccount(cursor.getString(columnIndexOrThrow20));
                logInUser.setTimeOffset(cursor.getString(columnIndexOrThrow21));
                logInUser.setCityName(cursor.getString(columnIndexOrThrow22));
                logInUser.setUtilityAccountNumber(cursor.getString(columnIndexOrThrow23));
                logInUser.setTimeZone(cursor.getString(columnIndexOrThrow24));
                logInUser.setTemplateTypeId_HomeBusiness(cursor.getString(columnIndexOrThrow25));
                logInUser.setCustomerNo(cursor.getString(columnIndexOrThrow26));
                logInUser.setCustomerTypeDesc(cursor.getString(columnIndexOrThrow27));
                logInUser.setCustomerAddressType(cursor.getString(columnIndexOrThrow28));
                logInUser.setDefaultPaymentType(cursor.getString(columnIndexOrThrow29));
                logInUser.setAccountID(cursor.getString(columnIndexOrThrow30));
                logInUser.setIsExternalPowerRateLink(cursor.getString(columnIndexOrThrow31));
                logInUser.setIsExternalWaterRateLink(cursor.getString(columnIndexOrThrow32));
                logInUser.setIsExternalGasRateLink(cursor.getString(columnIndexOrThrow33));
                logInUser.setIsExternalPaymentLink(cursor.getString(columnIndexOrThrow34));
                logInUser.setDashboardView(cursor.getString(columnIndexOrThrow35));
                logInUser.setThermostatVersion(cursor.getString(columnIndexOrThrow36));
                logInUser.setExternalPowerRateLink(cursor.getString(columnIndexOrThrow37));
                logInUser.setExternalWaterRateLink(cursor.getString(columnIndexOrThrow38));
                logInUser.setExternalGasRateLink(cursor.getString(columnIndexOrThrow39));
                logInUser.setExternalPaymentLink(cursor.getString(columnIndexOrThrow40));
                logInUser.setRoleId(cursor.getString(columnIndexOrThrow41));
                // Same 1/0 to boolean mapping as the unfiltered read: any non-zero stored value
                // becomes true.
                if (cursor.getInt(columnIndexOrThrow42) != 0) {
                    modernStyle = true;
                } else {
                    modernStyle = false;
                }
                logInUser.setModernStyle(modernStyle);
                logInUser.setFirstName(cursor.getString(columnIndexOrThrow43));
                logInUser.setLastName(cursor.getString(columnIndexOrThrow44));
                logInUser.setPrimeryContactNumber(cursor.getString(columnIndexOrThrow45));
                logInUser.setAlternateContactNumber(cursor.getString(columnIndexOrThrow46));
                logInUser.setUserName(cursor.getString(columnIndexOrThrow47));
                logInUser.setPAYMENTCONFIG(cursor.getString(columnIndexOrThrow48));
                logInUser.setModuleId_HomeBusiness(cursor.getString(columnIndexOrThrow49));
                logInUser.setUptoDecimalPlaces(cursor.getString(columnIndexOrThrow50));
                logInUser.setIsCSRFirstLogin(cursor.getString(columnIndexOrThrow51));
                logInUser.setStateName(cursor.getString(columnIndexOrThrow52));
                logInUser.setCountryName(cursor.getString(columnIndexOrThrow53));
                logInUser.setZipCode(cursor.getString(columnIndexOrThrow54));
                // Every matching row is added; nothing here removes duplicates or picks a single
                // user.
                arrayList.add(logInUser);
            }
            // The finally block below still closes the cursor and releases the query before the
            // list reaches the caller.
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void insertOrUpdateLabels(List<LogInUser> list) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The adapter binds each element through bind and inserts it; an empty list inserts
            // nothing and the transaction commits with no change.
            this.__insertionAdapterOfLogInUser.insert(list);
            this.__db.setTransactionSuccessful();
        } finally {
            // endTransaction always runs, committing only when setTransactionSuccessful was
            // reached.
            this.__db.endTransaction();
        }
    }

    @Override
    public int updatePaymentConfig(String utilityAccountNumber, String defaultPaymentType) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfUpdatePaymentConfig.acquire();
        // The statement binds the payment type first, then the account number.
        if (defaultPaymentType == null) {
            // A null payment type clears DefaultPaymentType to NULL on every matching row.
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, defaultPaymentType);
        }
        if (utilityAccountNumber == null) {
            // A null account number binds NULL, and `UtilityAccountNumber = NULL` is never true in
            // SQL, so the update changes no rows and returns 0.
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, utilityAccountNumber);
        }
        // Binding happens before the transaction opens; only the execute step runs inside it.
        this.__db.beginTransaction();
        try {
            // The changed-row count comes straight from SQLite and becomes the method's result.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            // The count is returned from inside try, so the finally block still ends the
            // transaction and releases the statement before the caller sees the value.
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            // Handing the statement back here lets the next call reuse it; that call rebinds both
            // placeholders before executing.
            this.__preparedStmtOfUpdatePaymentConfig.release(acquire);
        }
    }
}
