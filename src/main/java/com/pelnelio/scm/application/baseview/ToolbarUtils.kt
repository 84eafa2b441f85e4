/*
 * Configures a shared app-bar layout from a settings object built with chained setters. Callers
 * fill a ToolbarData, optionally with RightIcon entries, then pass it to manageToolbar (views
 * found in the activity) or manageToolbarInsideView (views found in a given view). Those methods
 * color the status bar and app bar and set text, color, accessibility and listeners for the left
 * icon, left header and center header. They also rebuild the right-icon row through
 * RightIcon.addRightIconViews and post the elevation change. Search works by swapping visibility
 * between the normal toolbar component and the search component; search closes at the start of
 * every call and a search icon can reopen it.
 */
package com.pelnelio.scm.application.baseview

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat

import com.google.android.material.appbar.AppBarLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.hideKeyboard
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.showKeyboard
import com.pelnelio.scm.application.widget.DelayAutoCompleteTextView
import com.pelnelio.scm.application.widget.IconTextView

import java.util.ArrayList
import java.util.Calendar

/**
 * Holds only nested types and companion functions and keeps no instance state, so callers use
 * ToolbarUtils.manageToolbar and the others without creating an instance.
 */
class ToolbarUtils {

    companion object {
        fun getGradientAsPerGreeting(context: Context): Int {
            SCMDateUtils.getCurrentCalendar().get(Calendar.HOUR_OF_DAY)
            return R.drawable.afternoon_dashboard_gradient
        }
        /**
         * Builds the welcome label, then a space, then the logged-in user's first and last names
         * joined by a space; SharedUser.getLogInUser is called once for each name.
         */
        fun getSalutationWithUserName(): String {
            SCMDateUtils.getCurrentCalendar()
            val userName = SharedUser.getLogInUser()?.firstName + " " + SharedUser.getLogInUser()?.lastName

            return Utility.getLabelText(R.string.Welcome) + " $userName"
        }

        /**
         * Exactly one of the two panels is visible afterwards: true shows the search panel and
         * hides the normal one, false does the reverse. GONE rather than INVISIBLE means the
         * hidden panel takes no layout space.
         */
        fun hideShowSearchView(
            showSearchView: Boolean,
            rlToolbarComponent: View,
            rlToolbarSearchComponent: View,
        )
         {
            if (showSearchView) {
                rlToolbarComponent.visibility = View.GONE
                rlToolbarSearchComponent.visibility = View.VISIBLE
            } else {
                rlToolbarComponent.visibility = View.VISIBLE
                rlToolbarSearchComponent.visibility = View.GONE
            }
        }

        /**
         * Applies every ToolbarData setting to the toolbar views found by id in the activity. The
         * layout must contain all these ids, because a missing view assigned to these non-null
         * declarations throws. It can be called again on the same screen because it closes search,
         * rebuilds the right icons from scratch and reassigns the visibility of each element.
         */
        fun manageToolbar(
            activity: Activity,
            toolbarData: ToolbarData,
        )
          {
            // The status bar gets the same resource id used for the app bar background, so both
            // areas match.
            SCMUIUtils.changeStatusBarColor(activity, toolbarData.toolBarBackgroundResourceId)
            val llRightIcon: LinearLayout = activity.findViewById(R.id.llRightIcon)
            val toolbarLayout: AppBarLayout = activity.findViewById(R.id.appBarLayout)
            val rlToolbarComponent = activity.findViewById<View>(R.id.rlToolbarComponent)
            val rlToolbarSearchComponent = activity.findViewById<View>(R.id.rlToolbarSearchComponent)
            val tvSearchCancelIcon = activity.findViewById<TextView>(R.id.tvSearchCancelIcon)
            val txtAutoComplete = activity.findViewById<AutoCompleteTextView>(R.id.txtAutoComplete)
            val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
            // Search mode is closed before anything else; a right icon with isSearchViewShow can
            // reopen it later in addRightIconViews.
            hideShowSearchView(false, rlToolbarComponent, rlToolbarSearchComponent)
            // On the home page the app bar's own background is cleared and the resource is drawn
            // on greetingGradientView instead, so that view shows through the transparent bar.
            if (toolbarData.isForHomePage) {
                toolbarLayout.background = null
                val mainBackgroundSk: View = activity.findViewById(R.id.greetingGradientView)
                mainBackgroundSk.setBackgroundResource(toolbarData.toolBarBackgroundResourceId)
            } else {
                toolbarLayout.setBackgroundResource(toolbarData.toolBarBackgroundResourceId)
            }
            toolbarLayout.importantForAccessibility = toolbarData.toolBarImportantForAccessibility
            toolbarLayout.contentDescription = toolbarData.toolBarAccessibilityText
            val tvLeftIcon: TextView = activity.findViewById(R.id.tvLeftIcon)
            val tvLeftHeaderText: TextView = activity.findViewById(R.id.tvLeftHeaderText)
            val tvLeftHeaderTitleText: TextView = activity.findViewById(R.id.tvLeftHeaderTitleText)
            val tvCenterHeaderText: TextView = activity.findViewById(R.id.tvCenterHeaderText)

            // leftIconTextSize is an Int handed to textSize, which treats the value as scaled
            // pixels (sp).
            tvLeftIcon.textSize = toolbarData.leftIconTextSize.toFloat()
            // One control color tints the header texts, the search field's text and hint, and the
            // cancel icon. Right icons also get it in addRightIconViews unless they carry their
            // own color.
            tvLeftIcon.setTextColor(toolbarData.toolBarControlColor)
            tvLeftHeaderText.setTextColor(toolbarData.toolBarControlColor)
            tvLeftHeaderTitleText.setTextColor(toolbarData.toolBarControlColor)
            tvCenterHeaderText.setTextColor(toolbarData.toolBarControlColor)
            txtAutoComplete.setTextColor(toolbarData.toolBarControlColor)
            txtAutoComplete.setHintTextColor(toolbarData.toolBarControlColor)
            tvSearchCancelIcon.setTextColor(toolbarData.toolBarControlColor)
            // The title text ends up hidden in both branches; the dashboard branch also clears its
            // text first.
            if (toolbarData.isForDashboard){
                tvLeftHeaderTitleText.setText("")
                tvLeftHeaderTitleText.makeGone()
            }
            else{
                tvLeftHeaderTitleText.makeGone()

            }
            // A failure while tinting the cursor is swallowed here, so the remaining setup still
            // runs.
            try {
                SCMUIUtils.setCursorColor(txtAutoComplete, toolbarData.toolBarControlColor)
            }catch (e : Exception){

            }
            // Text, listener and accessibility values are written only when the element is
            // enabled. A disabled element keeps whatever an earlier call set on the view, and only
            // its visibility changes.
            if (toolbarData.leftIconVisible) {
                tvLeftIcon.text = toolbarData.leftIconText
                tvLeftIcon.setOnClickListener(toolbarData.leftIconClickListener)
                tvLeftIcon.importantForAccessibility = toolbarData.leftIconImportantForAccessibility
                tvLeftIcon.contentDescription = toolbarData.leftIconAccessibilityText

            }
            tvLeftIcon.visibility = if (toolbarData.leftIconVisible) View.VISIBLE else View.GONE

            if (toolbarData.leftTextVisible) {
                tvLeftHeaderText.text = toolbarData.leftHeaderText
                tvLeftHeaderText.importantForAccessibility = toolbarData.leftHeaderTextImportantForAccessibility
                tvLeftHeaderText.contentDescription = toolbarData.leftHeaderText
            }
            tvLeftHeaderText.visibility = if (toolbarData.leftTextVisible) View.VISIBLE else View.GONE

            if (toolbarData.centerTextVisible) {
                tvCenterHeaderText.text = toolbarData.centerText
                tvCenterHeaderText.importantForAccessibility = toolbarData.centerHeaderTextImportantForAccessibility
                tvCenterHeaderText.contentDescription = toolbarData.centerText
            }
            tvCenterHeaderText.visibility = if (toolbarData.centerTextVisible) View.VISIBLE else View.GONE
            // Clearing the row first stops repeated calls from stacking duplicate right icons.
            llRightIcon.removeAllViews()
            if (toolbarData.rightIconVisible) {
                // This runs only when right icons are enabled, so the search cancel listener is
                // also wired only in that case.
                RightIcon.addRightIconViews(
                    activity,
                    llRightIcon,
                    rlToolbarComponent,
                    rlToolbarSearchComponent,
                    tvSearchCancelIcon, txtAutoComplete = txtAutoComplete,
                    toolbarData
                )
            }
            llRightIcon.visibility = if (toolbarData.rightIconVisible) View.VISIBLE else View.GONE
            // The stored listener is passed as is, so a null value replaces any listener set by an
            // earlier call.
            toolbar.setOnClickListener(toolbarData.toolBarClickListener)
            // Elevation is queued with post, so it is applied on the UI thread after this method
            // has returned rather than immediately.
            toolbarLayout.post {
                ViewCompat.setElevation(
                    toolbarLayout,
                    toolbarData.elevationHeight
                )
            }
        }

        /**
         * Runs the same steps as manageToolbar, but every toolbar view is looked up inside the
         * given view rather than the activity. It does not touch the left header title view. The
         * cursor tint is not wrapped in a try block here, so an exception from it reaches the
         * caller.
         */
        fun manageToolbarInsideView(
            activity: Activity,
            toolbarData: ToolbarData,
            view: View,
        ) {
            SCMUIUtils.changeStatusBarColor(activity, toolbarData.toolBarBackgroundResourceId)
            val llRightIcon: LinearLayout = view.findViewById(R.id.llRightIcon)
            val toolbarLayout: AppBarLayout = view.findViewById(R.id.appBarLayout)
            val rlToolbarComponent = view.findViewById<View>(R.id.rlToolbarComponent)
            val rlToolbarSearchComponent :View = view.findViewById(R.id.rlToolbarSearchComponent)
            val tvSearchCancelIcon = view.findViewById<TextView>(R.id.tvSearchCancelIcon)
            val txtAutoComplete = view.findViewById<AutoCompleteTextView>(R.id.txtAutoComplete)
            val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
            hideShowSearchView(false, rlToolbarComponent, rlToolbarSearchComponent)
            if (toolbarData.isForHomePage) {
                toolbarLayout.background = null
                // The gradient view is still looked up in the activity, not inside view, so it
                // must exist in the activity's hierarchy.
                val mainBackgroundSk: View = activity.findViewById(R.id.greetingGradientView)
                mainBackgroundSk.setBackgroundResource(toolbarData.toolBarBackgroundResourceId)
            } else {
                toolbarLayout.setBackgroundResource(toolbarData.toolBarBackgroundResourceId)
            }
            toolbarLayout.importantForAccessibility = toolbarData.toolBarImportantForAccessibility
            toolbarLayout.contentDescription = toolbarData.toolBarAccessibilityText
            val tvLeftIcon: TextView = view.findViewById(R.id.tvLeftIcon)
            val tvLeftHeaderText: TextView = view.findViewById(R.id.tvLeftHeaderText)
            val tvCenterHeaderText: TextView = view.findViewById(R.id.tvCenterHeaderText)

            tvLeftIcon.textSize = toolbarData.leftIconTextSize.toFloat()
            tvLeftIcon.setTextColor(toolbarData.toolBarControlColor)
            tvLeftHeaderText.setTextColor(toolbarData.toolBarControlColor)
            tvCenterHeaderText.setTextColor(toolbarData.toolBarControlColor)
            txtAutoComplete.setTextColor(toolbarData.toolBarControlColor)
            txtAutoComplete.setHintTextColor(toolbarData.toolBarControlColor)
            tvSearchCancelIcon.setTextColor(toolbarData.toolBarControlColor)

            SCMUIUtils.setCursorColor(txtAutoComplete, toolbarData.toolBarControlColor)
            if (toolbarData.leftIconVisible) {
                tvLeftIcon.text = toolbarData.leftIconText
                tvLeftIcon.setOnClickListener(toolbarData.leftIconClickListener)
                tvLeftIcon.importantForAccessibility = toolbarData.leftIconImportantForAccessibility
                tvLeftIcon.contentDescription = toolbarData.leftIconAccessibilityText

            }
            tvLeftIcon.visibility = if (toolbarData.leftIconVisible) View.VISIBLE else View.GONE

            if (toolbarData.leftTextVisible) {
                tvLeftHeaderText.text = toolbarData.leftHeaderText
                tvLeftHeaderText.importantForAccessibility = toolbarData.leftHeaderTextImportantForAccessibility
                tvLeftHeaderText.contentDescription = toolbarData.leftHeaderText
            }
            tvLeftHeaderText.visibility = if (toolbarData.leftTextVisible) View.VISIBLE else View.GONE

            if (toolbarData.centerTextVisible) {
                tvCenterHeaderText.text = toolbarData.centerText
                tvCenterHeaderText.importantForAccessibility = toolbarData.centerHeaderTextImportantForAccessibility
                tvCenterHeaderText.contentDescription = toolbarData.centerText
            }
            tvCenterHeaderText.visibility = if (toolbarData.centerTextVisible) View.VISIBLE else View.GONE
            llRightIcon.removeAllViews()
            if (toolbarData.rightIconVisible) {
                RightIcon.addRightIconViews(
                    activity,
                    llRightIcon,
                    rlToolbarComponent,
                    rlToolbarSearchComponent,
                    tvSearchCancelIcon, txtAutoComplete = txtAutoComplete,
                    toolbarData
                )
            }
            llRightIcon.visibility = if (toolbarData.rightIconVisible) View.VISIBLE else View.GONE
            toolbar.setOnClickListener(toolbarData.toolBarClickListener)
            toolbarLayout.post {
                ViewCompat.setElevation(
                    toolbarLayout,
                    toolbarData.elevationHeight
                )
            }
        }

        /**
         * These getters search the activity and cast the found view to the declared return type.
         * The layout must declare each id with a compatible class.
         */
        fun getRlToolbarComponent(activity: Activity): RelativeLayout {
            return activity.findViewById(R.id.rlToolbarComponent)
        }
        fun getRlToolbarSearchComponent(activity: Activity): RelativeLayout {
            return activity.findViewById(R.id.rlToolbarSearchComponent)
        }
        fun getSearchView(activity: Activity): DelayAutoCompleteTextView {
            return activity.findViewById(R.id.txtAutoComplete)
        }
        fun getsearchCancelIcon(activity: Activity): IconTextView {
            return activity.findViewById(R.id.tvSearchCancelIcon)
        }
    }

    /**
     * Mutable settings whose setters each return this for chaining. It is read only when passed to
     * manageToolbar or manageToolbarInsideView, so later changes show up at the next such call.
     * The exception is the right-icon list, which click handlers read when tapped.
     */
    class ToolbarData {
        var isForHomePage: Boolean = false
        var isForDashboard: Boolean = false
        /**
         * The visibility flags start false and the matching setters turn them on, so an element
         * appears only if its setter was called.
         */
        var leftIconVisible: Boolean = false
        var rightIconVisible: Boolean = false
        var centerTextVisible: Boolean = false
        var leftTextVisible: Boolean = false
        /**
         * A drawable or color resource id, not a resolved color; it goes to setBackgroundResource
         * and to changeStatusBarColor.
         */
        var toolBarBackgroundResourceId: Int = R.color.toolbar_background_color
        /**
         * A resolved color int, read once when the object is created, unlike the background field,
         * which stays a resource id.
         */
        var toolBarControlColor: Int = ColorUtils.getColor(R.color.toolbar_controller_color)

        var leftIconText: String = ""
        var leftIconImportantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        var leftIconAccessibilityText: String = ""
        /**
         * The field defaults to the int_20 resource, while setLeftIconText defaults to int_15, so
         * the final size depends on whether that setter was called.
         */
        var leftIconTextSize: Int = Utility.getResourceInt(R.integer.int_20)
        var leftIconClickListener: View.OnClickListener? = null

        /**
         * Null until setRightIcons or setRightIconText runs; each of those replaces the whole list
         * rather than adding to it.
         */
        var rightIconList: ArrayList<RightIcon>? = null

        var leftHeaderTextImportantForAccessibility: Int = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        var leftHeaderText: String = ""

        var centerHeaderTextImportantForAccessibility: Int = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        var centerText: String = ""

        var toolBarImportantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        var toolBarAccessibilityText: String = ""

        var toolBarClickListener: View.OnClickListener? = null
        /**
         * The initial elevation is the margin_8dp dimension as a Float, resolved through
         * SCMUIUtils.getDimen when the object is built.
         */
        var elevationHeight = SCMUIUtils.getDimen(R.dimen.margin_8dp).toFloat()

        /** @param leftIconText : pass the left Header text
         * @param leftIconClickListener : if no click event don't pass
         * @param leftIconImportantForAccessibility : if no click event don't pass because by default it's 2
         * @param leftIconAccessibilityText : if no click event don't pass
         * @param leftIconTextSize : default size is R.integer.int_15
         * @return ToolbarData */
        fun setLeftIconText(
            leftIconText: String,
            leftIconClickListener: View.OnClickListener? = null,
            leftIconImportantForAccessibility: Int = View.IMPORTANT_FOR_ACCESSIBILITY_NO,
            leftIconAccessibilityText: String = "",
            leftIconTextSize: Int = Utility.getResourceInt(R.integer.int_15),
        ): ToolbarData {
            // Calling this also makes the left icon visible. Every argument overwrites the stored
            // value, so omitted arguments reset to their defaults rather than keeping earlier
            // ones.
            this.leftIconVisible = true
            this.leftIconText = leftIconText
            this.leftIconClickListener = leftIconClickListener
            this.leftIconImportantForAccessibility = leftIconImportantForAccessibility
            this.leftIconAccessibilityText = leftIconAccessibilityText
            this.leftIconTextSize = leftIconTextSize
            return this
        }

        /** @param rightIconText : right Icon text
         * @param rightIconTextClickListener : if no click event don't pass
         * @param rightIconImportantForAccessibility : if no click event don't pass because by default it's 2
         * @param rightIconAccessibilityText : if no click event don't pass
         * @param textSize : by default it's R.integer.int_15
         * @return ToolbarData */
        fun setRightIconText(
            rightIconText: String,
            rightIconTextClickListener: View.OnClickListener? = null,
            rightIconImportantForAccessibility: Int = View.IMPORTANT_FOR_ACCESSIBILITY_NO,
            rightIconAccessibilityText: String = "",
            textSize: Int = Utility.getResourceInt(R.integer.int_15),
        ): ToolbarData {
            // Wraps a single RightIcon in a new list, so any icons set earlier are dropped.
            val rightIconList = ArrayList<RightIcon>()
            val rightIcon = RightIcon(
                rightIconText,
                rightIconTextClickListener,
                rightIconImportantForAccessibility,
                rightIconAccessibilityText,
                textSize,
            )
            rightIconList.add(rightIcon)
            return setRightIcons(rightIconList)
        }

        /**
         * pass the arraylist of right icons*/
        fun setRightIcons(rightIconList: ArrayList<RightIcon>): ToolbarData {
            // The list is stored by reference. Click handlers in addRightIconViews read it by
            // index when tapped, so later edits to the same list affect them.
            this.rightIconVisible = true
            this.rightIconList = rightIconList
            return this
        }


        /**@param centerText of the center text */
        fun setCenterHeaderText(
            centerText: String,
            centerHeaderTextImportantForAccessibility: Int = View.IMPORTANT_FOR_ACCESSIBILITY_NO,
        ): ToolbarData {
            // Turns on the center text; manageToolbar also uses the same string as its content
            // description.
            this.centerTextVisible = true
            this.centerText = centerText
            this.centerHeaderTextImportantForAccessibility = centerHeaderTextImportantForAccessibility
            return this
        }
        /** @param leftHeaderText of the left header text </br>
         * its text color is the toolbar control color<p></p>
         * if you need to change text color then call method setToolBarControllerColor()*/
        fun setLeftHeaderText(leftHeaderText: String, leftHeaderTextImportantForAccessibility : Int = View.IMPORTANT_FOR_ACCESSIBILITY_NO): ToolbarData {
            // Turns on the left header; manageToolbar also uses the same string as its content
            // description.
            this.leftTextVisible = true
            this.leftHeaderTextImportantForAccessibility = leftHeaderTextImportantForAccessibility
            this.leftHeaderText = leftHeaderText
            return this
        }

        /** @param toolBarAccessibilityText of the toolbar accessibility text
         * @param toolBarImportantForAccessibility (Optional) by default it's IMPORTANT_FOR_ACCESSIBILITY_YES */
        fun setToolBarAccessibilityText(
            toolBarAccessibilityText: String,
            toolBarImportantForAccessibility: Int = View.IMPORTANT_FOR_ACCESSIBILITY_YES,
        ): ToolbarData {
            // The default here is IMPORTANT_FOR_ACCESSIBILITY_YES, while the field starts at NO,
            // so calling this with only the text makes the app bar important for accessibility.
            this.toolBarAccessibilityText = toolBarAccessibilityText
            this.toolBarImportantForAccessibility = toolBarImportantForAccessibility
            return this
        }

        /** @param isForDashboard false by default
         * @return ToolbarData */
        fun setForDashboard(isForDashboard: Boolean): ToolbarData {
            // This flag only decides whether the left header title text is cleared before it is
            // hidden.
            this.isForDashboard = isForDashboard
            return this
        }

        /** @param isForHomePage false by default if you want to show gradient view in toolbar then pass true
         * @return ToolbarData */
        fun setForHomePage(isForHomePage: Boolean): ToolbarData {
            this.isForHomePage = isForHomePage
            return this
        }

        /** @param leftIconVisible : false by default
         * @return ToolbarData */
        fun setLeftIconVisible(leftIconVisible: Boolean): ToolbarData {
            // Unlike setLeftIconText, this changes only visibility. Turning it on without text
            // shows the stored leftIconText, which is empty by default.
            this.leftIconVisible = leftIconVisible
            return this
        }

        /**@param toolBarBackgroundResourceId : by default it's @color/toolbar_background_color
         * @return ToolbarData*/
        fun setToolBarBackgroundResourceId(toolBarBackgroundResourceId: Int): ToolbarData {
            this.toolBarBackgroundResourceId = toolBarBackgroundResourceId
            return this
        }

        /** @param elevationHeight by default it's @dimen/margin_8dp*/
        fun setElevation(elevationHeight: Float = SCMUIUtils.getDimen(R.dimen.margin_8dp).toFloat()): ToolbarData {
            this.elevationHeight = elevationHeight
            return this
        }

        /**@param toolBarControlColor : by default it's @color/toolbar_controller_color
         * @return ToolbarData*/
        fun setToolBarControllerColor(toolBarControlColor: Int): ToolbarData {
            this.toolBarControlColor = toolBarControlColor
            return this
        }

        /**@param  toolBarClickListener : pass the click event of the toolbar
         * @return ToolbarData*/
        fun setToolbarClickListener(toolBarClickListener: View.OnClickListener): ToolbarData {
            this.toolBarClickListener = toolBarClickListener
            return this
        }

        /** if you need to hide elevation then call this method and it will be zero*/
        fun hideElevation(): ToolbarData {
            // Zero is still applied through the posted setElevation call, so it overrides any
            // elevation the app bar had.
            this.elevationHeight = 0F
            return this
        }
    }

    /**
     * Describes one right-side toolbar button by its text, listener, accessibility values and
     * size. Optional setters turn it into a search trigger or a two-state toggle whose second look
     * is another RightIcon held in clickedSwapIcon.
     */
    class RightIcon(
        val rightIconText: String, val rightIconTextClickListener: View.OnClickListener? = null,
        val rightIconImportantForAccessibility: Int = View.IMPORTANT_FOR_ACCESSIBILITY_NO,
        val rightIconAccessibilityText: String = "",
        val textSize: Int = Utility.getResourceInt(R.integer.int_15),
    ) {
        /**
         * Compared with the default controller color in setRightIconTextProperties; only a
         * different value overrides the toolbar control color.
         */
        var rightIconColor: Int = ColorUtils.getColor(R.color.toolbar_controller_color)

        /**
         * Toggle state: when isClickedSwapIconEnable is true, isIconClicked flips on each tap and
         * decides whether this icon or clickedSwapIcon is drawn.
         */
        var isClickedSwapIconEnable = false
        var isIconClicked = false
        var clickedSwapIcon: RightIcon? = null

        /**
         * Used only for icons without a swap icon. searchViewHint becomes the shared search field
         * hint, and isSearchViewShow opens search as soon as the row is built.
         */
        var isSearchIcon = false
        var isSearchViewShow = false
        var searchViewHint = ""
        /**
         * @param isSearchViewShow : default value is false
         * @param searchViewHint : default value is "Search"
         * @return RightIcon*/
        fun enableSearchOption(
            isSearchViewShow: Boolean = false,
            searchViewHint: String = "Search",
        ): RightIcon {
            this.isSearchIcon = true
            this.isSearchViewShow = isSearchViewShow
            this.searchViewHint = searchViewHint
            return this
        }

        fun setClickedSwapIcon(
            rightIconText: String,
            rightIconImportantForAccessibility: Int = View.IMPORTANT_FOR_ACCESSIBILITY_NO,
            rightIconAccessibilityText: String = "",
            textSize: Int = Utility.getResourceInt(R.integer.int_15),
            isIconClicked: Boolean = false,
        ): RightIcon {
            // The swap icon copies this icon's listener, but addRightIconViews always forwards
            // taps to the outer icon's listener after toggling. isIconClicked chooses which look
            // is drawn first.
            this.isClickedSwapIconEnable = true
            this.isIconClicked = isIconClicked
            this.clickedSwapIcon = RightIcon(
                rightIconText,
                rightIconTextClickListener,
                rightIconImportantForAccessibility,
                rightIconAccessibilityText,
                textSize,
            )
            return this
        }

        fun setRightIconColor(rightIconColor: Int): RightIcon {
            this.rightIconColor = rightIconColor
            return this
        }


        companion object {
            /**
             * Draws the swap icon when isIconClicked is true and the icon itself otherwise. For
             * example, a new toggle with isIconClicked false shows its own text; after one tap the
             * flag is true and clickedSwapIcon's text is shown.
             */
            private fun setSwappedClickIcon(
                tempRighttext: RightIcon,
                tvRightIcon: TextView,
            ) {
                if (tempRighttext.isIconClicked) {
                    setRightIconTextProperties(tvRightIcon, tempRighttext.clickedSwapIcon)
                } else {
                    setRightIconTextProperties(tvRightIcon, tempRighttext)
                }
            }

            /**
             * Inflates one cell per RightIcon into llRightIcon in list order and gives each icon
             * toggle, search or plain click behavior. It then wires the cancel icon to close
             * search. It only appends views, so the caller must clear llRightIcon first.
             */
            fun addRightIconViews(
                activity: Activity,
                llRightIcon: LinearLayout,
                rlToolbarComponent: View,
                rlToolbarSearchComponent: View,
                tvSearchCancelIcon: TextView,
                txtAutoComplete: AutoCompleteTextView,
                toolbarData: ToolbarData,
            )
             {
                val inflater = LayoutInflater.from(activity)
                // A null or empty list adds nothing, but the cancel listener below is still set.
                if (toolbarData.rightIconList != null && toolbarData.rightIconList!!.size > 0) {
                    for (i in 0 until toolbarData.rightIconList!!.size) {
                        // Inflated with a null parent, so the cell root's own layout params are
                        // not kept and addView gives it default LinearLayout params.
                        val tvRightIconView =
                            inflater.inflate(R.layout.tool_bar_right_icon_cell, null)
                        val tvRightIcon: TextView = tvRightIconView.findViewById(R.id.tvRightIcon)
                        // Every icon starts in the toolbar control color;
                        // setRightIconTextProperties replaces it only for icons with a non-default
                        // rightIconColor.
                        tvRightIcon.setTextColor(toolbarData.toolBarControlColor)
                        // The toggle branch is checked first, so an icon with both a swap icon and
                        // search enabled behaves only as a toggle.
                        if (toolbarData.rightIconList!![i].isClickedSwapIconEnable) {
                            // The handler reads the icon by index when tapped, flips its flag,
                            // redraws the view, then forwards the tap to the icon's own listener
                            // if it has one.
                            tvRightIcon.setOnClickListener {
                                toolbarData.rightIconList!![i].isIconClicked =
                                    !toolbarData.rightIconList!![i].isIconClicked
                                setSwappedClickIcon(
                                    toolbarData.rightIconList!![i],
                                    tvRightIcon,
                                )
                                toolbarData.rightIconList!![i].rightIconTextClickListener?.onClick(
                                    it
                                )
                            }
                            // Draws the initial look, chosen by the isIconClicked value passed to
                            // setClickedSwapIcon.
                            setSwappedClickIcon(
                                toolbarData.rightIconList!![i],
                                tvRightIcon,
                            )
                        } else {
                            setRightIconTextProperties(tvRightIcon, toolbarData.rightIconList!![i])
                            if (toolbarData.rightIconList!![i].isSearchIcon) {
                                // Every search icon writes the same shared search field's hint and
                                // open state, so with several search icons the last one in the
                                // list wins.
                                txtAutoComplete.hint = toolbarData.rightIconList!![i].searchViewHint
                                tvRightIcon.setOnClickListener {
                                    // setText with filter false empties the field without running
                                    // the adapter's filtering. Focus and keyboard are requested
                                    // before the panels swap.
                                    txtAutoComplete.setText("", false)
                                    txtAutoComplete.requestFocus()
                                    txtAutoComplete.showKeyboard(activity)
                                    hideShowSearchView(true, rlToolbarComponent, rlToolbarSearchComponent)
                                }
                                // Applies the icon's initial search state, overriding the closed
                                // state set at the start of manageToolbar.
                                hideShowSearchView(
                                    toolbarData.rightIconList!![i].isSearchViewShow,
                                    rlToolbarComponent, rlToolbarSearchComponent
                                )
                            } else {
                                tvRightIcon.setOnClickListener(toolbarData.rightIconList!![i].rightIconTextClickListener)
                            }
                        }
                        llRightIcon.addView(tvRightIconView)
                    }
                }
                // Cancel drops focus, hides the keyboard and returns to the normal panel. The
                // typed text stays until the search icon is tapped again and clears it.
                tvSearchCancelIcon.setOnClickListener {
                    txtAutoComplete.clearFocus()
                    txtAutoComplete.hideKeyboard(activity)
                    hideShowSearchView(false, rlToolbarComponent, rlToolbarSearchComponent)
                }
            }

            /**
             * Copies an icon's text, accessibility value, description and size onto the view. The
             * color changes only for a custom rightIconColor. For example, if a toggle's outer
             * icon has a custom color and its swap icon keeps the default, the view keeps the
             * custom color after the tap.
             */
            fun setRightIconTextProperties(
                tvRightIcon: TextView,
                temp: RightIcon?,
            ) {

                if (temp  != null && temp.rightIconColor != ColorUtils.getColor(R.color.toolbar_controller_color)){
                    tvRightIcon.setTextColor(temp.rightIconColor)
                }
                tvRightIcon.text = temp?.rightIconText

                tvRightIcon.importantForAccessibility =
                    temp?.rightIconImportantForAccessibility!!
                tvRightIcon.contentDescription = temp.rightIconAccessibilityText
                // textSize is treated as sp, the same as the left icon size.
                tvRightIcon.textSize = temp.textSize.toFloat()
            }
        }
    }
}
