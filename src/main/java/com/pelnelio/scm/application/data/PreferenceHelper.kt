/*
 * Saves and reads typed settings for the app, either in a plain SharedPreferences file or in one
 * encrypted with EncryptedSharedPreferences under a master key kept in the Android keystore.
 * Writers pick the editor call from the runtime type of the value (String, Float, Long, Int or
 * Boolean), and a null value removes the key. Readers pick the getter from the class of the
 * default they are given, and they return that default when the key is absent or any exception
 * occurs. Every call uses the global application context unless a context is passed. String reads
 * through getSecurePreferenceData are answered from an in-memory snapshot of the encrypted store,
 * which only the two secure setters reset, so a read after one of those writes reloads it.
 */
package com.pelnelio.scm.application.data

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.pelnelio.scm.application.GlobalAccess
import java.io.IOException
import java.security.GeneralSecurityException
import com.pelnelio.scm.application.utils.SLog as Logger

/**
 * Two stores: plain "IID_pref", and encrypted "IID_pc_pref" for setSecurePreference,
 * setSecureDataPref, getSecurePreference and getSecurePreferenceData.
 */
object PreferenceHelper {
    /**
     * These strings are the raw stored key names, so changing one leaves any value already saved
     * under the old string unreachable.
     */
    const val PRELOGIN_ENCRYPTION_KEY = "com.pelnelio.scm.PRELOGIN_ENCRYPTION_KEY"
    const val ENC_KEY = "ENC_KEY"
    const val CASH_ONLY_USER = "cash_only_user"
    const val PRELOGIN_TOKEN_KEY = "com.pelnelio.scm.PRELOGIN_TOKEN_KEY"
    const val PRELOGIN_TOKENID = "com.pelnelio.scm.PRELOGIN_TOKENID"
    const val KEY_LOGIN_DATA_DATA = "com.pelnelio.scm.KEY_LOGIN_DATA_DATA"

    const val SESSION_TOKEN = "com.pelnelio.scm.SESSION_TOKEN"
    const val KEY_LANGUAGE_CODE = "com.pelnelio.scm.language_code"
    const val KEY_CUSTOMER_TYPE = "com.pelnelio.scm.customer_type"

    const val KEY_ABOUT_HOME_BUSINESS_OPENED = "com.pelnelio.scm_mobile.ABOUT_HOME_BUSINESS_OPENED"
    val MULTILINGUAL_UPDATE = "multilingualupdate"
    const val KEY_DB_PREVIOUS_VERSION = "com.pelnelio.scm.db_old_version"

    const val KEY_FIRST_LOGIN_DATE = "com.pelnelio.scm_mobile.FIRST_LOGIN_DATE"
    const val KEY_APP_RATING_DATA = "com.pelnelio.scm_mobile.APP_RATING_DATA"
    const val KEY_RATE_DESCRIPTION = "rate_description"

    const val KEY_THEME_COLOR = "com.pelnelio.scm.theme_color"
    const val KEY_BUTTON_COLOR = "com.pelnelio.scm.button_color"

    const val KEY_LOGIN_USERNAME = "loginid"
    const val KEY_LOGIN_PASSWORD = "password"
    const val KEY_READ_RIGHT_ROLE_ID = "com.pelnelio.scm.read_right_role_id"
    const val KEY_ISBIOMETRIC_EBABLE = "TOUCHENABBLED"
    const val KEY_ISREMEMER_CHECKED = "isrememberme"
    const val KEY_ISLOGIN_CHECK = "com.pelnelio.scm.isLogin"
    const val REQUEST_ID = "REQUEST_ID"
    const val KEY_LOGIN_TOKEN = "com.pelnelio.scm.login_token"
    const val KEY_REFRESH_TOKEN = "com.pelnelio.scm.refresh_token"


    const val ISTUTORIAL_SHOWN: String = "isTutorial_Shown"
    const val IS_FIRST_LOGIN = "isFirstLogin"

    /**
     * Reads the plain store, not the encrypted one; an absent key or a failed read gives false.
     */
    @JvmStatic
    fun getBoolean(key: String): Boolean {
        return getPreference(key, false)
    }

    /**
     * Writes to the plain store with apply(), so the new value is visible in memory at once and
     * reaches disk later. A Double is not handled: 1.5 falls through to the else branch and
     * throws, so pass 1.5f instead.
     */
    @JvmStatic
    fun setPreference(key: String, value: Any?, context: Context = GlobalAccess.globalAppContext) {
        when (value) {
            null -> {
                // Null removes the key instead of storing anything, which is how removePreference
                // works.
                edit(context.applicationContext) { editor ->
                    editor.remove(key)
                }
            }
            is String -> edit(context) { it.putString(key, value) }
            is Float -> edit(context) { it.putFloat(key, value) }
            is Long -> edit(context) { it.putLong(key, value) }
            is Int -> edit(context) { it.putInt(key, value) }
            is Boolean -> edit(context) { it.putBoolean(key, value) }
            else -> throw UnsupportedOperationException("This Preference Type is not supported")
        }
    }

    /**
     * Uses the same type dispatch as setPreference but writes to the encrypted store; an
     * unsupported type such as a Double or a Set throws UnsupportedOperationException to the
     * caller.
     */
    @JvmStatic
    fun setSecurePreference(
        key: String,
        value: Any?,
        context: Context = GlobalAccess.globalAppContext
    ) {
        // The snapshot is dropped first, even when the type check below throws, so the next String
        // read in getSecurePreferenceData reloads the store and sees this write.
        this.allSecureMapEntries = null
        when (value) {
            null -> {
                editPref(context.applicationContext) { editor ->
                    editor.remove(key)
                }
            }

            is String -> editPref(context) { it.putString(key, value) }
            is Float -> editPref(context) { it.putFloat(key, value) }
            is Long -> editPref(context) { it.putLong(key, value) }
            is Int -> editPref(context) { it.putInt(key, value) }
            is Boolean -> editPref(context) { it.putBoolean(key, value) }
            else -> throw UnsupportedOperationException("This Preference Type is not supported")
        }
    }

    /**
     * Snapshot of every entry in "IID_pc_pref", used only for String reads in
     * getSecurePreferenceData. Null means it has not been loaded yet.
     */
    private var allSecureMapEntries: Map<String, *>? = null

    /**
     * Does the same as setSecurePreference: it clears the snapshot, removes the key on null and
     * writes the other types to the encrypted store.
     */
    @JvmStatic
    fun setSecureDataPref(key: String, value: Any?, context: Context = GlobalAccess.globalAppContext) {
        this.allSecureMapEntries =null
        when (value) {
            null -> {
                editPref(context.applicationContext) { editor ->
                    editor.remove(key)
                }
            }

            is String -> editPref(context) { it.putString(key, value) }
            is Float -> editPref(context) { it.putFloat(key, value) }
            is Long -> editPref(context) { it.putLong(key, value) }
            is Int -> editPref(context) { it.putInt(key, value) }
            is Boolean -> editPref(context) { it.putBoolean(key, value) }
            else -> throw UnsupportedOperationException("This Preference Type is not supported")
        }
    }

    /**
     * Answers from the snapshot instead of calling getString, so no type check happens here; a key
     * should be read with the same type it was written with.
     */
    @Throws(IOException::class, GeneralSecurityException::class)
    private fun <T> checkMapfromPreference(key: String, default: T?): Any? {
        // Loaded once, then reused until setSecurePreference or setSecureDataPref clears it.
        if (allSecureMapEntries == null) {
            // getAll() decrypts every entry in one pass. Any key-store or decryption exception
            // thrown here reaches getSecurePreferenceData, which returns the default.
            allSecureMapEntries = getSharedPreferenceforSecure(GlobalAccess.globalAppContext).all
        }
        allSecureMapEntries?.let { secureMap->
                if (secureMap[key]==null) {
                    // A missing key and a key mapped to null both give back the caller's default,
                    // for example "x" when the default is "x".
                    return default
                }else{
                    return secureMap[key] as Any
                }

        }?:kotlin.run {
            return ""
        }
    }

    /**
     * Only String reads use the cached snapshot; Float, Long, Int and Boolean reads open the
     * encrypted store and read it directly each time.
     */
    @JvmStatic
    fun <T : Any> getSecurePreferenceData(
        key: String,
        default: T,
        context: Context = GlobalAccess.globalAppContext
    ) = try {
        // The default's runtime class decides what is read: passing 0 reads an Int, while 0L reads
        // a Long for the same key.
        val res: Any? = when (default::class) {
            String::class -> checkMapfromPreference(key, default)
            Float::class -> getSharedPreferenceforSecure(context.applicationContext).getFloat(key, default as Float)
            Long::class -> getSharedPreferenceforSecure(context.applicationContext).getLong(key, default as Long)
            Int::class -> getSharedPreferenceforSecure(context.applicationContext).getInt(key, default as Int)
            Boolean::class -> getSharedPreferenceforSecure(context.applicationContext).getBoolean(key, default as Boolean)
            else -> throw UnsupportedOperationException("This Preference Type is not supported")
        }
        // T is erased at runtime, so this cast is unchecked and cannot throw inside this method.
        @Suppress("UNCHECKED_CAST")
        res as T
    } catch (e: Exception) {
        // Every failure is logged and replaced by the default, including key-store errors and the
        // unsupported-type throw above, so a caller cannot tell a failure from an absent key.
        Logger.log(e.localizedMessage)
        default
    }

    /**
     * Reads the encrypted store directly through getSecurePreference and skips the snapshot; an
     * absent key or a failure gives an empty string.
     */
    @JvmStatic
    fun getSecureString(key: String): String {
        return getSecurePreference(key, "")
    }

    /**
     * Plain-store counterpart of getSecureString.
     */
    @JvmStatic
    fun getString(key: String): String {
        return getPreference(key, "")
    }

    /**
     * Each call creates the encrypted store again, builds a fresh editor, runs the block and then
     * applies it. The block should only stage edits, because nothing is saved until apply().
     */
    private inline fun editPref(
        context: Context = GlobalAccess.globalAppContext,
        block: (SharedPreferences.Editor) -> Unit
    ) {
        val editor = getSharedPreferenceforSecure(context).edit()
        block(editor)
        editor.apply()
    }

    /**
     * Plain-store counterpart of editPref, with the same order of staging edits and then applying
     * them.
     */
    private inline fun edit(
        context: Context = GlobalAccess.globalAppContext,
        block: (SharedPreferences.Editor) -> Unit
    ) {
        val editor = getSharedPreference(context).edit()
        block(editor)
        editor.apply()
    }

    /**
     * MODE_PRIVATE limits the file to this app's user ID.
     */
    private fun getSharedPreference(context: Context = GlobalAccess.globalAppContext): SharedPreferences {
        return context.getSharedPreferences("IID_pref", Context.MODE_PRIVATE)
    }

    /**
     * Built anew on each call. The master key is fetched or created in the Android keystore under
     * the AES-256-GCM spec. Key names are encrypted deterministically with AES-256-SIV, so lookups
     * by name still work, and values are encrypted with AES-256-GCM. Failures throw IOException or
     * GeneralSecurityException.
     */
    private fun getSharedPreferenceforSecure(context: Context = GlobalAccess.globalAppContext): SharedPreferences {
        return EncryptedSharedPreferences.create(
            "IID_pc_pref",
            MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    /**
     * Reads the plain store and chooses the getter from the default's class. If a key holds a
     * value of another type, such as an Int read with a String default, the getter throws
     * ClassCastException and the catch returns the default.
     */
    @JvmStatic
    fun <T : Any> getPreference(
        key: String,
        default: T,
        context: Context = GlobalAccess.globalAppContext
    ) = try {
        val res: Any? = when (default::class) {
            String::class ->
                getSharedPreference(context)
                    .getString(key, default as String)
            Float::class -> getSharedPreference(context.applicationContext)
                .getFloat(key, default as Float)
            Long::class -> getSharedPreference(context.applicationContext)
                .getLong(key, default as Long)
            Int::class -> getSharedPreference(context.applicationContext)
                .getInt(key, default as Int)
            Boolean::class ->  getSharedPreference(context.applicationContext)
                .getBoolean(key, default as Boolean)
            else -> throw UnsupportedOperationException("This Preference Type is not supported")
        }
        @Suppress("UNCHECKED_CAST")
        res as T
    } catch (e: Exception) {
        Logger.log(e.localizedMessage)
        default
    }

    /**
     * Every branch goes straight to the encrypted store and ignores the snapshot, so it sees
     * writes from the secure setters without needing the reset.
     */
    @JvmStatic
    fun <T : Any> getSecurePreference(
        key: String,
        default: T,
        context: Context = GlobalAccess.globalAppContext,
    ) = try {
        val res: Any? = when (default::class) {
            // Reads the "IID_pc_pref" store, as getSecurePreferenceData does.
            String::class -> getSharedPreferenceforSecure(context).getString(key, default as String)
            Float::class -> getSharedPreferenceforSecure(context.applicationContext)
                .getFloat(key, default as Float)
            Long::class -> getSharedPreferenceforSecure(context.applicationContext)
                .getLong(key, default as Long)
            Int::class -> getSharedPreferenceforSecure(context.applicationContext)
                .getInt(key, default as Int)
            Boolean::class -> getSharedPreferenceforSecure(context.applicationContext)
                .getBoolean(key, default as Boolean)
            else -> throw UnsupportedOperationException("This Preference Type is not supported")
        }
        @Suppress("UNCHECKED_CAST")
        res as T
    } catch (e: Exception) {
        Logger.log(e.localizedMessage)
        default
    }

    /**
     * Removes the key from the plain store only.
     */
    @JvmStatic
    fun removePreference(key: String) {
        setPreference(key, null)
    }

    /**
     * Goes through setSecurePreference, so removing a key also resets the snapshot.
     */
    @JvmStatic
    fun removeSecurePref(key: String) {
        setSecurePreference(key, null)
    }
}
