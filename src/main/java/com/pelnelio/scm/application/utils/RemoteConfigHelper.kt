package com.pelnelio.scm.application.utils

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.pelnelio.scm.R

class RemoteConfigHelper {

    companion object {
        const val VERSION_CODE: String = "versioncode"
        const val ISUpgrade_Required: String = "isUpgradeReguired"
    }

    private val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
    private val gson = Gson()
    /**
     * In seconds. A fetch within 1200 s (20 minutes) of the last successful one is served from
     * cache.
     */
    private val defaultCacheCooldown: Long = 1200

    init {
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(defaultCacheCooldown)
            .build()
        remoteConfig.setConfigSettingsAsync(configSettings)
        // These XML values back every getter until a fetched config is activated.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        fetch()
    }

    fun fetch() {
        remoteConfig.fetch(defaultCacheCooldown).addOnCompleteListener { task ->
            if (task.isSuccessful)
                // Fetched values stay invisible to the getters until activated. On failure, the
                // current active or default values remain.
                remoteConfig.activate()
        }
    }

    fun fetch(success: (Boolean) -> Unit) {
        remoteConfig.fetch(defaultCacheCooldown).addOnCompleteListener { task ->
            if (task.isSuccessful)
                remoteConfig.activate()
            // Called even on failure. activate() is asynchronous, so new values may not be
            // readable yet.
            success(task.isSuccessful)
        }
    }

    fun getString(key: String): String {
        return remoteConfig.getString(key)
    }

    fun getBoolean(key: String): Boolean {
        return remoteConfig.getBoolean(key)
    }

    fun getLong(key: String): Long {
        return remoteConfig.getLong(key)
    }

    /**
     * This method takes the given key and tries to get the string from the
     * RemoteConfig service, then tries to parse to the given class
     *
     * If anything goes wrong, a RuntimeException is thrown, so that we know right
     * away something's wrong with our JSON string
     */
    fun <T> getObject(key: String, type: Class<T>): T {
        val string = remoteConfig.getString(key)
        // Only malformed JSON becomes the RuntimeException below. Other exceptions propagate
        // unchanged.
        try {
            return gson.fromJson(string, type) as T
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            // if the key object syntax is invalid, then just crash, since we made a typo in JSON syntax
            // and we neeed to catch that misttake quickly
            throw RuntimeException("GSON error")
        }

    }
}
