package com.pelnelio.scm.application.item_decorator

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves [topSpacing] pixels between neighbouring rows (or columns, for a horizontal list).
 */
class SpaceItemDecorator(private val topSpacing: Int, private val orientation: Int = RecyclerView.VERTICAL) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == 0) {
            return
        }
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.left = topSpacing
        } else {
            outRect.top = topSpacing
        }
    }
}
