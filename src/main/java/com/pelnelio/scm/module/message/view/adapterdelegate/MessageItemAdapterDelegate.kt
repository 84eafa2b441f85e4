/*
 * Renders notification messages as rows of a RecyclerView whose items are
 * AdapterDelegateModuleItem entries. The delegate claims positions holding ModuleData, builds a
 * ModuleViewHolder around a view inflated by one lazily created module, and on bind hands the
 * item, both listeners and the current mode to that module. The module looks up the row's child
 * views, fills them and installs click handlers. Because every holder shares the same module, its
 * view fields point at whichever row was bound last. Row taps, long presses, attachment taps and
 * star taps are reported through the two listener interfaces.
 */
package com.pelnelio.scm.module.message.view.adapterdelegate

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeInvisible
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.setForegroundRipple
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.widget.CircleView
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.module.message.model.NotificationMessage

/**
 * Not private and not a val, so any class in this module can reassign it.
 */
internal var updateAction = "none"

/**
 * A null listener only silences callbacks: long presses and selection-mode taps still flip the
 * message's selected flag.
 */
class MessageItemAdapterDelegate(private var listener: MessageClickListener?,
                                 private var starListener: StarClickListener) :
    AdapterDelegate<List<AdapterDelegateModuleItem>>(){

    /**
     * Created on the first onCreateViewHolder call and then passed to every holder this delegate
     * builds, so all rows share one instance.
     */
    private val module by lazy {
        MyAdapterDelegateModule()
    }

    companion object {
        const val NORMAL = 1
        const val SELECTION = 2
        const val hasMultiSelection = true
    }

    /**
     * Read in onBindViewHolder and captured by the click handlers, so a change only reaches rows
     * that are bound again afterwards.
     */
    var mode = NORMAL;

    /**
     * Only ModuleData entries are handled here; other item types at the same list are left for
     * other delegates.
     */
    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    override fun onBindViewHolder(items: List<AdapterDelegateModuleItem>, position: Int,
                                  holder: RecyclerView.ViewHolder, payload: MutableList<Any>) {
        // isForViewType has already matched the item at this position, so both casts hold for
        // positions routed to this delegate.
        val viewHolder = holder as ModuleViewHolder
        (items[position] as MyAdapterDelegateModule.ModuleData)?.let {
            viewHolder.bindData(it, listener, starListener, mode)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ModuleViewHolder(module.init(LayoutInflater.from(parent.context), parent), module)
    }

    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) : BasicViewHolder(itemView, module) {

        fun bindData(data: MyAdapterDelegateModule.ModuleData,
                     listener: MessageClickListener?, starListener: StarClickListener, mode: Int) {
            // adapterPosition is read once here, so every callback from this row reports the
            // position it had at bind time.
            module.bindData(itemView, data, listener, starListener, adapterPosition, mode)
        }
        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {

        private var tvMessageTitle: TextView? = null
        private var tvMessageSubTitle: TextView? = null
        private var tvMessageDate: TextView? = null
        private var tvMessageDetail: TextView? = null
        private var btnViewAttachment: IconTextView? = null
        private var btnViewMessage: Button? = null
        private var icAttachment: TextView? = null
        private var cbMessage: CheckBox? = null
        private var inflatedView: View? = null
        private var icStar: IconTextView? = null

        /**
         * Assigns shared fields; with one module per delegate, each call repoints them at the
         * views of the row passed in.
         */
        private fun bindViews(inflatedView: View?) {
            this.inflatedView = inflatedView
            tvMessageTitle = inflatedView?.findViewById(R.id.tvMessageTitle)
            tvMessageSubTitle = inflatedView?.findViewById(R.id.tvMessageSubTitle)
            tvMessageDate = inflatedView?.findViewById(R.id.tvMessageDate)
            tvMessageDetail = inflatedView?.findViewById(R.id.tvMessageDetail)
            btnViewAttachment = inflatedView?.findViewById(R.id.btnViewAttachment)
            btnViewMessage = inflatedView?.findViewById(R.id.btnViewMessage)
            icAttachment = inflatedView?.findViewById(R.id.icAttachment)
            cbMessage = inflatedView?.findViewById(R.id.cbMessage)
            icStar = inflatedView?.findViewById(R.id.icStar)
        }

        fun bindData(itemView: View, data: ModuleData,
                     listener: MessageClickListener?, starListener: StarClickListener,adapterPosition1: Int, mode: Int) {
            // Must run first so the fields below refer to this row's views rather than to the
            // previously bound row.
            bindViews(itemView)
            if (data.message.hasAttachments) {
                icAttachment?.makeVisible()
            } else {
                icAttachment?.makeGone()
            }
            // Stores the bind-time position on the message object itself, mutating the list item.
            data.message.position = adapterPosition1
            tvMessageTitle?.text = data.message.messageTopic
            tvMessageSubTitle?.text = data.message.messageSubject
            tvMessageDate?.text = data.message.messageDate
            // The detail text is treated as HTML, so markup in messageDetail is rendered rather
            // than shown literally.
            tvMessageDetail?.text = Utility.fromHtml(data.message.messageDetail)
            btnViewMessage?.text = Utility.getLabelText(R.string.ML_View_Message)

            btnViewMessage?.setTextColor(Color.parseColor(SCMUIUtils.getThemeColor()))
            // In NORMAL mode a reply is always dimmed with no unread dot even if unread; an unread
            // non-reply gets primary text and a dot tinted with scmButtonColor; a read message is
            // dimmed. In selection mode only the checkbox and dot change, and text colours keep
            // what the recycled view last had.
            if (mode == NORMAL) {
                cbMessage?.visibility = View.GONE
                if (data.message.isReply) {
                    tvMessageTitle?.setTextColor(ColorUtils.getTertiaryTextColor(itemView.context))
                    tvMessageSubTitle?.setTextColor(ColorUtils.getTertiaryTextColor(itemView.context))
                    tvMessageDate?.setTextColor(ColorUtils.getTertiaryTextColor(itemView.context))
                    itemView.findViewById<View>(R.id.indicatorUnRead)?.makeInvisible()
                } else if (!data.message.isRead) {
                    tvMessageTitle?.setTextColor(ColorUtils.getPrimaryTextColor(itemView.context))
                    tvMessageSubTitle?.setTextColor(ColorUtils.getPrimaryTextColor(itemView.context))
                    tvMessageDate?.setTextColor(ColorUtils.getPrimaryTextColor(itemView.context))
                    itemView.findViewById<CircleView>(R.id.indicatorUnRead)?.makeVisible()
                    itemView.findViewById<CircleView>(R.id.indicatorUnRead)?.setColor(ColorUtils.getColorFromAttribute(itemView.context, R.attr.scmButtonColor))
                } else {
                    tvMessageTitle?.setTextColor(ColorUtils.getTertiaryTextColor(itemView.context))
                    tvMessageSubTitle?.setTextColor(ColorUtils.getTertiaryTextColor(itemView.context))
                    tvMessageDate?.setTextColor(ColorUtils.getTertiaryTextColor(itemView.context))
                    itemView.findViewById<View>(R.id.indicatorUnRead)?.makeInvisible()
                }
            } else {
                cbMessage?.makeVisible()
                itemView.findViewById<View>(R.id.indicatorUnRead)?.makeInvisible()
            }

            // Set in both modes, so the state is already correct when the checkbox becomes
            // visible.
            cbMessage?.isChecked = data.message.selected

            itemView.setForegroundRipple()

            // In selection mode the flag is flipped before the listener is told; the checkbox is
            // not updated here, so the row changes only when it is rebound.
            itemView.setOnClickListener {
                if (mode == NORMAL) {
                    listener?.onViewMessageClicked(data.message, adapterPosition1)
                } else {
                    data.message.selected = !data.message.selected
                    listener?.onMessageSelected(data.message, adapterPosition1)
                }
            }

            // Toggles selection in either mode; returning true consumes the press, so the plain
            // click handler does not also run.
            itemView.setOnLongClickListener {
                data.message.selected = !data.message.selected
                listener?.onMessageSelected(data.message, adapterPosition1)
                true
            }

            btnViewAttachment?.setOnClickListener {
                listener?.onViewAttachmentClicked(data.message, adapterPosition1)
            }
            // Trashed messages hide the star entirely; otherwise starred shows the filled glyph in
            // the star colour and unstarred the blank glyph in the toolbar colour.
            if (!data.message.isTrashed) {
                icStar?.makeVisible()
                if (data.message.isStarred)
                {
                    icStar?.text = Utility.getResourceString(R.string.scm_star_filled)
                    icStar?.setTextColor(ColorUtils.getColor(R.color.home_report_star_color))
                }
                else
                {
                    icStar?.text = Utility.getResourceString(R.string.scm_star_blank)
                    icStar?.setTextColor(ColorUtils.getColor(R.color.toolbar_controller_color))
                }
            }
            else icStar?.makeGone()

            // updateAction is read when the star is tapped, not at bind time, so reassignments
            // made elsewhere are picked up without rebinding.
            icStar?.setOnClickListener { starListener.onStarClicked(data.message, updateAction) }
        }

        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            // attachToRoot is false because the RecyclerView adds the row itself; the parent is
            // passed only so layout params are resolved.
            return layoutInflater.inflate(R.layout.notification_message_item_view, parent, false)
        }

        /**
         * Holds the message in a var, and equality compares the wrapped messages.
         */
        data class ModuleData(var message: NotificationMessage) : AdapterDelegateModuleItem

        override fun cleanUp() {

        }
    }

    /**
     * The position argument in each callback is the one captured when the row was last bound.
     */
    interface MessageClickListener{
        fun onViewMessageClicked(message: NotificationMessage, position: Int)
        fun onViewAttachmentClicked(message: NotificationMessage, position: Int)
        fun onMessageSelected(message: NotificationMessage, position: Int)
    }

    /**
     * The action argument is the value of updateAction at the moment of the tap.
     */
    interface StarClickListener{
        fun onStarClicked(message: NotificationMessage,action:String)
    }
}
