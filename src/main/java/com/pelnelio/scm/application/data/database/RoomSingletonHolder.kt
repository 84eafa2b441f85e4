/*
 * Lazily builds one instance from a creator lambda using double-checked locking, and on that first
 * build prepares the file at SCMDatabase.DB_NAME's database path. Unless the preference
 * com.pelnelio.scm.db_old_version already equals 48, createDatabase sets it to 48, deletes two
 * named databases, clears scm_shared_pref and copies the asset of that name to the path. The APK
 * creation date is then stored under MULTILINGUAL_UPDATE. All of this runs once per holder, inside
 * the lock, on the caller's thread.
 */
package com.pelnelio.scm.application.data.database

import android.content.Context
import android.util.Log

import com.pelnelio.scm.application.data.PreferenceHelper
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.Utility

import java.io.File
import java.io.FileOutputStream

open class RoomSingletonHolder<out T, in A : Context>(creator: ((A) -> T)) {
    /**
     * Set to null after its single use. creator!! is reached only while instance is null, which
     * never holds again after the first build.
     */
    private var creator: ((A) -> T)? = creator

    @Volatile
    private var instance: T? = null
    private var dbPath: String = ""
    fun getSingletonInstance(arg: A): T {
        val i = instance
        if (i != null) {
            return i
        }

        return synchronized(this) {
            val iTwo = instance
            if (iTwo != null) {
                iTwo
            } else {
                val created = creator!!(arg)
                instance = created
                creator = null
                val dbfile = arg.getDatabasePath(SCMDatabase.DB_NAME)
                dbPath = dbfile.absolutePath
                if (!isNeedToUpdateDBFile()) {
                    createDatabase(arg)
                    PreferenceHelper.setPreference(
                        PreferenceHelper.MULTILINGUAL_UPDATE,
                        Utility.apkCreationDate(arg)
                    )
                }


                created
            }
        }
    }

    /**
     * Clear old Preference
     */
    private fun clearOldPreference(context: Context) {
        val printPref = context.getSharedPreferences("scm_shared_pref", Context.MODE_PRIVATE)
        printPref.edit().clear().apply()
    }

    private fun clearOtherDB(context: Context) {
        // This name equals SCMDatabase.DB_NAME, so the existing file at dbPath is removed before
        // copydatabase writes the asset. That matters because copydatabase opens the file in
        // append mode.
        var isOne = context.deleteDatabase("sew_iid_Upg.db")
        var isTwo = context.deleteDatabase("sew_iid.db")

        Log.e(TAG_NAME, "SYstem data deleted " + isOne)
        Log.e(TAG_NAME, "SYstem data deleted old " + isTwo)
    }

    private fun copydatabase(context: Context) {
        val myinput = context.assets.open(SCMDatabase.DB_NAME)
        val dbFile = File(dbPath)
        dbFile.parentFile?.mkdirs()
        dbFile.createNewFile()

        val myoutput = FileOutputStream(dbPath, true)
        val buffer = ByteArray(1024)
        var length: Int
        while (myinput.read(buffer).also { length = it } > 0) {
            myoutput.write(buffer, 0, length)
        }
        myoutput.flush()
        myoutput.close()
        myinput.close()
        Log.e(TAG_NAME, "File copied")
    }

    private fun isNeedToUpdateDBFile() : Boolean{
        SLog.e(TAG_NAME,"stored data "+ PreferenceHelper.getPreference("com.pelnelio.scm.db_old_version", 0))
        return (PreferenceHelper.getPreference("com.pelnelio.scm.db_old_version", 0) == 48);
    }
    private fun createDatabase(context: Context) {
        try {
            // Written before the steps below. If any of them throws, the exception is only
            // printed, and later launches still see 48 and skip this work.
            PreferenceHelper.setPreference("com.pelnelio.scm.db_old_version", 48)
            /**
             * It will clear all previous DB (Old SCM)
             */
            clearOtherDB(context)
            clearOldPreference(context)

            /**
             * Getting DB from Assets and will put it at the app's database path
             */
            copydatabase(context)

            SLog.e(TAG_NAME, "create Data base")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        const val TAG_NAME = "RoomSingletonHolder"
    }

}
