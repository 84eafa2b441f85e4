/*
 * Holds the signed-in user's state as a process-wide singleton, and reads and writes it through
 * PreferenceHelper's plain and secure preference stores. saveLoginData or saveLoginDataAfterMFA
 * saves the login data as JSON, then reads it back into the in-memory loginData cache. Whenever
 * that cache is null, loginUserData fills it from storage. clearLoginDetails removes the token,
 * the saved user JSON and the session token, clears the service-address data and resets the cache,
 * while clearSavedCredentials removes only the remembered id, password and remember-me flag.
 * Pre-login values sit under their own keys and are replaced only through their setter methods.
 */
package com.pelnelio.scm.application.utils

import com.pelnelio.scm.application.data.PreferenceHelper
import com.pelnelio.scm.application.data.database.entities.PreLoginTokenId
import com.pelnelio.scm.application.helper.ServiceAddressHelper
import com.pelnelio.scm.module.login.model.LogInUser
import com.pelnelio.scm.module.settings_legal.model.LanguageData
import org.json.JSONObject

object SharedUser{

    @get:JvmName("loginData")
    var loginData: LogInUser? = null
        /**
         * Only this object assigns the cache; it stays null until logInUser is read or a save
         * method runs.
         */
        private set
    fun getLoginData() = loginData

    @get:JvmName("supportedLanguages")
    val supportedLanguages = ArrayList<LanguageData>(0)
    fun getSupportedLanguages() = supportedLanguages

    val isLoggedIn: Boolean
        /**
         * True when the secure login token is a non-empty string; saveLoginData writes this key
         * and clearLoginDetails removes it.
         */
        @JvmName("loggedIn") get() = PreferenceHelper.getSecureString("com.pelnelio.scm.login_token").isNonEmptyString()
    fun isLoggedIn() = isLoggedIn

    /**
     * Unlike loginData, reading this first fills the cache from storage when it is null.
     */
    val logInUser: LogInUser?
        @JvmName("logInUser") get() = loginUserData
    fun getLogInUser() = logInUser

    val loginPassword: String
        @JvmName("loginPassword") get() = loginUserPassword
    fun getLoginPassword() = loginPassword

    val encKey: String
        get() = PreferenceHelper.getPreference("ENC_KEY", "")

    val sessionToken: String
        get() = PreferenceHelper.getSecurePreference("com.pelnelio.scm.login_token", "")

    var preLoginEncryptionKey: String
        get() = PreferenceHelper.getSecurePreference("com.pelnelio.scm.PRELOGIN_ENCRYPTION_KEY", "")
        /**
         * The setter delegates to setPreLoginEncryptionKey, which drops the key from the plain
         * store before writing it to the secure one.
         */
        @JvmName("assignPreLoginEncryptionKey") set(value) = setPreLoginEncryptionKey(value)

    /**
     * The stored pre-login key and token id; assigning stores them (setPreLoginToken).
     */
    var preLoginToken: PreLoginTokenId
        get() = PreLoginTokenId().apply { key = preLoginKeyValue; tokenId = preLoginTokenId }
        /**
         * Each read builds a new PreLoginTokenId from the two stored strings, so changing fields
         * on the returned object leaves storage unchanged; assign the property to persist.
         */
        @JvmName("assignPreLoginToken") set(value) = setPreLoginToken(value)

    val preLoginKeyValue: String
        get() = PreferenceHelper.getSecurePreference("com.pelnelio.scm.PRELOGIN_TOKEN_KEY", "")

    val preLoginTokenId: String
        get() = PreferenceHelper.getSecurePreference("com.pelnelio.scm.PRELOGIN_TOKENID", "")

    val loginSessionToken: String
        get() = PreferenceHelper.getSecurePreference("com.pelnelio.scm.SESSION_TOKEN", "")

    private val loginUserData: LogInUser?
        get() {
            // If no JSON was saved, the "{}" default is parsed, so mapWithJson gets an empty
            // object and the cache becomes non-null even with nobody logged in.
            if (loginData == null) loginData = loginSavedData
            return loginData
        }

    private val loginSavedData: LogInUser
        get() = LogInUser.mapWithJson(
            JSONObject(PreferenceHelper.getSecurePreference("com.pelnelio.scm.KEY_LOGIN_DATA_DATA", "{}"))
        )

    private val loginUserPassword: String
        get() = PreferenceHelper.getSecurePreference("password", "")

    val isPayAsYouGoUser: Boolean
        /**
         * If there is no default service address, the ?. call yields null, and equals on a null
         * receiver returns false.
         */
        @JvmName("payAsYouGoUser") get() = Utility.defaultServiceAddress?.defaultPaymentType.equals("0");
    fun isPayAsYouGoUser() = isPayAsYouGoUser

    fun updateLoginPassword(newPassword: String) {
        PreferenceHelper.setSecurePreference("password", newPassword)
    }

    fun clearLoginDetails() {
        PreferenceHelper.removeSecurePref("com.pelnelio.scm.login_token")
        PreferenceHelper.removeSecurePref("com.pelnelio.scm.KEY_LOGIN_DATA_DATA")
        PreferenceHelper.removeSecurePref("com.pelnelio.scm.SESSION_TOKEN")
        // The stored and default service addresses are cleared along with the login keys.
        ServiceAddressHelper.deleteServiceAddressData()
        ServiceAddressHelper.clearDefaultServiceAddress()
        // Reset last, so the next logInUser read reloads from storage, which no longer holds saved
        // user JSON.
        loginData = null
    }

    fun clearSavedCredentials() {
        PreferenceHelper.removePreference("loginid")
        PreferenceHelper.removeSecurePref("password")
        PreferenceHelper.removePreference("isrememberme")
    }

    /**
     * Stores the id and password trimmed, then the token, the full user JSON and the session
     * token. It generates an ENC_KEY only when none exists, so repeat logins keep the same key.
     */
    fun saveLoginData(loginData: LogInUser, loginUserName: String, loginPassword: String) {
        PreferenceHelper.setPreference("loginid", loginUserName.trim())
        PreferenceHelper.setSecurePreference("password", loginPassword.trim())
        PreferenceHelper.setSecurePreference("com.pelnelio.scm.login_token", loginData.loginToken)
        PreferenceHelper.setSecurePreference("com.pelnelio.scm.KEY_LOGIN_DATA_DATA", loginData.jsonObject.toString())
        PreferenceHelper.setSecurePreference("com.pelnelio.scm.SESSION_TOKEN", loginData.sessionToken)
        if (encKey.isEmptyString()) {
            PreferenceHelper.setPreference("ENC_KEY", Utility.getRandom64BitString(64))
        }
        // Clearing and then reloading makes the cache the object parsed back from the saved JSON,
        // not the instance passed in.
        this.loginData = null
        this.loginData = loginSavedData
    }

    /**
     * Works like saveLoginData but writes through setSecureDataPref, and leaves the remembered id
     * and password untouched.
     */
    fun saveLoginDataAfterMFA(loginData: LogInUser) {
        PreferenceHelper.setSecureDataPref("com.pelnelio.scm.login_token", loginData.loginToken)
        PreferenceHelper.setSecureDataPref("com.pelnelio.scm.KEY_LOGIN_DATA_DATA", loginData.jsonObject.toString())
        PreferenceHelper.setSecureDataPref("com.pelnelio.scm.SESSION_TOKEN", loginData.sessionToken)
        if (encKey.isEmptyString()) {
            PreferenceHelper.setPreference("ENC_KEY", Utility.getRandom64BitString(64))
        }
        this.loginData = null
        this.loginData = loginSavedData
    }

    fun setPreLoginEncryptionKey(encryptionKey: String) {
        PreferenceHelper.removePreference("com.pelnelio.scm.PRELOGIN_ENCRYPTION_KEY")
        PreferenceHelper.setSecurePreference("com.pelnelio.scm.PRELOGIN_ENCRYPTION_KEY", encryptionKey)
    }

    fun setPreLoginToken(preLoginTokenId: PreLoginTokenId) {
        // Removes both old entries first, then writes the key and token id as a pair.
        PreferenceHelper.removeSecurePref("com.pelnelio.scm.PRELOGIN_TOKEN_KEY")
        PreferenceHelper.removeSecurePref("com.pelnelio.scm.PRELOGIN_TOKENID")
        PreferenceHelper.setSecurePreference("com.pelnelio.scm.PRELOGIN_TOKEN_KEY", preLoginTokenId.key)
        PreferenceHelper.setSecurePreference("com.pelnelio.scm.PRELOGIN_TOKENID", preLoginTokenId.tokenId)
    }

    fun updatePaymentConfig(utilityAccountNumber: String, defaultPaymentConfig: String) {
        ServiceAddressHelper.updatePaymentConfig(utilityAccountNumber, defaultPaymentConfig)
    }

}
