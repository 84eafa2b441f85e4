/*
 * Shows an embedded Google map as one row of a smart form list. Each holder carries the delegate's
 * fragment manager and activity and passes them on every bind to the shared module. The module
 * finds the row's MapView, runs onCreate(null) and onResume on it, then asks for the GoogleMap
 * asynchronously to set its UI controls. When a row is recycled, its holder calls onDestroy on
 * that row's MapView, so a reused row goes through create, resume and destroy once per bind.
 */
package com.pelnelio.scm.module.smart_form.view.adapter_delegates

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.module.smart_form.model.SmartFormFieldData

class SFLocationWithMapAdapterDelegate(
    var fragmentManager: FragmentManager,
    var activity: Activity
) : AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * One module serves all holders, so mapView refers to the row bound last. Recycling acts on
     * the map view of the recycled row itself.
     */
    private val module by lazy {
        MyAdapterDelegateModule()
    }

    override fun isForViewType(items: List<AdapterDelegateModuleItem>, i: Int): Boolean {
        return if (items[i] is MyAdapterDelegateModule.ModuleData)
            true
        else
            false
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ModuleViewHolder(
            module.init(LayoutInflater.from(parent.context), parent), module,
            fragmentManager, activity
        )
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val moduleViewHolder = holder as ModuleViewHolder
        // Both casts assume isForViewType matched this position; any other item or holder type
        // throws ClassCastException.
        val moduleData = items[position] as MyAdapterDelegateModule.ModuleData
        moduleViewHolder.bindData(moduleData)
    }

    /**
     * Recycling a row destroys the map view held in that holder's own item view; the next bind
     * creates and resumes it again.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)

        val moduleViewHolder = holder as ModuleViewHolder
        moduleViewHolder.cleanUpUI()
    }

    class ModuleViewHolder(
        itemView: View,
        private val module: MyAdapterDelegateModule,
        private val fragmentManager: FragmentManager,
        private val activity: Activity
    ) : BasicViewHolder(itemView, module) {
        fun bindData(data: MyAdapterDelegateModule.ModuleData) {

            module.bindData(itemView, data, fragmentManager, activity)

        }

        fun cleanUpUI() {
            // If the recycled row has no view with id map, findViewById gives null and nothing is
            // destroyed.
            itemView.findViewById<MapView>(R.id.map)?.onDestroy()
        }

    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {

        private var inflatedView: View? = null

        private var mapView: MapView? = null

        override fun init(layoutInflater: LayoutInflater, parentView: ViewGroup): View {

            return layoutInflater.inflate(R.layout.cell_dynamic_form_map, parentView, false)

        }

        /**
         * Destroys only the module's current mapView, which belongs to the last bound row and not
         * necessarily to the caller's row.
         */
        override fun cleanUp() {
            mapView?.onDestroy()

        }


        fun bindData(
            inflatedView: View,
            data: ModuleData,
            fragmentManager: FragmentManager,
            activity: Activity
        ) {

            // Has to precede setUpGoogleMap, which requests the map through the mapView just
            // stored; if the layout lacks that view, both steps do nothing.
            bindViews(inflatedView)

            val fieldData = data.data

            setUpGoogleMap(activity)

        }

        data class ModuleData(var data: SmartFormFieldData) : AdapterDelegateModuleItem

        fun bindViews(inflatedView: View) {
            this.inflatedView = inflatedView

            mapView = inflatedView.findViewById(R.id.map)
            // A MapView draws nothing unless its host forwards lifecycle calls to it; passing null
            // to onCreate restores no saved state.
            mapView?.onCreate(null)

            mapView?.onResume()
        }


        private fun setUpGoogleMap(activity: Activity) {

            // The lambda runs later, once the map is ready, so the control settings cannot be
            // applied here directly; the toolbar and my-location button are hidden and the zoom
            // buttons are shown.
            mapView?.getMapAsync { map ->
                map.uiSettings.isMapToolbarEnabled = false
                map.uiSettings.isZoomControlsEnabled = true
                map.uiSettings.isMyLocationButtonEnabled = false
                setUpMapLoadCallback(map, activity)
            }
        }

        private fun setUpMapLoadCallback(map: GoogleMap?, activity: Activity) {
            // With a null map, no load callback is registered.
            map?.setOnMapLoadedCallback {

            }
        }


    }

}
