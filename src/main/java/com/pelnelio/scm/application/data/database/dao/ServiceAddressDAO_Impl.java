package com.pelnelio.scm.application.data.database.dao;

import android.database.Cursor;

import androidx.room.b_2;
import androidx.room.i_2;
import androidx.room.l_2;
import androidx.room.o_2;

import com.pelnelio.scm.application.data.database.entities.ServiceAddress;

import java.util.ArrayList;
import java.util.List;

import u0.c_2;

import w0.f_2;

/**
 * Room DAO for the ServiceAddress table. Every write runs in its own transaction, and every method
 * is checked first by assertNotSuspendingTransaction.
 */
public final class ServiceAddressDAO_Impl implements ServiceAddressDAO {
    private final i_2 __db;

    private final b_2<ServiceAddress> __insertionAdapterOfServiceAddress;

    private final o_2 __preparedStmtOfDeleteServiceAddressData;

    private final o_2 __preparedStmtOfDeleteServiceAddressData_1;

    private final o_2 __preparedStmtOfUpdatePaymentConfig;

    public ServiceAddressDAO_Impl(i_2 __db) {
        this.__db = __db;
        // One insert adapter is built per DAO and reused. Its SQL and its bind indices must change
        // together.
        this.__insertionAdapterOfServiceAddress = new b_2<ServiceAddress>(__db) {
            @Override
            public String createQuery() {
                // Placeholder N stands for the Nth column in this list, so bind() must use the
                // same order. For example, RoleId is 14th and IsDefaultAccount is 28th. With OR
                // REPLACE, a row that conflicts on a unique key replaces the stored row instead of
                // failing the batch.
                return "INSERT OR REPLACE INTO `ServiceAddress` (`DefaultPaymentType`,`CustomerTypeDesc`,`CustomerType`,`ElectricVehiclePlan`,`ElectricVehiclePlanid`,`GasPlanName`,`GasPlanId`,`WaterPlanName`,`WaterPlanId`,`PowerPlan`,`PowerPlanId`,`MeterType`,`UtilityAccountNumber`,`RoleId`,`accountNumber`,`DefaultAccountNumber`,`Latitude`,`Longitude`,`CustomerNumber`,`DefaultAddressId`,`AddressDetails`,`Address`,`AddressId`,`UserID`,`Country`,`cityname`,`ZipCode`,`IsDefaultAccount`,`AccountNickName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Binds each of the 29 placeholders in column-list order. Moving a column in the
            // INSERT without moving its bind puts values into the wrong columns.
            @Override
            public void bind(f_2 stmt, ServiceAddress value) {
                // A null getter takes the E branch instead of v, so a null field never reaches v.
                if (value.getDefaultPaymentType() == null) {
                    stmt.E(1);
                } else {
                    stmt.v(1, value.getDefaultPaymentType());
                }
                if (value.getCustomerTypeDesc() == null) {
                    stmt.E(2);
                } else {
                    stmt.v(2, value.getCustomerTypeDesc());
                }
                if (value.getCustomerType() == null) {
                    stmt.E(3);
                } else {
                    stmt.v(3, value.getCustomerType());
                }
                if (value.getElectricVehiclePlan() == null) {
                    stmt.E(4);
                } else {
                    stmt.v(4, value.getElectricVehiclePlan());
                }
                if (value.getElectricVehiclePlanid() == null) {
                    stmt.E(5);
                } else {
                    stmt.v(5, value.getElectricVehiclePlanid());
                }
                if (value.getGasPlanName() == null) {
                    stmt.E(6);
                } else {
                    stmt.v(6, value.getGasPlanName());
                }
                if (value.getGasPlanId() == null) {
                    stmt.E(7);
                } else {
                    stmt.v(7, value.getGasPlanId());
                }
                if (value.getWaterPlanName() == null) {
                    stmt.E(8);
                } else {
                    stmt.v(8, value.getWaterPlanName());
                }
                if (value.getWaterPlanId() == null) {
                    stmt.E(9);
                } else {
                    stmt.v(9, value.getWaterPlanId());
                }
                if (value.getPowerPlan() == null) {
                    stmt.E(10);
                } else {
                    stmt.v(10, value.getPowerPlan());
                }
                if (value.getPowerPlanId() == null) {
                    stmt.E(11);
                } else {
                    stmt.v(11, value.getPowerPlanId());
                }
                if (value.getMeterType() == null) {
                    stmt.E(12);
                } else {
                    stmt.v(12, value.getMeterType());
                }
                if (value.getUtilityAccountNumber() == null) {
                    stmt.E(13);
                } else {
                    stmt.v(13, value.getUtilityAccountNumber());
                }
                // RoleId has no null branch. It is always bound through Z, the same way
                // IsDefaultAccount is.
                stmt.Z(14, value.getRoleId());
                if (value.getAccountNumber() == null) {
                    stmt.E(15);
                } else {
                    stmt.v(15, value.getAccountNumber());
                }
                if (value.getDefaultAccountNumber() == null) {
                    stmt.E(16);
                } else {
                    stmt.v(16, value.getDefaultAccountNumber());
                }
                if (value.getLatitude() == null) {
                    stmt.E(17);
                } else {
                    stmt.v(17, value.getLatitude());
                }
                if (value.getLongitude() == null) {
                    stmt.E(18);
                } else {
                    stmt.v(18, value.getLongitude());
                }
                if (value.getCustomerNumber() == null) {
                    stmt.E(19);
                } else {
                    stmt.v(19, value.getCustomerNumber());
                }
                if (value.getDefaultAddressId() == null) {
                    stmt.E(20);
                } else {
                    stmt.v(20, value.getDefaultAddressId());
                }
                if (value.getAddressDetails() == null) {
                    stmt.E(21);
                } else {
                    stmt.v(21, value.getAddressDetails());
                }
                if (value.getAddress() == null) {
                    stmt.E(22);
                } else {
                    stmt.v(22, value.getAddress());
                }
                if (value.getAddressId() == null) {
                    stmt.E(23);
                } else {
                    stmt.v(23, value.getAddressId());
                }
                if (value.getUserID() == null) {
                    stmt.E(24);
                } else {
                    stmt.v(24, value.getUserID());
                }
                if (value.getCountry() == null) {
                    stmt.E(25);
                } else {
                    stmt.v(25, value.getCountry());
                }
                if (value.getCityname() == null) {
                    stmt.E(26);
                } else {
                    stmt.v(26, value.getCityname());
                }
                if (value.getZipCode() == null) {
                    stmt.E(27);
                } else {
                    stmt.v(27, value.getZipCode());
                }
                // The boolean is stored as a number: true becomes 1 and false becomes 0. getAll
                // turns any non-zero value back into true.
                stmt.Z(28, value.isDefaultAccount() ? 1L : 0L);
                if (value.getAccountNickName() == null) {
                    stmt.E(29);
                } else {
                    stmt.v(29, value.getAccountNickName());
                }
            }
        };
        // Has no WHERE clause, so it clears every ServiceAddress row.
        this.__preparedStmtOfDeleteServiceAddressData = new o_2(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM ServiceAddress";
            }
        };
        this.__preparedStmtOfDeleteServiceAddressData_1 = new o_2(__db) {
            @Override
            public String createQuery() {
                // A row is deleted only when both its account number and its customer number
                // match.
                return "DELETE FROM ServiceAddress WHERE accountNumber = ? AND CustomerNumber = ?";
            }
        };
        this.__preparedStmtOfUpdatePaymentConfig = new o_2(__db) {
            @Override
            public String createQuery() {
                // DefaultPaymentType is placeholder 1 and UtilityAccountNumber is placeholder 2.
                // This is the reverse of the method's argument order.
                return "UPDATE ServiceAddress set DefaultPaymentType =? where UtilityAccountNumber =?";
            }
        };
    }

    @Override
    public void deleteServiceAddressData() {
        this.__db.assertNotSuspendingTransaction();
        f_2 _stmt = this.__preparedStmtOfDeleteServiceAddressData.acquire();
        // setTransactionSuccessful is reached only if the statement does not throw. If it throws,
        // endTransaction closes the transaction without marking it successful.
        this.__db.beginTransaction();
        try {
            _stmt.A();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Releasing in finally hands the statement back even when execution throws.
            this.__preparedStmtOfDeleteServiceAddressData.release(_stmt);
        }
    }

    @Override
    public List<ServiceAddress> getAll() {
        // This query has no placeholders, so the argument count is 0.
        l_2 _statement = l_2.e("SELECT * FROM ServiceAddress", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = c_2.b(this.__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop. The names must match
            // the entity's columns exactly, including the lowercase accountNumber and cityname.
            int _cursorIndexOfDefaultPaymentType = u0.b_2.b(_cursor, "DefaultPaymentType");
            int _cursorIndexOfCustomerTypeDesc = u0.b_2.b(_cursor, "CustomerTypeDesc");
            int _cursorIndexOfCustomerType = u0.b_2.b(_cursor, "CustomerType");
            int _cursorIndexOfElectricVehiclePlan = u0.b_2.b(_cursor, "ElectricVehiclePlan");
            int _cursorIndexOfElectricVehiclePlanid = u0.b_2.b(_cursor, "ElectricVehiclePlanid");
            int _cursorIndexOfGasPlanName = u0.b_2.b(_cursor, "GasPlanName");
            int _cursorIndexOfGasPlanId = u0.b_2.b(_cursor, "GasPlanId");
            int _cursorIndexOfWaterPlanName = u0.b_2.b(_cursor, "WaterPlanName");
            int _cursorIndexOfWaterPlanId = u0.b_2.b(_cursor, "WaterPlanId");
            int _cursorIndexOfPowerPlan = u0.b_2.b(_cursor, "PowerPlan");
            int _cursorIndexOfPowerPlanId = u0.b_2.b(_cursor, "PowerPlanId");
            int _cursorIndexOfMeterType = u0.b_2.b(_cursor, "MeterType");
            int _cursorIndexOfUtilityAccountNumber = u0.b_2.b(_cursor, "UtilityAccountNumber");
            int _cursorIndexOfRoleId = u0.b_2.b(_cursor, "RoleId");
            int _cursorIndexOfAccountNumber = u0.b_2.b(_cursor, "accountNumber");
            int _cursorIndexOfDefaultAccountNumber = u0.b_2.b(_cursor, "DefaultAccountNumber");
            int _cursorIndexOfLatitude = u0.b_2.b(_cursor, "Latitude");
            int _cursorIndexOfLongitude = u0.b_2.b(_cursor, "Longitude");
            int _cursorIndexOfCustomerNumber = u0.b_2.b(_cursor, "CustomerNumber");
            int _cursorIndexOfDefaultAddressId = u0.b_2.b(_cursor, "DefaultAddressId");
            int _cursorIndexOfAddressDetails = u0.b_2.b(_cursor, "AddressDetails");
            int _cursorIndexOfAddress = u0.b_2.b(_cursor, "Address");
            int _cursorIndexOfAddressId = u0.b_2.b(_cursor, "AddressId");
            int _cursorIndexOfUserID = u0.b_2.b(_cursor, "UserID");
            int _cursorIndexOfCountry = u0.b_2.b(_cursor, "Country");
            int _cursorIndexOfCityname = u0.b_2.b(_cursor, "cityname");
            int _cursorIndexOfZipCode = u0.b_2.b(_cursor, "ZipCode");
            int _cursorIndexOfIsDefaultAccount = u0.b_2.b(_cursor, "IsDefaultAccount");
            int _cursorIndexOfAccountNickName = u0.b_2.b(_cursor, "AccountNickName");
            // Sized from the cursor's row count. An empty table gives an empty list, never null.
            List<ServiceAddress> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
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
                // Any non-zero stored value reads as true. For example, 1 gives true and 0 gives
                // false.
                _item.setDefaultAccount((_cursor.getInt(_cursorIndexOfIsDefaultAccount) != 0));
                _item.setAccountNickName(_cursor.getString(_cursorIndexOfAccountNickName));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closed in finally so the cursor is freed even if mapping a row throws.
            _cursor.close();
            _statement.l();
        }
    }

    @Override
    public void insertServiceAddressData(ArrayList<ServiceAddress> serviceaddressData) {
        this.__db.assertNotSuspendingTransaction();
        // The whole list goes in as one transaction. If any row fails, setTransactionSuccessful is
        // skipped, so earlier rows in the same call are not committed.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfServiceAddress.insert(serviceaddressData);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int updatePaymentConfig(String UtilityAccountNumber, String DefaultPayment) {
        int _result;
        this.__db.assertNotSuspendingTransaction();
        f_2 _stmt = this.__preparedStmtOfUpdatePaymentConfig.acquire();
        // Binding follows SQL placeholder order, not parameter order: DefaultPayment goes to 1 and
        // UtilityAccountNumber goes to 2.
        if (DefaultPayment == null) {
            _stmt.E(1);
        } else {
            _stmt.v(1, DefaultPayment);
        }
        if (UtilityAccountNumber == null) {
            _stmt.E(2);
        } else {
            _stmt.v(2, UtilityAccountNumber);
        }
        this.__db.beginTransaction();
        try {
            // The value from executing the statement is kept and returned after the transaction
            // and the release have finished.
            _result = _stmt.A();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdatePaymentConfig.release(_stmt);
        }
        return _result;
    }

    @Override
    public void deleteServiceAddressData(String accountNumber, String customerNumber) {
        this.__db.assertNotSuspendingTransaction();
        // Uses the filtered statement. The no-argument overload clears the whole table instead.
        f_2 _stmt = this.__preparedStmtOfDeleteServiceAddressData_1.acquire();
        if (accountNumber == null) {
            _stmt.E(1);
        } else {
            _stmt.v(1, accountNumber);
        }
        if (customerNumber == null) {
            _stmt.E(2);
        } else {
            _stmt.v(2, customerNumber);
        }
        this.__db.beginTransaction();
        try {
            _stmt.A();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteServiceAddressData_1.release(_stmt);
        }
    }
}
