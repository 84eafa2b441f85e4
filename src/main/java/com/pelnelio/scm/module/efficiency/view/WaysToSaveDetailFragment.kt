/*
 * Shows the details of one efficiency item (a saving tip, rebate or program) and lets the user add
 * it, enroll, unenroll, like it or share it. onViewCreated reads the item and toolbar label from
 * the arguments, requests the view count, sets visibility by category and login state, binds the
 * fields and wires the click listeners. Each user action shows the loader and calls
 * EfficiencyViewModel. Results come back through LiveData observers that hide the loader and
 * update counts, the like colour or the enroll button. Failures are retried by request tag, after
 * a snackbar, a no-connection dialog or a fresh pre-login token. The islike field is shared by the
 * like click listener and the likes observer.
 */
package com.pelnelio.scm.module.efficiency.view

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.data.database.entities.PreLoginTokenId
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.UriLoaderTask
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.efficiency.model.WaysToSaveData
import com.pelnelio.scm.module.efficiency.viewmodel.EfficiencyViewModel
import com.pelnelio.scm.module.login.network.LoginRepository
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment
import com.pelnelio.scm.module.smart_form.view.SmartFormActivity
import com.pelnelio.scmdataprovider.ResponseCallback
import com.pelnelio.scmdataprovider.model.AppData
import com.pelnelio.scmimageloadinglib.helper.SCMImageLoader
import com.pelnelio.scmimageloadinglib.view.SCMImageView

/**
 * Holds the item being shown in waysToSaveData, taken from the fragment arguments, and keeps the
 * like state in islike between requests.
 */
class WaysToSaveDetailFragment: BaseFragment() {

    companion object {

        val TAG_NAME: String = WaysToSaveDetailFragment::class.java.simpleName
        private const val WAYS_TO_SAVE_DATA = "WAYS_TO_SAVE_DATA"
        private const val LABEL_TEXT = "LABEL_TEXT"
        /**
         * Sets the bundle as arguments only when it is non-null. initArguments later casts
         * WAYS_TO_SAVE_DATA and LABEL_TEXT out of it, so the bundle must carry both keys.
         */
        fun newInstance(mBundle: Bundle?): WaysToSaveDetailFragment {
            return WaysToSaveDetailFragment().apply {
                if (mBundle != null) {
                    arguments = mBundle
                }
            }
        }
        /**
         * Returns a new, empty Bundle. Nothing here fills in the two keys that initArguments
         * reads.
         */
        fun getBundleArguments(): Bundle {
            return Bundle()
        }
    }

    /**
     * Set in initArguments and read by every bind and API call, so using it before onViewCreated
     * throws UninitializedPropertyAccessException.
     */
    lateinit var waysToSaveData : WaysToSaveData
    private lateinit var viewModel: EfficiencyViewModel
    /**
     * Toolbar title taken from the LABEL_TEXT argument; it stays empty until initArguments runs.
     */
    private var labelText = ""
    /**
     * Looked up in onViewCreated before bindViews, which makes it visible only for logged-in
     * category "2".
     */
    var viewRL: RelativeLayout?=null
    /**
     * "" means the like state has not been settled yet. Otherwise it holds the value sent as-is to
     * setLikeSavingTip: "0" after a liked result, "1" after an unliked one, so the next tap sends
     * the opposite state.
     */
    var islike:String=""

    /**
     * Fills the detail view from waysToSaveData, with the count labels chosen by categoryId.
     * Categories "1", "3" and "4" show registeredCount in the like slot. Category "2" shows the
     * registered count and incentive rate only when logged in and hides the counts otherwise. Any
     * other category leaves the labels as the layout has them.
     */
    private fun bindViews() {

        requireView().findViewById<SCMTextView>(R.id.viewCountTv).text = waysToSaveData.views

        if(waysToSaveData.categoryId== "1"){
            requireView().findViewById<SCMTextView>(R.id.likeTv).text= Utility.getLabelText(R.string.Efficiency_lbl_Registered) + ":"
            requireView().findViewById<SCMTextView>(R.id.viewTv).text= Utility.getLabelText(R.string.ML_VIEW)
            requireView().findViewById<SCMTextView>(R.id.likeCountTv).text = waysToSaveData.registeredCount.toString()
        }
        else if(waysToSaveData.categoryId=="2"){
            if(SharedUser.isLoggedIn())
            {
                requireView().findViewById<RelativeLayout>(R.id.like).makeVisible()
                if (viewRL != null) {
                    viewRL!!.makeVisible()
                }
                requireView().findViewById<SCMTextView>(R.id.likeTv).makeVisible()
                requireView().findViewById<SCMTextView>(R.id.likeCountTv).makeVisible()
                requireView().findViewById<SCMTextView>(R.id.viewTv).makeVisible()
                requireView().findViewById<SCMTextView>(R.id.viewTv).makeVisible()

                requireView().findViewById<SCMTextView>(R.id.likeTv).text= Utility.getLabelText(R.string.Efficiency_lbl_Registered) +":"
                requireView().findViewById<SCMTextView>(R.id.likeCountTv).text =waysToSaveData.registeredCount.toString()

                // viewCountTv, already set to views above, is overwritten with incentiveRange, so
                // for logged-in category "2" the view slot shows the incentive rate.
                requireView().findViewById<SCMTextView>(R.id.viewTv).text= Utility.getLabelText(R.string.Efficiency_lbl_incentive_rate) + ":" + " $"
                requireView().findViewById<SCMTextView>(R.id.viewCountTv).text =waysToSaveData.incentiveRange
            }
            else
            {
                requireView().findViewById<SCMTextView>(R.id.likeTv).makeGone()
                requireView().findViewById<SCMTextView>(R.id.viewTv).makeGone()
                requireView().findViewById<SCMTextView>(R.id.viewCountTv).makeGone()
                requireView().findViewById<SCMTextView>(R.id.likeCountTv).makeGone()
            }

            // For category "2" the share and like buttons are hidden whether or not the user is
            // logged in.
            requireView().findViewById<IconTextView>(R.id.shareBtn).makeGone()
            requireView().findViewById<IconTextView>(R.id.likeBtn).makeGone()
        }
        else if(waysToSaveData.categoryId=="3")
        {
            requireView().findViewById<SCMTextView>(R.id.likeTv).text = Utility.getLabelText(R.string.Efficiency_lbl_Registered) + ":"
            requireView().findViewById<SCMTextView>(R.id.viewTv).makeGone()
            requireView().findViewById<SCMTextView>(R.id.likeCountTv).text = waysToSaveData.registeredCount.toString()
        }
        else if(waysToSaveData.categoryId=="4")
        {
            requireView().findViewById<SCMTextView>(R.id.likeTv).text = Utility.getLabelText(R.string.ML_SvngTips_span_Likes)
            requireView().findViewById<SCMTextView>(R.id.viewTv).text = Utility.getLabelText(R.string.ML_VIEW) + ":"
            requireView().findViewById<SCMTextView>(R.id.likeCountTv).text = waysToSaveData.registeredCount.toString()
        }
        requireView().findViewById<SCMTextView>(R.id.title).text = waysToSaveData.title

        // LinkMovementMethod makes links in the HTML description tappable, and highlightColor
        // tints a tapped link blue.
        requireView().findViewById<SCMTextView>(R.id.description)?.movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<SCMTextView>(R.id.description)?.highlightColor = Color.BLUE
        requireView().findViewById<SCMTextView>(R.id.description).text = Utility.fromHtml(waysToSaveData.description)

        // promotionLike "1" gives the liked colour and any other value gives grey; the likes
        // observer and the like click listener use the same two colours.
        if (waysToSaveData.promotionLike == "1") {
            activity?.let { requireView().findViewById<IconTextView>(R.id.likeBtn)?.setTextColor(ContextCompat.getColor(it,R.color.mailing_address_update_color)) }
        } else {
            activity?.let { requireView().findViewById<IconTextView>(R.id.likeBtn)?.setTextColor(ContextCompat.getColor(it,R.color.md_grey_400)) }
        }

        requireView().findViewById<SCMTextView>(R.id.enrollCountTv).text = waysToSaveData.addedCount

        // The savings row is hidden for an empty value or "0". For example, "25" shows the
        // currency prefix followed by "25". This runs after setPreLoginVisibilityOfView, which
        // hides the row only when the value is empty, so this check decides the final state.
        if ( waysToSaveData.savingValue.isEmpty() || waysToSaveData.savingValue=="0" ) {
            requireView().findViewById<RelativeLayout>(R.id.savings_ll).visibility = View.GONE
        }
        else {
            requireView().findViewById<RelativeLayout>(R.id.savings_ll).visibility = View.VISIBLE
            requireView().findViewById<SCMTextView>(R.id.savingCountTv).text =  Utility.getCurrencyFormat() +waysToSaveData.savingValue
        }

        // Sets the button label for enrolled and not-enrolled items. An enrolled category "1" tip
        // shows the added label and is disabled. Other enrolled items show the unenroll label,
        // which the click listener compares against to choose unenroll.
        if (waysToSaveData.programStatus == "1") {
            //Enrolled
            if (waysToSaveData.categoryId == "1") {
                requireView().findViewById<SCMButton>(R.id.btnEnroll).text = getLabelText(R.string.ML_TIP_ADDED)
                requireView().findViewById<SCMButton>(R.id.btnEnroll).isEnabled = false
            } else {
                requireView().findViewById<SCMButton>(R.id.btnEnroll).text = getLabelText(R.string.ML_Msg_UnEnroll)
                requireView().findViewById<SCMButton>(R.id.btnEnroll).isEnabled = true
            }

        } else {
            requireView().findViewById<SCMButton>(R.id.btnEnroll).text = if (waysToSaveData.categoryId == "1") {
                    getLabelText(R.string.ML_SvngTips_Button_AddTip)
            } else {
                getLabelText(R.string.ML_Enroll)
            }
        }

        // The image URL is built from imageURL with the "Efficiency" module name; the scaleType
        // value is passed through to the loader unchanged.
        SCMImageLoader.with(requireActivity())
            .loadImageFromWeb(Uri.parse(Utility.createImageUrl(waysToSaveData.imageURL,"Efficiency")),"", requireView().findViewById<SCMImageView>(R.id.detail_image), scaleType = 2)

    }

    /**
     * Uses an empty account number when there is no default service address. The result arrives on
     * addTipDataAsLiveData or errorObserver, and both hide the loader shown here.
     */
    fun callAddTipAPI() {
        showLoader()
        val accountNumber =Utility.getDefaultServiceAddress()?.getDefaultAccountNumber() ?: ""
        viewModel.addSavingTip(accountNumber,waysToSaveData.promotionId,"false")
    }

     /**
      * Sends islike as it stands, so the click listener or the likes observer must have set it
      * first. Account and user ID fall back to empty strings.
      */
     fun callLikeAPI() {
        showLoader()
        val accountNumber =Utility.getDefaultServiceAddress()?.getDefaultAccountNumber() ?:""
         viewModel.setLikeSavingTip(accountNumber,waysToSaveData.promotionId,islike, Utility.getDefaultServiceAddress()?.getUserID()?:"")
    }

    /**
     * The result arrives on unenrollDataAsLiveData, which resets the button label on success.
     */
    fun callUnenrollAPI() {
        showLoader()
        val accountNumber =Utility.getDefaultServiceAddress()?.getDefaultAccountNumber() ?: ""
        viewModel.unenrollProgram(accountNumber,waysToSaveData.promotionId, Utility.getDefaultServiceAddress()?.getUserID()?:"")
    }

     /**
      * Needs only the promotion id. Whenever the observer fires, it writes the returned counts
      * into viewCountTv and likeCountTv, whatever bindViews had put there.
      */
     fun callViewsApi() {
        showLoader()
        viewModel.getViews(waysToSaveData.promotionId)
    }

    // Category "3" maps to topic "4" and category "4" to topic "3"; anything else uses topic "4".
    private fun getTopicId(): String {
        return when (waysToSaveData.categoryId) {
            "3" -> "4"
            "4" -> "3"
            else -> "4"
        }
}


    /**
     * Uses labelText, which is empty until initArguments has run.
     */
    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return getCommonToolBar(labelText)
    }

    /**
     * attachToRoot is false because the fragment's container attaches the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.waystosave_detail_fragment, container, false)
    }
    /**
     * Each observer first hides the loader that the matching call method showed. All of them use
     * the fragment itself as the lifecycle owner.
     */
    override fun setObservers() {

        viewModel.viewsDataAsLiveData.observe(this) { updatedCounts ->
            hideLoader()
            requireView().findViewById<SCMTextView>(R.id.viewCountTv).text = updatedCounts.updatedCount
            requireView().findViewById<SCMTextView>(R.id.likeCountTv).text = updatedCounts.likeCount
        }

        // Only a true result changes anything: the button goes back to the enroll label, so the
        // next tap takes the listener's non-unenroll branch.
        viewModel.unenrollDataAsLiveData.observe(this) {
            hideLoader()
            if (it) {
                requireView().findViewById<SCMButton>(R.id.btnEnroll).text = getLabelText(R.string.ML_Enroll)
            }
        }

        // A liked result stores "0" and applies the highlight colour, so the next tap sends an
        // unlike. An unliked result stores "1" and greys the button. In both cases the returned
        // count replaces likeCountTv.
        viewModel.likesDataAsLiveData.observe(this) {
            hideLoader()
            if (it.isLike) {
                islike = "0"
                activity?.let { requireView().findViewById<IconTextView>(R.id.likeBtn)?.setTextColor(ContextCompat.getColor(it,R.color.mailing_address_update_color)) }
            } else {
                islike = "1"
                activity?.let { requireView().findViewById<IconTextView>(R.id.likeBtn)?.setTextColor(ContextCompat.getColor(it,R.color.md_grey_400)) }
            }
            requireView().findViewById<SCMTextView>(R.id.likeCountTv).text = it.updatedCount
        }

        // The button becomes the disabled added label only when the dialog's positive button is
        // pressed. A false result just hides the loader.
        viewModel.addTipDataAsLiveData.observe(this) {
            hideLoader()
            if(it) {
                SCMAlertDialog.showDialog(getLabelText(R.string.ML_ENERGY_EFFICIENCY_Alert_SelectedSavingTips), requireActivity(), positiveButtonClickListener = {
                    requireView().findViewById<SCMButton>(R.id.btnEnroll).text = getLabelText(R.string.ML_TIP_ADDED)
                    requireView().findViewById<SCMButton>(R.id.btnEnroll).isEnabled = false
                })
            }
        }

        // Codes 102 and 103 offer a retry snackbar, 105 opens the no-connection dialog and 401
        // handles the session. Any other code only hides the loader. Retries re-run the call
        // matching requestTag, and an unknown tag does nothing.
        viewModel.errorObserver.observe(this){ errorDetail ->
            hideLoader()
            when(errorDetail.errorCode)
            {
                102, 103 ->{
                    activity?.let { it1 -> SCMSnackBar.showSnackBar(it1,errorDetail.message,Snackbar.LENGTH_INDEFINITE,Utility.getResourceString(R.string.retry), {
                        when(errorDetail.requestTag)
                        {
                            "LIKE_EFFICIENCY" -> callLikeAPI()
                            "UNENROLL_EFFICIENCY" -> callUnenrollAPI()
                            "VIEW_EFFICIENCY" -> callViewsApi()
                            "ADD_SAVING_TIP" ->callAddTipAPI()
                        }
                    }) }
                }
                105 -> {
                    showNoConnectionDialog(object : NoConnectionDialogFragment.RetryListener {
                        override fun onRetry() {
                            when(errorDetail.requestTag)
                            {
                                "LIKE_EFFICIENCY" -> callLikeAPI()
                                "UNENROLL_EFFICIENCY" -> callUnenrollAPI()
                                "VIEW_EFFICIENCY" -> callViewsApi()
                                "ADD_SAVING_TIP" ->callAddTipAPI()
                            }
                        }
                    })
                }
                // When logged out, the failed tag is stored in BaseActivity.ERROR_OCCURED_API and
                // a pre-login token id is fetched. The failed call is replayed once the token is
                // saved. When logged in, the logout message is shown.
                401 -> {
                    if(!SharedUser.isLoggedIn()) {
                        BaseActivity.ERROR_OCCURED_API = errorDetail.requestTag.toString()
                        showLoader()
                        LoginRepository(object : ResponseCallback {
                            override fun onAPIResponse(
                                requestTag: String?,
                                data: AppData<Any?>?
                            ) {
                                hideLoader()
                                // Only a success carrying the USERLOGIN_GETID tag replays the
                                // failed call; any other response just hides the loader.
                                if(data is AppData.Success)
                                {
                                    if(requestTag == "USERLOGIN_GETID"){
                                        // Casts the payload to PreLoginTokenId, so the success
                                        // data for this tag must be of that type.
                                        val preLoginTokenId = data.data as PreLoginTokenId
                                        SharedUser.setPreLoginToken(preLoginTokenId)
                                        when(errorDetail.requestTag)
                                        {
                                            "LIKE_EFFICIENCY" -> callLikeAPI()
                                            "UNENROLL_EFFICIENCY" -> callUnenrollAPI()
                                            "VIEW_EFFICIENCY" -> callViewsApi()
                                            "ADD_SAVING_TIP" ->callAddTipAPI()
                                        }
                                    }
                                }
                            }

                        }).getIdForToken("USERLOGIN_GETID")
                    }
                    else{SCMAlertDialog.showLogoutMessage(requireActivity())}
                }
            }
        }
    }

    /**
     * Scopes the view model to this fragment. It must run before setObservers and callViewsApi,
     * since both use the lateinit viewModel.
     */
    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(EfficiencyViewModel::class.java)
    }

    /**
     * initArguments comes first because every later step reads waysToSaveData. viewRL is looked up
     * before bindViews reads it. setVisibilityOfEnrollButton runs before bindViews, so the savings
     * check in bindViews is the one that sticks.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments()
        viewRL = view.findViewById(R.id.view)
        callViewsApi()
        setVisibilityOfEnrollButton()
        bindViews()
        setListenerOnWidgets()
    }
    /**
     * The casts are to non-null types, so null arguments or a missing key throw here. LABEL_TEXT
     * is read with getSerializable, which works for a String value.
     */
    private fun initArguments() {
        arguments.apply {
            waysToSaveData = this?.getSerializable(WAYS_TO_SAVE_DATA) as WaysToSaveData
            labelText = this?.getSerializable(LABEL_TEXT) as String
        }
    }

    private fun setListenerOnWidgets() {

        // Branches on the button's current text. With the unenroll label it unenrolls only an
        // enrolled category "4" DR program and otherwise does nothing. Any other label adds the
        // tip for category "1" or opens the connect-me smart form. For example, category "3" gives
        // topicType "4" with the title as subject.
        requireView().findViewById<SCMButton>(R.id.btnEnroll).setOnClickListener {
            if (requireView().findViewById<SCMButton>(R.id.btnEnroll).text == getLabelText(R.string.ML_Msg_UnEnroll)) {
                if (waysToSaveData.categoryId == "4" && waysToSaveData.isDRProgram
                    && waysToSaveData.programStatus == "1"
                ) {
                    callUnenrollAPI()
                }
            } else {
                if (waysToSaveData.categoryId == "1") {
                    callAddTipAPI()
                } else {
                    val topicId = getTopicId()
                    val title = waysToSaveData.title
                    val selectedTopicData = SmartFormActivity.createBundleArguments("", "", promotionId = waysToSaveData.promotionId, topicType = topicId, subject = title)
                    NavigationUtils.openSelectedModule(requireActivity(), "DYNAMIC_FORM_CONNECT_ME", selectedTopicData)
                }
            }
        }

        // When islike is still "", it is seeded from promotionLike: "1" (already liked) gives "0"
        // and the highlight colour, anything else gives "1" and grey. The like request is then
        // sent with that value, and the observer updates it from the reply.
        requireView().findViewById<IconTextView>(R.id.likeBtn).setOnClickListener {
            if (islike == "") {
                if (waysToSaveData.promotionLike == "1") {
                    activity?.let { it1 -> requireView().findViewById<IconTextView>(R.id.likeBtn)?.setTextColor(ContextCompat.getColor(it1,R.color.mailing_address_update_color)) }
                    islike = "0"
                } else {
                    activity?.let { it1 -> requireView().findViewById<IconTextView>(R.id.likeBtn)?.setTextColor(ContextCompat.getColor(it1,R.color.md_grey_400)) }
                    islike = "1"
                }
            }
            callLikeAPI()
        }

        // Runs UriLoaderTask with the image URL plus a fixed query suffix, the title, and the
        // description as plain text (fromHtml(...).toString() strips the markup).
        requireView().findViewById<IconTextView>(R.id.shareBtn).setOnClickListener {
            UriLoaderTask().also { it.activity = activity }.execute(
                Utility.createImageUrl(waysToSaveData.imageURL, "Efficiency") + "&EK=101",
                waysToSaveData.title, Utility.fromHtml(waysToSaveData.description).toString())
        }
    }

    /**
     * For logged-out users, shows a category-specific disclaimer for "1", "3" or "4" and hides the
     * info box for any other category. It hides share, like, the enroll button and its container.
     * The savings row is hidden only for an empty value; bindViews later also hides "0".
     */
    private fun setPreLoginVisibilityOfView() {
        when (waysToSaveData.categoryId) {
            "1" -> {
                requireView().findViewById<LinearLayout>(R.id.llPreLoginInfo)?.makeVisible()
                requireView().findViewById<SCMTextView>(R.id.tvPreLoginInfo)?.text = getLabelText(R.string.ML_PreLogin_EnergyEfficiency_Savings_Disclaimer)
            }

            "3" -> {
                requireView().findViewById<LinearLayout>(R.id.llPreLoginInfo)?.makeVisible()
                requireView().findViewById<SCMTextView>(R.id.tvPreLoginInfo)?.text = getLabelText(R.string.ML_Msg_PreLoginRebatedisclaimer)
            }

            "4" -> {
                requireView().findViewById<LinearLayout>(R.id.llPreLoginInfo)?.makeVisible()
                requireView().findViewById<SCMTextView>(R.id.tvPreLoginInfo)?.text = getLabelText(R.string.ML_Msg_PreLoginProgramdisclaimer)
            }

            else -> requireView().findViewById<LinearLayout>(R.id.llPreLoginInfo)?.makeGone()
        }
        requireView().findViewById<IconTextView>(R.id.shareBtn).visibility=View.GONE
        requireView().findViewById<IconTextView>(R.id.likeBtn).visibility=View.GONE
        requireView().findViewById<SCMButton>(R.id.btnEnroll).visibility=View.GONE
        requireView().findViewById<RelativeLayout>(R.id.enroll).visibility=View.GONE



        if ( waysToSaveData.savingValue=="" ) {
            requireView().findViewById<RelativeLayout>(R.id.savings_ll).visibility = View.GONE
        }
        else {
            requireView().findViewById<RelativeLayout>(R.id.savings_ll).visibility= View.VISIBLE
            requireView().findViewById<SCMTextView>(R.id.savingCountTv).text=  Utility.getCurrencyFormat()+waysToSaveData.savingValue
        }
    }

    /**
     * Categories "2" and "4" hide the enroll button. Logged-out users get the pre-login layout,
     * and logged-in category "2" also hides the enroll container. Any exception is printed and
     * swallowed, so onViewCreated still goes on to bindViews.
     */
    private fun setVisibilityOfEnrollButton() {
        try {
            if (waysToSaveData.categoryId =="2" ||
                waysToSaveData.categoryId =="4") {
                requireView().findViewById<SCMButton>(R.id.btnEnroll).visibility=View.GONE
            }

            if (!SharedUser.isLoggedIn()) {
                setPreLoginVisibilityOfView()
            } else if (waysToSaveData.categoryId=="2") {
                requireView().findViewById<RelativeLayout>(R.id.enroll).visibility= View.GONE
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
