/*
 * Shows a popup menu anchored to a view by passing display, items, title and corner radius to
 * SCMPopupMenuHelper. The init block installs forwarding listeners on the helper once. These
 * listeners read dismissListener and menuItemClickListener when an event fires, so either can be
 * set after construction. Each item click reaches the caller's listener first and then closes the
 * menu.
 */
package com.pelnelio.scm.application.widget.popup_menu

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow

class SCMPopupMenu(context: Context, anchorView: View, private val gravity: Int = Gravity.NO_GRAVITY) {

    private val popup:SCMPopupMenuHelper = SCMPopupMenuHelper(context, anchorView)

    var dismissListener: OnDismissListener? = null

    var menuItemClickListener: OnSCMMenuItemClickListener? = null
        /**
         * Here and on menuItems, JvmName keeps the property setters from clashing on the JVM with
         * the explicit setMenuItemClickListener and setMenuItems methods.
         */
        @JvmName("menuItemClickListenerSet") set

    /** The items, also set in property form (menuItems = list). */
    var menuItems: List<SCMMenuItem>? = null
        @JvmName("menuItemsValue") get
        @JvmName("menuItemsSet") set(value) {
            field = value
            // Each assignment also pushes the list to the helper, null included.
            setMenuItems(value)
        }

    fun setMenuItemClickListener(listener: OnSCMMenuItemClickListener?) {
        menuItemClickListener = listener
    }

    init {
        popup.onDismissListener = PopupWindow.OnDismissListener {
            dismissListener?.onDismiss(this)
        }
        // Forward clicks to the current listener and close the menu afterwards
        popup.menuItemClickListener = object : OnSCMMenuItemClickListener {
            override fun onSCMMenuItemClick(item: SCMMenuItem) {
                menuItemClickListener?.onSCMMenuItemClick(item)
                dismiss()
            }
        }
    }

    fun show(gravity: Int = Gravity.END) {
        popup.show(gravity)
    }

    fun dismiss() {
        popup.dismiss()
    }

    fun setCornerRadius(value:Float) {
        popup.setCornerRadius(value)
    }

    fun setMenuItems(items: List<SCMMenuItem>?) {
        // The helper gets a fresh ArrayList, so later changes to the caller's list are not seen,
        // and null becomes an empty list.
        popup.setMenuItems(ArrayList(items.orEmpty()))
    }

    fun setTitle(title: String) {
        popup.setTitle(title)
    }

    interface OnDismissListener {
        fun onDismiss(menu: SCMPopupMenu)
    }

    interface OnSCMMenuItemClickListener {
        fun onSCMMenuItemClick(item: SCMMenuItem)
    }
}
