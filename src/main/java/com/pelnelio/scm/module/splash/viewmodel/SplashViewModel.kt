/*
 * Loads the data the splash screen needs and publishes each result for the UI to observe. Each
 * load or get method asks a repository to fetch with a fixed string tag. Both repositories are
 * built with this view model, and their results arrive in onAPIResponse. There a success is routed
 * by tag to the matching MutableLiveData, which callers observe through read-only getters. Any
 * error goes, with its tag, to the base class's error observer, so the tags used in requests and
 * in the dispatch must stay identical.
 */
package com.pelnelio.scm.module.splash.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.application.data.database.entities.GetAllUrlInfo
import com.pelnelio.scm.application.data.database.entities.GuestRole
import com.pelnelio.scm.application.data.database.entities.HideShowData
import com.pelnelio.scm.application.data.database.entities.LabelData
import com.pelnelio.scm.application.data.database.entities.MaintenanceDataEntity
import com.pelnelio.scm.application.data.database.entities.MasterData
import com.pelnelio.scm.application.data.database.entities.MobileValidationData
import com.pelnelio.scm.application.data.database.entities.PreLoginTokenId
import com.pelnelio.scm.application.helper.LastUpdatedHelper
import com.pelnelio.scm.application.helper.MasterHelper
import com.pelnelio.scm.application.helper.UtilityHelper
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.viewmodels.BaseViewModel
import com.pelnelio.scm.module.guest_user.network.GuestUserRepository
import com.pelnelio.scm.module.splash.network.SplashRepository
import com.pelnelio.scmdataprovider.model.AppData

class SplashViewModel : BaseViewModel() {
    /**
     * Created on first use with this view model as owner, so the responses it produces come back
     * through onAPIResponse.
     */
    private val splashRepo: SplashRepository by lazy {
        SplashRepository(this)
    }
    /**
     * Also lazy and also handed this view model, so guest-role responses are dispatched in the
     * same onAPIResponse.
     */
    private val guestUserRepository: GuestUserRepository by lazy {
        GuestUserRepository(
            this
        )
    }

    /**
     * Only onAPIResponse writes these fields. Each one is handed out as plain LiveData so
     * observers cannot set it.
     */
    private val masterDataList = MutableLiveData<ArrayList<MasterData>>()
    private val allUrlInfo = MutableLiveData<GetAllUrlInfo>()
    private val labelDataList = MutableLiveData<ArrayList<LabelData>>()
    private val maintenanceDataEntity = MutableLiveData<MaintenanceDataEntity>()
    private val hideShowDataList = MutableLiveData<ArrayList<HideShowData>>()
    private val guestRoles = MutableLiveData<ArrayList<GuestRole>>()
    private val mobileValidations = MutableLiveData<ArrayList<MobileValidationData>>()
    private val tokenId = MutableLiveData<PreLoginTokenId>()


    fun getAllUrlInfo(): LiveData<GetAllUrlInfo> = allUrlInfo

    /**
     * Fire-and-forget: the roles show up later in getGuestRolesAsLiveData once the GET_GUEST_ROLES
     * response arrives.
     */
    fun getGuestRoles() {
        guestUserRepository.getGuestRoles("GET_GUEST_ROLES")
    }

    fun getGuestRolesAsLiveData(): LiveData<ArrayList<GuestRole>> = guestRoles

    fun getHideShowDataList(): LiveData<ArrayList<HideShowData>> = hideShowDataList

    fun getLabelDataList(): LiveData<ArrayList<LabelData>> = labelDataList

    fun getMaintenanceData(): LiveData<MaintenanceDataEntity> = maintenanceDataEntity

    fun getMasterDataList(): LiveData<ArrayList<MasterData>> = masterDataList

    fun getMobileValidations() {
        // Sends the last-updated date stored for master-table entry "6" with the request.
        val lastUpdatedDate =
            LastUpdatedHelper.getLastUpdatedDateFromMasterTable("6")
        splashRepo.getMobileValidations(
            "MOBILE_VALIDATION_TAG",
            lastUpdatedDate
        )
    }

    fun getMobileValidationsAsLiveData(): LiveData<ArrayList<MobileValidationData>> =
        mobileValidations

    fun getTokenId() {
        splashRepo.getTokenId("USERLOGIN_GETID")
    }

    fun getTokenIdAsLiveData(): LiveData<PreLoginTokenId> = tokenId

    /**
     * This overload asks LastUpdatedHelper about the module's API date. The next one instead
     * compares a date the caller got from the API with MasterHelper's record.
     */
    fun isLastUpdatedDateChanged(moduleId: String): Boolean =
        LastUpdatedHelper.isApiLastUpdatedDateChanged(moduleId)

    fun isLastUpdatedDateChanged(moduleId: String, currentAPIDate: String): Boolean =
        MasterHelper.isLastUpdatedDateChanged(moduleId, currentAPIDate)

    fun loadAllUrls() {
        splashRepo.loadAllUrls("GET_ALL_URL_TAG")
    }

    fun loadHideShowData() {
        splashRepo.loadHideShowData("GET_HIDE_SHOW_TAG", "")
    }

    fun loadMaintenanceData() {
        // Uses the time offset from the cached utility info, or SCMDateUtils.offset() when that
        // info or its offset is null.
        splashRepo.loadMaintenanceData(
            "GET_MAINTENANCE_TAG",
            UtilityHelper.getUtilityInfo()?.timeOffset ?: SCMDateUtils.offset()
        )
    }

    fun loadMasterData() {
        splashRepo.loadMasterData("GET_MASTER_URL_TAG")
    }

    fun loadMultilingual() {
        splashRepo.loadMultilingual("GET_MULTILINGUAL_TAG")
    }

    /**
     * Called with the tag each request was sent under. A success is matched to one tag, and a tag
     * not listed falls through without any update. LiveData.value assignments must run on the main
     * thread.
     */
    override fun onAPIResponse(tagName: String?, appData: AppData<out Any>?) {
        // Results that are neither Success nor Error are ignored.
        when (appData) {
            is AppData.Success -> {
                when (tagName) {
                    "GET_ALL_URL_TAG" -> {
                        allUrlInfo.value = appData.data as GetAllUrlInfo
                    }
                    "GET_MASTER_URL_TAG" -> {
                        masterDataList.value = appData.data as ArrayList<MasterData>
                    }
                    "GET_MULTILINGUAL_TAG" -> {
                        labelDataList.value = appData.data as ArrayList<LabelData>
                    }
                    "GET_HIDE_SHOW_TAG" -> {
                        hideShowDataList.value = appData.data as ArrayList<HideShowData>
                    }
                    "GET_GUEST_ROLES" -> {
                        // Unlike most branches, this checks that the payload is a list before
                        // casting, so a non-list success leaves guestRoles unchanged.
                        if (appData.data is ArrayList<*>) {
                            guestRoles.value = appData.data as ArrayList<GuestRole>
                        }
                    }
                    "USERLOGIN_GETID" -> {
                        tokenId.value = appData.data as PreLoginTokenId
                    }
                    "MOBILE_VALIDATION_TAG" -> {
                        // Same list check as for guest roles; a non-list payload does not touch
                        // mobileValidations.
                        if (appData.data is ArrayList<*>) {
                            mobileValidations.value = appData.data as ArrayList<MobileValidationData>
                        }
                    }
                    "GET_MAINTENANCE_TAG" -> {
                        maintenanceDataEntity.value = appData.data as MaintenanceDataEntity
                    }
                }
            }
            is AppData.Error -> getErrorObserver().value =
                ErrorObserver(tagName, appData.errMessage, appData.errorCode)
            else -> {}
        }
    }
}
