/*
 * Lets the user pick a star rating and write an optional comment of up to 500 characters. It sends
 * them through MyProfileViewModel.setRating together with a screen name looked up from the module
 * id in the arguments. Submit needs at least one star, while "maybe later" sends an empty rating
 * and comment. When the view model emits a rating result, the fragment opens this app's store page
 * and finishes the activity. Error codes 102, 103 and 105 offer a retry that runs the submit check
 * again, and any other code shows a dialog.
 */
package com.pelnelio.scm.module.feedback.view

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.snackbar.Snackbar
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.data.PreferenceHelper
import com.pelnelio.scm.application.helper.LoginUserHelper
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.application.utils.enableNestedScroll
import com.pelnelio.scm.application.utils.hideKeyboard
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.home.model.AppRatingData
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment
import com.pelnelio.scm.module.my_profile.viewmodel.MyProfileViewModel

import org.json.JSONObject

class FeedbackFragment : BaseFragment() {
    companion object {
        const val TAG_NAME = "FeedbackFragment"
        private const val MAX_CHARACTER_ALLOWED = 500

        /**
         * Parsed once, on first use, from the JSON held in preferences, and then shared by every
         * instance, so later changes to that preference are not picked up.
         */
        val appRatingData by lazy {
            AppRatingData(
                JSONObject(
                    PreferenceHelper.getString(
                        "com.pelnelio.scm_mobile.APP_RATING_DATA"
                    ).toString().apply {
                        // Logs the raw text before it is parsed as JSON.
                        SLog.e("JSON ", this)
                    }
                )
            )
        }

        /**
         * Copies the given extras into a new Bundle, so the arguments are never null; with no
         * bundle the module id later falls back to -1.
         */
        fun newInstance(bundle: Bundle? = null): FeedbackFragment {
            val feedbackFragments = FeedbackFragment()

            val b = Bundle()
            bundle?.let {
                b.putAll(bundle)
            }

            feedbackFragments.arguments = b
            return feedbackFragments
        }
    }

    override fun initViewModel() {
        myProfileViewModel = ViewModelProvider(this)[MyProfileViewModel::class.java]
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        return null
    }

    private lateinit var myProfileViewModel: MyProfileViewModel

    /**
     * Holds whole stars from the rating bar; 0 means nothing has been chosen yet and blocks
     * submit.
     */
    private var rating = 0

    private var userId = ""

    private var icvComment: ItemContentView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_feedback, container, false)
    }

    private fun checkAndSubmitRating() {
        // For example, if no star was touched, rating stays 0, so a validation snackbar is shown
        // and no request is made.
        if (rating <= 0) {
            icvComment?.inputEditText?.hideKeyboard()
            SCMSnackBar.showSnackBar(
                requireView().findViewById<CoordinatorLayout>(R.id.container),
                Utility.getLabelText(R.string.ML_RATEAPP_RATEVALIDATION_MESSAGE)
            )
        } else {
            // The loader appears before the user check, and with no logged-in user no request is
            // sent.
            showLoader()
            LoginUserHelper.loginUser?.userIdUnsecure?.let { userIdUnsecure ->
                myProfileViewModel.setRating(
                    userIdUnsecure,
                    "$rating",
                    icvComment?.rawText.clean(),
                    appRatingData.getModuleForRating(
                        arguments?.getInt(
                            "com.pelnelio.scm.KEY_MODULE_ID",
                            -1
                        ) ?: -1
                    )!!.screenName
                )
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews(view: View) {
        // Wraps etComment, and both the length filter and the counter use MAX_CHARACTER_ALLOWED,
        // so typing stops at 500 characters.
        icvComment = ItemContentView(view.context, view.findViewById(R.id.etComment))
            .setInputType(ItemContentView.TEXT_MULTILINE)
            .addMaxLengthFilter(MAX_CHARACTER_ALLOWED)

        icvComment?.inputTextLayout?.setCounterMaxLength(MAX_CHARACTER_ALLOWED)
        icvComment?.inputEditText?.minLines = 4
        icvComment?.inputEditText?.maxLines = 6
        icvComment?.setInputTextHint("Optional Comment")
        icvComment?.setTitleHint("")
        icvComment?.inputEditText?.enableNestedScroll()

        requireView().findViewById<SCMButton>(R.id.btnNext)?.text =
            Utility.getLabelText(R.string.ML_OTP_Btn_Submit)

        requireView().findViewById<SCMButton>(R.id.btnCancel)?.text =
            getLabelText(R.string.ML_RateAppMayBe)

        requireView().findViewById<RatingBar>(R.id.ratingBar)
            ?.setOnRatingBarChangeListener { _, rating, isFromUser ->
                if (isFromUser)
                    // Only changes made by the user are kept, and the float is cut down, for
                    // example 3.5 becomes 3.
                    this.rating = rating.toInt()
            }
    }

    /**
     * Sends an empty rating and comment for the same screen name lookup that submit uses.
     */
    private fun onMaybeLater() {
        LoginUserHelper.loginUser?.userIdUnsecure?.let { userIdUnsecure ->
            myProfileViewModel.setRating(
                userIdUnsecure,
                "",
                "",
                appRatingData.getModuleForRating(
                    arguments?.getInt(
                        "com.pelnelio.scm.KEY_MODULE_ID",
                        -1
                    ) ?: -1
                )!!.screenName
            )
        }
    }

    private fun setListenerOnWidgets() {
        requireView().findViewById<SCMButton>(R.id.btnNext)?.setOnClickListener {
            checkAndSubmitRating()
        }
        requireView().findViewById<SCMButton>(R.id.btnCancel)?.setOnClickListener {
            onMaybeLater()
        }

        // Closes the activity without sending anything.
        requireView().findViewById<IconTextView>(R.id.cancel_text)?.setOnClickListener {
            activity?.finish()
        }
    }

    private fun setTextToWidgets() {
        requireView().findViewById<SCMButton>(R.id.btnNext)?.text =
            Utility.getLabelText(R.string.ML_OTP_Btn_Submit)
        requireView().findViewById<SCMButton>(R.id.btnCancel)?.text =
            Utility.getLabelText(R.string.ML_RateAppMayBe)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments()
        // Creates icvComment, which checkAndSubmitRating later reads for the comment text.
        initViews(view)
        setListenerOnWidgets()
        setTextToWidgets()
    }

    override fun setObservers() {
        hideLoader()
        // Any value emitted here is treated as success. The market: URI is tried first, then the
        // https store page, and the activity finishes either way.
        myProfileViewModel.getRatingData().observe(this) {
            var inte = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=${activity?.packageName}")
            )

            // resolveActivity returns null when no installed app can handle the intent, so
            // startActivity is called only when a handler exists.
            if (inte.resolveActivity(requireActivity().packageManager) != null) {
                startActivity(inte)
            } else {
                inte = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=${activity?.packageName}")
                )
                if (inte.resolveActivity(requireActivity().packageManager) != null) {
                    startActivity(inte)
                }
            }

            activity?.finish()
        }

        // Every error hides the loader before the code is examined.
        myProfileViewModel.errorObserver.observe(this) { errorData ->

            hideLoader()

            when (errorData.errorCode) {

                // Request failures that can be retried in place
                102, 103 -> {
                    activity?.let {
                        // The indefinite snackbar stays until it is dismissed, and its retry
                        // action runs the submit check again, including the zero-rating test.
                        SCMSnackBar.showSnackBar(
                            it, errorData.message, Snackbar.LENGTH_INDEFINITE,
                            Utility.getResourceString(R.string.retry),
                            {
                                checkAndSubmitRating()
                            }
                        )
                    }
                }

                // No network connection
                105 -> {
                    // The no-connection dialog's retry runs the same submit path.
                    showNoConnectionDialog(
                        object :
                            NoConnectionDialogFragment.RetryListener {
                            override fun onRetry() {
                                checkAndSubmitRating()
                            }

                        }
                    )
                }

                else -> {
                    activity?.let {
                        // Any other code only shows the message, with no retry.
                        SCMAlertDialog.showDialog(errorData.message, it)
                    }
                }
            }

        }

    }

    private fun initArguments() {
        // Reads the id stored by FeedbackActivity.createBundleArguments and passes it through
        // clean(), including when it is absent.
        userId = arguments?.getString(FeedbackActivity.EXTRA_USER_ID).clean()
    }
}
