/*
 * Shows the signed-in user's profile as a list and lets the user edit its fields through dialogs.
 * When the view is created, the list is set up, the disclaimer span is bound and the profile is
 * requested from the view model. The profile observer then builds the adapter rows from the
 * returned user detail. Each row tap opens a dialog chosen by item id: phone, password, security
 * question and plain text edits change the cached UserDetail and the row locally, while user name
 * and email edits go through the view model and finish in the matching observer. newUserName,
 * newEmail and newEmailItemId keep the last requested values so the success observers and the
 * retry paths can reuse them.
 */
package com.pelnelio.scm.module.my_profile.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.data.PreferenceHelper
import com.pelnelio.scm.application.helper.HideShowHelper
import com.pelnelio.scm.application.helper.UtilityHelper
import com.pelnelio.scm.application.item_decorator.LineDecoration
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.application.utils.isEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.span.SCMClickableSpan
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.browser.view.SCMBrowserActivity
import com.pelnelio.scm.module.change_password.view.ChangePasswordDialog
import com.pelnelio.scm.module.change_phone.view.ChangePhoneDialog
import com.pelnelio.scm.module.common.model.DialogListener
import com.pelnelio.scm.module.common.view.SingleTextFieldDialogFragment
import com.pelnelio.scm.module.login.view.LoginActivity
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment
import com.pelnelio.scm.module.my_profile.model.ProfileData
import com.pelnelio.scm.module.my_profile.model.ProfileListItem
import com.pelnelio.scm.module.my_profile.model.UserDetail
import com.pelnelio.scm.module.my_profile.viewmodel.MyProfileViewModel
import com.pelnelio.scm.module.success.view.SuccessDialogFragment
import com.pelnelio.scm.module.success.view.SuccessExtrasBuilder
import kotlinx.android.synthetic.main.my_profile_fragment.*

class MyProfileFragment : BaseFragment() {
    // Assigned in initViewModel; it is lateinit, so observers and requests made before that throw
    // an uninitialized property error.
    private lateinit var myProfileViewModel: MyProfileViewModel
    // Set by bindUserData and read only for the security question choices; while it is still null
    // the question dialog gets an empty list.
    private var profileData: ProfileData? = null
    // The cached profile that the edit callbacks change in place; before the first load it is
    // null, so every ?.apply and ?.run block on it does nothing.
    internal var userDetail: UserDetail? = null
    // Last requested user name, read by the availability and rename observers and by
    // retryProfileData.
    private var newUserName: String = ""
    // Last requested email, kept with newEmailItemId so a success or a retry knows which address
    // was sent.
    private var newEmail: String = ""
    // Starts at 0 and is compared against ProfileListItem.EMIL_ID: equal means the primary email,
    // and any other value means the alternate one.
    private var newEmailItemId: Int = 0
    private val nameChangeListener: ChangeNameDialogFragment.OnNameChangeListener by lazy {
        object : ChangeNameDialogFragment.OnNameChangeListener {
            override fun onNameChange(
                firstName: String,
                middleName: String,
                lastName: String,
                dialogFragment: DialogFragment
            ) {
                this@MyProfileFragment.dialogFragment = dialogFragment
                newFirstName = firstName
                newMiddleName = middleName
                newLastName = lastName
                showSuccessDialogAndUpdateNameInList()
            }
        }
    }
    // The edit dialog still on screen while a server request runs; the success dialog's action
    // dismisses it, because the text field dialogs are built not to close themselves.
    internal var dialogFragment: DialogFragment? = null
    internal var newFirstName: String = ""
    internal var newMiddleName: String = ""
    internal var newLastName: String = ""
    private var hasSecurityQuestionFeature: Boolean = true

    companion object {
        val TAG_NAME = "MyProfileFragment"

        /**
         * Arguments are attached only when a bundle is passed; with null the fragment keeps no
         * arguments.
         */
        fun newInstance(bundle: Bundle?): MyProfileFragment {
            return MyProfileFragment().also {
                bundle?.let { bundle ->
                    it.arguments = bundle
                }
            }
        }

        /**
         * Returns an empty Bundle, because the screen reads no launch extras.
         */
        fun getBundleArguments(): Bundle = Bundle()
    }


    // The recycler is configured before the load starts, so the adapter set by bindUserData lands
    // on a view that already has a layout manager; setPrivacyPolicy relies on requireView, which
    // is valid from here on.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpRecycleView()
        setPrivacyPolicy()
        getUserDetail()
    }

    // Each request is preceded by showLoader, so every observer, the error one included, first
    // hides the loader before handling its result.
    override fun setObservers() {

        // Every profile emission rebuilds the adapter from scratch through bindUserData.
        myProfileViewModel.getProfileDataAsLiveData().observe(this) {
            hideLoader()
            bindUserData(it)
        }

        // The emitted value is not read: any emission from the availability check goes straight on
        // to the rename request with the stored newUserName.
        myProfileViewModel.isUserNameAvailableAsLiveData().observe(this) {
            hideLoader()
            updateNewUserNameOnServer(newUserName)
        }

        // The new name is saved under "loginid" before the dialog appears, so the stored login id
        // already matches the server when the user is sent back to login.
        myProfileViewModel.isUserNameChangedAsLiveData().observe(this) {
            hideLoader()
            PreferenceHelper.setPreference("loginid", newUserName)
            showSuccessDialogAndUpdateUserNameInList(it, newUserName)
        }

        // The phone/email update and the primary email update end the same way, so both observers
        // pass the stored email and item id to one handler.
        myProfileViewModel.isEmailPhoneChangedAsLiveData().observe(this) {
            hideLoader()
            showSuccessDialogAndUpdateEmailInList(it, newEmail, newEmailItemId)
        }
        myProfileViewModel.isPrimaryEmailChangedAsLiveData().observe(this) {
            hideLoader()
            showSuccessDialogAndUpdateEmailInList(it, newEmail, newEmailItemId)
        }

        myProfileViewModel.errorObserver.observe(this) { errorObserver ->
            hideLoader()
            // The error code picks the UI: a retry snack bar, a no-connection dialog, a logout
            // message, or a failure dialog for any other code.
            when (errorObserver.errorCode) {
                // For codes 102 and 103 the retry action replays the failed call chosen by the
                // error's request tag.
                102, 103 -> {
                    activity?.let {
                        // The snack bar stays until the retry action is used
                        SCMSnackBar.showSnackBar(
                            it,
                            errorObserver.message,
                            Snackbar.LENGTH_INDEFINITE,
                            Utility.getResourceString(R.string.retry),
                            { retryProfileData(errorObserver.requestTag) }
                        )
                    }
                }
                // Code 105 shows the no-connection dialog, and its retry goes through the same
                // request tag mapping as the snack bar.
                105 -> {
                    this@MyProfileFragment.showNoConnectionDialog(object :
                        NoConnectionDialogFragment.RetryListener {
                        override fun onRetry() {
                            retryProfileData(errorObserver.requestTag)
                        }
                    })
                }
                401 -> {
                    // activity!! throws if the fragment is already detached when this error
                    // arrives.
                    SCMAlertDialog.showLogoutMessage(activity!!)
                }
                else -> {
                    // Any other code reuses the success dialog with the failure icon, color and
                    // label and the server message; closing it does nothing more.
                    val errorBuilder = SuccessExtrasBuilder()
                        .statusIconCode(Utility.getLabelText(R.string.scm_failure))
                        .statusColor(this@MyProfileFragment.context!!.getColor(R.color.scm_failure_color))
                        .transactionStatusLabel(getLabelText(R.string.ML_FAILURE))
                        .transactionMessage(errorObserver.message)

                    SuccessDialogFragment.show(
                        childFragmentManager,
                        errorBuilder.build(),
                        object : DialogListener {
                            override fun onDialogDismissed() {}
                        })
                }
            }
        }
    }

    private fun openNameChangeScreen() {
    }

    // First writes the new address into the cached detail, primary when the id equals EMIL_ID and
    // alternate otherwise. Then it shows a dialog whose action closes the edit dialog and restarts
    // at the login screen, so the list row itself is not refreshed here.
    private fun showSuccessDialogAndUpdateEmailInList(
        message: String,
        newEmail: String,
        newEmailItemId: Int
    ) {
        if (newEmailItemId != ProfileListItem.EMIL_ID) {
            userDetail?.apply {
                alternateEmail = newEmail
            }
        } else {
            userDetail?.apply {
                email = newEmail
            }
        }
        activity?.let {
            SCMAlertDialog.showDialog(
                message, it, null, false, null, { _ ->
                    dialogFragment?.dismissAllowingStateLoss()
                    val intent = LoginActivity.createIntent(it)
                    // CLEAR_TASK together with NEW_TASK drops every activity in the task, so Back
                    // cannot return to this profile screen after the email change.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    it.startActivity(intent)
                    it.finish()
                })
        }
    }

    // The dialog's action closes the edit dialog, puts the new name in the USER_NAME row, sends
    // the user to login and then asks for a rating with the value 3 and the current login id.
    private fun showSuccessDialogAndUpdateUserNameInList(message: String, newUserName: String) {
        activity?.let { activity ->
            SCMAlertDialog.showDialog(
                message, activity, null, false, null, { _ ->
                    dialogFragment?.dismissAllowingStateLoss()
                    val loginUser = SharedUser.getLogInUser()
                    // The nickname is read from SharedUser before navigateToLogin runs, so the
                    // rating call gets the id that was current when the dialog closed.
                    val nickNameText = clean(loginUser?.userIdUnsecure)
                    updateValueInList(newUserName, ProfileListItem.USER_NAME)
                    NavigationUtils.navigateToLogin(activity)
                    Utility.checkAndStartRating(activity, 3, nickNameText)
                })
        }
    }

    // Shows the name change confirmation; its action closes the stored dialog and copies the
    // cached userDetail name, or "" if there is none, into the NAME row.
    private fun showSuccessDialogAndUpdateNameInList() {
        activity?.let { activity ->
            SCMAlertDialog.showDialog(getLabelText(R.string.ML_NAME_CHANGED_SUCCESS), activity, null, false, null, { _ ->
                dialogFragment?.dismissAllowingStateLoss()
                val name = userDetail?.name ?: ""
                updateValueInList(name, ProfileListItem.NAME)
            })
        }
    }

    // Maps a failed request tag back to its call and uses the stored values, so a retry resends
    // exactly what failed; a null or unknown tag does nothing.
    internal fun retryProfileData(requestTag: String?) {
        when (requestTag) {
            "GET_USER_DETAIL_BY_ID_TAG" -> getUserDetail()
            "USERNAME_AVAILABLE_TAG" -> checkAndUpdateUserName(newUserName)
            "SET_USERNAME_TAG" -> updateNewUserNameOnServer(newUserName)
            "SET_PHONE_EMAIL_TAG" -> updateEmailOnServer(newEmail, newEmailItemId)
        }
    }


    private fun getUserDetail() {
        // The request runs only when a default service address exists; without one no loader is
        // shown and nothing is requested.
        val defaultServiceAddress = Utility.getDefaultServiceAddress()
        defaultServiceAddress?.let {
            showLoader()
            myProfileViewModel.getUserDetailByUserId(
                it.userID,
                Utility.getLanguageCode(),
                it.utilityAccountNumber,
                it.accountNumber
            )
        }
    }

    private fun updateEmailOnServer(newEmail: String, newEmailItemId: Int) {
        // The values are stored before any request so that the success handler and
        // retryProfileData can use them later.
        this.newEmail = newEmail
        this.newEmailItemId = newEmailItemId
        showLoader()
        // For example, editing the ALT_EMAIL row takes this branch and sends the current primary
        // email with the new alternate one.
        if (newEmailItemId != ProfileListItem.EMIL_ID) {
            userDetail?.apply {
                myProfileViewModel.setPhoneEmail(
                    this, mobilePhone, homePhone, this.email, newEmail, mobilePhoneType, homePhoneType
                )
            }
        } else {
            userDetail?.apply {
                // When the email also serves as the user id, the primary email goes through its
                // own update call with the account numbers; otherwise it is sent with the phones
                // and the current alternate email.
                if (Utility.useEmailIdAsUserId()) {
                    myProfileViewModel.updatePrimaryEmail(
                        utilityAccountNumber,
                        accountNumber,
                        this.userId,
                        newEmail
                    )
                } else {
                    myProfileViewModel.setPhoneEmail(
                        this, mobilePhone, homePhone, newEmail, this.alternateEmail, mobilePhoneType, homePhoneType
                    )
                }
            }
        }
    }

    // The name is kept in newUserName: the availability observer and the retry read it from there.
    private fun checkAndUpdateUserName(newUserName: String) {
        this.newUserName = newUserName
        // The loader is hidden again by the availability observer or by the error observer.
        showLoader()
        myProfileViewModel.checkAvailableUserName(newUserName)
    }

    // The parameter shadows the field of the same name; callers pass the stored newUserName. The
    // current id comes from the SharedUser login user and the new name is trimmed, so " jdoe " is
    // sent as "jdoe". With no login user, nothing is sent.
    private fun updateNewUserNameOnServer(newUserName: String) {
        showLoader()
        val loginUser = SharedUser.getLogInUser()
        loginUser?.run {
            myProfileViewModel.setUserName(userIdUnsecure, newUserName.trim())
        }
    }

    // Caches the detail and the full profile, then builds a new adapter whose row taps go to
    // editFieldInformation; activity!! throws if the fragment is detached.
    private fun bindUserData(profileData: ProfileData) {
        userDetail = profileData.userDetail
        this.profileData = profileData
        val myAccountAdapter = ProfileListAdapter(
            activity!!, getMyAccountProfileList(profileData.userDetail),
            object : ProfileListAdapter.OnItemClickListener {
                override fun onItemClick(item: ProfileListItem) {
                    editFieldInformation(item)
                }
            }
        )
        rcvMyAccount.adapter = myAccountAdapter
    }

    // Chooses the edit dialog from the tapped row's item id; user name, both emails and every
    // other text row fall through to the single text field dialog.
    private fun editFieldInformation(profileListItem: ProfileListItem) {
        when (profileListItem.itemId) {
            // name
            ProfileListItem.NAME -> {
                openNameChangeScreen()
            }
            // primary and alternate phone
            ProfileListItem.PHONE, ProfileListItem.ALT_PHONE -> {
                // The boolean flag is true only for the primary phone row, and the dialog gets the
                // row's current number and phone type plus the cached detail.
                ChangePhoneDialog.show(
                    childFragmentManager,
                    ChangePhoneDialog.getBundleArguments(
                        profileListItem.itemId == ProfileListItem.PHONE,
                        profileListItem.phoneType,
                        profileListItem.subTitle,
                        userDetail
                    ),
                    object : ChangePhoneDialog.OnPhoneChange {
                        // The phone change stays local: the dialog is dismissed, then the row's
                        // type, the matching number and type in the cached detail, and the row
                        // text are updated, with no view model call here.
                        override fun onPhoneChange(number: String, phoneType: Int, fragment: DialogFragment) {
                            fragment.dismissAllowingStateLoss()
                            profileListItem.phoneType = phoneType
                            if (profileListItem.itemId == ProfileListItem.PHONE) {
                                userDetail?.apply {
                                    mobilePhone = number
                                    mobilePhoneType = phoneType
                                }
                            } else {
                                userDetail?.apply {
                                    homePhone = number
                                    homePhoneType = phoneType
                                }
                            }
                            updateValueInList(number, profileListItem.itemId)
                        }
                    })
            }
            // password
            ProfileListItem.PASS -> {
                ChangePasswordDialog.show(
                    childFragmentManager,
                    ChangePasswordDialog.getBundleArguments(),
                    object : ChangePasswordDialog.OnPasswordChange {
                        override fun onPasswordChange(newPassword: String, dialogFragment: DialogFragment) {
                            dialogFragment.dismissAllowingStateLoss()
                            // The stored login password is updated before navigateToLogin, and the
                            // rating request then gets the value 4 with the current login id.
                            SharedUser.updateLoginPassword(newPassword)
                            updateValueInList(newPassword, profileListItem.itemId)
                            activity?.apply {
                                val loginUser = SharedUser.getLogInUser()
                                val nickNameText = clean(loginUser?.userIdUnsecure)
                                NavigationUtils.navigateToLogin(this)
                                Utility.checkAndStartRating(
                                    this,
                                    4,
                                    nickNameText
                                )
                            }
                        }
                    })
            }
            // first and second security question
            ProfileListItem.SEC_QUE1, ProfileListItem.SEC_QUE2 -> {

                // The dialog gets a flag that is true only for the first question, the cached
                // detail, and the question list from the loaded profile.
                UpdateSecurityQuestionDialog.show(
                    childFragmentManager,
                    UpdateSecurityQuestionDialog.getBundleArguments(
                        profileListItem.itemId == ProfileListItem.SEC_QUE1,
                        userDetail,
                        profileData?.securityQuestions ?: arrayListOf()
                    ),
                    object : UpdateSecurityQuestionDialog.OnSecurityQuestionChange {
                        // Writes the chosen id, answer and question text into the first or the
                        // second set of security fields, then shows the question text in the
                        // matching row.
                        override fun onSecurityQuestionChanged(
                            isQuestion1: Boolean,
                            questionID: Int,
                            answerValue: String,
                            questionValueMessage: String
                        ) {
                            if (isQuestion1) {
                                userDetail?.run {
                                    securityQuestionId = questionID
                                    hintAns = answerValue
                                    securityQuestion = questionValueMessage
                                }
                            } else {
                                userDetail?.run {
                                    securityQuestionId2 = questionID
                                    hintAns2 = answerValue
                                    securityQuestion2 = questionValueMessage
                                }
                            }
                            updateValueInList(
                                questionValueMessage,
                                if (isQuestion1) ProfileListItem.SEC_QUE1 else ProfileListItem.SEC_QUE2
                            )
                        }
                    })
            }
            // user name (0), primary email (5), alternate email (6) and any other text field
            else -> {

                // Only the user name row uses a fixed label; every other row shows its own title
                // as the dialog label.
                val label = when (profileListItem.itemId) {
                    ProfileListItem.USER_NAME -> {
                        getLabelText(R.string.ML_Master_lbl_ChangeUsrID)
                    }
                    ProfileListItem.EMIL_ID -> {
                        profileListItem.title
                    }
                    ProfileListItem.ALT_EMAIL -> {
                        profileListItem.title
                    }
                    else -> {
                        profileListItem.title
                    }
                }

                // Maps the row to the dialog's field type, which drives its validation; for
                // example, the customer account number row falls through to TEXT.
                val type = when (profileListItem.itemId) {
                    ProfileListItem.USER_NAME -> {
                        SingleTextFieldDialogFragment.FieldType.USERNAME
                    }
                    ProfileListItem.EMIL_ID -> {
                        SingleTextFieldDialogFragment.FieldType.EMAIL
                    }
                    ProfileListItem.ALT_EMAIL -> {
                        SingleTextFieldDialogFragment.FieldType.ALT_EMAIL
                    }
                    else -> {
                        SingleTextFieldDialogFragment.FieldType.TEXT
                    }
                }

                // A blank subtitle is passed as "" so the dialog opens with an empty field.
                val value = if (isEmptyString(profileListItem.subTitle)) "" else profileListItem.subTitle
                // dismissDialogItself(false) keeps the dialog open after input, so the listener
                // decides when it closes; the info text is a single space for rows that have no
                // hint.
                SingleTextFieldDialogFragment.Builder().label(label)
                    .value(value).dismissDialogItself(false).type(type).setInfoText(
                        when {
                            profileListItem.itemId == ProfileListItem.EMIL_ID ->
                                Utility.getLabelText(
                                    R.string.ML_MYAccountEmailAddress_Info
                                )
                            profileListItem.itemId == ProfileListItem.USER_NAME ->
                                "No spaces allowed."
                            else -> " "
                        }
                    ).blankErrorMessage(profileListItem.blankErrorMessage)
                    .invalidErrorMessage(profileListItem.invalidErrorMessage)
                    .show(childFragmentManager,
                        object : SingleTextFieldDialogFragment.SingleTextFieldListener {
                            // User name and email changes are sent to the server and return early,
                            // leaving the dialog open until the success dialog closes it. Any
                            // other row is closed at once, its subtitle updated and the whole list
                            // redrawn.
                            override fun onTextChanged(type: String, value: String, fragment: DialogFragment) {
                                this@MyProfileFragment.dialogFragment = fragment
                                when (profileListItem.itemId) {
                                    ProfileListItem.USER_NAME -> {
                                        checkAndUpdateUserName(value)
                                        return
                                    }
                                    ProfileListItem.EMIL_ID, ProfileListItem.ALT_EMAIL -> {
                                        updateEmailOnServer(value, profileListItem.itemId)
                                        return
                                    }
                                }
                                fragment.dismissAllowingStateLoss()
                                profileListItem.subTitle = value
                                requireView().findViewById<RecyclerView>(R.id.rcvMyAccount).adapter?.notifyDataSetChanged()
                            }
                        }
                    )
            }
        }
    }

    // Gives the list a vertical linear layout, the default item animator and a line divider with
    // extra padding.
    private fun setUpRecycleView() {
        rcvMyAccount.setHasFixedSize(true)
        rcvMyAccount.layoutManager = LinearLayoutManager(context)
        rcvMyAccount.itemAnimator = DefaultItemAnimator()
        rcvMyAccount.addItemDecoration(
            LineDecoration(
                context = rcvMyAccount!!.context,
                isExtraPadding = true
            )
        )
    }

    // Builds the rows in a fixed order: name, customer account number, password, primary phone,
    // alternate phone and primary email. The name and account number rows pass false as the fifth
    // argument; the phone and email rows pass the result of the matching access check.
    private fun getMyAccountProfileList(userDetail: UserDetail): ArrayList<ProfileListItem> {
        return ArrayList<ProfileListItem>().also { items ->
            items.add(
                ProfileListItem(
                    ProfileListItem.LIST_ITEM,
                    ProfileListItem.NAME,
                    getLabelText(R.string.ML_Name),
                    userDetail.name,
                    false
                )
            )
            items.add(
                ProfileListItem(
                    ProfileListItem.LIST_ITEM,
                    ProfileListItem.CUSTOMER_ACCOUNT_NUMBER,
                    getLabelText(R.string.ML_MYACCOUNT_Lbl_CustomerAccount),
                    userDetail.customerNo,
                    false
                )
            )
            items.add(
                ProfileListItem(
                    ProfileListItem.LIST_ITEM,
                    ProfileListItem.PASS,
                    getLabelText(R.string.ML_Login_Password),
                    PreferenceHelper.getSecureString("password")
                )
            )
            items.add(
                ProfileListItem(
                    ProfileListItem.LIST_ITEM,
                    ProfileListItem.PHONE,
                    Utility.getLabelText(R.string.ML_CustomerRegistration_Lbl_PrimaryPhone),
                    userDetail.mobilePhone,
                    Utility.hasAccess("MyAccount.Profile.MobileNumber.EditOnly"),
                    blankErrorMessage = "Please enter Primary Phone.",
                    invalidErrorMessage = "Please enter valid 10 digit Primary Phone.",
                    phoneType = userDetail.mobilePhoneType
                )
            )
            items.add(
                ProfileListItem(
                    ProfileListItem.LIST_ITEM,
                    ProfileListItem.ALT_PHONE,
                    Utility.getLabelText(R.string.AlternatePhone),
                    "${userDetail.homePhone}",
                    Utility.hasAccess("MyAccount.Profile.AlternateMobileNumber.EditOnly"),
                    blankErrorMessage = "Please enter Secondary Phone.",
                    invalidErrorMessage = Utility.getErrorText(R.string.AlternatePhone),
                    phoneType = userDetail.homePhoneType
                )
            )
            items.add(
                ProfileListItem(
                    ProfileListItem.LIST_ITEM,
                    ProfileListItem.EMIL_ID,
                    Utility.getLabelText(R.string.Lbl_Email),
                    "${userDetail.email}",
                    Utility.hasAccess("MyAccount.Profile.EmailAddress.EditOnly"),
                    blankErrorMessage = "Please enter a Primary Email.",
                    invalidErrorMessage = Utility.getLabelText(R.string.ML_Connectme_ErrMsg_ValidEmailID)
                )
            )
        }
    }

    // The toolbar shows only the My Profile title.
    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        return getCommonToolBar(
            Utility.getLabelText(R.string.ML_MyProfile)
        )
    }

    override fun initViewModel() {
        // Using this fragment as the owner scopes the view model to it, so the view model outlives
        // configuration changes along with the fragment.
        myProfileViewModel = ViewModelProvider(this).get(MyProfileViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.my_profile_fragment, container, false)
    }

    // Makes the privacy policy phrase inside the disclaimer clickable. A click opens the in-app
    // browser on the utility's privacy policy URL, or "" when no utility info exists, and a
    // feature flag shows or hides the text.
    private fun setPrivacyPolicy() {
        val txtSCMText = getLabelText(R.string.ML_MyAccount_Profile_Disclaimer)
        Utility.makeClickableSpan(
            requireView().findViewById(R.id.txtPrivacyPolicy),
            txtSCMText,
            getLabelText(R.string.ML_Msg_PrivacyPolicy),
            object : SCMClickableSpan.OnSpanClickListener {
                override fun onSpanClicked(widget: View) {
                    val data = UtilityHelper.getUtilityInfo()
                    val url = data?.privacyPolicy ?: ""
                    SCMBrowserActivity.open(
                        context = this@MyProfileFragment.activity!!,
                        webUrl = url,
                        title = getLabelText(
                            R.string.ML_Msg_PrivacyPolicy
                        )
                    )
                }
            })
        if (HideShowHelper.isShowFeature("MyAccount.Profile.Disclaimer")) {
            requireView().findViewById<SCMTextView>(R.id.txtPrivacyPolicy)?.let { makeVisible(it) }
        } else {
            requireView().findViewById<SCMTextView>(R.id.txtPrivacyPolicy)?.let { makeGone(it) }
        }
    }

    // The adapter is cast to ProfileListAdapter, so this may only run after bindUserData has set
    // it; before that the cast fails on a null adapter.
    private fun updateValueInList(newValue: String, positionKey: Int, optional: String = "") {
        (rcvMyAccount.adapter as ProfileListAdapter).updateValue(newValue, positionKey, optional)
    }
}
