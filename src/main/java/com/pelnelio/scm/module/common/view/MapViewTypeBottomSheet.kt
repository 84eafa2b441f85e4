/*
 * Drives an existing bottom-sheet view that offers three map types (map, satellite and hybrid)
 * through its BottomSheetBehavior. show stores the listener and the current type, marks the
 * matching option, expands the sheet and attaches click handlers. Picking an option updates the
 * marking, notifies the listener only when the type actually changed, then closes the sheet. close
 * collapses the sheet and detaches the handlers, so the options stay inert until the next show. A
 * host can call onBackPressed to consume back presses while the sheet is expanded.
 */
package com.pelnelio.scm.module.common.view

import android.view.View
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseMapFragment.MapType
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.widget.bottomnavigation.AutoCloseBottomSheetBehavior

/**
 * The default behavior comes from BottomSheetBehavior.from, which throws unless the view's layout
 * params carry a BottomSheetBehavior.
 */
class MapViewTypeBottomSheet(
    private val bottomSheetView: View,
    private val behavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(bottomSheetView)
) {
    /**
     * Each option view may be absent from the layout, so every access uses ?. and a missing option
     * is simply skipped.
     */
    private val tvMap: TextView? = bottomSheetView.findViewById(R.id.tvMap)
    private val tvSatellite: TextView? = bottomSheetView.findViewById(R.id.tvSatellite)
    private val tvHybrid: TextView? = bottomSheetView.findViewById(R.id.tvHybrid)
    private var mapTypeChangeListener: MapTypeChangeListener? = null
    /**
     * Holds the last type shown, so onMapTypeSelected can suppress a callback for a repeated
     * choice.
     */
    private var mapType: MapType = MapType.MAP

    interface MapTypeChangeListener {
        fun onMapTypeChanged(mapType: MapType)
    }

    /**
     * The text colors are state lists, so each option's color follows the isSelected flag that
     * updateView sets.
     */
    init {
        tvMap?.setTextColor(
            SCMUIUtils.getColorStateListForSelectorPrimary(
                bottomSheetView.context
            )
        )
        tvSatellite?.setTextColor(
            SCMUIUtils.getColorStateListForSelectorPrimary(
                bottomSheetView.context
            )
        )
        tvHybrid?.setTextColor(
            SCMUIUtils.getColorStateListForSelectorPrimary(
                bottomSheetView.context
            )
        )
        tvMap?.background = SCMUIUtils.getOptionItemDrawable(bottomSheetView.context)
        tvSatellite?.background = SCMUIUtils.getOptionItemDrawable(bottomSheetView.context)
        tvHybrid?.background = SCMUIUtils.getOptionItemDrawable(bottomSheetView.context)
    }

    /**
     * selectedMapType defaults to MAP, so calling show(listener) after the user chose HYBRID marks
     * MAP selected again.
     */
    fun show(mapTypeChangeListener: MapTypeChangeListener?, selectedMapType : MapType = MapType.MAP) {
        // Runs on every show to re-register the auto-close listener and re-enable swiping on the
        // behavior.
        resetProperties()
        this.mapTypeChangeListener = mapTypeChangeListener
        this.mapType = selectedMapType
        updateView()

        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        setListeners()
    }

    fun close() {
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        removeListeners()
    }

    /**
     * Returns true only in STATE_EXPANDED. Collapsed, dragging or settling sheets return false,
     * leaving the back press to the caller.
     */
    fun onBackPressed(): Boolean {
        return if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            close()
            true
        } else {
            false
        }
    }

    /**
     * Example: choosing SATELLITE while SATELLITE is already current fires no callback, but the
     * sheet still closes.
     */
    private fun onMapTypeSelected(newMapType: MapType) {
        if (mapType != newMapType) {
            mapType = newMapType
            updateView()
            mapTypeChangeListener?.onMapTypeChanged(mapType)
        }
        close()
    }

    private fun removeListeners() {
        tvMap?.setOnClickListener(null)
        tvSatellite?.setOnClickListener(null)
        tvHybrid?.setOnClickListener(null)
    }

    private fun resetProperties() {
        // A plain BottomSheetBehavior has no close listener or swipe switch, so this setup happens
        // only for AutoCloseBottomSheetBehavior.
        if (behavior is AutoCloseBottomSheetBehavior) {
            behavior.setBottomSheetCloseListener(autoCloseListener)
            behavior.setSwipeEnabled(true)
        }
    }

    /**
     * The init block above does not read this property, so being initialised after it is harmless,
     * and resetProperties only runs later from show.
     */
    private val autoCloseListener: AutoCloseBottomSheetBehavior.BottomSheetCloseListener =
        object : AutoCloseBottomSheetBehavior.BottomSheetCloseListener {
            // This collapses the sheet only, so click handlers stay attached until close or the
            // next show.
            override fun onCloseBottomSheet() {
                behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }

    private fun setListeners() {
        tvMap?.setOnClickListener { onMapTypeSelected(MapType.MAP) }
        tvSatellite?.setOnClickListener { onMapTypeSelected(MapType.SATELLITE) }
        tvHybrid?.setOnClickListener { onMapTypeSelected(MapType.HYBRID) }
        tvMap?.foreground = SCMUIUtils.getTransparentDrawable()
        tvSatellite?.foreground = SCMUIUtils.getTransparentDrawable()
        tvHybrid?.foreground = SCMUIUtils.getTransparentDrawable()
    }

    /**
     * Compares against the stored type, so at most one option is marked selected.
     */
    private fun updateView() {
        tvMap?.isSelected = mapType == MapType.MAP
        tvSatellite?.isSelected = mapType == MapType.SATELLITE
        tvHybrid?.isSelected = mapType == MapType.HYBRID
    }
}
