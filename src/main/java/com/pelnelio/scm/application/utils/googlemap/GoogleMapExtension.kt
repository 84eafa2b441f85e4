/*
 * Adds styled shapes to a GoogleMap and returns each created shape so the caller can later change
 * or remove it. The shapes are a circle of a given radius around a point and a polygon through a
 * list of points.
 */
package com.pelnelio.scm.application.utils.googlemap

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import java.util.ArrayList

fun GoogleMap.addMapCircle(
    point: LatLng,
    radius: Double,
    strokeColor: Int,
    fillColor: Int,
    strokeWidth : Float
) : Circle{
    val circleOptions =  CircleOptions()
    circleOptions.center(point)
    circleOptions.radius(radius)
    circleOptions.strokeColor(strokeColor)
    circleOptions.fillColor(fillColor)
    circleOptions.strokeWidth(strokeWidth)
    return  addCircle(circleOptions)
}

/**
 * This is a plain function that takes the map as a parameter; clickable(true) lets the map's
 * polygon-click listener receive taps on the shape.
 */
fun addMapPolygon(
    map: GoogleMap,
    latLongList: ArrayList<LatLng>,
    strokeColor: Int,
    fillColor: Int,
    strokeWidth: Float
): Polygon {
    val polygonOptions = PolygonOptions()
    polygonOptions.addAll(latLongList)
    polygonOptions.clickable(true)
    polygonOptions.strokeColor(strokeColor)
    polygonOptions.fillColor(fillColor)
    polygonOptions.strokeWidth(strokeWidth)
    return map.addPolygon(polygonOptions)
}
