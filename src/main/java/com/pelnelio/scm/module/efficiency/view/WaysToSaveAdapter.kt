/*
 * Turns a list of WaysToSaveData into RecyclerView rows built from one cell layout.
 * onCreateViewHolder inflates the cell, and onBindViewHolder hands the position to
 * ViewHolder.bindData. bindData fills the texts, loads the image, and sets which labels and
 * buttons show, based on the item's categoryId, programStatus, the login state and access rights.
 * The inner ViewHolder reads the adapter's list and context directly. Share, read-more and enroll
 * clicks pass the bound item to three nullable listeners; a null listener makes that click do
 * nothing.
 */
package com.pelnelio.scm.module.efficiency.view

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.module.efficiency.model.WaysToSaveData
import com.pelnelio.scmimageloadinglib.helper.SCMImageLoader
import com.pelnelio.scmimageloadinglib.view.SCMImageView

/**
 * The list is read by index both when binding and later inside click lambdas that captured the
 * bind-time position, so changes to it should go with a notify call that rebinds the affected
 * rows.
 */
class WaysToSaveAdapter(context: Context, val waysToSaveDataList: ArrayList<WaysToSaveData>
, private var listener: WaysToSaveItemClickListener?
, private var sharelistener: ShareButtonClickListener?
, private var enrolllistener: EnrollClickListener?) : RecyclerView.Adapter<WaysToSaveAdapter.ViewHolder?>() {
    /**
     * Assigned in the init block at the bottom; Kotlin runs initializers in declaration order
     * during construction, so it is set before RecyclerView can call onCreateViewHolder.
     */
    private val mInflater: LayoutInflater
    /**
     * Kept so the inner ViewHolder can hand it to SCMImageLoader when binding.
     */
    val context = context

    // inflates the row layout from xml when needed
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the cell get layout params from it.
        val view: View = mInflater.inflate(R.layout.waystosave_item_cell, parent, false)
        return ViewHolder(view)
    }

    // binds the data to the rows views
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(position, listener,sharelistener,enrolllistener)
    }

    // total number of rows
    override fun getItemCount(): Int {
        return waysToSaveDataList.size
    }

    // stores and recycles views as they are scrolled off screen
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtLabel: TextView
        val txtSubtitle: TextView
        val txtReadMore: TextView
        val waysToSaveImage: SCMImageView
        val txtViewCount: TextView
        val txtEnrollCount: TextView
        val lblRegistered: TextView
        val lblView: TextView
        val txtLikeCount: TextView
        val enrollBtn: Button
        val enrolledLL: LinearLayout
        val enrolledMessage: TextView
        val shareBtn: IconTextView
        val enrollrl: RelativeLayout
        val enrollTv: TextView

        /**
         * Holders are recycled, so any text or visibility set here stays in place for the next
         * item bound to this holder unless a later step sets it again. The order of the steps
         * matters, because later checks overwrite labels and visibility set by earlier ones.
         */
        fun bindData(position: Int, listener: WaysToSaveItemClickListener?,sharelistener:ShareButtonClickListener?,enrolllistener: EnrollClickListener?) {
            Utility.makeTextUnderLine(txtReadMore);
            txtLabel.text = waysToSaveDataList[position].title
            txtSubtitle.text = Utility.fromHtml(waysToSaveDataList[position].description)
            txtViewCount.text = waysToSaveDataList[position].views
            txtEnrollCount.text = waysToSaveDataList[position].addedCount
            // For category "1" the enroll count slot shows a saving amount instead: the currency
            // prefix followed by savingValue, so a prefix of "$" and a savingValue of "25" shows
            // "$25".
            if (waysToSaveDataList[position].categoryId == "1") {
                enrollTv?.text = (Utility.getLabelText(R.string.ML_EnergyEfficiency_Lbl_SaveUpto))
                var saveUpto =
                    Utility.getCurrencyFormat() + waysToSaveDataList[position].savingValue
                txtEnrollCount?.text = saveUpto
            }

            // The lambda captures the position of this bind and looks the item up only when
            // clicked.
            shareBtn.setOnClickListener{
                sharelistener?.onShareBtnClick(waysToSaveDataList[position])
            }

            // The URL is built from the item's imageURL with "Efficiency" passed as the second
            // argument; "1" and scaleType are passed through to the loader unchanged.
            val helper = SCMImageLoader.with(context)
            helper.loadImageFromWeb(
                Uri.parse(
                    (Utility.createImageUrl(
                        waysToSaveDataList[position].imageURL,
                        "Efficiency"
                    ))
                ), "1", waysToSaveImage, scaleType = 1
            )
            txtReadMore.setOnClickListener {
                (listener?.onShowEfficiencyDetail(waysToSaveDataList[position]))
            }

            // Categories "1" and "4" show likeCount with a likes label and a visible view label.
            // Category "2" shows registeredCount as text and hides the view label. Category "3"
            // only relabels and hides the view label. Any other id leaves these views as they were
            // set by the previous bind.
            if (waysToSaveDataList[position].categoryId.equals("1")) {
                txtLikeCount.text = waysToSaveDataList[position].likeCount
                lblRegistered.text = Utility.getLabelText(R.string.ML_SvngTips_span_Likes)
                lblView.text = Utility.getLabelText(R.string.ML_VIEW) + ":"
                makeVisible(lblView)
            } else if (waysToSaveDataList[position].categoryId.equals("2")) {
                txtLikeCount.text = waysToSaveDataList[position].registeredCount.toString()
                makeGone(lblView)
                lblRegistered.text =
                    (Utility.getLabelText(R.string.Efficiency_lbl_Registered) + ":")
            } else if (waysToSaveDataList[position].categoryId.equals("3")) {
                lblRegistered.text =
                    (Utility.getLabelText(R.string.Efficiency_lbl_Registered) + ":")
                makeGone(lblView)

            } else if (waysToSaveDataList[position].categoryId.equals("4")) {
                txtLikeCount.text = waysToSaveDataList[position].likeCount
                lblRegistered.text =
                    Utility.getLabelText(R.string.ML_SvngTips_span_Likes)
                lblView.text = Utility.getLabelText(R.string.ML_VIEW) + ":"
                makeVisible(lblView)
            }
            // Logged-out users get no share, enroll or enrolled views. INVISIBLE on enrollrl keeps
            // its space in the row while GONE views collapse. The access checks and the enroll
            // click listener below are only reached when logged in.
            if (!SharedUser.isLoggedIn()) {
                shareBtn.visibility = View.GONE
                enrollBtn.visibility = View.GONE
                enrolledLL.visibility = View.GONE
                enrollrl.visibility = View.INVISIBLE
            } else {
                // Outside category "2", programStatus "1" means already enrolled or added. That
                // case shows the message row instead of the button; any other status shows the
                // button.
                if (!waysToSaveDataList[position].categoryId.equals("2")) {
                    enrollrl.visibility = View.GONE
                    if (waysToSaveDataList[position].programStatus.equals("1")) {
                        if (waysToSaveDataList[position].categoryId == "1") {
                            enrolledMessage?.text = Utility.getLabelText(R.string.ML_TIP_ADDED)
                        } else {
                            enrolledMessage?.text =
                                Utility.getLabelText(R.string.ML_EFFICIENCY_FRAGMENT_ENROLLED)
                        }
                        enrolledLL.visibility = View.VISIBLE
                        enrollBtn.visibility = View.GONE
                    } else {
                        enrolledLL.visibility = View.GONE
                        enrollBtn.visibility = View.VISIBLE
                        if (waysToSaveDataList[position].categoryId == "1") {
                            enrollBtn.text =
                                Utility.getLabelText(R.string.ML_SvngTips_Button_AddTip)
                        } else {
                            enrollBtn.text = Utility.getLabelText(R.string.ML_Enroll)
                        }
                    }
                } else {
                    // Category "2" starts with both views hidden. The access check further down is
                    // the only thing that can make the button visible again.
                    enrollBtn.visibility = View.GONE
                    enrolledLL.visibility = View.GONE
                    enrollrl.visibility = View.INVISIBLE
                }
                // Replaces the label for every category except "1" and "4". For example, category
                // "3" with programStatus "0" first gets ML_Enroll and then ML_ENROLL_TEXT here.
                if (waysToSaveDataList[position].categoryId != "1" && waysToSaveDataList[position].categoryId != "4") {
                    enrollBtn.text = Utility.getLabelText(R.string.ML_ENROLL_TEXT)
                }
                // The access checks below run after the visibility rules above, so they have the
                // final say on the button. In categories "4" and "1", missing access hides it even
                // when programStatus made it visible. In category "2", the button is made visible
                // with the apply label when the user has the right.
                if (waysToSaveDataList[position].categoryId == "2") {
                    if (Utility.hasAccess("Rebates.Enroll Button.EditOnly")) {
                        makeVisible(enrollBtn)
                        enrollBtn.text = Utility.getLabelText(R.string.ml_apply)
                    }
                }

                if (waysToSaveDataList[position].categoryId == "4") {
                    if (!Utility.hasAccess("Program.Enroll Button.EditOnly")) {
                        makeGone(enrollBtn)
                    }
                }
                if (waysToSaveDataList[position].categoryId == "1") {
                    if (!Utility.hasAccess("SavingTips.AddTipButton.EditOnly")) {
                        makeGone(enrollBtn)
                    }
                }
                // Set on every logged-in bind so the click always passes the item at this holder's
                // current position.
                enrollBtn.setOnClickListener{
                    enrolllistener?.onEnrollBtnClick(waysToSaveDataList[position])
                }

            }
        }

        /**
         * Runs when the holder is created, not on each bind, so lookups happen once per recycled
         * view. Each id must exist in waystosave_item_cell for these non-null fields.
         */
        init {
            txtLabel = itemView.findViewById(R.id.lblTitle)
            txtSubtitle = itemView.findViewById(R.id.tvSubTitle)
            txtReadMore = itemView.findViewById(R.id.tvReadMore)
            waysToSaveImage = itemView.findViewById(R.id.icon)
            txtViewCount = itemView.findViewById(R.id.viewCountTv)
            txtEnrollCount = itemView.findViewById(R.id.enrollCountTv)
            lblRegistered = itemView.findViewById(R.id.likeTv)
            lblView = itemView.findViewById(R.id.viewTv)
            txtLikeCount = itemView.findViewById(R.id.likeCountTv)
            enrollBtn = itemView.findViewById(R.id.enrollButton)
            enrolledLL = itemView.findViewById(R.id.llEnrolled)
            enrolledMessage = itemView.findViewById(R.id.enrolledMessage)
            shareBtn = itemView.findViewById(R.id.shareBtn)
            enrollrl = itemView.findViewById(R.id.enroll_rl)
            enrollTv = itemView.findViewById(R.id.enrollTv)
        }
    }

    /**
     * Called from the read-more link with the tapped row's item.
     */
    interface WaysToSaveItemClickListener {
        fun onShowEfficiencyDetail(waysToSaveData: WaysToSaveData)
    }

    /**
     * Called from the share button; the button is hidden when logged out, so this only fires for
     * logged-in users.
     */
    interface ShareButtonClickListener {
        fun onShareBtnClick(waysToSaveData: WaysToSaveData)
    }
    /**
     * Called from the enroll button, whose label and visibility vary by category, enrollment
     * status and access rights.
     */
    interface EnrollClickListener {
        fun onEnrollBtnClick(waysToSaveData: WaysToSaveData)
    }


    // inflater for the row layouts
    init {
        mInflater = LayoutInflater.from(context)
    }
}
