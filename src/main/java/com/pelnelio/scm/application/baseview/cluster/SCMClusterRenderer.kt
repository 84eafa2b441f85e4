/*
 * Renders Google Maps cluster markers as bitmaps built from inflated layouts, on top of the
 * maps-utils DefaultClusterRenderer. Whether a group is drawn as one cluster marker depends on the
 * shouldCluster flag and the group's size. Cluster icons show the item count. Item icons use a
 * drawable from ClusterIconProvider, with the snippet text optional. Both kinds of icon go through
 * one shared IconGenerator, whose content view is swapped right before each makeIcon call.
 * getMarker tags each marker with its item so that click handlers can recover it. clearAllCircle
 * removes any circles kept in circleList.
 */
package com.pelnelio.scm.application.baseview.cluster

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.googlemap.GoogleMapUtils
import com.pelnelio.scm.application.utils.googlemap.addMapCircle
import com.pelnelio.scm.module.outage.model.OutageData

class SCMClusterRenderer<T : ClusterItem>(
    var context: Context?,
    private var googleMap: GoogleMap?,
    clusterManager: ClusterManager<T>?,
    private val clusterIconProvider: ClusterIconProvider<T>?
) :
    DefaultClusterRenderer<T>(context, googleMap, clusterManager) {
    /**
     * When true, the item's snippet is written into the amu_text view of the item layout. When
     * false, the item icon shows only its background drawable.
     */
    var drawAmuTextInClusterItem = false
    /**
     * Defaults to false, so nothing is clustered and every item gets its own marker until a caller
     * sets this.
     */
    var shouldCluster = false
    private var circleList: ArrayList<Circle>? = null
    /**
     * Both layouts are looked up for a TextView with id amu_text. If it is missing, the safe calls
     * skip the text and the icon still renders.
     */
    var clusterResource = R.layout.cluster_view
    var clusterItemResource = R.layout.cluster_item_view
    private var clusterView: View? = null
    /**
     * Shared by cluster and item icons. Because makeIcon renders whatever content view was set
     * last, each icon method sets its view and makes the icon in one sequence.
     */
    private var mClusterIconGenerator: IconGenerator? = null

    init {
        // Built from the application context held by GlobalAccess, not from the constructor's
        // context, so it does not depend on that nullable parameter.
        mClusterIconGenerator = IconGenerator(GlobalAccess.globalAppContext)
    }

    private fun addCircle(lng: LatLng?) {
        if (circleList == null)
            circleList = ArrayList()

        if (lng != null && circleList != null) {
            circleList?.add(
                googleMap!!.addMapCircle(
                    lng,
                    GoogleMapUtils.defaultCircleRadius,
                    ColorUtils.getColor(R.color.black),
                    ColorUtils.getColor(R.color.app_theme_color),
                    GoogleMapUtils.defaultStrokeWidth
                )
            )
        }
    }

    private fun clearCircle(cluster: Cluster<OutageData>) {
        circleList?.let {
            for (circle in it) {
                (cluster.items as ArrayList<OutageData>).forEach { e ->
                    if (circle.center.equals(e.position))
                        circle.remove()
                }
            }
        }
    }

    /**
     * Each exact size is its own bucket, so a cluster of 7 gets bucket 7 instead of being rounded
     * to the library's fixed thresholds.
     */
    override fun getBucket(cluster: Cluster<T>): Int {
        return cluster!!.size
    }

    /**
     * Plain count with no "+" suffix. The drawn icon caps its own text separately in
     * getClusterIcon.
     */
    override fun getClusterText(count: Int): String {
        return count.toString()
    }

    /**
     * Inflates a fresh view on every call and stores it in clusterView. A count of 999 shows
     * "999", while 1200 shows "999+".
     */
    private fun getClusterIcon(count: Int): Bitmap? {
        clusterView = LayoutInflater.from(context).inflate(clusterResource, null, false)
        clusterView?.findViewById<TextView?>(R.id.amu_text)?.text =
            if (count < 1000) count.toString() else "999+"
        // Clearing the background drops IconGenerator's default bubble, so only the layout's own
        // look appears in the bitmap.
        mClusterIconGenerator?.setBackground(null)
        mClusterIconGenerator?.setContentView(clusterView)
        return mClusterIconGenerator?.makeIcon()
    }

    /**
     * An iconRes of 0, which is what the caller passes when there is no provider, clears the
     * view's background instead of setting a drawable.
     */
    private fun getClusterItemIcon(iconRes: Int, text: String?): Bitmap? {
        val itemView = LayoutInflater.from(context).inflate(clusterItemResource, null, false)
        itemView?.setBackgroundResource(iconRes)
        if (drawAmuTextInClusterItem) {
            itemView?.findViewById<TextView?>(R.id.amu_text)?.text = text
        }
        mClusterIconGenerator?.setBackground(null)
        mClusterIconGenerator?.setContentView(itemView)
        return mClusterIconGenerator?.makeIcon()
    }
    /**
     * Takes each circle off the map, then empties the list so a second call removes nothing twice.
     * Does nothing if no list was ever created.
     */
    fun clearAllCircle(){
       circleList?.forEach {
            it.remove()
        }
       circleList?.clear()
    }

    /**
     * A group of one is always drawn as a single item. With shouldCluster false, even large groups
     * are split into individual markers.
     */
    override fun shouldRenderAsCluster(cluster: Cluster<T>): Boolean {
        return (shouldCluster && cluster != null && cluster.size > 1)
    }

    /**
     * Sets a fixed title and a count icon. The base implementation is not called, so its own
     * bucket-based cluster icon is not used.
     */
    override fun onBeforeClusterRendered(cluster: Cluster<T>, markerOptions: MarkerOptions) {
        markerOptions?.title("Cluster Info")
        var clusterIcon: Bitmap? = null
        if (cluster != null) {
            clusterIcon = getClusterIcon(cluster.size)
        }
        if (clusterIcon != null && markerOptions != null) {
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(clusterIcon))
        }
    }

    /**
     * The marker takes its title from the item and its icon from the provider's drawable plus the
     * optional snippet text. The base implementation runs last, after these options are set.
     */
    override fun onBeforeClusterItemRendered(item: T, markerOptions: MarkerOptions) {
        markerOptions?.title(item?.title)
        if (item != null) {
            val resId = clusterIconProvider?.getClusterIconRes(item) ?: 0
            val clusterIcon: Bitmap? = getClusterItemIcon(resId, item.snippet)
            if (clusterIcon != null && markerOptions != null) {
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(clusterIcon))
            }
        }
        super.onBeforeClusterItemRendered(item, markerOptions)
    }

    /**
     * Storing the item in the tag lets marker click listeners cast marker.tag back to T without
     * searching the cluster manager.
     */
    override fun getMarker(clusterItem: T): Marker {
        val marker = super.getMarker(clusterItem)
        marker?.tag = clusterItem
        return marker
    }
}
