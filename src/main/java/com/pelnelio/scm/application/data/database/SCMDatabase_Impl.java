/*
 * Sets up the application's Room database: it builds the SQLite open helper whose callbacks
 * create, drop and check fifteen tables, sets up change tracking over those tables, deletes all
 * their rows on request, and hands out one lazily built DAO object per DAO type. Opening flows
 * through createOpenHelper, where RoomOpenHelper calls the delegate to lay out tables, run hooks
 * before a migration, compare the live schema with the expected one, and record the open
 * connection in mDatabase. The same fifteen table names appear in createAllTables, dropAllTables,
 * onValidateSchema, createInvalidationTracker and clearAllTables, and these lists must stay in
 * step. All DAO getters lock on this database object when they first create their DAO.
 */
package com.pelnelio.scm.application.data.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.pelnelio.scm.application.data.database.dao.BannerIfoDAO;
import com.pelnelio.scm.application.data.database.dao.BannerIfoDAO_Impl;
import com.pelnelio.scm.application.data.database.dao.GuestRoleDao;
import com.pelnelio.scm.application.data.database.dao.GuestRoleDao_Impl;
import com.pelnelio.scm.application.data.database.dao.HideShowDAO;
import com.pelnelio.scm.application.data.database.dao.HideShowDAO_Impl;
import com.pelnelio.scm.application.data.database.dao.LabelDAO;
import com.pelnelio.scm.application.data.database.dao.LabelDAO_Impl;
import com.pelnelio.scm.application.data.database.dao.LastUpdatedApiDao;
import com.pelnelio.scm.application.data.database.dao.LastUpdatedApiDao_Impl;
import com.pelnelio.scm.application.data.database.dao.LoginUserDao;
import com.pelnelio.scm.application.data.database.dao.LoginUserDao_Impl;
import com.pelnelio.scm.application.data.database.dao.MaintenanceDao;
import com.pelnelio.scm.application.data.database.dao.MaintenanceDao_Impl;
import com.pelnelio.scm.application.data.database.dao.MasterUrlDao;
import com.pelnelio.scm.application.data.database.dao.MasterUrlDao_Impl;
import com.pelnelio.scm.application.data.database.dao.MetricSystemDAO;
import com.pelnelio.scm.application.data.database.dao.MetricSystemDAO_Impl;
import com.pelnelio.scm.application.data.database.dao.MobileValidationDAO;
import com.pelnelio.scm.application.data.database.dao.MobileValidationDAO_Impl;
import com.pelnelio.scm.application.data.database.dao.OutagePolygonDAO;
import com.pelnelio.scm.application.data.database.dao.OutagePolygonDAO_Impl;
import com.pelnelio.scm.application.data.database.dao.ReadRightRoleDAO;
import com.pelnelio.scm.application.data.database.dao.ReadRightRoleDAO_Impl;
import com.pelnelio.scm.application.data.database.dao.ServiceAddressDAO;
import com.pelnelio.scm.application.data.database.dao.ServiceAddressDAO_Impl;
import com.pelnelio.scm.application.data.database.dao.ThemeConfigurationDAO;
import com.pelnelio.scm.application.data.database.dao.ThemeConfigurationDAO_Impl;
import com.pelnelio.scm.application.data.database.dao.UtilityDataDAO;
import com.pelnelio.scm.application.data.database.dao.UtilityDataDAO_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete subclass of SCMDatabase that supplies the open helper, the invalidation tracker and
 * table clearing, and overrides each DAO getter to return an implementation bound to this database
 * object. The suppressed warnings cover the deprecated and unchecked library calls made below.
 */
@SuppressWarnings({"deprecation", "unchecked", "unused", "WeakerAccess"})
public final class SCMDatabase_Impl extends SCMDatabase {
  // Cached DAO for getBannerInfoDAO, null until that getter first runs. It is volatile, so a
  // thread that reads a non-null value on the unlocked fast path also sees the object fully built
  // by the thread that stored it under the lock.
  private volatile BannerIfoDAO _bannerIfoDAO;

  // Filled once by getGuestRoleDao and reused while this database object lives; every field below
  // follows the same volatile, double-checked pattern.
  private volatile GuestRoleDao _guestRoleDao;

  // Backs getHideShowDAO and stays null if that getter is never called, so no HideShowDAO_Impl is
  // built unless it is needed.
  private volatile HideShowDAO _hideShowDAO;

  // Backs getLabelDAO.
  private volatile LabelDAO _labelDAO;

  // Backs getLastUpdatedApi, whose name differs from this field's name.
  private volatile LastUpdatedApiDao _lastUpdatedApiDao;

  // Backs getLoginUserDao.
  private volatile LoginUserDao _loginUserDao;

  // Backs getMaintenanceDao.
  private volatile MaintenanceDao _maintenanceDao;

  // Backs getMasterApiDao, which stores a MasterUrlDao_Impl here.
  private volatile MasterUrlDao _masterUrlDao;

  // Backs getMetricSystemDAO.
  private volatile MetricSystemDAO _metricSystemDAO;

  // Backs getMobileValidationDao.
  private volatile MobileValidationDAO _mobileValidationDAO;

  // Backs getOutagePolygonDAO.
  private volatile OutagePolygonDAO _outagePolygonDAO;

  // Backs getReadRightRoleDAO.
  private volatile ReadRightRoleDAO _readRightRoleDAO;

  // Backs getServiceAddressDAO.
  private volatile ServiceAddressDAO _serviceAddressDAO;

  // Backs getThemeConfigurationDAO.
  private volatile ThemeConfigurationDAO _themeConfigurationDAO;

  // Backs getUtilityDao, which stores a UtilityDataDAO_Impl here.
  private volatile UtilityDataDAO _utilityDataDAO;

  // Builds the SupportSQLiteOpenHelper that the base class uses for connections to this database.
  // The callback wraps the delegate below in a RoomOpenHelper, which decides when to create,
  // migrate, check or drop tables. The helper itself comes from the factory in the
  // DatabaseConfiguration, so the SQLite binding is chosen by whoever built that configuration.
  // This method only wires things together and opens no connection.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 5. The first hash string passed after the delegate is
    // the same literal that createAllTables writes into room_master_table, and RoomOpenHelper
    // compares the stored value with it on open, so the two must be changed together. The second
    // string is the legacy hash RoomOpenHelper uses for files that lack room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      // RoomOpenHelper calls this to lay out the schema, both for a new file and after
      // dropAllTables during a destructive migration. Every statement uses IF NOT EXISTS, so a
      // repeat call leaves existing tables and their rows alone instead of failing. Each column's
      // type, NOT NULL flag and key membership must match the TableInfo expectations in
      // onValidateSchema, or that check reports the table as mismatched.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Labels are keyed by the pair (ControlId, LanguageCode), so one control has at most one
        // row per language. For example, rows ("btnLogin", "EN") and ("btnLogin", "ES") can both
        // exist, but a second ("btnLogin", "EN") row collides with the first. ControlGuId and
        // ModuleGuId are plain columns outside the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LabelTable` (`ControlGuId` TEXT NOT NULL, `ControlId` TEXT NOT NULL, `ControlText` TEXT NOT NULL, `ControlTitle` TEXT NOT NULL, `ControlPlaceHolder` TEXT NOT NULL, `LanguageCode` TEXT NOT NULL, `ModuleGuId` TEXT NOT NULL, `LastUpdated` TEXT NOT NULL, `ErrorMessage` TEXT NOT NULL, PRIMARY KEY(`ControlId`, `LanguageCode`))");
        // One row per MasterID. LastUpdated is NOT NULL here, while the LastUpdated column in
        // LastApiUpdateTable allows null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MasterUrlTable` (`MasterID` TEXT NOT NULL, `ServiceName` TEXT NOT NULL, `LastUpdated` TEXT NOT NULL, PRIMARY KEY(`MasterID`))");
        // maintenanceID is an AUTOINCREMENT rowid alias. SQLite keeps the highest value it has
        // used in sqlite_sequence, so ids are never reused in this table, even after rows are
        // deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MaintenanceTable` (`maintenanceID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `MaintenanceDuration` TEXT NOT NULL, `MaintenanceDate` TEXT NOT NULL, `MaintenanceDetail` TEXT NOT NULL, `MaintenanceStatus` TEXT NOT NULL)");
        // Sixty-one NOT NULL columns keyed by UtilityId. Flag-like columns such as
        // IsExternalPowerRateLink and ShowDecimal are INTEGER, and the four coordinate columns are
        // REAL. The 61-entry map in onValidateSchema must describe these columns one for one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UtilityData` (`UtilityId` INTEGER NOT NULL, `Logo` TEXT NOT NULL, `CopyRight` TEXT NOT NULL, `CustomerServiceNumber` TEXT NOT NULL, `CustomerServiceEmail` TEXT NOT NULL, `BillingEnquiriesNumber` TEXT NOT NULL, `BillingEnquiriesEmail` TEXT NOT NULL, `Facebook` TEXT NOT NULL, `Twitter` TEXT NOT NULL, `Youtube` TEXT NOT NULL, `LinkedIn` TEXT NOT NULL, `TwitterWidgetId` TEXT NOT NULL, `RegistrationTermCond` TEXT NOT NULL, `RegistrationPrivacyPol` TEXT NOT NULL, `DefaultLoginPage` TEXT NOT NULL, `CompareChartType` TEXT NOT NULL, `ChartOrientation` INTEGER NOT NULL, `IsExternalPowerRateLink` INTEGER NOT NULL, `ExternalPowerRateLink` TEXT NOT NULL, `IsExternalWaterRateLink` INTEGER NOT NULL, `ExternalWaterRateLink` TEXT NOT NULL, `IsExternalGasRateLink` INTEGER NOT NULL, `ExternalGasRateLink` TEXT NOT NULL, `IsExternalCrashLog` INTEGER NOT NULL, `EmailOption` INTEGER NOT NULL, `IsModernStyle` INTEGER NOT NULL, `MonthlyBudgetMaxLimit` INTEGER NOT NULL, `NetUsageInversion` INTEGER NOT NULL, `IMonthlyBudgetMaxLimit` INTEGER NOT NULL, `ShowDecimal` INTEGER NOT NULL, `UptoDecimalPlaces` INTEGER NOT NULL, `WaterAllocationUnit` TEXT NOT NULL, `SolarDays` INTEGER NOT NULL, `CalendarOrBilling` INTEGER NOT NULL, `CopyRightES` TEXT NOT NULL, `UtilityName` TEXT NOT NULL, `InstagramURL` TEXT NOT NULL, `DefaultLatitude` REAL NOT NULL, `DefaultLongitude` REAL NOT NULL, `Latitude` REAL NOT NULL, `Longitude` REAL NOT NULL, `TemplateMasterID` INTEGER NOT NULL, `AMHTemplateTypeID` INTEGER NOT NULL, `AMHTemplateTypeName` TEXT NOT NULL, `AMBTemplateTypeID` INTEGER NOT NULL, `AMBTemplateTypeName` TEXT NOT NULL, `Captcha` TEXT NOT NULL, `IsExternalPaymentLink` INTEGER NOT NULL, `ExternalPaymentLink` TEXT NOT NULL, `UploadURL` TEXT NOT NULL, `DownloadURL` TEXT NOT NULL, `PdfBillUrl` TEXT NOT NULL, `FAQ` TEXT NOT NULL, `HelpUrl` TEXT NOT NULL, `CompanyUrl` TEXT NOT NULL, `TermsAndCondition` TEXT NOT NULL, `PrivacyPolicy` TEXT NOT NULL, `GreenButtonUrl` TEXT NOT NULL, `TimeOffset` TEXT NOT NULL, `OnboardingPostLogin` INTEGER NOT NULL, `OnboardingNone` INTEGER NOT NULL, PRIMARY KEY(`UtilityId`))");
        // Key and Value are ordinary TEXT columns with no uniqueness constraint, so the same Key
        // may appear in several rows, each with its own auto-assigned metricSystemId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MetricSystemData` (`metricSystemId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Key` TEXT NOT NULL, `Value` TEXT NOT NULL)");
        // The composite key (RoleID, RightName) allows many rights per role but rejects the same
        // right twice for one role.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ReadRightRole` (`RoleID` INTEGER NOT NULL, `RightName` TEXT NOT NULL, PRIMARY KEY(`RoleID`, `RightName`))");
        // Keyed only by ConfigID. UtilityID, ModuleName and ConfigOption are plain columns, so two
        // rows for the same module and option can coexist as long as their ConfigID values differ.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ThemeConfiguration` (`ConfigID` INTEGER NOT NULL, `UtilityID` INTEGER NOT NULL, `ModuleName` TEXT NOT NULL, `ConfigOption` TEXT NOT NULL, `ConfigValue` TEXT NOT NULL, PRIMARY KEY(`ConfigID`))");
        // Banner rows get AUTOINCREMENT ids, and nothing here prevents duplicate BannerContent or
        // LinkURL values.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BannerURLInfo` (`bannerInfoId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `BannerContent` TEXT NOT NULL, `LinkURL` TEXT NOT NULL, `NavigationMode` INTEGER NOT NULL)");
        // Has the same five columns and key as ThemeConfiguration but is a separate table, so rows
        // written to one are not visible through the other.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `OutagePolygonTheme` (`ConfigID` INTEGER NOT NULL, `UtilityID` INTEGER NOT NULL, `ModuleName` TEXT NOT NULL, `ConfigOption` TEXT NOT NULL, `ConfigValue` TEXT NOT NULL, PRIMARY KEY(`ConfigID`))");
        // One row per FeatureId; Status is stored as INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HideShowData` (`FeatureId` INTEGER NOT NULL, `FeatureName` TEXT NOT NULL, `Status` INTEGER NOT NULL, PRIMARY KEY(`FeatureId`))");
        // The key is (accountNumber, UtilityAccountNumber) even though those columns sit in the
        // middle of the column list. Key order follows the PRIMARY KEY clause, which is why
        // onValidateSchema gives accountNumber position 1 and UtilityAccountNumber position 2.
        // Latitude and Longitude are TEXT here, unlike the REAL coordinates in UtilityData.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ServiceAddress` (`DefaultPaymentType` TEXT NOT NULL, `CustomerTypeDesc` TEXT NOT NULL, `CustomerType` TEXT NOT NULL, `ElectricVehiclePlan` TEXT NOT NULL, `ElectricVehiclePlanid` TEXT NOT NULL, `GasPlanName` TEXT NOT NULL, `GasPlanId` TEXT NOT NULL, `WaterPlanName` TEXT NOT NULL, `WaterPlanId` TEXT NOT NULL, `PowerPlan` TEXT NOT NULL, `PowerPlanId` TEXT NOT NULL, `MeterType` TEXT NOT NULL, `UtilityAccountNumber` TEXT NOT NULL, `RoleId` INTEGER NOT NULL, `accountNumber` TEXT NOT NULL, `DefaultAccountNumber` TEXT NOT NULL, `Latitude` TEXT NOT NULL, `Longitude` TEXT NOT NULL, `CustomerNumber` TEXT NOT NULL, `DefaultAddressId` TEXT NOT NULL, `AddressDetails` TEXT NOT NULL, `Address` TEXT NOT NULL, `AddressId` TEXT NOT NULL, `UserID` TEXT NOT NULL, `Country` TEXT NOT NULL, `cityname` TEXT NOT NULL, `ZipCode` TEXT NOT NULL, `IsDefaultAccount` INTEGER NOT NULL, `AccountNickName` TEXT NOT NULL, PRIMARY KEY(`accountNumber`, `UtilityAccountNumber`))");
        // Keyed by (UI, AN). Apart from those two key columns and isModernStyle, every column is
        // nullable, and onValidateSchema matches this by passing false as the not-null flag for
        // each of the others.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LogInUserTable` (`UI` TEXT NOT NULL, `SessionToken` TEXT, `Name` TEXT, `Addressid` TEXT, `Address` TEXT, `UtilityPackages` TEXT, `SwipScreen` TEXT, `AN` TEXT NOT NULL, `TV` TEXT, `MeterType` TEXT, `HomeInfoStatus` TEXT, `LanguageCode` TEXT, `LT` TEXT, `isEnableHideShow` TEXT, `CustomerType` TEXT, `isShowGallon` TEXT, `isShowHCF` TEXT, `PaymentMode` TEXT, `EI` TEXT, `IsDefaultAccount` TEXT, `timeOffset` TEXT, `CityName` TEXT, `UtilityAccountNumber` TEXT, `timeZone` TEXT, `TemplateTypeId_HomeBusiness` TEXT, `CustomerNo` TEXT, `CustomerTypeDesc` TEXT, `CustomerAddressType` TEXT, `DefaultPaymentType` TEXT, `AccountID` TEXT, `IsExternalPowerRateLink` TEXT, `IsExternalWaterRateLink` TEXT, `IsExternalGasRateLink` TEXT, `IsExternalPaymentLink` TEXT, `DashboardView` TEXT, `ThermostatVersion` TEXT, `ExternalPowerRateLink` TEXT, `ExternalWaterRateLink` TEXT, `ExternalGasRateLink` TEXT, `ExternalPaymentLink` TEXT, `roleId` TEXT, `isModernStyle` INTEGER NOT NULL, `FirstName` TEXT, `LastName` TEXT, `PCN` TEXT, `ACN` TEXT, `UN` TEXT, `PAYMENTCONFIG` TEXT, `ModuleId_HomeBusiness` TEXT, `UptoDecimalPlaces` TEXT, `IsCSRFirstLogin` TEXT, `StateName` TEXT, `CountryName` TEXT, `ZipCode` TEXT, PRIMARY KEY(`UI`, `AN`))");
        // LastUpdated has no NOT NULL, so a MasterID row can exist before any LastUpdated value is
        // stored.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LastApiUpdateTable` (`MasterID` TEXT NOT NULL, `LastUpdated` TEXT, PRIMARY KEY(`MasterID`))");
        // Holds one RoleName per RoleID.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GuestRole` (`RoleID` INTEGER NOT NULL, `RoleName` TEXT NOT NULL, PRIMARY KEY(`RoleID`))");
        // Values are keyed by the pair (ControlName, PropertyName), which gives at most one Value
        // for each property of a control.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MobileValidations` (`ControlName` TEXT NOT NULL, `PropertyName` TEXT NOT NULL, `Value` TEXT NOT NULL, PRIMARY KEY(`ControlName`, `PropertyName`))");
        // Room's own bookkeeping table, created with the app tables. It is absent from the drop,
        // clear and tracker lists, so its row survives clearAllTables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps one row for this fixed id, so rerunning createAllTables
        // overwrites the stored hash instead of failing on a duplicate key. The hash literal must
        // equal the identity hash passed to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9bbf7efdb30a99cc21083a8b34d99f40')");
      }

      // RoomOpenHelper calls this during a destructive migration. It drops the fifteen tables that
      // createAllTables makes and then notifies each registered callback, so all rows in those
      // tables are lost before the tables are recreated.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `LabelTable`");
        _db.execSQL("DROP TABLE IF EXISTS `MasterUrlTable`");
        _db.execSQL("DROP TABLE IF EXISTS `MaintenanceTable`");
        _db.execSQL("DROP TABLE IF EXISTS `UtilityData`");
        _db.execSQL("DROP TABLE IF EXISTS `MetricSystemData`");
        _db.execSQL("DROP TABLE IF EXISTS `ReadRightRole`");
        _db.execSQL("DROP TABLE IF EXISTS `ThemeConfiguration`");
        _db.execSQL("DROP TABLE IF EXISTS `BannerURLInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `OutagePolygonTheme`");
        _db.execSQL("DROP TABLE IF EXISTS `HideShowData`");
        _db.execSQL("DROP TABLE IF EXISTS `ServiceAddress`");
        _db.execSQL("DROP TABLE IF EXISTS `LogInUserTable`");
        _db.execSQL("DROP TABLE IF EXISTS `LastApiUpdateTable`");
        _db.execSQL("DROP TABLE IF EXISTS `GuestRole`");
        _db.execSQL("DROP TABLE IF EXISTS `MobileValidations`");
        // mCallbacks is the list registered through the database builder and is null when none
        // were added. The index loop with a cached size calls the callbacks in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs when the file is first created, after createAllTables, and only forwards the event to
      // the registered callbacks; it builds nothing itself.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs each time a connection is opened, after RoomOpenHelper has finished any creation or
      // migration.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set first, so the tracker setup and any callback can already use this
        // RoomDatabase against the open connection.
        mDatabase = _db;
        // Prepares change tracking on this connection for the tables named in
        // createInvalidationTracker; this must happen before observers of those tables can be told
        // about writes.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before any migration step is applied.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops Room's full-text-search sync triggers so that migration steps can alter tables
        // without old triggers firing.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Left empty because createAllTables declares no full-text-search tables whose triggers
      // would need restoring.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Describes each table as Room expects it, reads what the file actually holds with
      // TableInfo.read, and compares the two, table by table in createAllTables order. The first
      // mismatch ends the method with an invalid result whose message names the table, the entity
      // class and both descriptions, and RoomOpenHelper turns that result into a failed open. A
      // valid result is returned only when all fifteen tables match.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Map capacity equals the column count (9). Each TableInfo.Column gives the name, declared
        // type, not-null flag, primary-key position and default value; position 0 means the column
        // is outside the key.
        final HashMap<String, TableInfo.Column> _columnsLabelTable = new HashMap<String, TableInfo.Column>(9);
        _columnsLabelTable.put("ControlGuId", new TableInfo.Column("ControlGuId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // ControlId has position 1 and LanguageCode has position 2, matching PRIMARY
        // KEY(ControlId, LanguageCode); swapping the two positions would make a correctly built
        // table fail the comparison.
        _columnsLabelTable.put("ControlId", new TableInfo.Column("ControlId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabelTable.put("ControlText", new TableInfo.Column("ControlText", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabelTable.put("ControlTitle", new TableInfo.Column("ControlTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabelTable.put("ControlPlaceHolder", new TableInfo.Column("ControlPlaceHolder", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabelTable.put("LanguageCode", new TableInfo.Column("LanguageCode", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabelTable.put("ModuleGuId", new TableInfo.Column("ModuleGuId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabelTable.put("LastUpdated", new TableInfo.Column("LastUpdated", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabelTable.put("ErrorMessage", new TableInfo.Column("ErrorMessage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets state that LabelTable has no foreign keys and no declared indices; every
        // table below uses the same empty pair.
        final HashSet<TableInfo.ForeignKey> _foreignKeysLabelTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLabelTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLabelTable = new TableInfo("LabelTable", _columnsLabelTable, _foreignKeysLabelTable, _indicesLabelTable);
        // Reads the live column, foreign-key and index layout of LabelTable from the database
        // being opened.
        final TableInfo _existingLabelTable = TableInfo.read(_db, "LabelTable");
        // A difference in any column's type, not-null flag or key position, or an extra or missing
        // column, counts as a mismatch. For example, a file whose LabelTable lacks ErrorMessage
        // has only 8 columns against the 9 described above and ends up here.
        if (! _infoLabelTable.equals(_existingLabelTable)) {
          // Returning here skips the checks of every later table, so the message reports only the
          // first table that differs.
          return new RoomOpenHelper.ValidationResult(false, "LabelTable(com.pelnelio.scm.application.data.database.entities.LabelData).\n"
                  + " Expected:\n" + _infoLabelTable + "\n"
                  + " Found:\n" + _existingLabelTable);
        }
        // Capacity 3 matches the three columns, and MasterID is the only key column, hence its
        // position 1.
        final HashMap<String, TableInfo.Column> _columnsMasterUrlTable = new HashMap<String, TableInfo.Column>(3);
        _columnsMasterUrlTable.put("MasterID", new TableInfo.Column("MasterID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMasterUrlTable.put("ServiceName", new TableInfo.Column("ServiceName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMasterUrlTable.put("LastUpdated", new TableInfo.Column("LastUpdated", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMasterUrlTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMasterUrlTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMasterUrlTable = new TableInfo("MasterUrlTable", _columnsMasterUrlTable, _foreignKeysMasterUrlTable, _indicesMasterUrlTable);
        final TableInfo _existingMasterUrlTable = TableInfo.read(_db, "MasterUrlTable");
        if (! _infoMasterUrlTable.equals(_existingMasterUrlTable)) {
          return new RoomOpenHelper.ValidationResult(false, "MasterUrlTable(com.pelnelio.scm.application.data.database.entities.MasterData).\n"
                  + " Expected:\n" + _infoMasterUrlTable + "\n"
                  + " Found:\n" + _existingMasterUrlTable);
        }
        final HashMap<String, TableInfo.Column> _columnsMaintenanceTable = new HashMap<String, TableInfo.Column>(5);
        // The AUTOINCREMENT keyword is not part of the description; only the INTEGER type, the
        // not-null flag and key position 1 are compared for maintenanceID.
        _columnsMaintenanceTable.put("maintenanceID", new TableInfo.Column("maintenanceID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMaintenanceTable.put("MaintenanceDuration", new TableInfo.Column("MaintenanceDuration", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMaintenanceTable.put("MaintenanceDate", new TableInfo.Column("MaintenanceDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMaintenanceTable.put("MaintenanceDetail", new TableInfo.Column("MaintenanceDetail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMaintenanceTable.put("MaintenanceStatus", new TableInfo.Column("MaintenanceStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMaintenanceTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMaintenanceTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMaintenanceTable = new TableInfo("MaintenanceTable", _columnsMaintenanceTable, _foreignKeysMaintenanceTable, _indicesMaintenanceTable);
        final TableInfo _existingMaintenanceTable = TableInfo.read(_db, "MaintenanceTable");
        if (! _infoMaintenanceTable.equals(_existingMaintenanceTable)) {
          return new RoomOpenHelper.ValidationResult(false, "MaintenanceTable(com.pelnelio.scm.application.data.database.entities.MaintenanceDataEntity).\n"
                  + " Expected:\n" + _infoMaintenanceTable + "\n"
                  + " Found:\n" + _existingMaintenanceTable);
        }
        // Capacity 61, one entry per column of the UtilityData CREATE statement. None of these
        // columns is nullable, and only UtilityId is in the key.
        final HashMap<String, TableInfo.Column> _columnsUtilityData = new HashMap<String, TableInfo.Column>(61);
        _columnsUtilityData.put("UtilityId", new TableInfo.Column("UtilityId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("Logo", new TableInfo.Column("Logo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("CopyRight", new TableInfo.Column("CopyRight", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("CustomerServiceNumber", new TableInfo.Column("CustomerServiceNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("CustomerServiceEmail", new TableInfo.Column("CustomerServiceEmail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("BillingEnquiriesNumber", new TableInfo.Column("BillingEnquiriesNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("BillingEnquiriesEmail", new TableInfo.Column("BillingEnquiriesEmail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("Facebook", new TableInfo.Column("Facebook", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("Twitter", new TableInfo.Column("Twitter", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("Youtube", new TableInfo.Column("Youtube", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("LinkedIn", new TableInfo.Column("LinkedIn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("TwitterWidgetId", new TableInfo.Column("TwitterWidgetId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("RegistrationTermCond", new TableInfo.Column("RegistrationTermCond", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("RegistrationPrivacyPol", new TableInfo.Column("RegistrationPrivacyPol", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("DefaultLoginPage", new TableInfo.Column("DefaultLoginPage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("CompareChartType", new TableInfo.Column("CompareChartType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("ChartOrientation", new TableInfo.Column("ChartOrientation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("IsExternalPowerRateLink", new TableInfo.Column("IsExternalPowerRateLink", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("ExternalPowerRateLink", new TableInfo.Column("ExternalPowerRateLink", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("IsExternalWaterRateLink", new TableInfo.Column("IsExternalWaterRateLink", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("ExternalWaterRateLink", new TableInfo.Column("ExternalWaterRateLink", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("IsExternalGasRateLink", new TableInfo.Column("IsExternalGasRateLink", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("ExternalGasRateLink", new TableInfo.Column("ExternalGasRateLink", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("IsExternalCrashLog", new TableInfo.Column("IsExternalCrashLog", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("EmailOption", new TableInfo.Column("EmailOption", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("IsModernStyle", new TableInfo.Column("IsModernStyle", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("MonthlyBudgetMaxLimit", new TableInfo.Column("MonthlyBudgetMaxLimit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("NetUsageInversion", new TableInfo.Column("NetUsageInversion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("IMonthlyBudgetMaxLimit", new TableInfo.Column("IMonthlyBudgetMaxLimit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("ShowDecimal", new TableInfo.Column("ShowDecimal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("UptoDecimalPlaces", new TableInfo.Column("UptoDecimalPlaces", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("WaterAllocationUnit", new TableInfo.Column("WaterAllocationUnit", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("SolarDays", new TableInfo.Column("SolarDays", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("CalendarOrBilling", new TableInfo.Column("CalendarOrBilling", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("CopyRightES", new TableInfo.Column("CopyRightES", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("UtilityName", new TableInfo.Column("UtilityName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("InstagramURL", new TableInfo.Column("InstagramURL", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // REAL here must match the REAL declared for the four coordinate columns in
        // createAllTables; TEXT, as used in ServiceAddress, would be a mismatch for this table.
        _columnsUtilityData.put("DefaultLatitude", new TableInfo.Column("DefaultLatitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("DefaultLongitude", new TableInfo.Column("DefaultLongitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("Latitude", new TableInfo.Column("Latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("Longitude", new TableInfo.Column("Longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("TemplateMasterID", new TableInfo.Column("TemplateMasterID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("AMHTemplateTypeID", new TableInfo.Column("AMHTemplateTypeID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("AMHTemplateTypeName", new TableInfo.Column("AMHTemplateTypeName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("AMBTemplateTypeID", new TableInfo.Column("AMBTemplateTypeID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("AMBTemplateTypeName", new TableInfo.Column("AMBTemplateTypeName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("Captcha", new TableInfo.Column("Captcha", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("IsExternalPaymentLink", new TableInfo.Column("IsExternalPaymentLink", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("ExternalPaymentLink", new TableInfo.Column("ExternalPaymentLink", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("UploadURL", new TableInfo.Column("UploadURL", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("DownloadURL", new TableInfo.Column("DownloadURL", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("PdfBillUrl", new TableInfo.Column("PdfBillUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("FAQ", new TableInfo.Column("FAQ", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("HelpUrl", new TableInfo.Column("HelpUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("CompanyUrl", new TableInfo.Column("CompanyUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("TermsAndCondition", new TableInfo.Column("TermsAndCondition", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("PrivacyPolicy", new TableInfo.Column("PrivacyPolicy", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("GreenButtonUrl", new TableInfo.Column("GreenButtonUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("TimeOffset", new TableInfo.Column("TimeOffset", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("OnboardingPostLogin", new TableInfo.Column("OnboardingPostLogin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtilityData.put("OnboardingNone", new TableInfo.Column("OnboardingNone", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUtilityData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUtilityData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUtilityData = new TableInfo("UtilityData", _columnsUtilityData, _foreignKeysUtilityData, _indicesUtilityData);
        final TableInfo _existingUtilityData = TableInfo.read(_db, "UtilityData");
        if (! _infoUtilityData.equals(_existingUtilityData)) {
          return new RoomOpenHelper.ValidationResult(false, "UtilityData(com.pelnelio.scm.application.data.database.entities.GetUtilityData).\n"
                  + " Expected:\n" + _infoUtilityData + "\n"
                  + " Found:\n" + _existingUtilityData);
        }
        // metricSystemId is the key. Key and Value carry position 0, so nothing requires them to
        // be unique.
        final HashMap<String, TableInfo.Column> _columnsMetricSystemData = new HashMap<String, TableInfo.Column>(3);
        _columnsMetricSystemData.put("metricSystemId", new TableInfo.Column("metricSystemId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetricSystemData.put("Key", new TableInfo.Column("Key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetricSystemData.put("Value", new TableInfo.Column("Value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMetricSystemData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMetricSystemData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMetricSystemData = new TableInfo("MetricSystemData", _columnsMetricSystemData, _foreignKeysMetricSystemData, _indicesMetricSystemData);
        final TableInfo _existingMetricSystemData = TableInfo.read(_db, "MetricSystemData");
        if (! _infoMetricSystemData.equals(_existingMetricSystemData)) {
          return new RoomOpenHelper.ValidationResult(false, "MetricSystemData(com.pelnelio.scm.application.data.database.entities.GetMetricSystemData).\n"
                  + " Expected:\n" + _infoMetricSystemData + "\n"
                  + " Found:\n" + _existingMetricSystemData);
        }
        final HashMap<String, TableInfo.Column> _columnsReadRightRole = new HashMap<String, TableInfo.Column>(2);
        // Positions 1 and 2 for RoleID and RightName follow the order in PRIMARY KEY(RoleID,
        // RightName).
        _columnsReadRightRole.put("RoleID", new TableInfo.Column("RoleID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReadRightRole.put("RightName", new TableInfo.Column("RightName", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReadRightRole = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReadRightRole = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReadRightRole = new TableInfo("ReadRightRole", _columnsReadRightRole, _foreignKeysReadRightRole, _indicesReadRightRole);
        final TableInfo _existingReadRightRole = TableInfo.read(_db, "ReadRightRole");
        if (! _infoReadRightRole.equals(_existingReadRightRole)) {
          return new RoomOpenHelper.ValidationResult(false, "ReadRightRole(com.pelnelio.scm.application.data.database.entities.GetReadRightRoleData).\n"
                  + " Expected:\n" + _infoReadRightRole + "\n"
                  + " Found:\n" + _existingReadRightRole);
        }
        // ThemeConfiguration and OutagePolygonTheme are described by identical column maps; only
        // the table name read and the entity class in the message differ.
        final HashMap<String, TableInfo.Column> _columnsThemeConfiguration = new HashMap<String, TableInfo.Column>(5);
        _columnsThemeConfiguration.put("ConfigID", new TableInfo.Column("ConfigID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThemeConfiguration.put("UtilityID", new TableInfo.Column("UtilityID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThemeConfiguration.put("ModuleName", new TableInfo.Column("ModuleName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThemeConfiguration.put("ConfigOption", new TableInfo.Column("ConfigOption", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThemeConfiguration.put("ConfigValue", new TableInfo.Column("ConfigValue", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysThemeConfiguration = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesThemeConfiguration = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoThemeConfiguration = new TableInfo("ThemeConfiguration", _columnsThemeConfiguration, _foreignKeysThemeConfiguration, _indicesThemeConfiguration);
        final TableInfo _existingThemeConfiguration = TableInfo.read(_db, "ThemeConfiguration");
        if (! _infoThemeConfiguration.equals(_existingThemeConfiguration)) {
          return new RoomOpenHelper.ValidationResult(false, "ThemeConfiguration(com.pelnelio.scm.application.data.database.entities.GetThemeConfiguration).\n"
                  + " Expected:\n" + _infoThemeConfiguration + "\n"
                  + " Found:\n" + _existingThemeConfiguration);
        }
        // bannerInfoId is the only key column; the three other columns are required.
        final HashMap<String, TableInfo.Column> _columnsBannerURLInfo = new HashMap<String, TableInfo.Column>(4);
        _columnsBannerURLInfo.put("bannerInfoId", new TableInfo.Column("bannerInfoId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBannerURLInfo.put("BannerContent", new TableInfo.Column("BannerContent", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBannerURLInfo.put("LinkURL", new TableInfo.Column("LinkURL", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBannerURLInfo.put("NavigationMode", new TableInfo.Column("NavigationMode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBannerURLInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBannerURLInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBannerURLInfo = new TableInfo("BannerURLInfo", _columnsBannerURLInfo, _foreignKeysBannerURLInfo, _indicesBannerURLInfo);
        final TableInfo _existingBannerURLInfo = TableInfo.read(_db, "BannerURLInfo");
        if (! _infoBannerURLInfo.equals(_existingBannerURLInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "BannerURLInfo(com.pelnelio.scm.application.data.database.entities.GetBannerURLInfo).\n"
                  + " Expected:\n" + _infoBannerURLInfo + "\n"
                  + " Found:\n" + _existingBannerURLInfo);
        }
        // Same description as ThemeConfiguration, but checked against the OutagePolygonTheme table
        // on disk.
        final HashMap<String, TableInfo.Column> _columnsOutagePolygonTheme = new HashMap<String, TableInfo.Column>(5);
        _columnsOutagePolygonTheme.put("ConfigID", new TableInfo.Column("ConfigID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutagePolygonTheme.put("UtilityID", new TableInfo.Column("UtilityID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutagePolygonTheme.put("ModuleName", new TableInfo.Column("ModuleName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutagePolygonTheme.put("ConfigOption", new TableInfo.Column("ConfigOption", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutagePolygonTheme.put("ConfigValue", new TableInfo.Column("ConfigValue", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOutagePolygonTheme = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOutagePolygonTheme = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOutagePolygonTheme = new TableInfo("OutagePolygonTheme", _columnsOutagePolygonTheme, _foreignKeysOutagePolygonTheme, _indicesOutagePolygonTheme);
        final TableInfo _existingOutagePolygonTheme = TableInfo.read(_db, "OutagePolygonTheme");
        if (! _infoOutagePolygonTheme.equals(_existingOutagePolygonTheme)) {
          return new RoomOpenHelper.ValidationResult(false, "OutagePolygonTheme(com.pelnelio.scm.application.data.database.entities.OutagePolygonTheme).\n"
                  + " Expected:\n" + _infoOutagePolygonTheme + "\n"
                  + " Found:\n" + _existingOutagePolygonTheme);
        }
        // FeatureId is the key, and FeatureName and Status are both required.
        final HashMap<String, TableInfo.Column> _columnsHideShowData = new HashMap<String, TableInfo.Column>(3);
        _columnsHideShowData.put("FeatureId", new TableInfo.Column("FeatureId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHideShowData.put("FeatureName", new TableInfo.Column("FeatureName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHideShowData.put("Status", new TableInfo.Column("Status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHideShowData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHideShowData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHideShowData = new TableInfo("HideShowData", _columnsHideShowData, _foreignKeysHideShowData, _indicesHideShowData);
        final TableInfo _existingHideShowData = TableInfo.read(_db, "HideShowData");
        if (! _infoHideShowData.equals(_existingHideShowData)) {
          return new RoomOpenHelper.ValidationResult(false, "HideShowData(com.pelnelio.scm.application.data.database.entities.HideShowData).\n"
                  + " Expected:\n" + _infoHideShowData + "\n"
                  + " Found:\n" + _existingHideShowData);
        }
        // Capacity 29 matches the ServiceAddress column count; every column is required.
        final HashMap<String, TableInfo.Column> _columnsServiceAddress = new HashMap<String, TableInfo.Column>(29);
        _columnsServiceAddress.put("DefaultPaymentType", new TableInfo.Column("DefaultPaymentType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceAddress.put("CustomerTypeDesc", new TableInfo.Column("CustomerTypeDesc", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceAddress.put("CustomerType", new TableInfo.Column("CustomerType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceAddress.put("ElectricVehiclePlan", new TableInfo.Column("ElectricVehiclePlan", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceAddress.put("ElectricVehiclePlanid", new TableInfo.Column("ElectricVehiclePlanid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceAddress.put("GasPlanName", new TableInfo.Column("GasPlanName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceAddress.put("GasPlanId", new TableInfo.Column("GasPlanId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceAddress.put("WaterPlanName", new TableInfo.Column("WaterPlanName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceAddress.put("WaterPlanId", new TableInfo.Column("WaterPlanId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceAddress.put("PowerPlan", new TableInfo.Column("PowerPlan", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceAddress.put("PowerPlanId", new TableInfo.Column("PowerPlanId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceAddress.put("MeterType", new TableInfo.Column("MeterType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // UtilityAccountNumber is the second key column although it is put into the map before
        // accountNumber; the positions, not the order of insertion, set the key order.
        _columnsServiceAddress.put("UtilityAccountNumber", new TableInfo.Column("UtilityAccountNumber", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceAddress.put("RoleId", new TableInfo.Column("RoleId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceAddress.put("accountNumber", new TableInfo.Column("accountNumber", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceAddress.put("DefaultAccountNumber", new TableInfo.Column("DefaultAccountNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceAddress.put("Latitude", new TableInfo.Column("Latitude", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceAddress.put("Longitude", new TableInfo.Column("Longitude", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceAddress.put("CustomerNumber", new TableInfo.Column("CustomerNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceAddress.put("DefaultAddressId", new TableInfo.Column("DefaultAddressId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceAddress.put("AddressDetails", new TableInfo.Column("AddressDetails", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceAddress.put("Address", new TableInfo.Column("Address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceAddress.put("AddressId", new TableInfo.Column("AddressId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceAddress.put("UserID", new TableInfo.Column("UserID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceAddress.put("Country", new TableInfo.Column("Country", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceAddress.put("cityname", new TableInfo.Column("cityname", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceAddress.put("ZipCode", new TableInfo.Column("ZipCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // IsDefaultAccount is INTEGER here but TEXT in LogInUserTable; each table is checked only
        // against its own declaration.
        _columnsServiceAddress.put("IsDefaultAccount", new TableInfo.Column("IsDefaultAccount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceAddress.put("AccountNickName", new TableInfo.Column("AccountNickName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysServiceAddress = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesServiceAddress = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoServiceAddress = new TableInfo("ServiceAddress", _columnsServiceAddress, _foreignKeysServiceAddress, _indicesServiceAddress);
        final TableInfo _existingServiceAddress = TableInfo.read(_db, "ServiceAddress");
        if (! _infoServiceAddress.equals(_existingServiceAddress)) {
          return new RoomOpenHelper.ValidationResult(false, "ServiceAddress(com.pelnelio.scm.application.data.database.entities.ServiceAddress).\n"
                  + " Expected:\n" + _infoServiceAddress + "\n"
                  + " Found:\n" + _existingServiceAddress);
        }
        // Capacity 54 matches the LogInUserTable column count.
        final HashMap<String, TableInfo.Column> _columnsLogInUserTable = new HashMap<String, TableInfo.Column>(54);
        // UI is key position 1 and required.
        _columnsLogInUserTable.put("UI", new TableInfo.Column("UI", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Nullable columns pass false, matching the missing NOT NULL in the CREATE statement;
        // passing true for a column the file allows to be null would fail the comparison.
        _columnsLogInUserTable.put("SessionToken", new TableInfo.Column("SessionToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("Name", new TableInfo.Column("Name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("Addressid", new TableInfo.Column("Addressid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("Address", new TableInfo.Column("Address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("UtilityPackages", new TableInfo.Column("UtilityPackages", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("SwipScreen", new TableInfo.Column("SwipScreen", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // AN is the second key column and, with UI and isModernStyle, one of only three required
        // columns in this table.
        _columnsLogInUserTable.put("AN", new TableInfo.Column("AN", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("TV", new TableInfo.Column("TV", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("MeterType", new TableInfo.Column("MeterType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("HomeInfoStatus", new TableInfo.Column("HomeInfoStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("LanguageCode", new TableInfo.Column("LanguageCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("LT", new TableInfo.Column("LT", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("isEnableHideShow", new TableInfo.Column("isEnableHideShow", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("CustomerType", new TableInfo.Column("CustomerType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("isShowGallon", new TableInfo.Column("isShowGallon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("isShowHCF", new TableInfo.Column("isShowHCF", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("PaymentMode", new TableInfo.Column("PaymentMode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("EI", new TableInfo.Column("EI", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("IsDefaultAccount", new TableInfo.Column("IsDefaultAccount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("timeOffset", new TableInfo.Column("timeOffset", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("CityName", new TableInfo.Column("CityName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("UtilityAccountNumber", new TableInfo.Column("UtilityAccountNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("timeZone", new TableInfo.Column("timeZone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("TemplateTypeId_HomeBusiness", new TableInfo.Column("TemplateTypeId_HomeBusiness", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("CustomerNo", new TableInfo.Column("CustomerNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("CustomerTypeDesc", new TableInfo.Column("CustomerTypeDesc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("CustomerAddressType", new TableInfo.Column("CustomerAddressType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("DefaultPaymentType", new TableInfo.Column("DefaultPaymentType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("AccountID", new TableInfo.Column("AccountID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("IsExternalPowerRateLink", new TableInfo.Column("IsExternalPowerRateLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("IsExternalWaterRateLink", new TableInfo.Column("IsExternalWaterRateLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("IsExternalGasRateLink", new TableInfo.Column("IsExternalGasRateLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("IsExternalPaymentLink", new TableInfo.Column("IsExternalPaymentLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("DashboardView", new TableInfo.Column("DashboardView", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("ThermostatVersion", new TableInfo.Column("ThermostatVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("ExternalPowerRateLink", new TableInfo.Column("ExternalPowerRateLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("ExternalWaterRateLink", new TableInfo.Column("ExternalWaterRateLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("ExternalGasRateLink", new TableInfo.Column("ExternalGasRateLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("ExternalPaymentLink", new TableInfo.Column("ExternalPaymentLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("roleId", new TableInfo.Column("roleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The only required column outside the key in this table, stored as INTEGER.
        _columnsLogInUserTable.put("isModernStyle", new TableInfo.Column("isModernStyle", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("FirstName", new TableInfo.Column("FirstName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("LastName", new TableInfo.Column("LastName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("PCN", new TableInfo.Column("PCN", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("ACN", new TableInfo.Column("ACN", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("UN", new TableInfo.Column("UN", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("PAYMENTCONFIG", new TableInfo.Column("PAYMENTCONFIG", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("ModuleId_HomeBusiness", new TableInfo.Column("ModuleId_HomeBusiness", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("UptoDecimalPlaces", new TableInfo.Column("UptoDecimalPlaces", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("IsCSRFirstLogin", new TableInfo.Column("IsCSRFirstLogin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("StateName", new TableInfo.Column("StateName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("CountryName", new TableInfo.Column("CountryName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogInUserTable.put("ZipCode", new TableInfo.Column("ZipCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLogInUserTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLogInUserTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLogInUserTable = new TableInfo("LogInUserTable", _columnsLogInUserTable, _foreignKeysLogInUserTable, _indicesLogInUserTable);
        final TableInfo _existingLogInUserTable = TableInfo.read(_db, "LogInUserTable");
        if (! _infoLogInUserTable.equals(_existingLogInUserTable)) {
          return new RoomOpenHelper.ValidationResult(false, "LogInUserTable(com.pelnelio.scm.module.login.model.LogInUser).\n"
                  + " Expected:\n" + _infoLogInUserTable + "\n"
                  + " Found:\n" + _existingLogInUserTable);
        }
        // MasterID is the required key, while LastUpdated passes false because its column allows
        // null.
        final HashMap<String, TableInfo.Column> _columnsLastApiUpdateTable = new HashMap<String, TableInfo.Column>(2);
        _columnsLastApiUpdateTable.put("MasterID", new TableInfo.Column("MasterID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLastApiUpdateTable.put("LastUpdated", new TableInfo.Column("LastUpdated", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLastApiUpdateTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLastApiUpdateTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLastApiUpdateTable = new TableInfo("LastApiUpdateTable", _columnsLastApiUpdateTable, _foreignKeysLastApiUpdateTable, _indicesLastApiUpdateTable);
        final TableInfo _existingLastApiUpdateTable = TableInfo.read(_db, "LastApiUpdateTable");
        if (! _infoLastApiUpdateTable.equals(_existingLastApiUpdateTable)) {
          return new RoomOpenHelper.ValidationResult(false, "LastApiUpdateTable(com.pelnelio.scm.application.data.database.entities.LastUpdatedApiData).\n"
                  + " Expected:\n" + _infoLastApiUpdateTable + "\n"
                  + " Found:\n" + _existingLastApiUpdateTable);
        }
        // RoleID is the single key column and RoleName is required.
        final HashMap<String, TableInfo.Column> _columnsGuestRole = new HashMap<String, TableInfo.Column>(2);
        _columnsGuestRole.put("RoleID", new TableInfo.Column("RoleID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGuestRole.put("RoleName", new TableInfo.Column("RoleName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGuestRole = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGuestRole = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGuestRole = new TableInfo("GuestRole", _columnsGuestRole, _foreignKeysGuestRole, _indicesGuestRole);
        final TableInfo _existingGuestRole = TableInfo.read(_db, "GuestRole");
        if (! _infoGuestRole.equals(_existingGuestRole)) {
          return new RoomOpenHelper.ValidationResult(false, "GuestRole(com.pelnelio.scm.application.data.database.entities.GuestRole).\n"
                  + " Expected:\n" + _infoGuestRole + "\n"
                  + " Found:\n" + _existingGuestRole);
        }
        // ControlName and PropertyName take key positions 1 and 2; Value is required but outside
        // the key.
        final HashMap<String, TableInfo.Column> _columnsMobileValidations = new HashMap<String, TableInfo.Column>(3);
        _columnsMobileValidations.put("ControlName", new TableInfo.Column("ControlName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMobileValidations.put("PropertyName", new TableInfo.Column("PropertyName", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMobileValidations.put("Value", new TableInfo.Column("Value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMobileValidations = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMobileValidations = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMobileValidations = new TableInfo("MobileValidations", _columnsMobileValidations, _foreignKeysMobileValidations, _indicesMobileValidations);
        final TableInfo _existingMobileValidations = TableInfo.read(_db, "MobileValidations");
        if (! _infoMobileValidations.equals(_existingMobileValidations)) {
          return new RoomOpenHelper.ValidationResult(false, "MobileValidations(com.pelnelio.scm.application.data.database.entities.MobileValidationData).\n"
                  + " Expected:\n" + _infoMobileValidations + "\n"
                  + " Found:\n" + _existingMobileValidations);
        }
        // Reached only when all fifteen comparisons succeed; no message goes with a valid result.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9bbf7efdb30a99cc21083a8b34d99f40", "e2fb162d6c36d245887be65a53c18273");
    // The helper configuration takes the context and database name from the Room configuration and
    // installs the RoomOpenHelper built above as its callback, which is how the delegate methods
    // get called.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory in the configuration decides which concrete helper is created; this method only
    // hands it the configuration.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Tracks the fifteen app tables so that observers registered on them are notified after writes.
  // No shadow tables, as used by full-text search, and no views are declared, so both maps are
  // empty.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // This list must name every table in createAllTables. A table left out could still be written,
    // but its changes would not notify observers or refresh observed queries.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "LabelTable","MasterUrlTable","MaintenanceTable","UtilityData","MetricSystemData","ReadRightRole","ThemeConfiguration","BannerURLInfo","OutagePolygonTheme","HideShowData","ServiceAddress","LogInUserTable","LastApiUpdateTable","GuestRole","MobileValidations");
  }

  // Deletes every row from the fifteen app tables in one transaction, then checkpoints the
  // write-ahead log and compacts the file. The table structure and room_master_table stay in
  // place, and AUTOINCREMENT counters in sqlite_sequence are not reset: if MaintenanceTable last
  // handed out id 7, the next insert after clearing gets 8.
  @Override
  public void clearAllTables() {
    // Fails when called on the main thread unless the database was built to allow main-thread
    // queries, because the deletes, checkpoint and VACUUM all block on disk work.
    super.assertNotMainThread();
    // The writable database is fetched before the try block so the finally block can still reach
    // it if a delete throws.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Uses the RoomDatabase transaction methods rather than the raw database, so Room's
      // invalidation tracking is kept in step with these writes.
      super.beginTransaction();
      // Tables are emptied with plain DELETE; no foreign keys link them, so the order of the
      // statements does not matter.
      _db.execSQL("DELETE FROM `LabelTable`");
      _db.execSQL("DELETE FROM `MasterUrlTable`");
      _db.execSQL("DELETE FROM `MaintenanceTable`");
      _db.execSQL("DELETE FROM `UtilityData`");
      _db.execSQL("DELETE FROM `MetricSystemData`");
      _db.execSQL("DELETE FROM `ReadRightRole`");
      _db.execSQL("DELETE FROM `ThemeConfiguration`");
      _db.execSQL("DELETE FROM `BannerURLInfo`");
      _db.execSQL("DELETE FROM `OutagePolygonTheme`");
      _db.execSQL("DELETE FROM `HideShowData`");
      _db.execSQL("DELETE FROM `ServiceAddress`");
      _db.execSQL("DELETE FROM `LogInUserTable`");
      _db.execSQL("DELETE FROM `LastApiUpdateTable`");
      _db.execSQL("DELETE FROM `GuestRole`");
      _db.execSQL("DELETE FROM `MobileValidations`");
      // Reached only if all fifteen deletes succeed; if any one throws, the endTransaction call in
      // the finally block rolls back every delete made so far.
      super.setTransactionSuccessful();
    } finally {
      // Commits or rolls back, depending on whether setTransactionSuccessful ran.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log back into the main file, so the VACUUM below
      // works on the complete current content. The cursor is closed at once because only the side
      // effect is wanted, and this step runs even when the deletes failed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when the caller still holds
      // an outer transaction on this connection; in that case the freed pages stay in the file.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Returns the single BannerIfoDAO_Impl for this database, building it on the first call with
  // double-checked locking on this instance.
  @Override
  public BannerIfoDAO getBannerInfoDAO() {
    // Unlocked fast path: once the volatile field is set, later calls never take the lock.
    if (_bannerIfoDAO != null) {
      return _bannerIfoDAO;
    } else {
      // The lock is the database object itself and is shared by all fifteen getters, so the
      // first-time creation of different DAOs is serialised too.
      synchronized(this) {
        // Checked again under the lock because another thread may have created the DAO between the
        // unlocked read and taking the monitor; without this check two instances could be built
        // and different callers could get different objects.
        if(_bannerIfoDAO == null) {
          // The DAO receives this database, through which it runs its statements.
          _bannerIfoDAO = new BannerIfoDAO_Impl(this);
        }
        // Returning inside the lock hands back whichever instance was stored first, whether by
        // this thread or by the thread that won the race.
        return _bannerIfoDAO;
      }
    }
  }

  // Same lazy scheme as getBannerInfoDAO, caching a GuestRoleDao_Impl in _guestRoleDao; concurrent
  // first callers all receive the same object.
  @Override
  public GuestRoleDao getGuestRoleDao() {
    if (_guestRoleDao != null) {
      return _guestRoleDao;
    } else {
      // Reached only while _guestRoleDao is still null, so the lock is taken at most until the
      // first instance is stored.
      synchronized(this) {
        if(_guestRoleDao == null) {
          _guestRoleDao = new GuestRoleDao_Impl(this);
        }
        return _guestRoleDao;
      }
    }
  }

  // Builds one HideShowDAO_Impl on the first call and caches it; later calls return it without
  // locking.
  @Override
  public HideShowDAO getHideShowDAO() {
    if (_hideShowDAO != null) {
      return _hideShowDAO;
    } else {
      synchronized(this) {
        if(_hideShowDAO == null) {
          _hideShowDAO = new HideShowDAO_Impl(this);
        }
        return _hideShowDAO;
      }
    }
  }

  // Returns the cached LabelDAO_Impl, creating it on the first call while holding this instance's
  // monitor.
  @Override
  public LabelDAO getLabelDAO() {
    if (_labelDAO != null) {
      return _labelDAO;
    } else {
      synchronized(this) {
        if(_labelDAO == null) {
          _labelDAO = new LabelDAO_Impl(this);
        }
        return _labelDAO;
      }
    }
  }

  // Named getLastUpdatedApi, but it fills _lastUpdatedApiDao with a LastUpdatedApiDao_Impl on
  // first use and returns that same object afterwards.
  @Override
  public LastUpdatedApiDao getLastUpdatedApi() {
    if (_lastUpdatedApiDao != null) {
      return _lastUpdatedApiDao;
    } else {
      synchronized(this) {
        if(_lastUpdatedApiDao == null) {
          _lastUpdatedApiDao = new LastUpdatedApiDao_Impl(this);
        }
        return _lastUpdatedApiDao;
      }
    }
  }

  // Creates one LoginUserDao_Impl lazily and keeps it for as long as this database object lives.
  @Override
  public LoginUserDao getLoginUserDao() {
    if (_loginUserDao != null) {
      return _loginUserDao;
    } else {
      // Shares its lock with the other DAO getters, so a first call here can briefly wait on a
      // first call to any of them.
      synchronized(this) {
        if(_loginUserDao == null) {
          _loginUserDao = new LoginUserDao_Impl(this);
        }
        return _loginUserDao;
      }
    }
  }

  // Caches a single MaintenanceDao_Impl, built on demand under this instance's lock.
  @Override
  public MaintenanceDao getMaintenanceDao() {
    if (_maintenanceDao != null) {
      return _maintenanceDao;
    } else {
      synchronized(this) {
        if(_maintenanceDao == null) {
          _maintenanceDao = new MaintenanceDao_Impl(this);
        }
        return _maintenanceDao;
      }
    }
  }

  // Named getMasterApiDao, but it stores and returns a MasterUrlDao_Impl held in _masterUrlDao.
  @Override
  public MasterUrlDao getMasterApiDao() {
    if (_masterUrlDao != null) {
      return _masterUrlDao;
    } else {
      synchronized(this) {
        if(_masterUrlDao == null) {
          _masterUrlDao = new MasterUrlDao_Impl(this);
        }
        return _masterUrlDao;
      }
    }
  }

  // Builds the MetricSystemDAO_Impl on first access and returns the cached object on every call
  // after that.
  @Override
  public MetricSystemDAO getMetricSystemDAO() {
    if (_metricSystemDAO != null) {
      return _metricSystemDAO;
    } else {
      synchronized(this) {
        if(_metricSystemDAO == null) {
          _metricSystemDAO = new MetricSystemDAO_Impl(this);
        }
        return _metricSystemDAO;
      }
    }
  }

  // Fills _mobileValidationDAO once with a MobileValidationDAO_Impl; the repeated null check
  // inside the lock keeps it to one instance.
  @Override
  public MobileValidationDAO getMobileValidationDao() {
    if (_mobileValidationDAO != null) {
      return _mobileValidationDAO;
    } else {
      synchronized(this) {
        if(_mobileValidationDAO == null) {
          _mobileValidationDAO = new MobileValidationDAO_Impl(this);
        }
        return _mobileValidationDAO;
      }
    }
  }

  // Caches one OutagePolygonDAO_Impl, created lazily on this database object.
  @Override
  public OutagePolygonDAO getOutagePolygonDAO() {
    if (_outagePolygonDAO != null) {
      return _outagePolygonDAO;
    } else {
      synchronized(this) {
        if(_outagePolygonDAO == null) {
          _outagePolygonDAO = new OutagePolygonDAO_Impl(this);
        }
        return _outagePolygonDAO;
      }
    }
  }

  // Builds ReadRightRoleDAO_Impl on first use; later calls skip the lock because the volatile
  // field is already set.
  @Override
  public ReadRightRoleDAO getReadRightRoleDAO() {
    if (_readRightRoleDAO != null) {
      return _readRightRoleDAO;
    } else {
      synchronized(this) {
        if(_readRightRoleDAO == null) {
          _readRightRoleDAO = new ReadRightRoleDAO_Impl(this);
        }
        return _readRightRoleDAO;
      }
    }
  }

  // Returns one shared ServiceAddressDAO_Impl per database object, constructed under the common
  // monitor on the first call.
  @Override
  public ServiceAddressDAO getServiceAddressDAO() {
    if (_serviceAddressDAO != null) {
      return _serviceAddressDAO;
    } else {
      synchronized(this) {
        if(_serviceAddressDAO == null) {
          _serviceAddressDAO = new ServiceAddressDAO_Impl(this);
        }
        return _serviceAddressDAO;
      }
    }
  }

  // Creates ThemeConfigurationDAO_Impl lazily, in the same way as the other getters.
  @Override
  public ThemeConfigurationDAO getThemeConfigurationDAO() {
    if (_themeConfigurationDAO != null) {
      return _themeConfigurationDAO;
    } else {
      synchronized(this) {
        if(_themeConfigurationDAO == null) {
          _themeConfigurationDAO = new ThemeConfigurationDAO_Impl(this);
        }
        return _themeConfigurationDAO;
      }
    }
  }

  // Named getUtilityDao, but it stores and returns a UtilityDataDAO_Impl held in _utilityDataDAO,
  // created on the first call.
  @Override
  public UtilityDataDAO getUtilityDao() {
    if (_utilityDataDAO != null) {
      return _utilityDataDAO;
    } else {
      synchronized(this) {
        if(_utilityDataDAO == null) {
          // Passing this ties the DAO to this database instance, so clearAllTables and the open
          // helper affect the data that this DAO reads.
          _utilityDataDAO = new UtilityDataDAO_Impl(this);
        }
        return _utilityDataDAO;
      }
    }
  }
}
