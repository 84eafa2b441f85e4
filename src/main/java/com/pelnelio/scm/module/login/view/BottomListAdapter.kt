/*
 * Shows a list of SCMModule entries as cells, each with the module name and an icon drawn as text,
 * and reports taps to a registered listener. The constructor stores the list and inflater and
 * derives a cell width from the available width. onCreateViewHolder and onBindViewHolder then
 * build and fill cells through the inner ViewHolder. The listener can be set or replaced at any
 * time, because each click reads the adapter's current field rather than a value captured at bind
 * time.
 */
package com.pelnelio.scm.module.login.view

import android.content.Context
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.constants.SCMModule
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.setForegroundRipple

class BottomListAdapter : RecyclerView.Adapter<BottomListAdapter.ViewHolder> {

    private var onItemClickListener: OnItemClickListener? = null

    /**
     * Cap on how many cells the width is divided among; with more modules than this, each cell
     * still gets the width divided by this value.
     */
    private val MAX_NUMBER_OF_CELL_SHOW = 2

    private var mContext: Context? = null

    private var cellWidth: Int = 0

    // data is passed into the constructor
    private var mModuleList: ArrayList<SCMModule>
    private var mInflater: LayoutInflater
    constructor(
        context: Context,
        moduleList: ArrayList<SCMModule>,
        width: Int
    ) : super() {
        mContext = context
        mModuleList = moduleList
        mInflater = LayoutInflater.from(context)
        initCellWidth(width)
    }

    /**
     * @param width [MAX_NUMBER_OF_CELL_SHOW] is max number of cell
     * if number of cell less than [MAX_NUMBER_OF_CELL_SHOW], so width will depend on number of cell
     */
    private fun initCellWidth(width: Int) {
        // Width stays 0 when the given width is not positive or the list is empty, which also
        // avoids dividing by zero. Example: width 1000 with 1 module gives 1000, and with 2 or 5
        // modules gives 500.
        if (width > 0) {
            if (mModuleList.size > 0) {
                cellWidth = width / if (mModuleList.size < MAX_NUMBER_OF_CELL_SHOW) {
                    mModuleList.size
                } else MAX_NUMBER_OF_CELL_SHOW
            }
        }
    }

    /**
     * Replaces the view's text with a plain copy underlined across its full length, so any styling
     * already on the text is dropped by toString.
     */
    private fun makeTextUnderLine(view: TextView) {
        val spannableString = SpannableString(view.text.toString())
        spannableString.setSpan(
            UnderlineSpan(),
            0,
            view.text.toString().length,
            0
        )
        view.text = spannableString
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mModuleList[position]
        holder.setUIData(item, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = mInflater.inflate(R.layout.cell_login_bottom_list_new, null)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mModuleList.size
    }

    // stores and recycles views as they are scrolled off screen
    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val tvModuleName: TextView = itemView.findViewById(R.id.tvModuleName)
        val icModuleIcon: TextView = itemView.findViewById(R.id.icModuleIcon)

        fun setUIData(
            module: SCMModule,
            position: Int
        ) {
            tvModuleName.text = module.getModuleName()
            // The icon view is a TextView, so the icon comes from a string resource rather than an
            // image.
            icModuleIcon.text = Utility.getResourceString(module.getModuleIconStringRes())
            setForegroundRipple(itemView)
            // The listener is reassigned on every bind, so a recycled cell reports the module and
            // position it currently shows.
            itemView.setOnClickListener {
                if (onItemClickListener != null) {
                    onItemClickListener?.onItemClick(module, position)
                }
            }
        }

    }

    // receives clicks on a module cell
    interface OnItemClickListener {
        fun onItemClick(data: SCMModule?, position: Int)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }
}
