/*
 * Gives the app's fragments a shared base for host wiring, toolbar building, audit reporting,
 * result routing, media picking and notification-preference XML. onAttach stores the host
 * activity, subscribes to the default-address event and registers a back-stack listener, and
 * onDetach removes both. onCreate runs initViewModel and then setObservers. Each onResume applies
 * the subclass's getToolbarData to the host toolbar and sends a behaviour audit request when the
 * user is logged in. Results go out through the activity tagged with the caller's class name, and
 * come back either to a target fragment or to the calling activity.
 */
package com.pelnelio.scm.application.baseview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider

import app.gallery.MediaPicker

import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.application.callback.ChangePageCallback
import com.pelnelio.scm.application.callback.FragmentCommListener
import com.pelnelio.scm.application.data.PreferenceHelper
import com.pelnelio.scm.application.event_bus.EventBus
import com.pelnelio.scm.application.event_bus.EventObserver
import com.pelnelio.scm.application.event_bus.SCMEvent
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMProgressDialog
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.module.login.model.MaintainanceData
import com.pelnelio.scm.module.maintenance_no_connection.view.MaintenanceDialogFragment
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment
import com.pelnelio.scm.module.my_profile.viewmodel.MyProfileViewModel
import com.pelnelio.scm.module.notificationpreff.model.NotificationData
import com.pelnelio.scm.module.switch_account.view.ServiceAccountActivity
import com.pelnelio.scm.module.switch_account.view.ServiceAccountsFragment

import java.util.ArrayList

import app.gallery.MediaMimeType

/**
 * Subclasses must supply getToolbarData and the IViewInitializer hooks; the rest is shared
 * behaviour that reads the host activity, parent fragment and fragment manager.
 */
abstract class BaseFragment : Fragment(), IViewInitializer {

  /**
   * Only the default service address change is handled. Other subjects arriving here are
   * ignored.
   */
  private val eventObserver = object : EventObserver() {
    override fun onDataChanged(event: SCMEvent) {
      when (event.subject) {

        EventBus.SUBJECT_DEFAULT_ADDRESS_CHANGED -> {
          SLog.d("BaseFragment", "${getTagName()}: Default Address Changed")
          onDefaultServiceAddressChange()
        }

      }
    }
  }

  /**
   * Does nothing by default; subclasses override it to reload data tied to the default service
   * address, and eventObserver calls it when that subject arrives.
   */
  open fun onDefaultServiceAddressChange() {

  }

  /**
   * Returning null makes manageToolbar leave the host toolbar untouched; a non-null value is
   * applied on every resume.
   */
  abstract fun getToolbarData(): ToolbarUtils.ToolbarData?

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // Only Activity contexts are kept, and the stored activity is what the back icons built by
    // this class call onBackPressed on.
    if (context is Activity) {
      navigationCallback = context
    }
    // Subscribes to the default address subject only, matching the single branch in eventObserver.
    // The subscription is dropped in onDetach, so events stop once the fragment leaves its host.
    EventBus.subscribe(EventBus.SUBJECT_DEFAULT_ADDRESS_CHANGED, this, eventObserver)
    // Registered on the same manager that onDetach removes it from, so the pair must stay
    // symmetric.
    fragmentManager!!.addOnBackStackChangedListener(backStackListener)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // initViewModel runs before setObservers so observers can attach to view models that already
    // exist.
    initViewModel()
    setObservers()
  }

  /**
   * Needs an attached activity and shows nothing otherwise, while hideLoader calls the shared
   * dialog helper regardless of attachment.
   */
  open fun showLoader() {
    activity?.let {
      SCMProgressDialog.showProgressDialog(it)
    }
  }

  open fun hideLoader(){
    SCMProgressDialog.hideProgressDialog()
  }

  private val onAccountsClick = View.OnClickListener {
  }

  private fun showAccountInformationPage(view: View) {
    if (navigationCallback != null) {
      navigationCallback!!.startActivity(
          ServiceAccountActivity.createIntent(ServiceAccountsFragment.getBundleArguments(),
              navigationCallback!!))
    }
  }

  /**
   * Set in onAttach and not cleared in this class.
   */
  private var navigationCallback: Activity? = null

  protected fun goBack() {
    activity?.onBackPressed()
  }

  /**
   * The left icon defaults to the left-arrow string with the go-back label, and the center text
   * also serves as the accessibility text. For example, getCommonToolBar("Bills", elevation =
   * false) gives a back-arrow toolbar with hideElevation applied.
   */
  fun getCommonToolBar(
      centerText: String,
      leftIconString: String = SCMUIUtils.getString(R.string.scm_arrow_left),
      iconLabel: String = Utility.getResourceString(R.string.go_back),
      elevation: Boolean = true
  ) =
      ToolbarUtils.ToolbarData()
          .setLeftIconText(leftIconString, View.OnClickListener {
            navigationCallback?.onBackPressed()
          }, Typeface.BOLD, iconLabel)
          .setCenterHeaderText(centerText)
          .setToolBarAccessibilityText(centerText)
          .run {
            if (elevation.not()) hideElevation() else this
          }

  /**
   * Resolves the resource id to its string in the app context, then uses that string as the key
   * for the label lookup.
   */
  fun getLabelText(resourceId: Int): String {
    return getLabelText(GlobalAccess.getGlobalAppContext().getString(resourceId))
  }

  fun getLabelText(mlKey: String): String {
    return Utility.getLabelText(mlKey)
  }

  /**
   * The header shows "#" followed by the default address's utility account number, or just "#"
   * when there is no default address; tapping the toolbar runs onAccountsClick.
   */
  fun getTabBarForMenuFragment(scrollToTop: Boolean = false, elevation: Boolean = true): ToolbarUtils.ToolbarData {
    val defaultAddress = Utility.getDefaultServiceAddress()
    return ToolbarUtils.ToolbarData().setForHomePage(scrollToTop).setForDashboard(true)
        .setLeftIconText(GlobalAccess.getGlobalAppContext().getString(R.string.scm_home_icon),
            leftIconTextSize = 25)
        .setLeftHeaderText("#${defaultAddress?.utilityAccountNumber ?: ""}",
            Typeface.BOLD)
        .setToolBarAccessibilityText(getLabelText(R.string.ML_BILLING_Lbl_AccountInfo))
        .setToolbarClickListener(onAccountsClick)
        .run {
          if (elevation.not()) hideElevation() else this
        }
  }

  /**
   * Shared by the right arrow icon and the whole toolbar in getTabBarForDashboardFragments, so
   * both open the same dropdown.
   */
  private val onServiceAccountClick = View.OnClickListener {
    showAccountSwitchDropdown(it)
  }

  /**
   * Uses the same home header as the menu variant and adds a down-arrow right icon. When
   * scrollToTop is true, the background becomes the greeting gradient and the controls take the
   * background color. Elevation is then handled as in the other builders.
   */
  fun getTabBarForDashboardFragments(scrollToTop: Boolean = false, elevation: Boolean = true): ToolbarUtils.ToolbarData {
    val defaultAddress = Utility.getDefaultServiceAddress()
    return ToolbarUtils.ToolbarData().setForHomePage(scrollToTop).setForDashboard(true)
        .setLeftIconText(GlobalAccess.getGlobalAppContext().getString(R.string.scm_home_icon),
            leftIconTextSize = 25)
        .setLeftHeaderText("#${defaultAddress?.utilityAccountNumber ?: ""}",
            Typeface.BOLD)
        .setRightIconText(GlobalAccess.getGlobalAppContext().getString(R.string.scm_arrow_down),
            onServiceAccountClick)
        .setToolBarAccessibilityText(getLabelText(R.string.ML_BILLING_Lbl_AccountInfo))
        .setToolbarClickListener(onServiceAccountClick)
        .run {
          if (scrollToTop) {
            setToolBarBackgroundResourceId(ToolbarUtils.getGradientAsPerGreeting(
                GlobalAccess.getGlobalAppContext()))
            setToolBarControllerColor(ColorUtils.getBackgroundColor(GlobalAccess.getGlobalAppContext()))
          } else
            this
        }
        .run {
          if (elevation.not()) hideElevation() else this
        }
  }


  /**
   * Set by openMediaPicker and read in onActivityResult, so only the most recent caller receives
   * the selection.
   */
  private var mediaPickerCallback: MediaPickerCallback? = null


  /**
   * The parent fragment is checked before the activity, and the result is null when neither
   * implements StepperCommunicationListener.
   */
  open fun getStepperCommunicationData(): Any? {
    return if (parentFragment is StepperCommunicationListener) {
      (parentFragment as StepperCommunicationListener)
          .getStepperCommunicationData()
    } else if (activity is StepperCommunicationListener) {
      (activity as StepperCommunicationListener)
          .getStepperCommunicationData()
    } else {
      null
    }
  }


  override fun onDetach() {
    super.onDetach()
    SLog.e("Fragment", "Detached")
    EventBus.unregister(EventBus.SUBJECT_DEFAULT_ADDRESS_CHANGED, eventObserver)
    fragmentManager!!.removeOnBackStackChangedListener(backStackListener)
  }

  /**
   * getToolbarData is called twice, so a subclass that builds a new object on each call gets a
   * second instance applied. The empty ToolbarData fallback is used only if that second call
   * returns null.
   */
  fun manageToolbar() {
    if (getToolbarData() != null) {
      activity?.let { activity ->
        ToolbarUtils.manageToolbar(activity, getToolbarData() ?: ToolbarUtils.ToolbarData())
      }
    }
  }

  /**
   * A back-stack change re-runs onResume while this fragment is visible, so the toolbar is rebuilt and the audit call repeats
   * whenever this fragment becomes visible again without a lifecycle resume. It is added in
   * onAttach and removed in onDetach on the same fragment manager.
   */
  private val backStackListener = FragmentManager.OnBackStackChangedListener {
    if (isResumed && isVisible) {
      onResume()
    }
  }

  /**
   * The toolbar and audit steps run on every resume, including the direct onResume calls made by
   * backStackListener.
   */
  override fun onResume() {
    super.onResume()
    manageToolbar()
    callAuditApi()
    SLog.i("Current_Fragment: ", "(${javaClass.simpleName}.kt:0)")
  }

  /**
   * Proceeds only when the login preference flag is true and the class simple name maps to a
   * non-zero id. The activity name comes from the host's manifest ActivityInfo. The request also
   * needs a default service address and sends the module id as text, the screen resolution, and
   * the locale's country code and display name.
   */
  fun callAuditApi(){
    if (PreferenceHelper.getBoolean("com.pelnelio.scm.isLogin")) {
      val fragmentName  = javaClass.simpleName
      var id = Utility.getidfrommodulename(fragmentName);
      if(id != 0){
        val activityClassName = activity?.let {
          it.packageManager.getActivityInfo(it.componentName, PackageManager.GET_META_DATA)
        }?.name.toString()

        // ViewModelProvider(this) scopes the view model to this fragment, so repeated resumes
        // reuse one instance.
        val myProfileViewModel = ViewModelProvider(this).get(MyProfileViewModel::class.java)
        val defaultServiceAddress = Utility.getDefaultServiceAddress()
        if (defaultServiceAddress != null) {
          myProfileViewModel.setBehaviourApi(
                  defaultServiceAddress.userID,
                  defaultServiceAddress.accountNumber,
                  "" + javaClass.simpleName.let { Utility.getidfrommodulename(it) },
                  Utility.getScreenResolution(activity!!)!!,
                  activityClassName,
                  resources.configuration.locale.country,
                  resources.configuration.locale.getDisplayCountry()
          )
        }

      }

    }

  }

  fun getTagName(): String = javaClass.simpleName


  /** The same listener in the property form that most screens read. */
  val fragmentNavigationListener: FragmentCommListener?
    @JvmName("fragmentNavigationListener") get() = getFragmentNavigationListener()

  /**
   * The parent fragment is checked first, then the context (the host activity), and the result is
   * null when neither implements FragmentCommListener.
   */
  fun getFragmentNavigationListener(): FragmentCommListener? {
    return if (parentFragment is FragmentCommListener) {
      parentFragment as FragmentCommListener
    } else if (context is FragmentCommListener) {
      context as FragmentCommListener
    } else {
      null
    }
  }

  /**
   * Hands this fragment to BaseActivity as the caller and does nothing when the host is any other
   * activity type.
   */
  fun startFragmentForResult(
      requestCode: Int,
      calledFragment: BaseFragment
  ) {
    if (activity is BaseActivity) {
      (activity as BaseActivity).startFragmentForResult(
          requestCode, this, calledFragment
      )
    }
  }

  /**
   * The request goes through the activity, so the result arrives at the activity's
   * onActivityResult with the same requestCode. The CALLING_FRAGMENT extra lets the receiver tell
   * which fragment class asked. A null intent gets no extra.
   */
  override fun startActivityForResult(
      intent: Intent?,
      requestCode: Int
  ) {
    intent?.putExtra("CALLING_FRAGMENT", getTagName())
    activity?.startActivityForResult(intent, requestCode)
  }


  protected fun showMaintenanceDialog() = SCMUIUtils.showMaintenanceDialog(childFragmentManager, object : MaintenanceDialogFragment.DismissListener {
    override fun onDismiss() {
      TODO("Not yet implemented")
    }
  }, MaintainanceData())

  protected fun showNoConnectionDialog(listener: NoConnectionDialogFragment.RetryListener) =
      SCMUIUtils.showNoConnectionDialog(childFragmentManager, listener)


  /**
   * Shows the error's message in an alert, and nothing when the fragment is detached.
   */
  fun showError(error: ErrorObserver) {
    activity?.let {
      SCMAlertDialog.showDialog(error.message, it)
    }
  }




  /**
   * The callback is stored before the choice dialog appears, and each button opens the picker in
   * image or video mode; activity!! requires the fragment to be attached.
   */
  protected fun openMediaPicker(callback: MediaPickerCallback) {
    mediaPickerCallback = callback
    SCMAlertDialog.showDialog(
        Utility.getLabelText(R.string.AttachmentType),
        activity!!,
        "",
        true,
        Utility.getLabelText("ML_Other_Span_Image"),
        View.OnClickListener { showMediaPicker(true) },
        Utility.getLabelText("ML_Other_Span_Video"),
        View.OnClickListener { showMediaPicker(false) })

  }

  /**
   * Allows up to 10 items with multi-select, the camera enabled, no cropping and the SCM folder.
   * The titles and the limit message follow the chosen mode.
   */
  private fun showMediaPicker(isImage: Boolean) {
    MediaPicker.with(this)
        .setCameraEnabled(true)
        .setMimeTypes(MediaMimeType.all())
        .setFolderName("SCM")
        .setCropEnabled(false)
        .setMediaType(if (isImage) MediaPicker.MEDIA_TYPE_IMAGE else MediaPicker.MEDIA_TYPE_VIDEO)
        .setTitle(if (isImage) Utility.getLabelText(R.string.Select_Images) else Utility.getLabelText(R.string.Select_Videos))
        .setToolbarTitle(if (isImage) Utility.getLabelText(R.string.Select_Images) else Utility.getLabelText(R.string.Select_Videos))
        .setMultiSelect(true)
        .setMaxCount(10)
        .setLimitMessage(Utility.getLabelText(R.string.ImageUpTo) + " " + (if (isImage) Utility.getLabelText(R.string.Images) else Utility.getLabelText(
            R.string.Vdeos)))
        // request code checked in onActivityResult
        .setRequestCode(100)
        .start()
  }



  /**
   * Like getCommonToolBar but with a fixed back icon and label and the attached activity's primary
   * text color for the controls. Right icons are set only when a list is passed.
   */
  fun getToolbarForPreLogin(
      centerText: String,
      elevation: Boolean = true,
      rightIconList: ArrayList<ToolbarUtils.RightIcon>? = null
  ): ToolbarUtils.ToolbarData {
    return ToolbarUtils.ToolbarData()
        .setLeftIconText(GlobalAccess.getGlobalAppContext().getString(R.string.scm_arrow_left),
            View.OnClickListener {
              navigationCallback?.onBackPressed()
            }, Typeface.BOLD, Utility.getResourceString(
            R.string.go_back))
        .setCenterHeaderText(centerText)
        .setToolBarAccessibilityText(centerText)
        .setToolBarControllerColor(ColorUtils.getPrimaryTextColor(activity!!))
        .apply {
          rightIconList?.let { rightIcons ->
            setRightIcons(rightIcons)
          }
        }
        .run {
          if (elevation.not()) hideElevation() else this
        }
  }

  /**
   * The center text is bold and the right icons are always set from the given list; the chain
   * continues on whatever setRightIcons returns.
   */
  fun getToolbarForMultipleRightIcon(
      centerText: String,
      rightIconList: ArrayList<ToolbarUtils.RightIcon>,
      elevation: Boolean = true
  ): ToolbarUtils.ToolbarData {
    return ToolbarUtils.ToolbarData()
        .setLeftIconText(GlobalAccess.getGlobalAppContext().getString(R.string.scm_arrow_left),
            View.OnClickListener {
              navigationCallback?.onBackPressed()
            }, Typeface.BOLD, Utility.getResourceString(
            R.string.go_back))
        .setCenterHeaderText(centerText, Typeface.BOLD)
        .run {
          setRightIcons(rightIconList)
        }
        .setToolBarAccessibilityText(centerText)
        .run {
          if (elevation.not()) hideElevation() else this
        }
  }

  /**
   * Builds one NotificationDetail element by concatenating strings, inserting both IDs and
   * emailOrPhone exactly as given.
   */
  fun createXml(
      accountNotificationTypeId: String,
      accountNotificationDetailId: String,
      operationMode: Int,
      emailOrPhone: String,
      type: String,
      isEnabledAll: Boolean
  ): String {
    val sb = StringBuffer()
    sb.append("<NotificationDetail>")
    sb.append("<AccountNotificationType")
    sb.append("ID>" + accountNotificationTypeId)
    sb.append("</AccountNotificationTypeID>")
    sb.append("<AccountNotificationDetail")
    sb.append("ID>" + accountNotificationDetailId)
    sb.append("</AccountNotificationDetailID>")

    // A detail ID of "0" writes 1 to enable, and any other ID writes 2; disabling writes 0 in both
    // cases. When isEnabledAll is true and the type is not EMAIL (ignoring case), enabling is
    // forced whatever operationMode is. For example, ID "0", type "SMS", isEnabledAll true and
    // mode 0 gives 1, while ID "57", type "EMAIL" and mode 1 gives 2.
    if (accountNotificationDetailId.equals("0", true)) {
      if (isEnabledAll) {
        if (type.equals("EMAIL", true)) {
          if (operationMode == 1) {
            sb.append("<OperationMode")
            sb.append(">1")
            sb.append("</OperationMode>")
          } else {
            sb.append("<OperationMode")
            sb.append(">0")
            sb.append("</OperationMode>")
          }

        } else {
          sb.append("<OperationMode")
          sb.append(">" + 1)
          sb.append("</OperationMode>")
        }
      } else {
        if (operationMode == 1) {
          sb.append("<OperationMode")
          sb.append(">" + 1)
          sb.append("</OperationMode>")
        } else {
          sb.append("<OperationMode")
          sb.append(">" + 0)
          sb.append("</OperationMode>")
        }

      }
    } else {
      if (isEnabledAll) {
        if (type.equals("EMAIL", true)) {
          if (operationMode == 1) {
            sb.append("<OperationMode")
            sb.append(">2")
            sb.append("</OperationMode>")
          } else {
            sb.append("<OperationMode")
            sb.append(">0")
            sb.append("</OperationMode>")
          }
        } else {
          sb.append("<OperationMode")
          sb.append(">2")
          sb.append("</OperationMode>")
        }

      } else {
        if (operationMode == 1) {
          sb.append("<OperationMode")
          sb.append(">2")
          sb.append("</OperationMode>")
        } else {
          sb.append("<OperationMode")
          sb.append(">0")
          sb.append("</OperationMode>")
        }
      }
    }
    // The empty-string prefix turns emailOrPhone into text before the element is closed.
    sb.append("<EmailORPhone>").append("" + emailOrPhone).append("</EmailORPhone>")
    sb.append("</NotificationDetail>")
    return sb.toString()
  }

  /**
   * Appends one createXml fragment per entry, in list order, to the caller's builder, and appends
   * nothing for an empty list. isNotify becomes operationMode, and a null type becomes empty,
   * which counts as not EMAIL.
   */
  fun createXmlOfNotification(
      sb: StringBuilder,
      notification_preference: java.util.ArrayList<NotificationData>,
      isEnabledAll: Boolean
  ) {
    var i = 0
    val n = notification_preference.size
    while (i < n) {
      sb.append(
          this.createXml(
              notification_preference[i].accountNotificationTypeID, notification_preference[i].accountNotificationDetailID,
              notification_preference[i].isNotify, notification_preference[i].emailORPhone,
              notification_preference[i].type ?: "", isEnabledAll
          )
      )
      ++i
    }
  }






  /**
   * The anchor view's context is cast to BaseActivity, and the cast throws if the toolbar lives in
   * another activity type. The popup lists all service addresses, marks the default and is placed
   * at offsets 3 and 0 from the anchor.
   */
  private fun showAccountSwitchDropdown(it: View) {
    val serviceAddresses = Utility.getAllServiceAddresses()
    val defaultAddress = Utility.getDefaultServiceAddress()
    AccountPopupWindow(it.context as BaseActivity, serviceAddresses, defaultAddress)
        .showOnAnchor(it, 3, 0, true)

  }

  /**
   * Only a successful result with request code 100 reaches the media callback; any other result is
   * dropped without calling super.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (resultCode == Activity.RESULT_OK && requestCode == 100) {
      val list = MediaPicker.getSelectedMedia(data)
      mediaPickerCallback?.onMediaSelected(list)
    }
  }

  /**
   * With a target fragment, the target's back stack is popped immediately and the result goes to
   * its onActivityResult with targetRequestCode. Otherwise the activity result is set only when
   * the activity was started for a result, and the activity finishes in either case.
   */
  fun setResultAndFinish(resultCode: Int, data: Intent?) {
    targetFragment?.let { targetFragment ->
      targetFragment.fragmentManager?.popBackStackImmediate()
      targetFragment.onActivityResult(targetRequestCode, resultCode, data)
    } ?: activity.let { activity ->
      if (activity?.callingActivity != null) {
        activity.setResult(resultCode, data)
      }
      activity?.finish()

    }
  }

  /**
   * Resolves in the same order as getFragmentNavigationListener: parent fragment, then context,
   * then null.
   */
  protected fun getPageChangeCallback(): ChangePageCallback? {

    return if (parentFragment is ChangePageCallback) {
      parentFragment as ChangePageCallback
    } else if (context is ChangePageCallback) {
      context as ChangePageCallback
    } else {
      null
    }
  }

}
