/*
 * Shows a smart-form photo field as a RecyclerView row where the user can attach, view, replace or
 * remove one picture. The delegate claims items of type ModuleData and inflates each row through
 * one lazily created module. On bind, the view holder passes its row view to that module. The
 * module looks up the row's widgets again, shows any saved file and sends clicks to the
 * OpenMediaPickerListener. In review mode every click does nothing and delete is hidden; otherwise
 * picking or deleting writes through setSavedResponse.
 */
package com.pelnelio.scm.module.smart_form.view.adapter_delegates

import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.application.baseview.MediaPickerCallback
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.message.model.Attachment
import com.pelnelio.scm.module.smart_form.model.SmartFormFieldData
import com.pelnelio.scmimageloadinglib.view.SCMImageView
import com.sus.scm_iid.R
import java.io.File
import app.model.ImageItem

/**
 * Holds the listener that every bound row forwards its clicks to.
 */
class SFPhotoCaptureAdapterDelegate(val openMediaPickerListener: OpenMediaPickerListener) : AdapterDelegate<List<AdapterDelegateModuleItem>>() {
    /**
     * Inflates and binds rows; one instance serves every view holder of this delegate, so its
     * widget fields point at whichever row was bound last.
     */
    class MyAdapterDelegateModule : AdapterDelegateModule() {
        /**
         * Wraps the form field whose response the row shows and edits.
         */
        data class ModuleData(var data: SmartFormFieldData) :
            AdapterDelegateModuleItem
        override fun cleanUp() {
        }

        /**
         * These widget references are replaced by bindViews at the start of each bind and are not
         * tied to any one row.
         */
        private var tvAddAttachment: SCMTextView? = null
        var tv_file_name: SCMTextView? = null
        var iv_attachment_file: SCMImageView? = null
        var ll_attach_container: LinearLayout? = null
        private var iv_delete: IconTextView? = null
        private var iv_info: IconTextView? = null

        override fun init(
            layoutInflater: LayoutInflater,
            parent: ViewGroup
        ): View {
            // attachToRoot is false so the RecyclerView can add the row itself.
            return layoutInflater.inflate(
                com.pelnelio.scm.R.layout.list_item_single_photo_capture,
                parent,
                false
            )
        }

        /**
         * Must run on every bind because it first rebinds the widgets of the given view. The saved
         * response decides what is shown, and isForReview decides whether clicks act.
         */
        fun bindData(
            view: View,
            data: ModuleData,
            openMediaPickerListener: OpenMediaPickerListener
        ) {
            bindViews(view)
            val sfData = data.data
            val isForReview = sfData.isForReview
            // Prefer the ML key; otherwise fall back to the plain label, or an empty string
            tvAddAttachment?.text = Utility.getLabelText(
                data.data.fieldData?.labelMLKey ?: (if (!TextUtils.isEmpty(
                        data.data.fieldData?.label
                    )
                ) data.data.fieldData?.label else "").toString()
            )
            // The info icon works in review mode as well.
            iv_info?.setOnClickListener {
                openMediaPickerListener.infoMedia()
            }

            // With no saved value, the name and preview are hidden, and a no-op listener replaces
            // any listener left on a recycled row.
            if (TextUtils.isEmpty(sfData.savedResponse.value)) {
                tv_file_name?.visibility = View.GONE
                ll_attach_container?.visibility = View.GONE
                iv_attachment_file?.setOnClickListener { }
            } else {
                tv_file_name?.visibility = View.VISIBLE
                ll_attach_container?.visibility = View.VISIBLE
                // The file path comes from responseValue, while the emptiness check above reads
                // savedResponse.value.
                val file = File(sfData.responseValue)

                tv_file_name?.text = file.name
                iv_attachment_file?.loadImageFromFile(file)
                if (isForReview) {
                    iv_attachment_file?.setOnClickListener { }
                } else {
                    // Writes the current value back under this field's control id before the
                    // preview is made clickable.
                    sfData.setSavedResponse(
                        sfData.controlId.toString(),
                        sfData.responseValue
                    )
                    // Tapping the preview builds an Attachment for the local file and asks the
                    // listener to show it.
                    iv_attachment_file?.setOnClickListener {
                        val data = Attachment()
                        data.attachmentUrl = sfData.responseValue
                        data.attachmentUri = Uri.fromFile(file)
                        data.attachmentLabel = file.name
                        data.attachmentType = 4
                        openMediaPickerListener.showMedia(
                            data
                        )
                    }
                }
            }

            if (!isForReview) {
                iv_delete?.visibility = View.VISIBLE
                // Local copies of the shared fields are captured so that later picker and delete
                // callbacks change this row. Without them, a callback running after another row
                // was bound would change that other row.
                val rowFileName = tv_file_name
                val rowAttachContainer = ll_attach_container
                val rowAttachmentFile = iv_attachment_file
                tvAddAttachment?.setOnClickListener {
                    openMediaPickerListener.openMediaPicker(object : MediaPickerCallback {
                        // Only the first picked item is used, so the list must hold at least one.
                        // Its uri is loaded, its name shown and its path saved as the response.
                        override fun onMediaSelected(selectedMedia: ArrayList<ImageItem>) {
                            rowAttachContainer?.visibility = View.VISIBLE
                            rowFileName?.visibility = View.VISIBLE
                            rowAttachmentFile?.loadImageFromWeb(selectedMedia[0].uri, "")
                            rowFileName?.setText(selectedMedia[0].name)
                            sfData.setSavedResponse(
                                sfData.controlId.toString(),
                                selectedMedia[0].path
                            )
                            // From now on the preview opens the newly picked item instead of the
                            // earlier file.
                            rowAttachmentFile?.setOnClickListener {
                                openMediaPickerListener.showMedia(
                                    Attachment.mapWithMedia(
                                        selectedMedia[0]
                                    )
                                )
                            }
                        }
                    })
                }

                // Delete hides the name and preview and stores an empty id and value; the
                // preview's click listener is left unchanged.
                iv_delete?.setOnClickListener {
                    rowFileName?.visibility = View.GONE
                    rowAttachContainer?.visibility = View.GONE
                    sfData.setSavedResponse(
                        "",
                        ""
                    )
                }
            } else {
                // No-op listeners replace any add or delete handler left from an earlier bind of
                // this recycled view.
                tvAddAttachment?.setOnClickListener {}
                iv_delete?.visibility = View.GONE
                iv_delete?.setOnClickListener { }
            }
        }

        /**
         * Resolves the widgets inside the given row view; since bindData uses safe calls, a widget
         * that is not found is simply skipped.
         */
        fun bindViews(view: View) {
            tvAddAttachment = view.findViewById(R.id.tvAddAttachment)
            tv_file_name = view.findViewById(com.pelnelio.scm.R.id.tv_file_name)
            iv_attachment_file = view.findViewById(com.pelnelio.scm.R.id.iv_attachment_file)
            ll_attach_container = view.findViewById(com.pelnelio.scm.R.id.ll_attach_container)
            iv_delete = view.findViewById(com.pelnelio.scm.R.id.iv_delete)
            iv_info = view.findViewById(com.pelnelio.scm.R.id.iv_info)
        }
    }

    /**
     * Covers the three things the row needs from its host: showing info, opening a picker that
     * reports back through MediaPickerCallback, and displaying an attachment.
     */
    interface OpenMediaPickerListener {
        fun infoMedia()
        fun openMediaPicker(callback: MediaPickerCallback)
        fun showMedia(data: Attachment)
    }

    /**
     * Claims a position only when its item is a ModuleData.
     */
    override fun isForViewType(
        items: List<AdapterDelegateModuleItem>,
        position: Int
    ): Boolean {
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        (holder as ModuleViewHolder).bindData(
            items[position] as MyAdapterDelegateModule.ModuleData,
            openMediaPickerListener
        )
    }

    /**
     * Every holder receives the same module instance.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val itemView = module.init(LayoutInflater.from(parent.context), parent)
        return ModuleViewHolder(itemView, module)
    }

    /**
     * Calls the module's cleanUp once the row leaves the window.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    /**
     * Keeps the module so that bindData can hand it this holder's itemView.
     */
    class ModuleViewHolder(itemView: View, module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView, module) {
        private val module: MyAdapterDelegateModule = module
        fun bindData(
            data: MyAdapterDelegateModule.ModuleData,
            openMediaPickerListener: OpenMediaPickerListener
        ) {
            module.bindData(itemView, data, openMediaPickerListener)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    /**
     * Created on the first onCreateViewHolder call and then shared by all rows.
     */
    private val module by lazy {
        MyAdapterDelegateModule()
    }
}
