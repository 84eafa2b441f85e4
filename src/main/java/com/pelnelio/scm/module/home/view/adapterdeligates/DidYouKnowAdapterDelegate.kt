package com.pelnelio.scm.module.home.view.adapterdeligates

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.module.billing.model.BillingBannerData
import com.pelnelio.scmimageloadinglib.view.SCMImageView

/**
 * Renders one banner row. The callback may be null, and then taps on the link or image do nothing.
 */
class DidYouKnowAdapterDelegate(private val efficiencyClick: EfficiencyUsageCallback?) : AdapterDelegate<List<AdapterDelegateModuleItem>>() {
    /**
     * One module is created lazily and shared by every holder this delegate creates, so its view
     * fields belong to whichever row was bound last.
     */
    private val module: MyAdapterDelegateModule by lazy { MyAdapterDelegateModule() }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        // The cast holds only for holders made by onCreateViewHolder below. Any other holder type
        // throws ClassCastException here.
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    /**
     * The type of data in the dataSource, the [RecyclerView] will use this method to determine its corresponding
     * [RecyclerView.ViewHolder] and how it will be presented in the the screen.
     */
    override fun isForViewType(items: List<AdapterDelegateModuleItem>, i: Int): Boolean {
        // Matches only this class's own nested ModuleData, so ModuleData items of the other
        // delegates are not claimed.
        return items[i] is MyAdapterDelegateModule.ModuleData
    }

    /**
     * The implementation of how the view presents the data's with the [RecyclerView].
     */
    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        i: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any?>
    ) {
        (holder as ModuleViewHolder).bindData(items[i] as MyAdapterDelegateModule.ModuleData, efficiencyClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // init inflates with attachToRoot false because RecyclerView attaches the item view
        // itself.
        return ModuleViewHolder(module.init(layoutInflater, parent), module)
    }

    /**
     * An implementation of [RecyclerView.ViewHolder] which will wrap a [View].
     * All the UI operations for the view will be bided in the [bindData] function.
     */
    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView) {

        fun bindData(data: MyAdapterDelegateModule.ModuleData, callback: EfficiencyUsageCallback?) {
            module.bindData(itemView, data,callback)
        }
        fun cleanUpUI(){
            module.cleanUp()
        }
    }

    /**
     * The delegate module, in here you can provide custom [View] for the
     * module and also completely override all the behavior of how
     * the data's are bind with the [View] through the [bindData] function.
     */
    class MyAdapterDelegateModule : AdapterDelegateModule() {

        private var inflatedView: View? = null
        private var txtGetStarted: TextView? = null
        private var txtTitle: TextView? = null
        private var txtDescription: TextView? = null
        private var imgDashboardImage: SCMImageView? = null
        /**
         * The layout of the module needs to be initialized in here.
         */
        override fun init(layoutInflater: LayoutInflater, group: ViewGroup?): View {
            return layoutInflater.inflate(R.layout.did_you_know_item, group, false)
        }

        /**
         * All the UI operations for the view will be bided in this function.
         */
        @SuppressLint("SetTextI18n")
        fun bindData(itemView: View, data: ModuleData,callback: EfficiencyUsageCallback?) {

            // Views must be looked up before listeners are set, since setListenerOnWidgets only
            // uses the fields that bindViews fills.
            bindViews(itemView)
            setListenerOnWidgets(callback)
            // A null bannerData or description leaves the TextView empty.
            txtDescription?.text = data.bannerData?.description

        }

        private fun bindViews(itemView: View?) {
            inflatedView = itemView
            txtGetStarted = inflatedView?.findViewById(R.id.txtGetStarted)
            txtTitle = inflatedView?.findViewById(R.id.txtTitle)
            txtDescription = inflatedView?.findViewById(com.sus.scm_iid.R.id.txtDescription)
            imgDashboardImage = inflatedView?.findViewById(R.id.imgDashboardImage)
            // Throws if the layout has no txtGetStarted view, so that id is required in
            // did_you_know_item.
            Utility.makeTextUnderLine(txtGetStarted!!)
        }

        private fun setListenerOnWidgets(callback: EfficiencyUsageCallback?) {
            // The link text and the image report the same click. Listeners are replaced on every
            // bind, so only the latest callback fires.
            txtGetStarted?.setOnClickListener {
                callback?.onViewClick()
            }
            imgDashboardImage?.setOnClickListener {
                callback?.onViewClick()
            }
        }


        override fun cleanUp() {

        }

        /**
         * Default implementation of the model, any data class which inherits
         * [AdapterDelegateModuleItem] can be used as a model.
         */
        data class ModuleData(val bannerData: BillingBannerData?) : AdapterDelegateModuleItem
    }
    /**
     * Implemented by the host to react to taps on the banner's link or image.
     */
    interface EfficiencyUsageCallback {
        fun onViewClick()
    }
}
