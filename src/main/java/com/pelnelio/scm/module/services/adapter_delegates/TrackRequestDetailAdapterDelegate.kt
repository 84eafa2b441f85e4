/*
 * Renders one heading/value row of a tracking-detail list inside a RecyclerView built from adapter
 * delegates. The delegate claims every item that is a ModuleData and inflates
 * track_detail_response_row for it. Binding goes to a ViewHolder, which forwards it to one lazily
 * created module shared by all holders. Binding sets the two texts, a highlighted or transparent
 * background and, for clickable rows, a listener that turns the value into an Attachment and opens
 * it. Detaching a holder from the window calls the module's cleanUp.
 */
package com.pelnelio.scm.module.services.adapter_delegates

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.utils.FileUtils
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.module.message.model.Attachment

class TrackRequestDetailAdapterDelegate : AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * Created on first use and then reused, so every holder this delegate makes holds the same
     * module and the same view fields.
     */
    private val module by lazy { MyAdapterDelegateModule() }

    override fun isForViewType(
        items: List<AdapterDelegateModuleItem>,
        position: Int
    ): Boolean {
        // Items of any other type at this position are left to the other delegates of the same
        // adapter.
        return (items[position] is MyAdapterDelegateModule.ModuleData)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // The module only inflates the row here; view lookups wait until binding.
        val view = module.init(layoutInflater, parent)
        return ModuleViewHolder(view, module, parent.context)
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // Payloads are ignored, so every bind, including a partial update, redoes the whole row.
        val viewHolder = holder as ModuleViewHolder
        val item = items[position]
        // The cast throws ClassCastException if isForViewType and this method ever disagree about
        // the item at this position.
        viewHolder.bindData(
            item as MyAdapterDelegateModule.ModuleData
        )
    }

    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule, val context: Context) :
        BasicViewHolder(itemView, module) {
        fun bindData(data: MyAdapterDelegateModule.ModuleData) = module.bindData(itemView, data,context)

        fun cleanUpUI() = module.cleanUp()
    }

    /**
     * The holder is cast without a check, so only holders created by this delegate may be passed
     * in.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {
        /**
         * Overwritten by every bindViews call, so these point at whichever row was bound last.
         */
        private var trackingDetailHeading: TextView? = null
        private var trackingDetailValue: TextView? = null
        private var row: LinearLayout? = null

        fun bindData(itemView: View, data: ModuleData, context: Context) {
            // Needed because the module is shared: the fields are refreshed from this itemView
            // before any of them is written.
            bindViews(itemView)
            trackingDetailHeading?.text = data.heading
            trackingDetailValue?.text = data.value

            // If the colour cannot be fetched, 0 is used, which as an ARGB colour is fully
            // transparent.
            if (data.color) {
                row?.setBackgroundColor(
                    GlobalAccess.getInstance()?.getColor(R.color.statusBackGround) ?: 0
                )
            } else {
                row?.setBackgroundColor(
                    GlobalAccess.getInstance()
                        ?.getColor(android.R.color.transparent) ?: 0
                )
            }
            // Rows are recycled, so the enabled flag is set on both branches; a listener left from
            // an earlier clickable item stays attached, but a disabled view does not deliver
            // clicks.
            if (data.isClickable) {
                row?.isEnabled = true
                row?.setOnClickListener {
                    // A null result falls back to an empty string, which then serves as both the
                    // attachment URL and the path checked for existence.
                    val fileToOpen = Utility.createFileUrlAttachment(data.value,"Notification") ?: ""
                    val attachment = Attachment()
                    attachment.attachmentUrl = fileToOpen
                    attachment.attachmentLabel = data.value
                    // 1 = image, 2 = video, 3 = file already on the device, 4 = other
                    when {
                        // Branches are tried in order and the first true one wins, so a value that
                        // is an image and is also found on the device still gets type 1.
                        FileUtils.isImage(data.value) -> {
                            attachment.attachmentType = 1
                        }
                        FileUtils.isVideo(data.value) -> {
                           attachment.attachmentType = 2
                        }
                        FileUtils.isFileForUrlExists(context, fileToOpen) -> {
                            attachment.attachmentType = 3
                        }
                        else -> {
                            attachment.attachmentType = 4
                        }
                    }
                    NavigationUtils.openAttachmentDetail(attachment)
                }
            } else {
                row?.isEnabled = false
            }
        }

        /**
         * findViewById returns null for an id missing from the layout, and the safe calls in
         * bindData then skip that view.
         */
        fun bindViews(view: View) {
            trackingDetailHeading = view.findViewById(R.id.trackingDetailHeading)
            trackingDetailValue = view.findViewById(R.id.trackingDetailValue)
            row = view.findViewById(R.id.row)
        }

        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup): View {
            // attachToRoot is false so the RecyclerView attaches the row itself; parent is passed
            // only so its layout params are resolved.
            return layoutInflater.inflate(
                R.layout.track_detail_response_row,
                parent, false
            )
        }

        override fun cleanUp() {

        }

        /**
         * color selects the highlighted background and isClickable turns on the attachment click;
         * both default to false.
         */
        data class ModuleData(
            var heading: String,
            var value: String,
            var color: Boolean = false,
            var isClickable: Boolean = false
        ) : AdapterDelegateModuleItem
    }
}
