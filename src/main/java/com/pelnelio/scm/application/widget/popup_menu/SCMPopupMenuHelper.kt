/*
 * Builds a popup list menu and shows it just below an anchor view. The PopupWindow is created on
 * the first show and kept in popupWindow until it is dismissed. Dismissal clears that reference,
 * so the next show inflates a fresh popup. Items and title are kept in fields and written into the
 * views on every show, or at once if the popup is already visible. The x position comes from the
 * anchor's on-screen bounds and the content's measured width, according to the requested gravity.
 */
package com.pelnelio.scm.application.widget.popup_menu

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.item_decorator.LineDecoration
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible

/**
 * anchorView is mutable so setAnchorView can retarget it. Only showPopup reads it, for the
 * position and for the parent passed to showAtLocation.
 */
class SCMPopupMenuHelper(private val context: Context, private var anchorView: View) {

    private val minWidth by lazy { SCMUIUtils.getDimen(R.dimen.margin_150dp) }
    private val elevation by lazy { SCMUIUtils.getDimen(R.dimen.margin_8dp) }
    /**
     * The unconstrained measured width of the content, recomputed on each show and used to offset
     * x for END and CENTER gravity.
     */
    private var popupWidth = 0
    private var cornerRadius = GlobalAccess.globalAppContext.resources.getDimension(R.dimen.card_corner_radius)
    private var dropDownGravity = Gravity.END
    private var menuItems = arrayListOf<SCMMenuItem>()
    private var menuTitle = ""
    /**
     * Non-null only between the first show and dismissal; isShowing and getPopup depend on this.
     */
    private var popupWindow: PopupWindow? = null
    private var tvTitle: TextView? = null
    private var rcvMenu: RecyclerView? = null
    private var cvPopupMenu: CardView? = null
    var menuItemClickListener: SCMPopupMenu.OnSCMMenuItemClickListener? = null
    var onDismissListener: PopupWindow.OnDismissListener? = null


    /**
     * Copies the given elements into this helper's own list. While the popup is hidden, the new
     * items are applied at the next show.
     */
    fun setMenuItems(items: ArrayList<SCMMenuItem>) {
        this.menuItems.clear()
        this.menuItems.addAll(items)
        if (isShowing())
            setUpListAdapter()
    }

    fun setTitle(title: String) {
        menuTitle = title
        if (isShowing())
            showTitle()
    }

    /**
     * A new manager is built for each adapter, so it captures whatever menuItemClickListener holds
     * at that moment. A listener assigned later is used only after the adapter is rebuilt.
     */
    private fun getDelegateManagerList(): AdapterDelegatesManager<List<AdapterDelegateModuleItem>> {
        return AdapterDelegatesManager<List<AdapterDelegateModuleItem>>().apply {
            addDelegate(MENU_ITEM, MenuItemAdapterDelegate(menuItemClickListener))
        }
    }

    /**
     * Replaces the whole adapter rather than updating it. Before the popup exists rcvMenu is null,
     * so this does nothing.
     */
    private fun setUpListAdapter() {
        val list = arrayListOf<AdapterDelegateModuleItem>()
        menuItems.forEach {
            list.add(MenuItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(it))
        }
        rcvMenu?.adapter = BasicRecyclerViewAdapter(list, getDelegateManagerList())
    }

    private fun initViews(view: View?) {
        tvTitle = view?.findViewById(com.sus.scm_iid.R.id.tvTitle)
        rcvMenu = view?.findViewById(R.id.rcvMenu)
        cvPopupMenu = view?.findViewById(R.id.cvPopupMenu)
    }

    /**
     * Inflated with a null parent, so the content view has no layout params from a container. The
     * transparent window background lets only the card draw. The dismiss listener routes through
     * onDismiss so the cached window is dropped.
     */
    private fun createPopup(): PopupWindow {
        val view = LayoutInflater.from(context).inflate(R.layout.popup_menu, null)
        view.minimumWidth = minWidth
        val popupWindow = PopupWindow(context).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            contentView = view
            elevation = this@SCMPopupMenuHelper.elevation.toFloat()
            isOutsideTouchable = true
            setOnDismissListener {
                onDismiss()
            }
        }

        initViews(view)
        setupMenuView()
        cvPopupMenu?.apply {
            radius = cornerRadius
        }
        // An unspecified spec in both directions gives the content's natural size, which becomes
        // popupWidth.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        popupWidth = view.measuredWidth
        return popupWindow
    }

    /**
     * Runs once per created popup, so each new RecyclerView gets exactly one LineDecoration.
     */
    private fun setupMenuView() {
        rcvMenu?.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(context)
        rcvMenu?.layoutManager = layoutManager
        rcvMenu?.itemAnimator = DefaultItemAnimator()
        rcvMenu?.addItemDecoration(LineDecoration(rcvMenu!!.context))
    }

    /**
     * Clearing popupWindow here makes the next show inflate a new window instead of reusing the
     * dismissed one.
     */
    fun onDismiss() {
        popupWindow = null
        onDismissListener?.onDismiss()
    }

    fun dismiss() {
        if (isShowing()) {
            popupWindow?.dismiss()
        }
    }

    fun isShowing() = popupWindow?.isShowing ?: false

    private fun getPopup() = popupWindow ?: createPopup().also { popupWindow = it }

    /**
     * If the popup is already visible, it is neither repositioned nor refreshed.
     */
    private fun tryShow(): Boolean {
        if (isShowing())
            return true
        showPopup()
        return true
    }

    private fun showPopup() {
        val popup = getPopup()
        showTitle()
        setUpListAdapter()
        popup.contentView.findViewById<CardView>(R.id.cvPopupMenu)?.apply {
            radius = cornerRadius
        }

        popup.contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        popupWidth = popup.contentView.measuredWidth
        // Worked example: anchor left 800, right 1000, width 200, popupWidth 300. END gives x =
        // 700, START gives 800, CENTER gives 800 − (300 − 200) / 2 = 750. Unknown gravities fall
        // back to END. The popup's top sits at the anchor's bottom.
        val anchorRect = SCMUIUtils.locateView(anchorView)
        val xPos = when (dropDownGravity) {
            Gravity.END -> anchorRect.right - popupWidth
            Gravity.START -> anchorRect.left
            Gravity.CENTER -> anchorRect.left - ((popupWidth - anchorView.width) / 2)
            else -> anchorRect.right - popupWidth
        }
        popup.animationStyle = android.R.style.Animation_Activity
        popup.showAtLocation(anchorView.parent as View, Gravity.NO_GRAVITY, xPos, anchorRect.bottom)
    }

    /**
     * An empty title hides the TextView entirely, so no blank header row takes space.
     */
    private fun showTitle() {
        tvTitle?.text = menuTitle
        if (menuTitle.isNotEmpty()) {
            tvTitle?.makeVisible()
        } else {
            tvTitle?.makeGone()
        }
    }

    /**
     * The gravity is stored first. If the popup is already showing, it only affects the next show.
     */
    fun show(dropDownGravity: Int) {
        this.dropDownGravity = dropDownGravity
        if (!tryShow())
            throw IllegalStateException("SCMMenuPopupHelper cannont be used without an anchor")
    }

    companion object {
        private const val MENU_ITEM = 1
    }

    fun setAnchorView(anchorView: View) {
        this.anchorView = anchorView
    }

    /**
     * Read on every showPopup, so it also applies to a cached window the next time it is shown.
     */
    fun setCornerRadius(cornerRadius: Float) {
        this.cornerRadius = cornerRadius
    }

}
