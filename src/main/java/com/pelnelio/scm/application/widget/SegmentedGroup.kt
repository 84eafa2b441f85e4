/*
 * Styles a RadioGroup of RadioButton children as one segmented control. updateBackground gives
 * every child a StateListDrawable whose default layer is a TransitionDrawable between an unchecked
 * and a checked shape. Corner radii come from LayoutSelector, based on the child's place among the
 * visible children, and every child except the last is pulled back by the stroke width so that
 * neighbouring borders overlap. The TransitionDrawables are kept in mDrawableMap by view id. The
 * internal checked-change listener flips the new and the previous one by id, then passes the event
 * to the listener given through setOnCheckedChangeListener. Backgrounds are built after inflation
 * and rebuilt whenever a color setter runs.
 */
package com.pelnelio.scm.application.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.TransitionDrawable
import android.util.AttributeSet
import android.util.StateSet
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMUIUtils

class SegmentedGroup : RadioGroup {
    /**
     * Stroke width in pixels, also used as the negative overlap between neighbouring children.
     */
    private var mMarginDp = 0
    private var mCornerRadius = 0f
    private var mTintColor = Color.DKGRAY
    private var mUnCheckedTintColor = Color.DKGRAY
    private var mCheckedTextColor = Color.WHITE
    private var mUnCheckedTextColor = Color.DKGRAY
    private var mLayoutSelector: LayoutSelector? = null
    /**
     * Id of the child whose transition currently shows the checked layer; 0 means none has been
     * recorded yet.
     */
    private var mLastCheckId = 0
    private var mCheckedChangeListener: OnCheckedChangeListener? = null
    /**
     * TransitionDrawable of each child keyed by view id; null until updateBackground first runs,
     * and children sharing an id overwrite each other's entry.
     */
    private var mDrawableMap: HashMap<Int, TransitionDrawable>? = null

    constructor(context: Context) : super(context) {
        initDefaults()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initDefaults()
        initAttrs(attrs)
        // Rebuilt after initAttrs because the one made in initDefaults used the default radius, so
        // an sgCornerRadius attribute would otherwise have no effect.
        mLayoutSelector = LayoutSelector(mCornerRadius)
    }

    private fun initAttrs(attrs: AttributeSet) {
        @SuppressLint("Recycle", "CustomViewStyleable") val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.SegmentedGroup,
            0,
            0
        )
        try {
            // Each attribute falls back to the value set by initDefaults, so only attributes
            // present in XML change anything; getDimension returns pixels as a Float and toInt
            // truncates it, e.g. 1.5 becomes 1.
            mMarginDp =
                a.getDimension(R.styleable.SegmentedGroup_sgMargin, mMarginDp.toFloat())
                    .toInt()
            mCornerRadius =
                a.getDimension(R.styleable.SegmentedGroup_sgCornerRadius, mCornerRadius)
            mTintColor =
                a.getColor(R.styleable.SegmentedGroup_sgTintColor, mTintColor)
            mCheckedTextColor =
                a.getColor(R.styleable.SegmentedGroup_sgCheckedTextColor, mCheckedTextColor)
            mUnCheckedTextColor =
                a.getColor(R.styleable.SegmentedGroup_sgUnCheckedTextColor, mUnCheckedTextColor)
            mUnCheckedTintColor =
                a.getColor(R.styleable.SegmentedGroup_sgUnCheckedTintColor, mUnCheckedTintColor)
        } finally {
            a.recycle()
        }
    }

    private fun initDefaults() {
        mTintColor = Color.parseColor(SCMUIUtils.getThemeColor())
        mUnCheckedTintColor = ColorUtils.getNormalTabColor(context)
        mCheckedTextColor = Color.WHITE
        mUnCheckedTextColor = ColorUtils.getNormalTabColor(context)
        mMarginDp = SCMUIUtils.getDimen(R.dimen.margin_1dp)
        mCornerRadius = SCMUIUtils.getDimen(R.dimen.margin_4dp)
            .toFloat()
        // Created here so the one-argument constructor also has a selector, since updateBackground
        // dereferences it with !!.
        mLayoutSelector = LayoutSelector(mCornerRadius)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Children declared in XML exist only from this point, so this is the first place their
        // backgrounds can be built.
        updateBackground()
    }

    /**
     * Remove respective view from hashmap, which will be used while updating background
     *
     * @param view reference view
     */
    override fun onViewRemoved(view: View) {
        super.onViewRemoved(view)
        // The ?. skips the removal when no map has been built yet.
        mDrawableMap?.remove(view.id)
    }

    /**
     * Update tintColor and refresh background views
     *
     * @param tintColor Color to tint selected view
     */
    fun setTintColor(tintColor: Int, textPressedColor: Int) {
        mTintColor = tintColor
        mCheckedTextColor = textPressedColor
        updateBackground()
    }

    /**
     * Stores the unchecked fill and text colors, then rebuilds every child's background.
     */
    fun setUnCheckedTintColor(tintColor: Int, textPressedColor: Int) {
        mUnCheckedTintColor = tintColor
        mUnCheckedTextColor = textPressedColor
        updateBackground()
    }

    /**
     * This method will create TransitionDrawable and replaces the backgrounds of
     * every child of the RadioGroup. Here I also add a negative margin to the
     * children in order to overlap them and discard double borders.
     */
    fun updateBackground() {
        // A fresh map on each call drops entries for children that are gone; each child processed
        // below adds its own entry back.
        mDrawableMap = HashMap()
        val count = super.getChildCount()
        for (i in 0 until count) {
            val button = getChildAt(i)
            updateBackground(button)
            // Every child except the last gets a negative end margin of mMarginDp (right when
            // horizontal, bottom when vertical), so with 1 px strokes two adjacent borders draw as
            // a single 1 px line; the new params carry over only width, height and weight.
            if (i != count - 1) {
                val params = button.layoutParams as LayoutParams
                val params1 = LayoutParams(
                    params.width, params.height,
                    params.weight
                )
                if (orientation == HORIZONTAL) {
                    params1.setMargins(0, 0, -mMarginDp, 0)
                } else {
                    params1.setMargins(0, 0, 0, -mMarginDp)
                }
                button.layoutParams = params1
            }
        }
    }

    @SuppressLint("NewApi")
    private fun updateBackground(view: View) {
        // Every child must be a RadioButton, because the casts to Button and RadioButton below
        // throw otherwise.
        val selected = mLayoutSelector!!.selected
        val unselected = mLayoutSelector!!.unselected

        val colorStates = arrayOf(
            intArrayOf(-android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_checked)
        )
        // The first matching state wins: the not-checked entry takes mUnCheckedTintColor and the
        // checked entry takes mCheckedTextColor.
        val colors = intArrayOf(mUnCheckedTintColor, mCheckedTextColor)
        val list = ColorStateList(colorStates, colors)
        (view as Button).setTextColor(list)
        // mutate() gives this view its own drawable state, so the colors and radii set here do not
        // leak into other drawables loaded from the same resource.
        val checked = resources.getDrawable(selected, null).mutate()
        val unchecked = resources.getDrawable(unselected, null).mutate()
        (checked as GradientDrawable).setColor(mTintColor)
        checked.setStroke(mMarginDp, mTintColor)
        (unchecked as GradientDrawable).setStroke(mMarginDp, mTintColor)
        checked.setCornerRadii(mLayoutSelector!!.getChildRadii(view))
        unchecked.setCornerRadii(mLayoutSelector!!.getChildRadii(view))

        // A third copy serves as the pressed overlay; its final fill is the tint at alpha 50 of
        // 255, about 20 %.
        val uncheckedDrawable =
            resources.getDrawable(unselected, null).mutate() as GradientDrawable
        uncheckedDrawable.setStroke(mMarginDp, mTintColor)
        uncheckedDrawable.setColor(mUnCheckedTintColor)
        uncheckedDrawable.setCornerRadii(mLayoutSelector!!.getChildRadii(view))
        uncheckedDrawable.setColor(
            Color.argb(
                50,
                Color.red(mTintColor),
                Color.green(mTintColor),
                Color.blue(mTintColor)
            )
        )

        val pressed = LayerDrawable(
            arrayOf(
                unchecked, uncheckedDrawable
            )
        )
        // Layer 0 is unchecked and layer 1 is checked; a new transition starts out showing layer
        // 0.
        val td = TransitionDrawable(arrayOf(unchecked, checked))
        val radioButton = view as RadioButton
        // reverseTransition on a transition that has not run moves it toward layer 1, so with 0 ms
        // an initially checked child shows the checked shape at once.
        if (radioButton.isChecked) {
            mLastCheckId = radioButton.id
            @Suppress("DEPRECATION") td.reverseTransition(0)
        }
        // Pressed-and-unchecked is added before the wild card because a StateListDrawable uses the
        // first state that matches; a checked child that is pressed keeps showing its transition.
        val stateDrawable = StateListDrawable()
        stateDrawable.addState(
            intArrayOf(
                -android.R.attr.state_checked,
                android.R.attr.state_pressed
            ), pressed
        )
        stateDrawable.addState(StateSet.WILD_CARD, td)
        mDrawableMap!![view.getId()] = td
        view.background = stateDrawable
        // Registered through super once per child, each time replacing the previous identical
        // lambda; until at least one child has been processed, no internal listener exists.
        super.setOnCheckedChangeListener { group, checkedId ->
            @Suppress("DEPRECATION") mDrawableMap!![checkedId]?.reverseTransition(200)
            if (mLastCheckId != 0) {
                @Suppress("DEPRECATION") mDrawableMap!![mLastCheckId]?.reverseTransition(200)
            }
            mLastCheckId = checkedId
            if (mCheckedChangeListener != null) {
                mCheckedChangeListener!!.onCheckedChanged(group, checkedId)
            }
        }
    }

    override fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        // The base listener slot belongs to the internal lambda, so the caller's listener is only
        // stored here and invoked from that lambda.
        mCheckedChangeListener = listener
    }

    /**
     * Holds the drawable resource ids and precomputed corner-radius arrays, and picks one array
     * per child. Each array is eight floats, an x/y pair per corner, in the order top-left,
     * top-right, bottom-right, bottom-left as GradientDrawable.setCornerRadii reads them.
     */
    private inner class LayoutSelector(radius: Float) {
        val selected: Int
        val unselected: Int
        private val r1: Float
        private val rLeft: FloatArray
        private val rRight: FloatArray
        private val rMiddle: FloatArray
        private val rDefault: FloatArray
        private val rTop: FloatArray
        private val rBot: FloatArray
        private var radii: FloatArray? =  null
        private var children = -1
        private var child = -1
        private fun setChildRadii(children: Int, child: Int) {
            // children and child act as a cache key; a call with the same pair returns at once and
            // leaves radii unchanged.
            if (this.children == children && this.child == child) return
            this.children = children
            this.child = child
            // A lone child is rounded on every corner, the first child on its left or top side,
            // the last child on its right or bottom side, and the rest only get r1.
            if (children == 1) {
                radii = rDefault
            } else if (child == 0) {
                radii = if (orientation == HORIZONTAL) rLeft else rTop
            } else if (child == children - 1) {
                radii = if (orientation == HORIZONTAL) rRight else rBot
            } else {
                radii = rMiddle
            }
        }

        fun getChildRadii(view: View): FloatArray? {
            val childs = childrenCount
            val childrenCOunt = childCount

//            First visible item index
            var firstVisible = -1
            var lastVisible = -1

            // Finds the first and last visible children so that hidden children at the ends do not
            // claim the rounded corners.
            for (index in 0 until childrenCOunt) {
                val childAt = getChildAt(index)
                if (childAt.visibility == VISIBLE) {
                    if (firstVisible == -1) {
                        firstVisible = index
                        lastVisible = firstVisible
                    } else {
                        lastVisible = index
                    }
                }
            }

            var child = getChildIndex(view)
//            Treat the first and last visible children as the ends of the group
            if (child == firstVisible)
                child = 0
            else if (child == lastVisible)
                child = childs - 1
            setChildRadii(childs, child)
            return radii
        }

        private fun getChildIndex(view: View): Int {
            return indexOfChild(view)
        }

        private val childrenCount: Int
            get() {
                val childrenCOunt = childCount
                return childrenCOunt
            }

        init {
            selected = R.drawable.radio_checked
            unselected = R.drawable.radio_unchecked
            // r1 is 0.1 dp converted to pixels, a very small but non-zero radius for the corners
            // meant to look square.
            r1 = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0.1f,
                resources.displayMetrics
            )
            rLeft = floatArrayOf(radius, radius, r1, r1, r1, r1, radius, radius)
            rRight = floatArrayOf(r1, r1, radius, radius, radius, radius, r1, r1)
            rMiddle = floatArrayOf(r1, r1, r1, r1, r1, r1, r1, r1)
            rDefault = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
            rTop = floatArrayOf(radius, radius, radius, radius, r1, r1, r1, r1)
            rBot = floatArrayOf(r1, r1, r1, r1, radius, radius, radius, radius)
        }
    }
}
