/*
 * Declares the app's database as an abstract RoomDatabase exposing one DAO per group of tables.
 * Its companion object is the RoomSingletonHolder that builds it. Callers get the shared instance
 * through SCMDatabase.getSingletonInstance(context), which builds it under DB_NAME and, on first
 * build, runs the holder's asset copy into that same path.
 */
package com.pelnelio.scm.application.data.database

import android.content.Context

import androidx.room.Room
import androidx.room.RoomDatabase

import com.pelnelio.scm.application.data.database.dao.BannerIfoDAO
import com.pelnelio.scm.application.data.database.dao.GuestRoleDao
import com.pelnelio.scm.application.data.database.dao.HideShowDAO
import com.pelnelio.scm.application.data.database.dao.LabelDAO
import com.pelnelio.scm.application.data.database.dao.LastUpdatedApiDao
import com.pelnelio.scm.application.data.database.dao.LoginUserDao
import com.pelnelio.scm.application.data.database.dao.MaintenanceDao
import com.pelnelio.scm.application.data.database.dao.MasterUrlDao
import com.pelnelio.scm.application.data.database.dao.MetricSystemDAO
import com.pelnelio.scm.application.data.database.dao.MobileValidationDAO
import com.pelnelio.scm.application.data.database.dao.OutagePolygonDAO
import com.pelnelio.scm.application.data.database.dao.ReadRightRoleDAO
import com.pelnelio.scm.application.data.database.dao.ServiceAddressDAO
import com.pelnelio.scm.application.data.database.dao.ThemeConfigurationDAO
import com.pelnelio.scm.application.data.database.dao.UtilityDataDAO

abstract class SCMDatabase : RoomDatabase() {

    abstract val guestRoleDao: GuestRoleDao
    abstract val readRightRoleDAO: ReadRightRoleDAO
    abstract val loginUserDao: LoginUserDao
    abstract val mobileValidationDao: MobileValidationDAO
    abstract val masterApiDao: MasterUrlDao
    abstract val bannerInfoDAO: BannerIfoDAO
    abstract val themeConfigurationDAO: ThemeConfigurationDAO
    abstract val metricSystemDAO: MetricSystemDAO
    abstract val utilityDao: UtilityDataDAO
    abstract val outagePolygonDAO: OutagePolygonDAO
    abstract val serviceAddressDAO: ServiceAddressDAO
    abstract val lastUpdatedApi: LastUpdatedApiDao
    abstract val hideShowDAO: HideShowDAO
    abstract val labelDAO: LabelDAO
    abstract val maintenanceDao: MaintenanceDao


    /**
     * fallbackToDestructiveMigration makes Room drop and recreate the tables, instead of failing,
     * when no migration path exists for a schema version change.
     */
    companion object :
        RoomSingletonHolder<SCMDatabase, Context>({ context ->
            Room.databaseBuilder(
                context,
                SCMDatabase::class.java,
                SCMDatabase.DB_NAME
            ).fallbackToDestructiveMigration().build()
        }) {
        // The same name is used by the builder, by the asset that copydatabase opens and by the
        // file clearOtherDB deletes, so all three must stay in step.
        const val DB_NAME = "sew_iid_Upg.db"
    }
}
