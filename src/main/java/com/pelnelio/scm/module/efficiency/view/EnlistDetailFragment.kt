/*
 * Shows the details of one efficiency goal taken from the fragment arguments, and lets the user
 * share, like or unlike, and remove it. Like and delete requests go through EfficiencyViewModel.
 * Their results come back through LiveData observers, which update the like count and icon color
 * or show a result dialog. The islike field carries the value the next like request sends. It is
 * set from the item on the first tap and from each server response after that. Errors lead to a
 * snackbar, a no-connection dialog or a failure dialog, and retries are routed by request tag back
 * to the same like or delete call.
 */
package com.pelnelio.scm.module.efficiency.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.common.model.DialogListener
import com.pelnelio.scm.module.efficiency.model.EfficiencyGoalDataSet
import com.pelnelio.scm.module.efficiency.viewmodel.EfficiencyViewModel
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment
import com.pelnelio.scm.module.success.view.SuccessDialogFragment
import com.pelnelio.scm.module.success.view.SuccessExtrasBuilder
import org.json.JSONObject

class EnlistDetailFragment : BaseFragment() {
    /**
     * The goal being shown, read from the arguments in onCreate. Every view and request reads it
     * through safe calls, so a missing item yields empty texts and the "0" id fallbacks.
     */
    private var item: EfficiencyGoalDataSet? = null
    private lateinit var viewModel: EfficiencyViewModel
    /**
     * The like value the next request sends. It is "" until the first tap, then "1" or "0". After
     * each server response it becomes the opposite of the returned isLike, so the next tap
     * toggles.
     */
    private var islike = "";

    companion object {
        const val TAG_NAME = "EnlistDetailFragment"

        @JvmStatic
        fun newInstance(args: Bundle?): EnlistDetailFragment {
            val enlistDetailFragment = EnlistDetailFragment()
            enlistDetailFragment.arguments = args
            return enlistDetailFragment
        }

        @JvmStatic
        fun createArguments(callFor: Int = 1): Bundle {
            return Bundle().apply {
                putInt("com.pelnelio.scm.CALL_FOR", callFor)
            }
        }
    }

    override fun initViewModel() {
        // Scoped to this fragment through ViewModelProvider(this). Because the field is lateinit,
        // this must run before setObservers or any click handler uses viewModel.
        viewModel = ViewModelProvider(this).get(EfficiencyViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.enlist_detail_view, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when the arguments have no "data" parcelable.
        item = arguments?.getParcelable<EfficiencyGoalDataSet>("data")
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val imageUrl = item?.imageUrl ?: "" // Provide a default value
        Utility.createImageUrl(imageUrl, "Efficiency")
        requireView().findViewById<SCMTextView>(R.id.title).apply {
            text = item?.title
        }

        requireView().findViewById<SCMTextView>(R.id.description).apply {
            text = item?.description
        }
        requireView().findViewById<IconTextView>(R.id.shareBtn).apply {
            setOnClickListener {
                val  sendIntent =  Intent()
                sendIntent.action= Intent.ACTION_SEND
                // The shared text has the form "title: description". With a null item, the string
                // template produces "null: null".
                sendIntent.putExtra(Intent.EXTRA_TEXT, "${item?.title}: ${item?.description}")
                sendIntent.type="text/plain"
                startActivity(sendIntent)
            }
        }
        requireView().findViewById<SCMTextView>(R.id.savingCountTv).apply {
            // Puts the currency prefix from Utility before the raw saving value, e.g. a prefix of
            // "$" and a value of 12 give "$12".
            text =  Utility.getCurrencyFormat() +"${item?.savingValue}"
        }
        requireView().findViewById<SCMTextView>(R.id.likeCountTv).apply {
            text = item?.likeCount
        }
          requireView().findViewById<SCMTextView>(R.id.enrollCountTv).apply {
            text = item?.addedCount
        }
          requireView().findViewById<SCMTextView>(R.id.viewCountTv).apply {
            text = item?.views
        }
        // Sets the starting icon color: any promotionLike other than "0", including null when the
        // item is missing, shows the liked color, and only "0" shows grey.
        if(item?.promotionLike != "0"){
            activity?.let {
                val color = ContextCompat.getColor(it, R.color.mailing_address_update_color)
                requireView().findViewById<IconTextView>(R.id.btnLike)?.setTextColor(color)
            }

        } else {
            activity?.let {
                val color = ContextCompat.getColor(it, R.color.md_grey_400)
                requireView().findViewById<IconTextView>(R.id.btnLike)?.setTextColor(color)
            }
        }
        requireView().findViewById<IconTextView>(R.id.btnLike).apply {
            setOnClickListener {
                // This branch runs only on the first tap, while islike is still "". The value is
                // chosen from the item: "1" when promotionLike is not "1", otherwise "0", and the
                // color changes before the server answers. Later taps reuse the value the likes
                // observer stored. Example: promotionLike "0" sends "1", a response with isLike
                // true sets islike to "0", and the next tap sends "0".
                if(islike == "") {
                    if(item?.promotionLike != "1"){
                        islike = "1"
                        activity?.let {
                            val color = ContextCompat.getColor(it, R.color.mailing_address_update_color)
                            requireView().findViewById<IconTextView>(R.id.btnLike)?.setTextColor(color)
                        }

                    } else {
                        islike = "0"
                        activity?.let {
                            val color = ContextCompat.getColor(it, R.color.md_grey_400)
                            requireView().findViewById<IconTextView>(R.id.btnLike)?.setTextColor(color)
                        }
                    }
                }
                clickLike(islike)
            }
        }
        requireView().findViewById<SCMButton>(R.id.btnRemove).apply {
            setOnClickListener {
                // The outcome arrives in the deleteAsLiveData observer below.
                showDeleteConfirmationDialog(item)
            }
        }

    }

    override fun setObservers() {
        // For each like response, this shows updatedCount, treating null, "" or the text "null" as
        // "0". It then colors the icon from isLike and stores the opposite value in islike for the
        // next tap.
        viewModel.likesDataAsLiveData.observe(this) { resource ->
            hideLoader()
            var count = resource?.updatedCount ?: "0";

            if (count.equals("null", ignoreCase = true) || count == "") {
                count = "0"
            }
            requireView().findViewById<SCMTextView>(R.id.likeCountTv).apply {
                text = count
            }
            if(resource!!.isLike){
                activity?.let {
                    val color = ContextCompat.getColor(it, R.color.mailing_address_update_color)
                    requireView().findViewById<IconTextView>(R.id.btnLike)?.setTextColor(color)
                }
                islike = "0"

            } else  {
                activity?.let {
                    val color = ContextCompat.getColor(it, R.color.md_grey_400)
                    requireView().findViewById<IconTextView>(R.id.btnLike)?.setTextColor(color)
                }
                islike = "1"
            }
        }
        viewModel.deleteAsLiveData.observe(this) { resource ->
            hideLoader()
            // The resource is raw JSON text. Status 1 means success. Any other status, including a
            // missing one (which optInt reads as 0), only shows the message.
            val response = JSONObject(resource)
            if (response.optInt("Status") == 1) {
                val message = (response.optString("Message"))
                // The "Deleted" extra lets the caller drop this item once the user confirms the
                // message.
                SCMAlertDialog.showDialog(
                    message,
                    requireActivity(),
                    positiveButtonListener = { _ ->
                        //Invoke Listener for Delete Item
                        val intent = Intent()
                        intent.putExtra("Deleted", true)
                        activity?.setResult(Activity.RESULT_OK, intent)
                        activity?.finish()
                    }
                )
            } else {
                val message = (response.optString("Message"))
                SCMAlertDialog.showDialog(
                    message,
                    requireActivity()
                )
            }
        }
        viewModel.errorObserver.observe(this) { error ->
            hideLoader()
            // Codes 102 and 103 show a snackbar with a retry action, and 105 shows a no-connection
            // dialog with retry. Any other code shows a failure dialog that offers no retry.
            when (error.errorCode) {
                102,
                103 ->
                    // LENGTH_INDEFINITE keeps the snackbar shown until dismissed
                    { activity?.let { SCMSnackBar.showSnackBar(it, error.message, Snackbar.LENGTH_INDEFINITE, Utility.getResourceString(R.string.retry), { view -> retryData(error.requestTag) }) }
                }
                105 -> {
                    showNoConnectionDialog(object : NoConnectionDialogFragment.RetryListener {
                        override fun onRetry() {
                            retryData(error.requestTag)
                        }
                    })
                }

                else -> {
                    SuccessDialogFragment.show(
                        childFragmentManager,
                        SuccessExtrasBuilder().statusIconCode(
                            Utility.getLabelText(R.string.scm_failure)
                        )
                            .statusColor(requireContext().getColor(R.color.scm_failure_color))
                            .transactionStatusLabel(getLabelText(R.string.ML_FAILURE))
                            .transactionMessage(error.message).build(),
                        object :
                            DialogListener {
                            override fun onDialogDismissed() {

                            }
                        })

                }
            }
        }
    }

    /**
     * Asks for confirmation in a bottom sheet before deleting. Nothing is sent unless Yes is
     * tapped.
     */
    private fun showDeleteConfirmationDialog(goalDataSet: EfficiencyGoalDataSet?) {
        val view: View =
            layoutInflater.inflate(R.layout.enlist_item_delete_dialog, null)
        val dialog =
            BottomSheetDialog(requireActivity(), R.style.NewDialog)
        // A transparent window background lets only the inflated layout's own background show.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setContentView(view)
        dialog.show()
        val btnCancel = dialog.findViewById<SCMTextView>(com.sus.scm_iid.R.id.btnCancel)
        val btnYes = dialog.findViewById<SCMTextView>(R.id.btnYes)
        btnCancel?.setOnClickListener { dialog.dismiss() }
        btnYes?.setOnClickListener {
            // The loader stays up until the deleteAsLiveData observer or the errorObserver hides
            // it.
            showLoader()
            dialog.dismiss()
            // A missing item or id falls back to "0".
            val id = goalDataSet?.promotionId ?: "0"
            viewModel.deleteEnlistItem(id, "true");
        }
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {

        // The toolbar is titled with the item's category, or left empty when there is no item.
        val categoryName = item?.categoryName ?: ""
        return  getCommonToolBar(categoryName)
    }

    /**
     * Sends the like value together with the account number and user ID of the default service
     * address. Both are "" when there is no default address.
     */
    private fun clickLike(likeValue:String) {
        showLoader()
        val accountNumber =
            Utility.getDefaultServiceAddress()?.defaultAccountNumber ?: ""
        // Integer.parseInt throws NumberFormatException for a non-numeric promotionId, while a
        // null item or id sends 0.
        val promotionId = item?.promotionId?.let { Integer.parseInt(it) } ?: 0

        viewModel.setLikeSavingTip(
        accountNumber,
        promotionId,
        likeValue,
        Utility.getDefaultServiceAddress()?.userID ?: ""
        )
    }

    /**
     * Retries by request tag: "LIKE_EFFICIENCY" resends the current islike, and
     * "AddDeleteSavingTips" resends the delete for the item's id. Any other tag does nothing.
     */
    private fun retryData(tag: String?) {
        if(tag.equals("LIKE_EFFICIENCY")) {
            clickLike(islike)
        } else if (tag.equals("AddDeleteSavingTips")) {
            val id = item?.promotionId ?: "0"
            viewModel.deleteEnlistItem(id, "true");
        }
    }
}
