/*
 * Base RecyclerView view holder for subclasses to extend, whose getFocusView returns null unless a
 * subclass overrides it to name a view.
 */
package com.pelnelio.scm.application.utils.adapter_delegate

import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class BasicViewHolder constructor(itemView: View, module: AdapterDelegateModule? = null) : RecyclerView.ViewHolder(itemView) {

    open fun getFocusView(): View? {
        return null
    }
}
