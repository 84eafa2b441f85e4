/*
 * Base for the app's activities. On creation it runs the subclass view-model and observer setup,
 * checks remote config for a required update and subscribes to default-address change events; on
 * each resume it rebuilds the toolbar and subscribes to maintenance events until pause. It routes
 * results: startActivityForResult records a calling fragment tag from the intent, and
 * onActivityResult hands the result to the search helper, then that fragment, then a registered
 * location-status listener. Back presses go first to the fragment in the container. It also
 * changes the default account through the profile repository and then reloads the account
 * addresses, showing the shared loader during each request.
 */
package com.pelnelio.scm.application.baseview

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentManager
import com.pelnelio.scm.BuildConfig
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.callback.OnBackPressListener
import com.pelnelio.scm.application.data.PreferenceHelper
import com.pelnelio.scm.application.data.database.entities.PreLoginTokenId
import com.pelnelio.scm.application.data.database.entities.ServiceAddress
import com.pelnelio.scm.application.event_bus.EventBus
import com.pelnelio.scm.application.event_bus.EventObserver
import com.pelnelio.scm.application.event_bus.SCMEvent
import com.pelnelio.scm.application.utils.RemoteConfigHelper
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMProgressDialog
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.gps.GPSTracker
import com.pelnelio.scm.application.utils.social_login.SocialActivity
import com.pelnelio.scm.module.accountinfo.network.MyProfileInfoRepository
import com.pelnelio.scm.module.login.model.MaintainanceData
import com.pelnelio.scm.module.login.network.LoginRepository
import com.pelnelio.scm.module.maintenance_no_connection.view.MaintenanceDialogFragment
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment
import com.pelnelio.scmdataprovider.ResponseCallback
import com.pelnelio.scmdataprovider.model.AppData
import googlesearch.ActivityResultHelper

abstract class BaseActivity : SocialActivity(), IViewInitializer {


    /**
     * True turns the remote update check in forceUpdate on. False skips straight to the callback.
     */
    var enableUpgrade = true
    companion object {
        const val KEY_MODULE_ID = "com.pelnelio.scm.KEY_MODULE_ID"
        var ERROR_OCCURED_API: String = ""
    }

    private var deviceLocationStatus: GPSTracker.DeviceLocationStatus? = null

    /**
     * Hook run whenever a default-address change event arrives; it is empty here, and subclasses
     * override it to refresh their own data.
     */
    open fun onDefaultServiceAddressChange() {

    }

    /**
     * Only forceUpdate shows this, and only in the prod flavor. Its button opens the store listing
     * and then finishes this activity.
     */
    internal fun appUpdateAlert() {
        val title = resources.getString(R.string.app_name)
        SCMAlertDialog.showDialog(
            "A newer version of this app is now available.", this,
            title, false, "Update", { _ ->
                launchPlayStore()
                finish()
            })
    }

    /**
     * Tag of the fragment that started an activity for result. It is set from the intent's
     * CALLING_FRAGMENT extra or by setCallingFragmentTag, and read when the result comes back. It
     * is not cleared after delivery.
     */
    private var callingFragmentTag: String? = null


    /**
     * Depth-first search for the BaseFragment whose tag equals callingFragmentTag. It descends
     * into child fragment managers only for BaseFragments that do not match, so other fragment
     * types are skipped together with their children. It needs callingFragmentTag to be non-null,
     * which onActivityResult checks before calling. It returns the first match in manager order,
     * or null.
     */
    private fun getCallingFragment(manager: FragmentManager): BaseFragment? {
        for (fragment in manager.fragments) {
            if (fragment is BaseFragment) {
                if (fragment.getTagName().contentEquals(callingFragmentTag!!)) {
                    return fragment
                } else if (fragment.childFragmentManager.fragments.isNotEmpty()) {
                    val result = getCallingFragment(fragment.childFragmentManager)
                    if (result != null) {
                        return result
                    }
                }
            }
        }
        return null
    }

    private fun getTokenId() {
        val loginRepository =
            LoginRepository(object : ResponseCallback {
                override fun onAPIResponse(from: String?, data: AppData<Any>) {
                    if (data is AppData.Success<*> && from == "USERLOGIN_GETID") {
                        val prelog = data.data as PreLoginTokenId
                        SharedUser.setPreLoginToken(prelog)
                    }
                }
            })
        loginRepository.getIdForToken("USERLOGIN_GETID")

    }

    /**
     * Tries the store app's market URI first. If no activity handles it, it falls back to the web
     * listing for the same package name.
     */
    private fun launchPlayStore() {
        val appPackageName = packageName
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }

    }

    /**
     * Runs on every resume, so a subclass's toolbar data is applied again each time the activity
     * returns to the front. With no toolbar data, only the status bar color is set.
     */
    private fun manageToolbar() {
        if (getToolbarData() != null) {
            ToolbarUtils.manageToolbar(this, getToolbarData()!!)
        } else
            SCMUIUtils.changeStatusBarColor(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subclass hooks run in this order, so setObservers can rely on state created by
        // initViewModel.
        initViewModel()
        setObservers()
        // The no-op callback means nothing here waits on the check. In prod, a required update
        // only shows appUpdateAlert.
        forceUpdate {} // Force Update
        // Subscribed in onCreate and unregistered in onDestroy under the same subject and observer,
        // so default-address changes reach the activity for its whole lifetime.
        EventBus.subscribe(EventBus.SUBJECT_DEFAULT_ADDRESS_CHANGED, this, defaultAddressObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.unregister(EventBus.SUBJECT_DEFAULT_ADDRESS_CHANGED, defaultAddressObserver)
    }

    override fun onPause() {
        super.onPause()
        // The maintenance observer is registered only between onResume and onPause.
        EventBus.unregister(EventBus.SUBJECT_MAINTENANCE,maintenanceEventObserver)
        // For a logged-in user the global timer is started on pause. onResume starts it again and
        // then calls stopTimer with this activity.
        if (PreferenceHelper.getBoolean("com.pelnelio.scm.isLogin"))
            GlobalAccess.instance?.startTimer()
    }

    override fun onResume() {
        super.onResume()
        manageToolbar()
        EventBus.subscribe(EventBus.SUBJECT_MAINTENANCE, this, maintenanceEventObserver)
        SLog.i("Current_Activity:","(" + javaClass.simpleName + ".kt:0)")
        if (PreferenceHelper.getBoolean("com.pelnelio.scm.isLogin"))
            GlobalAccess.instance?.startTimer()
        // This runs after the conditional start, so every resume ends with stopTimer called for
        // this activity, whatever the login state.
        GlobalAccess.instance?.stopTimer(this)
    }
    /**
     * Fetches remote config and shows the update alert only when isUpgradeReguired is true, the
     * remote versioncode is higher than the build's VERSION_CODE, and the flavor is prod. In every
     * other case, including an exception thrown during this call, callback runs instead. Example:
     * remote 42, current 40, flag true: prod shows the alert and never calls callback, while other
     * flavors call callback. Remote 40 with current 40 calls callback.
     */
    fun forceUpdate(callback: () -> Unit) {
        try {
            if (enableUpgrade) {
                val remoteConfigHelper = RemoteConfigHelper()
                remoteConfigHelper.fetch {
                    val currentversion = BuildConfig.VERSION_CODE
                    val settledversionLong = remoteConfigHelper.getLong("versioncode")
                    val isUpdateRequired = remoteConfigHelper.getBoolean("isUpgradeReguired")
                    Log.e("  " + javaClass.simpleName, "Current APP Version $currentversion")
                    Log.e(" remote config " + javaClass.simpleName, "Settled Version " + settledversionLong)
                    Log.e("remote config " + javaClass.simpleName, "Version Upgrade Required$isUpdateRequired")
                    // enableUpgrade is read again here because the config values are only checked
                    // when the fetch callback runs, and the flag may have been turned off after
                    // the fetch was requested.
                    if (isUpdateRequired && settledversionLong > currentversion && enableUpgrade) {
                        if (BuildConfig.FLAVOR == "prod") {
                            appUpdateAlert()
                        } else {
                            callback()
                        }
                    } else {
                        callback()
                    }
                }
            } else {
                callback()
            }
        } catch (ex: java.lang.Exception) {
            callback()
        }

    }



    /**
     * Builds a toolbar whose left arrow calls onBackPressed, so the icon goes through the same
     * fragment-first back handling. centerText serves as both the header and its accessibility
     * text.
     */
    fun getCommonToolBar(centerText: String): ToolbarUtils.ToolbarData {
        val toolbarData = ToolbarUtils.ToolbarData()
        return toolbarData.setLeftIconText(GlobalAccess.getGlobalAppContext().getString(R.string.scm_arrow_left),
                { onBackPressed() }, View.IMPORTANT_FOR_ACCESSIBILITY_YES, Utility.getResourceString(R.string.go_back)).setCenterHeaderText(centerText).setToolBarAccessibilityText(centerText)
    }
    /**
     * The result goes in order to ActivityResultHelper, then to the fragment named by
     * callingFragmentTag if one is found, then to the location listener. Only an OK result for
     * GPSTracker.REQUEST_CHECK_SETTINGS reports true; other results leave the listener untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ActivityResultHelper.onActivityResult(requestCode, resultCode, data)
        if (callingFragmentTag != null) {
            val fragment = getCallingFragment(supportFragmentManager)
            fragment?.onActivityResult(requestCode, resultCode, data)
        }
        if (resultCode == Activity.RESULT_OK && requestCode == GPSTracker.REQUEST_CHECK_SETTINGS) {
            deviceLocationStatus?.onLocationStatus(true)
        }
    }

    open fun getToolbarData(): ToolbarUtils.ToolbarData? {
        return null
    }

    /**
     * Resolves the resource id to its string and uses that string as the label key.
     */
    fun getLabelText(resId: Int): String {
        return getLabelText(GlobalAccess.getGlobalAppContext().getString(resId))
    }

    fun getLabelText(mlKey: String): String {
        return Utility.getLabelText(mlKey)
    }

    /**
     * Every request captures the intent's CALLING_FRAGMENT extra. An intent without it sets the
     * tag to null, so that result is not forwarded to any fragment.
     */
    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        callingFragmentTag = intent?.getStringExtra("CALLING_FRAGMENT")
        super.startActivityForResult(intent, requestCode)
    }

    /**
     * setTargetFragment links the called fragment back to callingFragment with requestCode before
     * it is placed in fragmentContainer under its own tag.
     */
    fun startFragmentForResult(
        requestCode: Int,
        callingFragment: BaseFragment,
        calledFragment: BaseFragment
    ) {
        calledFragment.setTargetFragment(callingFragment, requestCode)
        Utility.addOrReplaceFragment(
            supportFragmentManager,
            R.id.fragmentContainer,
            calledFragment,
            calledFragment.getTagName(),
            true,
            true
        )
    }

    open fun showLoader() {
        SCMProgressDialog.showProgressDialog(this)
    }

    open fun hideLoader() {
        SCMProgressDialog.hideProgressDialog()
    }


    /**
     * The fragment shown in fragmentContainer handles back first. The activity's default back runs
     * only when that fragment is not an OnBackPressListener or its onBackPressed returns false.
     */
    override fun onBackPressed() {
        val fragment =
            supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        if (fragment !is OnBackPressListener || !fragment.onBackPressed()) {
            super.onBackPressed()
        }
    }


    override fun onStop() {
        super.onStop()
    }

    /**
     * Kept as a field so the same instance is passed to subscribe in onCreate and to unregister in
     * onDestroy.
     */
    private val defaultAddressObserver = object : EventObserver() {
        override fun onDataChanged(event: SCMEvent) {
            onDefaultServiceAddressChange()
        }
    }
    private val maintenanceEventObserver = object : EventObserver() {
        override fun onDataChanged(event: SCMEvent) {
        }

    }
    /**
     * Account numbers are compared ignoring case, so choosing the account that is already the
     * default sends no request. With no current default the comparison fails and the update is
     * sent. On success the address list is reloaded; otherwise the error message is shown.
     */
    fun setDefaultAccount(serviceAddress: ServiceAddress) {
        if (serviceAddress.accountNumber.equals(Utility.getDefaultServiceAddress()?.accountNumber, true)) {
            return
        }
        showLoader()
        val repository = MyProfileInfoRepository(object : ResponseCallback {

            @Override
            override fun onAPIResponse(from: String?, data: AppData<Any>) {
                hideLoader()
                if (data is AppData.Success<*>) {
                    // refreshServiceAddresses shows the loader again for the follow-up request.
                    refreshServiceAddresses()
                } else {
                    SCMAlertDialog.showDialog((data as AppData.Error).errMessage, this@BaseActivity)
                }
            }
        })

        repository.updateUserProfile(
                "UPDATE_USER_PROFILE_TAG", serviceAddress.userID,
                serviceAddress.accountNumber)
    }

    /**
     * Reloads the account addresses for the user id of the current default address. Only an error
     * response is shown to the user; on success the callback just hides the loader.
     */
    private fun refreshServiceAddresses() {
        showLoader()
        val loginUser = SharedUser.getLogInUser()
        if (loginUser != null) {
            val loginRepository =
                    LoginRepository(object : ResponseCallback {
                        override  fun onAPIResponse(from: String?, data: AppData<Any>) {
                            hideLoader()
                            if (data is AppData.Error) {
                                SCMAlertDialog.showDialog(
                                        data.errMessage,
                                        this@BaseActivity
                                )
                            }
                        }
                    })
            val defaultServiceAddress = Utility.getDefaultServiceAddress()
            val userid = defaultServiceAddress?.userID ?: ""
            loginRepository.getAccountAddress(
                    "GET_ACCOUNT_ADDRESS_TAG", userid
            )
        }
    }


    fun setCallingFragmentTag(callingFragmentTag: String?) {
        this.callingFragmentTag = callingFragmentTag
    }

    fun getCallingFragmentTag() = callingFragmentTag


    /**
     * Listener that onActivityResult notifies with true when the location settings request returns
     * OK. A later call replaces the earlier listener.
     */
    fun setDeviceLocationStatus(deviceLocationStatus: GPSTracker.DeviceLocationStatus) {
        this.deviceLocationStatus = deviceLocationStatus
    }
    protected fun showNoConnectionDialog(listener: NoConnectionDialogFragment.RetryListener?) = SCMUIUtils.showNoConnectionDialog(supportFragmentManager, listener)
    protected fun showMaintenanceDialog(listener: MaintenanceDialogFragment.DismissListener?, maintainanceData: MaintainanceData) = SCMUIUtils.showMaintenanceDialog(supportFragmentManager, listener,maintainanceData)

    /**
     * The search result comes back through onActivityResult, which passes every result to
     * ActivityResultHelper first.
     */
    fun startGoogleSearchActivity(onGoogleSearchResult: ActivityResultHelper.GoogleSearchResult) {
        ActivityResultHelper.startGoogleSearch(this,  onGoogleSearchResult)
    }
}
