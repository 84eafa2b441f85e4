package com.pelnelio.scm.application.data.database.dao;

import android.database.Cursor;

import androidx.room.b_2;
import androidx.room.i_2;
import androidx.room.l_2;
import androidx.room.o_2;

import com.pelnelio.scm.module.login.model.LogInUser;

import java.util.ArrayList;
import java.util.List;

import u0.c_2;

import w0.f_2;

/**
 * Room data access for the single table LogInUserTable. The write path is the insert SQL together
 * with bind. The read paths are the two SELECT methods. All of them must agree on the same 54
 * columns, so adding, removing or renaming a column means touching the insert column list, the
 * placeholders, bind, and both readers.
 */
public final class LoginUserDao_Impl implements LoginUserDao {
    private final i_2 __db;
    private final b_2<LogInUser> __insertionAdapterOfLogInUser;
    private final o_2 __preparedStmtOfDeleteLoginUserDalete;
    private final o_2 __preparedStmtOfUpdatePaymentConfig;

    /**
     * All three statements are created once per DAO, with fixed SQL text. Each call then reuses
     * them through acquire and release instead of building new SQL.
     */
    public LoginUserDao_Impl(i_2 roomDatabase) {
        this.__db = roomDatabase;
        // The adapter pairs the insert text with bind. Bind position N must always feed the Nth
        // column named in the insert, or values land in the wrong columns without any error.
        this.__insertionAdapterOfLogInUser = new b_2<LogInUser>(roomDatabase) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE means a row that clashes with an existing key replaces the
                // stored row instead of failing the insert. There are 54 columns and 54
                // placeholders, and the two counts must stay equal.
                return "INSERT OR REPLACE INTO `LogInUserTable` (`UI`,`SessionToken`,`Name`,`Addressid`,`Address`,`UtilityPackages`,`SwipScreen`,`AN`,`TV`,`MeterType`,`HomeInfoStatus`,`LanguageCode`,`LT`,`isEnableHideShow`,`CustomerType`,`isShowGallon`,`isShowHCF`,`PaymentMode`,`EI`,`IsDefaultAccount`,`timeOffset`,`CityName`,`UtilityAccountNumber`,`timeZone`,`TemplateTypeId_HomeBusiness`,`CustomerNo`,`CustomerTypeDesc`,`CustomerAddressType`,`DefaultPaymentType`,`AccountID`,`IsExternalPowerRateLink`,`IsExternalWaterRateLink`,`IsExternalGasRateLink`,`IsExternalPaymentLink`,`DashboardView`,`ThermostatVersion`,`ExternalPowerRateLink`,`ExternalWaterRateLink`,`ExternalGasRateLink`,`ExternalPaymentLink`,`roleId`,`isModernStyle`,`FirstName`,`LastName`,`PCN`,`ACN`,`UN`,`PAYMENTCONFIG`,`ModuleId_HomeBusiness`,`UptoDecimalPlaces`,`IsCSRFirstLogin`,`StateName`,`CountryName`,`ZipCode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(f_2 supportSQLiteStatement, LogInUser logInUser) {
                // Each nullable getter is checked first. A null value takes the E branch and any
                // other value takes v, so no getter result is passed to v when it is null.
                if (logInUser.getUserId() == null) {
                    supportSQLiteStatement.E(1);
                } else {
                    supportSQLiteStatement.v(1, logInUser.getUserId());
                }
                if (logInUser.getSessionToken() == null) {
                    supportSQLiteStatement.E(2);
                } else {
                    supportSQLiteStatement.v(2, logInUser.getSessionToken());
                }
                if (logInUser.getName() == null) {
                    supportSQLiteStatement.E(3);
                } else {
                    supportSQLiteStatement.v(3, logInUser.getName());
                }
                if (logInUser.getAddressid() == null) {
                    supportSQLiteStatement.E(4);
                } else {
                    supportSQLiteStatement.v(4, logInUser.getAddressid());
                }
                if (logInUser.getAddress() == null) {
                    supportSQLiteStatement.E(5);
                } else {
                    supportSQLiteStatement.v(5, logInUser.getAddress());
                }
                if (logInUser.getUtilityPackages() == null) {
                    supportSQLiteStatement.E(6);
                } else {
                    supportSQLiteStatement.v(6, logInUser.getUtilityPackages());
                }
                if (logInUser.getSwipScreen() == null) {
                    supportSQLiteStatement.E(7);
                } else {
                    supportSQLiteStatement.v(7, logInUser.getSwipScreen());
                }
                // Positions follow the column list, not the getter names. Position 8 takes
                // getAccountNumber into column AN, and position 9 takes getTokenValue into column
                // TV. Later, getLoginToken goes to LT and getEmailID goes to EI.
                if (logInUser.getAccountNumber() == null) {
                    supportSQLiteStatement.E(8);
                } else {
                    supportSQLiteStatement.v(8, logInUser.getAccountNumber());
                }
                if (logInUser.getTokenValue() == null) {
                    supportSQLiteStatement.E(9);
                } else {
                    supportSQLiteStatement.v(9, logInUser.getTokenValue());
                }
                if (logInUser.getMeterType() == null) {
                    supportSQLiteStatement.E(10);
                } else {
                    supportSQLiteStatement.v(10, logInUser.getMeterType());
                }
                if (logInUser.getHomeInfoStatus() == null) {
                    supportSQLiteStatement.E(11);
                } else {
                    supportSQLiteStatement.v(11, logInUser.getHomeInfoStatus());
                }
                if (logInUser.getLanguageCode() == null) {
                    supportSQLiteStatement.E(12);
                } else {
                    supportSQLiteStatement.v(12, logInUser.getLanguageCode());
                }
                if (logInUser.getLoginToken() == null) {
                    supportSQLiteStatement.E(13);
                } else {
                    supportSQLiteStatement.v(13, logInUser.getLoginToken());
                }
                if (logInUser.getIsEnableHideShow() == null) {
                    supportSQLiteStatement.E(14);
                } else {
                    supportSQLiteStatement.v(14, logInUser.getIsEnableHideShow());
                }
                if (logInUser.getCustomerType() == null) {
                    supportSQLiteStatement.E(15);
                } else {
                    supportSQLiteStatement.v(15, logInUser.getCustomerType());
                }
                if (logInUser.getIsShowGallon() == null) {
                    supportSQLiteStatement.E(16);
                } else {
                    supportSQLiteStatement.v(16, logInUser.getIsShowGallon());
                }
                if (logInUser.getIsShowHCF() == null) {
                    supportSQLiteStatement.E(17);
                } else {
                    supportSQLiteStatement.v(17, logInUser.getIsShowHCF());
                }
                if (logInUser.getPaymentMode() == null) {
                    supportSQLiteStatement.E(18);
                } else {
                    supportSQLiteStatement.v(18, logInUser.getPaymentMode());
                }
                if (logInUser.getEmailID() == null) {
                    supportSQLiteStatement.E(19);
                } else {
                    supportSQLiteStatement.v(19, logInUser.getEmailID());
                }
                if (logInUser.getIsDefaultAccount() == null) {
                    supportSQLiteStatement.E(20);
                } else {
                    supportSQLiteStatement.v(20, logInUser.getIsDefaultAccount());
                }
                if (logInUser.getTimeOffset() == null) {
                    supportSQLiteStatement.E(21);
                } else {
                    supportSQLiteStatement.v(21, logInUser.getTimeOffset());
                }
                if (logInUser.getCityName() == null) {
                    supportSQLiteStatement.E(22);
                } else {
                    supportSQLiteStatement.v(22, logInUser.getCityName());
                }
                if (logInUser.getUtilityAccountNumber() == null) {
                    supportSQLiteStatement.E(23);
                } else {
                    supportSQLiteStatement.v(23, logInUser.getUtilityAccountNumber());
                }
                if (logInUser.getTimeZone() == null) {
                    supportSQLiteStatement.E(24);
                } else {
                    supportSQLiteStatement.v(24, logInUser.getTimeZone());
                }
                if (logInUser.getTemplateTypeId_HomeBusiness() == null) {
                    supportSQLiteStatement.E(25);
                } else {
                    supportSQLiteStatement.v(25, logInUser.getTemplateTypeId_HomeBusiness());
                }
                if (logInUser.getCustomerNo() == null) {
                    supportSQLiteStatement.E(26);
                } else {
                    supportSQLiteStatement.v(26, logInUser.getCustomerNo());
                }
                if (logInUser.getCustomerTypeDesc() == null) {
                    supportSQLiteStatement.E(27);
                } else {
                    supportSQLiteStatement.v(27, logInUser.getCustomerTypeDesc());
                }
                if (logInUser.getCustomerAddressType() == null) {
                    supportSQLiteStatement.E(28);
                } else {
                    supportSQLiteStatement.v(28, logInUser.getCustomerAddressType());
                }
                if (logInUser.getDefaultPaymentType() == null) {
                    supportSQLiteStatement.E(29);
                } else {
                    supportSQLiteStatement.v(29, logInUser.getDefaultPaymentType());
                }
                if (logInUser.getAccountID() == null) {
                    supportSQLiteStatement.E(30);
                } else {
                    supportSQLiteStatement.v(30, logInUser.getAccountID());
                }
                if (logInUser.getIsExternalPowerRateLink() == null) {
                    supportSQLiteStatement.E(31);
                } else {
                    supportSQLiteStatement.v(31, logInUser.getIsExternalPowerRateLink());
                }
                if (logInUser.getIsExternalWaterRateLink() == null) {
                    supportSQLiteStatement.E(32);
                } else {
                    supportSQLiteStatement.v(32, logInUser.getIsExternalWaterRateLink());
                }
                if (logInUser.getIsExternalGasRateLink() == null) {
                    supportSQLiteStatement.E(33);
                } else {
                    supportSQLiteStatement.v(33, logInUser.getIsExternalGasRateLink());
                }
                if (logInUser.getIsExternalPaymentLink() == null) {
                    supportSQLiteStatement.E(34);
                } else {
                    supportSQLiteStatement.v(34, logInUser.getIsExternalPaymentLink());
                }
                if (logInUser.getDashboardView() == null) {
                    supportSQLiteStatement.E(35);
                } else {
                    supportSQLiteStatement.v(35, logInUser.getDashboardView());
                }
                if (logInUser.getThermostatVersion() == null) {
                    supportSQLiteStatement.E(36);
                } else {
                    supportSQLiteStatement.v(36, logInUser.getThermostatVersion());
                }
                if (logInUser.getExternalPowerRateLink() == null) {
                    supportSQLiteStatement.E(37);
                } else {
                    supportSQLiteStatement.v(37, logInUser.getExternalPowerRateLink());
                }
                if (logInUser.getExternalWaterRateLink() == null) {
                    supportSQLiteStatement.E(38);
                } else {
                    supportSQLiteStatement.v(38, logInUser.getExternalWaterRateLink());
                }
                if (logInUser.getExternalGasRateLink() == null) {
                    supportSQLiteStatement.E(39);
                } else {
                    supportSQLiteStatement.v(39, logInUser.getExternalGasRateLink());
                }
                if (logInUser.getExternalPaymentLink() == null) {
                    supportSQLiteStatement.E(40);
                } else {
                    supportSQLiteStatement.v(40, logInUser.getExternalPaymentLink());
                }
                if (logInUser.getRoleId() == null) {
                    supportSQLiteStatement.E(41);
                } else {
                    supportSQLiteStatement.v(41, logInUser.getRoleId());
                }
                // isModernStyle is the only primitive field, so it has no null branch. It is
                // always written as 1L for true or 0L for false at position 42.
                supportSQLiteStatement.Z(42, logInUser.isModernStyle() ? 1L : 0L);
                if (logInUser.getFirstName() == null) {
                    supportSQLiteStatement.E(43);
                } else {
                    supportSQLiteStatement.v(43, logInUser.getFirstName());
                }
                if (logInUser.getLastName() == null) {
                    supportSQLiteStatement.E(44);
                } else {
                    supportSQLiteStatement.v(44, logInUser.getLastName());
                }
                // Positions 45 to 47 carry getPrimeryContactNumber, getAlternateContactNumber and
                // getUserName into the columns PCN, ACN and UN.
                if (logInUser.getPrimeryContactNumber() == null) {
                    supportSQLiteStatement.E(45);
                } else {
                    supportSQLiteStatement.v(45, logInUser.getPrimeryContactNumber());
                }
                if (logInUser.getAlternateContactNumber() == null) {
                    supportSQLiteStatement.E(46);
                } else {
                    supportSQLiteStatement.v(46, logInUser.getAlternateContactNumber());
                }
                if (logInUser.getUserName() == null) {
                    supportSQLiteStatement.E(47);
                } else {
                    supportSQLiteStatement.v(47, logInUser.getUserName());
                }
                if (logInUser.getPAYMENTCONFIG() == null) {
                    supportSQLiteStatement.E(48);
                } else {
                    supportSQLiteStatement.v(48, logInUser.getPAYMENTCONFIG());
                }
                if (logInUser.getModuleId_HomeBusiness() == null) {
                    supportSQLiteStatement.E(49);
                } else {
                    supportSQLiteStatement.v(49, logInUser.getModuleId_HomeBusiness());
                }
                if (logInUser.getUptoDecimalPlaces() == null) {
                    supportSQLiteStatement.E(50);
                } else {
                    supportSQLiteStatement.v(50, logInUser.getUptoDecimalPlaces());
                }
                if (logInUser.getIsCSRFirstLogin() == null) {
                    supportSQLiteStatement.E(51);
                } else {
                    supportSQLiteStatement.v(51, logInUser.getIsCSRFirstLogin());
                }
                if (logInUser.getStateName() == null) {
                    supportSQLiteStatement.E(52);
                } else {
                    supportSQLiteStatement.v(52, logInUser.getStateName());
                }
                if (logInUser.getCountryName() == null) {
                    supportSQLiteStatement.E(53);
                } else {
                    supportSQLiteStatement.v(53, logInUser.getCountryName());
                }
                if (logInUser.getZipCode() == null) {
                    supportSQLiteStatement.E(54);
                } else {
                    supportSQLiteStatement.v(54, logInUser.getZipCode());
                }
            }
        };
        // The DELETE has no WHERE clause. Every call empties LogInUserTable completely, whatever
        // accounts it holds.
        this.__preparedStmtOfDeleteLoginUserDalete = new o_2(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM LogInUserTable";
            }
        };
        // Only DefaultPaymentType is changed, and only on rows whose UtilityAccountNumber equals
        // the second argument. Every other column keeps its stored value.
        this.__preparedStmtOfUpdatePaymentConfig = new o_2(roomDatabase) {
            @Override
            public String createQuery() {
                // Placeholder 1 is the new payment type and placeholder 2 is the account number.
                // The order of the method's parameters is the reverse of this.
                return "UPDATE LogInUserTable set DefaultPaymentType =? where UtilityAccountNumber =?";
            }
        };
    }

    /**
     * Clears all logged-in user rows in one transaction. The shared delete statement is returned
     * on every exit path.
     */
    @Override
    public void deleteLoginUserDalete() {
        this.__db.assertNotSuspendingTransaction();
        f_2 acquire = this.__preparedStmtOfDeleteLoginUserDalete.acquire();
        this.__db.beginTransaction();
        // setTransactionSuccessful is reached only when the statement run does not throw. On a
        // failure, endTransaction runs without the success mark.
        try {
            acquire.A();
            this.__db.setTransactionSuccessful();
        } finally {
            // endTransaction comes before release, so the statement is handed back only after the
            // transaction is closed, on success and on failure alike.
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteLoginUserDalete.release(acquire);
        }
    }

    /**
     * Returns every row in the table, in the order SQLite yields them. With no rows, the result is
     * an empty list, never null.
     */
    @Override
    public List<LogInUser> getLoginUserData() {
        boolean modernStyle;
        l_2 query = l_2.e("SELECT * FROM LogInUserTable", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = c_2.b(this.__db, query, false, null);
        try {
            // Each column index is looked up by name once, before the row loop, and reused for
            // every row. Because of this, the column order produced by SELECT * does not affect
            // the mapping.
            int columnIndexOrThrow = u0.b_2.b(cursor, "UI");
            int columnIndexOrThrow2 = u0.b_2.b(cursor, "SessionToken");
            int columnIndexOrThrow3 = u0.b_2.b(cursor, "Name");
            int columnIndexOrThrow4 = u0.b_2.b(cursor, "Addressid");
            int columnIndexOrThrow5 = u0.b_2.b(cursor, "Address");
            int columnIndexOrThrow6 = u0.b_2.b(cursor, "UtilityPackages");
            int columnIndexOrThrow7 = u0.b_2.b(cursor, "SwipScreen");
            int columnIndexOrThrow8 = u0.b_2.b(cursor, "AN");
            int columnIndexOrThrow9 = u0.b_2.b(cursor, "TV");
            int columnIndexOrThrow10 = u0.b_2.b(cursor, "MeterType");
            int columnIndexOrThrow11 = u0.b_2.b(cursor, "HomeInfoStatus");
            int columnIndexOrThrow12 = u0.b_2.b(cursor, "LanguageCode");
            int columnIndexOrThrow13 = u0.b_2.b(cursor, "LT");
            int columnIndexOrThrow14 = u0.b_2.b(cursor, "isEnableHideShow");
            int columnIndexOrThrow15 = u0.b_2.b(cursor, "CustomerType");
            int columnIndexOrThrow16 = u0.b_2.b(cursor, "isShowGallon");
            int columnIndexOrThrow17 = u0.b_2.b(cursor, "isShowHCF");
            int columnIndexOrThrow18 = u0.b_2.b(cursor, "PaymentMode");
            int columnIndexOrThrow19 = u0.b_2.b(cursor, "EI");
            int columnIndexOrThrow20 = u0.b_2.b(cursor, "IsDefaultAccount");
            int columnIndexOrThrow21 = u0.b_2.b(cursor, "timeOffset");
            int columnIndexOrThrow22 = u0.b_2.b(cursor, "CityName");
            int columnIndexOrThrow23 = u0.b_2.b(cursor, "UtilityAccountNumber");
            int columnIndexOrThrow24 = u0.b_2.b(cursor, "timeZone");
            int columnIndexOrThrow25 = u0.b_2.b(cursor, "TemplateTypeId_HomeBusiness");
            int columnIndexOrThrow26 = u0.b_2.b(cursor, "CustomerNo");
            int columnIndexOrThrow27 = u0.b_2.b(cursor, "CustomerTypeDesc");
            int columnIndexOrThrow28 = u0.b_2.b(cursor, "CustomerAddressType");
            int columnIndexOrThrow29 = u0.b_2.b(cursor, "DefaultPaymentType");
            int columnIndexOrThrow30 = u0.b_2.b(cursor, "AccountID");
            int columnIndexOrThrow31 = u0.b_2.b(cursor, "IsExternalPowerRateLink");
            int columnIndexOrThrow32 = u0.b_2.b(cursor, "IsExternalWaterRateLink");
            int columnIndexOrThrow33 = u0.b_2.b(cursor, "IsExternalGasRateLink");
            int columnIndexOrThrow34 = u0.b_2.b(cursor, "IsExternalPaymentLink");
            int columnIndexOrThrow35 = u0.b_2.b(cursor, "DashboardView");
            int columnIndexOrThrow36 = u0.b_2.b(cursor, "ThermostatVersion");
            int columnIndexOrThrow37 = u0.b_2.b(cursor, "ExternalPowerRateLink");
            int columnIndexOrThrow38 = u0.b_2.b(cursor, "ExternalWaterRateLink");
            int columnIndexOrThrow39 = u0.b_2.b(cursor, "ExternalGasRateLink");
            int columnIndexOrThrow40 = u0.b_2.b(cursor, "ExternalPaymentLink");
            int columnIndexOrThrow41 = u0.b_2.b(cursor, "roleId");
            int columnIndexOrThrow42 = u0.b_2.b(cursor, "isModernStyle");
            int columnIndexOrThrow43 = u0.b_2.b(cursor, "FirstName");
            int columnIndexOrThrow44 = u0.b_2.b(cursor, "LastName");
            int columnIndexOrThrow45 = u0.b_2.b(cursor, "PCN");
            int columnIndexOrThrow46 = u0.b_2.b(cursor, "ACN");
            int columnIndexOrThrow47 = u0.b_2.b(cursor, "UN");
            int columnIndexOrThrow48 = u0.b_2.b(cursor, "PAYMENTCONFIG");
            int columnIndexOrThrow49 = u0.b_2.b(cursor, "ModuleId_HomeBusiness");
            int columnIndexOrThrow50 = u0.b_2.b(cursor, "UptoDecimalPlaces");
            int columnIndexOrThrow51 = u0.b_2.b(cursor, "IsCSRFirstLogin");
            int columnIndexOrThrow52 = u0.b_2.b(cursor, "StateName");
            int columnIndexOrThrow53 = u0.b_2.b(cursor, "CountryName");
            int columnIndexOrThrow54 = u0.b_2.b(cursor, "ZipCode");
            // The list is presized to the cursor's row count. For example, three rows give a list
            // with capacity 3 that ends with exactly three entries.
            ArrayList<LogInUser> arrayList = new ArrayList<>(cursor.getCount());
            // moveToNext starts before the first row and returns false after the last one. Each
            // pass therefore builds exactly one LogInUser.
            while (cursor.moveToNext()) {
                LogInUser logInUser = new LogInUser();
                // Fields are set through the setters one by one. Any field with no matching column
                // read here keeps whatever the no-argument constructor gives it.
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
                // Any non-zero integer reads back as true. A stored 1, or even 2, gives true. A
                // stored 0, or a NULL (which getInt reads as 0), gives false.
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
                arrayList.add(logInUser);
            }
            // The list is returned from inside try, so the finally block still closes the cursor
            // before the caller receives it.
            return arrayList;
        } finally {
            // The cursor is closed on every exit path, including an exception thrown while mapping
            // a row partway through the loop.
            cursor.close();
            query.l();
        }
    }

    /**
     * Same mapping as getLoginUserData, limited to rows whose AN column equals accountNumber. More
     * than one row can match, so a list is returned. With no match, the list is empty.
     */
    @Override
    public List<LogInUser> getUserDataByAccountNumber(String accountNumber) {
        boolean modernStyle;
        // The second argument is 1, which is the number of placeholders in this SELECT. It has to
        // change if another placeholder is added.
        l_2 query = l_2.e("SELECT * FROM LogInUserTable WHERE AN = ?", 1);
        // The only argument is bound before the query runs. A null accountNumber takes the E
        // branch rather than v.
        if (accountNumber == null) {
            query.E(1);
        } else {
            query.v(1, accountNumber);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = c_2.b(this.__db, query, false, null);
        try {
            int columnIndexOrThrow = u0.b_2.b(cursor, "UI");
            int columnIndexOrThrow2 = u0.b_2.b(cursor, "SessionToken");
            int columnIndexOrThrow3 = u0.b_2.b(cursor, "Name");
            int columnIndexOrThrow4 = u0.b_2.b(cursor, "Addressid");
            int columnIndexOrThrow5 = u0.b_2.b(cursor, "Address");
            int columnIndexOrThrow6 = u0.b_2.b(cursor, "UtilityPackages");
            int columnIndexOrThrow7 = u0.b_2.b(cursor, "SwipScreen");
            int columnIndexOrThrow8 = u0.b_2.b(cursor, "AN");
            int columnIndexOrThrow9 = u0.b_2.b(cursor, "TV");
            int columnIndexOrThrow10 = u0.b_2.b(cursor, "MeterType");
            int columnIndexOrThrow11 = u0.b_2.b(cursor, "HomeInfoStatus");
            int columnIndexOrThrow12 = u0.b_2.b(cursor, "LanguageCode");
            int columnIndexOrThrow13 = u0.b_2.b(cursor, "LT");
            int columnIndexOrThrow14 = u0.b_2.b(cursor, "isEnableHideShow");
            int columnIndexOrThrow15 = u0.b_2.b(cursor, "CustomerType");
            int columnIndexOrThrow16 = u0.b_2.b(cursor, "isShowGallon");
            int columnIndexOrThrow17 = u0.b_2.b(cursor, "isShowHCF");
            int columnIndexOrThrow18 = u0.b_2.b(cursor, "PaymentMode");
            int columnIndexOrThrow19 = u0.b_2.b(cursor, "EI");
            int columnIndexOrThrow20 = u0.b_2.b(cursor, "IsDefaultAccount");
            int columnIndexOrThrow21 = u0.b_2.b(cursor, "timeOffset");
            int columnIndexOrThrow22 = u0.b_2.b(cursor, "CityName");
            int columnIndexOrThrow23 = u0.b_2.b(cursor, "UtilityAccountNumber");
            int columnIndexOrThrow24 = u0.b_2.b(cursor, "timeZone");
            int columnIndexOrThrow25 = u0.b_2.b(cursor, "TemplateTypeId_HomeBusiness");
            int columnIndexOrThrow26 = u0.b_2.b(cursor, "CustomerNo");
            int columnIndexOrThrow27 = u0.b_2.b(cursor, "CustomerTypeDesc");
            int columnIndexOrThrow28 = u0.b_2.b(cursor, "CustomerAddressType");
            int columnIndexOrThrow29 = u0.b_2.b(cursor, "DefaultPaymentType");
            int columnIndexOrThrow30 = u0.b_2.b(cursor, "AccountID");
            int columnIndexOrThrow31 = u0.b_2.b(cursor, "IsExternalPowerRateLink");
            int columnIndexOrThrow32 = u0.b_2.b(cursor, "IsExternalWaterRateLink");
            int columnIndexOrThrow33 = u0.b_2.b(cursor, "IsExternalGasRateLink");
            int columnIndexOrThrow34 = u0.b_2.b(cursor, "IsExternalPaymentLink");
            int columnIndexOrThrow35 = u0.b_2.b(cursor, "DashboardView");
            int columnIndexOrThrow36 = u0.b_2.b(cursor, "ThermostatVersion");
            int columnIndexOrThrow37 = u0.b_2.b(cursor, "ExternalPowerRateLink");
            int columnIndexOrThrow38 = u0.b_2.b(cursor, "ExternalWaterRateLink");
            int columnIndexOrThrow39 = u0.b_2.b(cursor, "ExternalGasRateLink");
            int columnIndexOrThrow40 = u0.b_2.b(cursor, "ExternalPaymentLink");
            int columnIndexOrThrow41 = u0.b_2.b(cursor, "roleId");
            int columnIndexOrThrow42 = u0.b_2.b(cursor, "isModernStyle");
            int columnIndexOrThrow43 = u0.b_2.b(cursor, "FirstName");
            int columnIndexOrThrow44 = u0.b_2.b(cursor, "LastName");
            int columnIndexOrThrow45 = u0.b_2.b(cursor, "PCN");
            int columnIndexOrThrow46 = u0.b_2.b(cursor, "ACN");
            int columnIndexOrThrow47 = u0.b_2.b(cursor, "UN");
            int columnIndexOrThrow48 = u0.b_2.b(cursor, "PAYMENTCONFIG");
            int columnIndexOrThrow49 = u0.b_2.b(cursor, "ModuleId_HomeBusiness");
            int columnIndexOrThrow50 = u0.b_2.b(cursor, "UptoDecimalPlaces");
            int columnIndexOrThrow51 = u0.b_2.b(cursor, "IsCSRFirstLogin");
            int columnIndexOrThrow52 = u0.b_2.b(cursor, "StateName");
            int columnIndexOrThrow53 = u0.b_2.b(cursor, "CountryName");
            int columnIndexOrThrow54 = u0.b_2.b(cursor, "ZipCode");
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
                arrayList.add(logInUser);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.l();
        }
    }

    /**
     * Writes the whole list through the insert-or-replace adapter inside one transaction. A row
     * whose key is already stored is replaced, not duplicated.
     */
    @Override
    public void insertOrUpdateLabels(List<LogInUser> list) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // All rows go through the same adapter call. If any row throws,
            // setTransactionSuccessful is skipped for the whole batch, not just for that row.
            this.__insertionAdapterOfLogInUser.insert(list);
            this.__db.setTransactionSuccessful();
        } finally {
            // endTransaction always runs, whether the insert finished or threw, so the transaction
            // opened above is never left open.
            this.__db.endTransaction();
        }
    }

    /**
     * Sets DefaultPaymentType for the rows matching utilityAccountNumber. The int produced by the
     * statement run is passed back to the caller unchanged.
     */
    @Override
    public int updatePaymentConfig(String utilityAccountNumber, String defaultPaymentType) {
        this.__db.assertNotSuspendingTransaction();
        // The shared update statement is acquired here. Both values are bound to it before the
        // transaction begins.
        f_2 acquire = this.__preparedStmtOfUpdatePaymentConfig.acquire();
        // The statement binds the payment type first, then the account number.
        if (defaultPaymentType == null) {
            acquire.E(1);
        } else {
            acquire.v(1, defaultPaymentType);
        }
        if (utilityAccountNumber == null) {
            acquire.E(2);
        } else {
            acquire.v(2, utilityAccountNumber);
        }
        // The transaction covers only the statement run. The binding above happens outside the try
        // block.
        this.__db.beginTransaction();
        try {
            // The result is stored before setTransactionSuccessful so that it can be returned
            // after the success mark is set.
            int executeUpdateDelete = acquire.A();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            // Same ordering as the delete: endTransaction first, then the shared statement is
            // released for the next call.
            this.__db.endTransaction();
            this.__preparedStmtOfUpdatePaymentConfig.release(acquire);
        }
    }
}
