package com.pelnelio.scm.module.splash.view

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.pelnelio.scm.R
import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.data.PreferenceHelper
import com.pelnelio.scm.application.helper.UtilityHelper
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.module.dashboard.view.TutorialActivity
import com.pelnelio.scm.module.login.view.LoginActivity
import com.pelnelio.scm.module.splash.viewmodel.SplashViewModel

/**
 * The launcher. Fetches the pre-login token and the master data status, then downloads each set
 * whose date in the master data differs from the one stored with it (utility data and URLs,
 * labels, feature flags, mobile validations), and always the site status and the guest roles.
 * The parsers store every set in Room. When all have answered, the login screen opens, with the
 * tutorial above it until the tutorial has been shown once.
 */
class SplashActivity : BaseActivity() {

    private lateinit var splashViewModel: SplashViewModel

    /**
     * Tags of the requests not answered yet.
     */
    private val pendingRequests = HashSet<String>()
    private var lastError: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        splashViewModel.getTokenId()
    }

    override fun initViewModel() {
        splashViewModel = ViewModelProvider(this).get(SplashViewModel::class.java)
    }

    override fun setObservers() {
        splashViewModel.getTokenIdAsLiveData().observe(this, Observer { tokenId ->
            SharedUser.setPreLoginToken(tokenId)
            splashViewModel.loadMasterData()
        })
        splashViewModel.getMasterDataList().observe(this, Observer {
            // Utility data first: the site status request sends the utility's time offset.
            if (splashViewModel.isLastUpdatedDateChanged("3")) {
                request("GET_ALL_URL_TAG") { splashViewModel.loadAllUrls() }
            } else {
                loadRemainingData()
            }
        })
        splashViewModel.getAllUrlInfo().observe(this, Observer { onAnswered("GET_ALL_URL_TAG") })
        splashViewModel.getLabelDataList().observe(this, Observer { onAnswered("GET_MULTILINGUAL_TAG") })
        splashViewModel.getHideShowDataList().observe(this, Observer { onAnswered("GET_HIDE_SHOW_TAG") })
        splashViewModel.getMobileValidationsAsLiveData()
            .observe(this, Observer { onAnswered("MOBILE_VALIDATION_TAG") })
        splashViewModel.getMaintenanceData().observe(this, Observer { onAnswered("GET_MAINTENANCE_TAG") })
        splashViewModel.getGuestRolesAsLiveData().observe(this, Observer { onAnswered("GET_GUEST_ROLES") })
        splashViewModel.getErrorObserver().observe(this, Observer<ErrorObserver> { error ->
            lastError = error.message
            when (error.requestTag) {
                // Without a token or the master data nothing else can be asked for.
                "USERLOGIN_GETID", "GET_MASTER_URL_TAG" -> showError()
                // A set that failed keeps the copy stored by an earlier start.
                else -> onAnswered(error.requestTag ?: "")
            }
        })
    }

    private fun request(tag: String, send: () -> Unit) {
        pendingRequests.add(tag)
        send()
    }

    private fun loadRemainingData() {
        if (splashViewModel.isLastUpdatedDateChanged("8")) {
            request("GET_MULTILINGUAL_TAG") { splashViewModel.loadMultilingual() }
        }
        if (splashViewModel.isLastUpdatedDateChanged("4")) {
            request("GET_HIDE_SHOW_TAG") { splashViewModel.loadHideShowData() }
        }
        if (splashViewModel.isLastUpdatedDateChanged("6")) {
            request("MOBILE_VALIDATION_TAG") { splashViewModel.getMobileValidations() }
        }
        request("GET_MAINTENANCE_TAG") { splashViewModel.loadMaintenanceData() }
        request("GET_GUEST_ROLES") { splashViewModel.getGuestRoles() }
    }

    private fun onAnswered(tag: String) {
        if (!pendingRequests.remove(tag)) return
        if (tag == "GET_ALL_URL_TAG") {
            loadRemainingData()
        } else if (pendingRequests.isEmpty()) {
            openNextScreen()
        }
    }

    private fun openNextScreen() {
        // The login screen can't work without the utility data.
        if (UtilityHelper.getUtilityInfo() == null) {
            showError()
            return
        }
        startActivity(LoginActivity.createIntent(this))
        if (!PreferenceHelper.getBoolean("isTutorial_Shown")) {
            startActivity(Intent(this, TutorialActivity::class.java))
        }
        finish()
    }

    private fun showError() {
        SCMAlertDialog.showDialog(lastError ?: "", this)
    }
}
