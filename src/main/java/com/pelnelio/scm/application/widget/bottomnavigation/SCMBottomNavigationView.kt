/*
 * Builds one equally wide tab per NavigationItem and keeps its own list of the items, whose
 * isSelected flags decide the tab colours. Items and child views share indices, so refreshTabs
 * reads tab i for item i, and setSelected does nothing until setMenuItems has run. A tap on the
 * selected tab only reports a reselection. A tap on another tab selects it unless the listener
 * returns false, while setSelected changes the selection without asking.
 */
package com.pelnelio.scm.application.widget.bottomnavigation

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMUIUtils

/**
 * The dashboard's bottom bar: one tab (icon over label) per NavigationItem. The selected tab is
 * drawn in the theme colour, the others in the theme's unselected tab colour. A tap on another tab
 * asks the listener, and the tab becomes selected when the listener returns true.
 */
class SCMBottomNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface NavigationItemsSelectionListener {
        fun onNavigationItemSelected(item: NavigationItem): Boolean

        fun onNavigationItemReSelected(item: NavigationItem): Boolean
    }

    private val items = ArrayList<NavigationItem>()
    private var listener: NavigationItemsSelectionListener? = null

    init {
        orientation = HORIZONTAL
    }

    fun setMenuItems(menuItems: ArrayList<NavigationItem>) {
        // The list is copied, so later changes to the caller's list don't alter the tabs. The item
        // objects are shared, though, and their isSelected flags are changed in place.
        items.clear()
        items.addAll(menuItems)
        removeAllViews()
        items.forEach { item ->
            val tab = LinearLayout(context).apply {
                orientation = VERTICAL
                gravity = Gravity.CENTER
                contentDescription = item.name
                setOnClickListener { onTabClicked(item) }
            }
            tab.addView(ImageView(context).apply { setImageDrawable(item.drawable) })
            tab.addView(TextView(context).apply {
                text = item.name
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            })
            // Width 0 with weight 1 splits the bar evenly; for example, four tabs get a quarter of
            // the width each.
            addView(tab, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        refreshTabs()
    }

    fun setItemSelectionListener(listener: NavigationItemsSelectionListener?) {
        this.listener = listener
    }

    /** Marks the tab of [moduleId] selected, without telling the listener. */
    fun setSelected(moduleId: String) {
        // An unknown id keeps the current selection instead of unselecting every tab.
        if (items.none { it.id == moduleId }) return
        items.forEach { it.isSelected = it.id == moduleId }
        refreshTabs()
    }

    fun getSelectedItem(): NavigationItem? = items.firstOrNull { it.isSelected }

    private fun onTabClicked(item: NavigationItem) {
        if (item.isSelected) {
            listener?.onNavigationItemReSelected(item)
        } else if (listener?.onNavigationItemSelected(item) != false) {
            setSelected(item.id)
        }
    }

    private fun refreshTabs() {
        // If the theme colour string can't be parsed, selected tabs fall back to the unselected
        // colour and look like the rest.
        val selectedColor = try {
            Color.parseColor(SCMUIUtils.getThemeColor())
        } catch (e: Exception) {
            ColorUtils.getNormalTabColor(context)
        }
        val normalColor = ColorUtils.getNormalTabColor(context)
        items.forEachIndexed { index, item ->
            val tab = getChildAt(index) as LinearLayout
            val color = if (item.isSelected) selectedColor else normalColor
            tab.isSelected = item.isSelected
            (tab.getChildAt(0) as ImageView).setColorFilter(color, PorterDuff.Mode.SRC_IN)
            (tab.getChildAt(1) as TextView).setTextColor(color)
        }
    }
}
