/*
 * Stores and reads ServiceAddress rows in a SQLite table through Room: one bulk upsert, a full
 * read, an update of the payment type per utility account, and two deletes (all rows, or the rows
 * matching an account and a customer number). The constructor builds one insertion adapter and
 * three shared statements over the same RoomDatabase. Each method borrows one of them, binds its
 * arguments and runs it. Every write runs inside its own transaction, which commits only when the
 * statement finishes without throwing, and each borrowed statement is handed back in a finally
 * block so later calls can reuse it. The read copies each column of each row into a fresh
 * ServiceAddress.
 */
package com.pelnelio.scm.application.data.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.pelnelio.scm.application.data.database.entities.ServiceAddress;

import java.util.ArrayList;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class ServiceAddressDAO_Impl implements ServiceAddressDAO {
    /**
     * Database that every statement below is compiled against; it also owns the transactions that
     * each write method opens and closes.
     */
    private final RoomDatabase __db;

    /**
     * Writes a list of ServiceAddress objects with one INSERT OR REPLACE per entity, reusing one
     * compiled statement across the whole list.
     */
    private final EntityInsertionAdapter<ServiceAddress> __insertionAdapterOfServiceAddress;

    /**
     * Unfiltered delete used by the no-argument deleteServiceAddressData; the _1 statement below
     * backs the two-argument overload instead.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteServiceAddressData;

    private final SharedSQLiteStatement __preparedStmtOfDeleteServiceAddressData_1;

    /**
     * Backs updatePaymentConfig; like the delete statements it is compiled once and reused
     * whenever it is not borrowed.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdatePaymentConfig;

    public ServiceAddressDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfServiceAddress = new EntityInsertionAdapter<ServiceAddress>(__db) {
            @Override
            public String createQuery() {
                // Lists 29 columns, and the position of each column here is the bind index used
                // for it below, so adding, removing or reordering a column means changing both
                // this list and every following index. OR REPLACE means a row that collides with a
                // stored row on a unique constraint deletes the old row instead of failing the
                // insert.
                return "INSERT OR REPLACE INTO `ServiceAddress` (`DefaultPaymentType`,`CustomerTypeDesc`,`CustomerType`,`ElectricVehiclePlan`,`ElectricVehiclePlanid`,`GasPlanName`,`GasPlanId`,`WaterPlanName`,`WaterPlanId`,`PowerPlan`,`PowerPlanId`,`MeterType`,`UtilityAccountNumber`,`RoleId`,`accountNumber`,`DefaultAccountNumber`,`Latitude`,`Longitude`,`CustomerNumber`,`DefaultAddressId`,`AddressDetails`,`Address`,`AddressId`,`UserID`,`Country`,`cityname`,`ZipCode`,`IsDefaultAccount`,`AccountNickName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ServiceAddress value) {
                // A null getter takes the bindNull branch instead of bindString, so a null field never reaches bindString.
                if (value.getDefaultPaymentType() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getDefaultPaymentType());
                }
                if (value.getCustomerTypeDesc() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCustomerTypeDesc());
                }
                if (value.getCustomerType() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCustomerType());
                }
                if (value.getElectricVehiclePlan() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getElectricVehiclePlan());
                }
                if (value.getElectricVehiclePlanid() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getElectricVehiclePlanid());
                }
                if (value.getGasPlanName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getGasPlanName());
                }
                if (value.getGasPlanId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getGasPlanId());
                }
                if (value.getWaterPlanName() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getWaterPlanName());
                }
                if (value.getWaterPlanId() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getWaterPlanId());
                }
                if (value.getPowerPlan() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getPowerPlan());
                }
                if (value.getPowerPlanId() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getPowerPlanId());
                }
                if (value.getMeterType() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getMeterType());
                }
                if (value.getUtilityAccountNumber() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getUtilityAccountNumber());
                }
                // RoleId has no null branch. It is always bound through bindLong, the same way
                // IsDefaultAccount is.
                stmt.bindLong(14, value.getRoleId());
                if (value.getAccountNumber() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getAccountNumber());
                }
                if (value.getDefaultAccountNumber() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getDefaultAccountNumber());
                }
                if (value.getLatitude() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getLatitude());
                }
                if (value.getLongitude() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getLongitude());
                }
                if (value.getCustomerNumber() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getCustomerNumber());
                }
                if (value.getDefaultAddressId() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getDefaultAddressId());
                }
                if (value.getAddressDetails() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getAddressDetails());
                }
                if (value.getAddress() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getAddress());
                }
                if (value.getAddressId() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getAddressId());
                }
                if (value.getUserID() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getUserID());
                }
                if (value.getCountry() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getCountry());
                }
                if (value.getCityname() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.getCityname());
                }
                if (value.getZipCode() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.getZipCode());
                }
                // The boolean is stored as an integer: true binds 1 and false binds 0, which
                // getAll turns back into a boolean with a non-zero test.
                stmt.bindLong(28, value.isDefaultAccount() ? 1L : 0L);
                if (value.getAccountNickName() == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.getAccountNickName());
                }
            }
        };
        // No placeholders, so the statement can be executed right after acquire without binding
        // anything.
        this.__preparedStmtOfDeleteServiceAddressData = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM ServiceAddress";
            }
        };
        // Both placeholders are bound by deleteServiceAddressData(String, String): the account
        // number at index 1 and the customer number at index 2.
        this.__preparedStmtOfDeleteServiceAddressData_1 = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM ServiceAddress WHERE accountNumber = ? AND CustomerNumber = ?";
            }
        };
        this.__preparedStmtOfUpdatePaymentConfig = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The SET placeholder comes before the WHERE placeholder, so the payment type is
                // parameter 1 and the utility account number is parameter 2, the reverse of
                // updatePaymentConfig's argument order.
                return "UPDATE ServiceAddress set DefaultPaymentType =? where UtilityAccountNumber =?";
            }
        };
    }

    @Override
    public void deleteServiceAddressData() {
        // Throws if called inside a suspending transaction, and does so before any statement is
        // borrowed or any transaction is opened.
        this.__db.assertNotSuspendingTransaction();
        // Borrows the shared compiled statement. It must be given back with release, which the
        // finally block does even when the delete throws.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteServiceAddressData.acquire();
        this.__db.beginTransaction();
        try {
            // If this throws, setTransactionSuccessful is skipped and endTransaction rolls the
            // delete back, so either every row goes or none does; the count of deleted rows is
            // discarded.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            // Runs on both success and failure: it commits if the transaction was marked
            // successful and rolls back otherwise, and then the statement is returned to its
            // shared slot.
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteServiceAddressData.release(_stmt);
        }
    }

    /**
     * Reads every row of ServiceAddress with no ORDER BY, so the list order is whatever SQLite
     * returns. An empty table gives an empty list, never null.
     */
    @Override
    public List<ServiceAddress> getAll() {
        // The 0 is the number of bound arguments, because the query has no placeholders.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ServiceAddress", 0);
        this.__db.assertNotSuspendingTransaction();
        // Opens a cursor on the query outside any transaction; the finally block closes it
        // whatever happens.
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop. If any of these 29
            // columns is missing from the result, getColumnIndexOrThrow throws and no list is
            // returned.
            int _cursorIndexOfDefaultPaymentType = CursorUtil.getColumnIndexOrThrow(_cursor, "DefaultPaymentType");
            int _cursorIndexOfCustomerTypeDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "CustomerTypeDesc");
            int _cursorIndexOfCustomerType = CursorUtil.getColumnIndexOrThrow(_cursor, "CustomerType");
            int _cursorIndexOfElectricVehiclePlan = CursorUtil.getColumnIndexOrThrow(_cursor, "ElectricVehiclePlan");
            int _cursorIndexOfElectricVehiclePlanid = CursorUtil.getColumnIndexOrThrow(_cursor, "ElectricVehiclePlanid");
            int _cursorIndexOfGasPlanName = CursorUtil.getColumnIndexOrThrow(_cursor, "GasPlanName");
            int _cursorIndexOfGasPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "GasPlanId");
            int _cursorIndexOfWaterPlanName = CursorUtil.getColumnIndexOrThrow(_cursor, "WaterPlanName");
            int _cursorIndexOfWaterPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "WaterPlanId");
            int _cursorIndexOfPowerPlan = CursorUtil.getColumnIndexOrThrow(_cursor, "PowerPlan");
            int _cursorIndexOfPowerPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "PowerPlanId");
            int _cursorIndexOfMeterType = CursorUtil.getColumnIndexOrThrow(_cursor, "MeterType");
            int _cursorIndexOfUtilityAccountNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "UtilityAccountNumber");
            int _cursorIndexOfRoleId = CursorUtil.getColumnIndexOrThrow(_cursor, "RoleId");
            int _cursorIndexOfAccountNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "accountNumber");
            int _cursorIndexOfDefaultAccountNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "DefaultAccountNumber");
            int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "Latitude");
            int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "Longitude");
            int _cursorIndexOfCustomerNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "CustomerNumber");
            int _cursorIndexOfDefaultAddressId = CursorUtil.getColumnIndexOrThrow(_cursor, "DefaultAddressId");
            int _cursorIndexOfAddressDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "AddressDetails");
            int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "Address");
            int _cursorIndexOfAddressId = CursorUtil.getColumnIndexOrThrow(_cursor, "AddressId");
            int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "UserID");
            int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "Country");
            int _cursorIndexOfCityname = CursorUtil.getColumnIndexOrThrow(_cursor, "cityname");
            int _cursorIndexOfZipCode = CursorUtil.getColumnIndexOrThrow(_cursor, "ZipCode");
            int _cursorIndexOfIsDefaultAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "IsDefaultAccount");
            int _cursorIndexOfAccountNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "AccountNickName");
            // Sized from the row count so the list does not have to grow while it is filled.
            List<ServiceAddress> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // One new object per row. Each text column is copied as it is, so a NULL text
                // column becomes a null field.
                ServiceAddress _item = new ServiceAddress();
                _item.setDefaultPaymentType(_cursor.getString(_cursorIndexOfDefaultPaymentType));
                _item.setCustomerTypeDesc(_cursor.getString(_cursorIndexOfCustomerTypeDesc));
                _item.setCustomerType(_cursor.getString(_cursorIndexOfCustomerType));
                _item.setElectricVehiclePlan(_cursor.getString(_cursorIndexOfElectricVehiclePlan));
                _item.setElectricVehiclePlanid(_cursor.getString(_cursorIndexOfElectricVehiclePlanid));
                _item.setGasPlanName(_cursor.getString(_cursorIndexOfGasPlanName));
                _item.setGasPlanId(_cursor.getString(_cursorIndexOfGasPlanId));
                _item.setWaterPlanName(_cursor.getString(_cursorIndexOfWaterPlanName));
                _item.setWaterPlanId(_cursor.getString(_cursorIndexOfWaterPlanId));
                _item.setPowerPlan(_cursor.getString(_cursorIndexOfPowerPlan));
                _item.setPowerPlanId(_cursor.getString(_cursorIndexOfPowerPlanId));
                _item.setMeterType(_cursor.getString(_cursorIndexOfMeterType));
                _item.setUtilityAccountNumber(_cursor.getString(_cursorIndexOfUtilityAccountNumber));
                _item.setRoleId(_cursor.getInt(_cursorIndexOfRoleId));
                _item.setAccountNumber(_cursor.getString(_cursorIndexOfAccountNumber));
                _item.setDefaultAccountNumber(_cursor.getString(_cursorIndexOfDefaultAccountNumber));
                _item.setLatitude(_cursor.getString(_cursorIndexOfLatitude));
                _item.setLongitude(_cursor.getString(_cursorIndexOfLongitude));
                _item.setCustomerNumber(_cursor.getString(_cursorIndexOfCustomerNumber));
                _item.setDefaultAddressId(_cursor.getString(_cursorIndexOfDefaultAddressId));
                _item.setAddressDetails(_cursor.getString(_cursorIndexOfAddressDetails));
                _item.setAddress(_cursor.getString(_cursorIndexOfAddress));
                _item.setAddressId(_cursor.getString(_cursorIndexOfAddressId));
                _item.setUserID(_cursor.getString(_cursorIndexOfUserID));
                _item.setCountry(_cursor.getString(_cursorIndexOfCountry));
                _item.setCityname(_cursor.getString(_cursorIndexOfCityname));
                _item.setZipCode(_cursor.getString(_cursorIndexOfZipCode));
                // Any non-zero stored value reads as true, e.g. 1 gives true and 0 gives false,
                // which matches how the insertion adapter writes the value.
                _item.setDefaultAccount((_cursor.getInt(_cursorIndexOfIsDefaultAccount) != 0));
                _item.setAccountNickName(_cursor.getString(_cursorIndexOfAccountNickName));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closes the cursor and returns the query object to Room's pool, even when a column
            // lookup throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Inserts the whole list in one transaction: if any row fails, endTransaction rolls back every
     * row inserted so far, and an empty list commits without changes. Rows that clash on a unique
     * constraint replace the stored ones because of the adapter's OR REPLACE.
     */
    @Override
    public void insertServiceAddressData(ArrayList<ServiceAddress> serviceaddressData) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfServiceAddress.insert(serviceaddressData);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Sets DefaultPaymentType on every row whose UtilityAccountNumber equals the given value.
     * Returns how many rows changed, or 0 when none match.
     */
    @Override
    public int updatePaymentConfig(String UtilityAccountNumber, String DefaultPayment) {
        int _result;
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdatePaymentConfig.acquire();
        // A null DefaultPayment stores SQL NULL in the DefaultPaymentType column.
        if (DefaultPayment == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, DefaultPayment);
        }
        // A null account number binds NULL, and UtilityAccountNumber = NULL is never true in SQL,
        // so the update changes nothing and returns 0.
        if (UtilityAccountNumber == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, UtilityAccountNumber);
        }
        // The arguments are bound before the transaction opens; only the execute itself runs
        // inside it.
        this.__db.beginTransaction();
        try {
            // Count of rows the UPDATE changed, e.g. two rows that share one utility account
            // number give 2.
            _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdatePaymentConfig.release(_stmt);
        }
        return _result;
    }

    /**
     * Deletes only the rows that match both numbers and leaves every other row in place, unlike
     * the no-argument overload. The count of deleted rows is not returned.
     */
    @Override
    public void deleteServiceAddressData(String accountNumber, String customerNumber) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteServiceAddressData_1.acquire();
        // A null for either argument binds NULL, which the = comparison never matches, so no row
        // is deleted.
        if (accountNumber == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, accountNumber);
        }
        if (customerNumber == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, customerNumber);
        }
        // Same commit-or-rollback pattern as the unfiltered delete, with the borrowed statement
        // released in the finally block.
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteServiceAddressData_1.release(_stmt);
        }
    }
}
