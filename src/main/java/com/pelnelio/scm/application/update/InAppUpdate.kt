package com.pelnelio.scm.application.update

import android.app.Activity
import android.content.IntentSender
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

class InAppUpdate(val activity: Activity, var type: Int) {

    companion object {
        val REQ_CODE_VERSION_UPDATE = 530
    }

    private var appUpdateManager: AppUpdateManager? = null
    private lateinit var installStateUpdatedListener: InstallStateUpdatedListener

    /**
     * Completes a downloaded update and unregisters the install state listener.
     * Needed only for Flexible app update
     */
    private fun popupSnackbarForCompleteUpdateAndUnregister() {
        appUpdateManager!!.completeUpdate()
        unregisterInstallStateUpdListener()
    }

    /**
     * Needed only for FLEXIBLE update
     */
    private fun startAppUpdateFlexible(appUpdateInfo: AppUpdateInfo) {
        try {
            appUpdateManager?.startUpdateFlowForResult(
                appUpdateInfo, AppUpdateType.FLEXIBLE,
                activity,
                REQ_CODE_VERSION_UPDATE
            )
        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
            unregisterInstallStateUpdListener()
        }
    }

    /**
     * Needed only for IMMEDIATE update
     */
    private fun startAppUpdateImmediate(appUpdateInfo: AppUpdateInfo) {
        try {
            appUpdateManager!!.startUpdateFlowForResult(
                appUpdateInfo, AppUpdateType.IMMEDIATE,
                activity,
                REQ_CODE_VERSION_UPDATE
            )
        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
        }
    }

    /**
     * Checks for an available update and starts the update flow preferred by [type].
     */
    fun checkForAppUpdate() {
        // Creates instance of the manager.
        val appUpdateManager = AppUpdateManagerFactory.create(activity)
        this.appUpdateManager = appUpdateManager
        // Task that resolves to the current update info.
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        // Create a listener to track request state updates.
        installStateUpdatedListener = InstallStateUpdatedListener { state ->
            // After the update is downloaded, complete it.
            if (state.installStatus() == InstallStatus.DOWNLOADED) { //flexible
                popupSnackbarForCompleteUpdateAndUnregister()
            }
        }
        if (type == 2) {
            appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability()
                    == UpdateAvailability.UPDATE_AVAILABLE
                ) {
                    if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        startAppUpdateImmediate(appUpdateInfo)
                    } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        this.appUpdateManager?.registerListener(installStateUpdatedListener)
                        startAppUpdateFlexible(appUpdateInfo)
                    }
                }
            }
            //For flexible update type
        } else if (type == 1) {
            appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability()
                    == UpdateAvailability.UPDATE_AVAILABLE
                ) {
                    if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        this.appUpdateManager?.registerListener(installStateUpdatedListener)
                        startAppUpdateFlexible(appUpdateInfo)
                    } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        startAppUpdateImmediate(appUpdateInfo)
                    }
                }
            }
        }
    }

    fun checkNewAppVersionState() {
        appUpdateManager?.appUpdateInfo?.addOnSuccessListener {
            //(flexible) For cases where the user initiated an update, navigated away from the
            //app, and returned to the app after the update has downloaded.
            if (it.installStatus() == InstallStatus.DOWNLOADED) popupSnackbarForCompleteUpdateAndUnregister()
            //(immediate) Ensure that user doesn't cancel update and gets stuck in middle of an update
            if (it.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                startAppUpdateImmediate(it)
            }
        }
    }

    fun unregisterInstallStateUpdListener() {
        if (appUpdateManager != null) appUpdateManager!!.unregisterListener(
            installStateUpdatedListener
        )
    }
}
