package com.pelnelio.scm.module.efficiency.adapterdelegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.application.utils.CurrencyUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.module.efficiency.model.EfficiencyTip
import com.pelnelio.scm.module.efficiency.model.EfficiencyTipType
import com.pelnelio.scmimageloadinglib.view.SCMImageView
import com.sus.scm_iid.R

/**
 * Adapter delegate for efficiency tip rows: it claims list items wrapped in ModuleData and renders
 * them through a single module instance. It routes the row's button taps to the EfficiencyListener
 * given at construction.
 */
class EfficiencyTipItemAdapterDelegate(private val eventClickListener: EfficiencyListener) :
    AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * Callbacks fired from a row's buttons, each receiving the EfficiencyTip that was bound to
     * that row.
     */
    interface EfficiencyListener {
        fun onViewTipDetail(tip: EfficiencyTip)
        fun onAddToGoal(tip: EfficiencyTip)
        fun onShareTip(data: EfficiencyTip)
    }

    /**
     * Created on first use and passed to every view holder this delegate creates, so its view
     * fields refer to whichever row was bound most recently.
     */
    private val module by lazy { MyAdapterDelegateModule() }

    /**
     * Returns true only when the item at this position is a ModuleData; other item types are left
     * to other delegates.
     */
    override fun isForViewType(
        items: List<AdapterDelegateModuleItem>,
        position: Int
    ): Boolean = items[position] is MyAdapterDelegateModule.ModuleData

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        // The cast relies on the holder having been built by this delegate's onCreateViewHolder.
        // Payloads are ignored, so every bind rewrites the whole row.
        val moduleViewHolder = holder as ModuleViewHolder
        items[position].let {
            moduleViewHolder.bindData(it as MyAdapterDelegateModule.ModuleData, eventClickListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // attachToRoot is false in init because RecyclerView attaches the row itself.
        val view: View = module.init(LayoutInflater.from(parent.context), parent)
        return ModuleViewHolder(view, module)
    }

    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView, module) {
        /**
         * Passes this holder's own itemView so the shared module rebinds its fields to this row
         * before writing any text.
         */
        fun bindData(data: MyAdapterDelegateModule.ModuleData, eventClickListener: EfficiencyListener) {
            module.bindData(itemView, data, eventClickListener)
        }

        /**
         * The module's cleanUp has an empty body, so this call has no effect.
         */
        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {

        /**
         * Mutable wrapper that places an EfficiencyTip in the adapter's item list.
         */
        data class ModuleData(var data: EfficiencyTip) : AdapterDelegateModuleItem

        /**
         * These are nullable because findViewById returns null when a layout lacks the id; every
         * later write uses ?. and skips missing views.
         */
        var containerView: View? = null
        var lblMaxSavingsOrLikeCount: TextView? = null
        var tvMaxSavingsOrLikeCount: TextView? = null
        var lblTitle: TextView? = null
        var lblUserEnrolledOrViewCount: TextView? = null
        var tvUserEnrolledOrViewCount: TextView? = null
        var ivTipImage: SCMImageView? = null

        /**
         * Overwrites all view fields on each call, pointing them at the given row.
         */
        private fun bindViews(containerView: View) {
            this.containerView = containerView
            containerView.run {
                lblTitle = findViewById(R.id.tvLabel)
                // Ids are looked up from two resource classes, com.sus.scm_iid.R and
                // com.pelnelio.scm.R, depending on the view.
                tvMaxSavingsOrLikeCount = findViewById(com.pelnelio.scm.R.id.tvMaxSavings)
                tvUserEnrolledOrViewCount = findViewById(com.pelnelio.scm.R.id.tvUsersCount)
                lblMaxSavingsOrLikeCount = findViewById(R.id.lblMaxSavingsOrLikesCount)
                lblUserEnrolledOrViewCount = findViewById(R.id.lblUsersEnrolledOrViewsCount)
                ivTipImage = findViewById(com.pelnelio.scm.R.id.ivTipImage)
            }
        }

        fun bindData(
            itemView: View,
            data: ModuleData,
            eventClickListener: EfficiencyListener
        ) {
            // This must run first; otherwise the text below would go to the previously bound row.
            bindViews(itemView)
            val tip = data.data
            tip.apply {
                lblTitle?.text = tipLabel
                // Each when expression covers both tip types, so adding a type forces a new branch
                // in each of them. For example, SAVINGS shows the max savings label and an
                // EDUCATIONAL tip shows likes.
                lblMaxSavingsOrLikeCount?.text = when(tipType) {
                    EfficiencyTipType.SAVINGS -> SCMUIUtils.getString(com.pelnelio.scm.R.string.max_savings)
                    EfficiencyTipType.EDUCATIONAL -> Utility.getLabelText(com.pelnelio.scm.R.string.ML_LabelLikes)
                }
                // A SAVINGS tip shows maxSavings formatted as currency; an EDUCATIONAL tip shows
                // likeCount as a formatted number.
                tvMaxSavingsOrLikeCount?.text = when(tipType) {
                    EfficiencyTipType.SAVINGS -> CurrencyUtils.formatCurrency(maxSavings)
                    EfficiencyTipType.EDUCATIONAL -> Utility.formatNumber(likeCount) }
                lblUserEnrolledOrViewCount?.text = when(tipType) {
                    EfficiencyTipType.SAVINGS -> SCMUIUtils.getString(com.pelnelio.scm.R.string.users_enrolled)
                    EfficiencyTipType.EDUCATIONAL -> Utility.getLabelText(com.pelnelio.scm.R.string.ML_LabelViews)
                }
                tvUserEnrolledOrViewCount?.text = when(tipType) {
                    EfficiencyTipType.SAVINGS -> Utility.formatNumber(usersEnrolled)
                    EfficiencyTipType.EDUCATIONAL -> Utility.formatNumber(viewCount)
                }
                // Inside apply, this is the tip, so the listener captures the tip bound now; a
                // later rebind replaces the listener.
                containerView?.findViewById<View>(com.pelnelio.scm.R.id.btnViewDetail)?.setOnClickListener {
                    eventClickListener.onViewTipDetail(this)
                }

                // The btnAddToGoal button doubles as a share button, and its label follows the tip
                // type.
                containerView?.findViewById<TextView>(com.pelnelio.scm.R.id.btnAddToGoal)?.text = when(tipType) {
                    EfficiencyTipType.SAVINGS -> Utility.getLabelText(com.pelnelio.scm.R.string.ML_Add_To_Goal)
                    EfficiencyTipType.EDUCATIONAL -> Utility.getLabelText(com.pelnelio.scm.R.string.ML_Share)
                }

                // Savings tips are added to a goal, educational tips are shared
                containerView?.findViewById<View>(com.pelnelio.scm.R.id.btnAddToGoal)?.setOnClickListener {
                    when(tipType) {
                        EfficiencyTipType.SAVINGS -> eventClickListener.onAddToGoal(this)
                        EfficiencyTipType.EDUCATIONAL -> eventClickListener.onShareTip(this)
                    }
                }
            }
        }

        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            // Inflates the row layout from com.pelnelio.scm.R, which is the package most of the
            // row's view ids come from.
            return layoutInflater.inflate(com.pelnelio.scm.R.layout.efficiency_tip_item_cell, parent, false)
        }

        override fun cleanUp() {
        }
    }

    /**
     * Runs when a row scrolls off screen; the cast assumes the holder came from this delegate.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val moduleViewHolder = holder as ModuleViewHolder
        moduleViewHolder.cleanUpUI()
    }
}
