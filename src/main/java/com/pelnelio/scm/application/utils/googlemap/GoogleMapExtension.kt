package com.pelnelio.scm.application.utils.googlemap

import com.google.android.gms.maps.model.LatLng
import e5.c_2
import e5.d_2
import e5.h_2
import e5.i_2
import java.util.ArrayList

fun c5.c_2.addMapCircle(
    point: LatLng,
    radius: Double,
    strokeColor: Int,
    fillColor: Int,
    strokeWidth : Float
) : c_2{
    // A fresh options object is built on each call, so no settings carry over between circles.
    val circleOptions =  d_2()
    circleOptions.z(point)
    circleOptions.K(radius)
    circleOptions.L(strokeColor)
    circleOptions.A(fillColor)
    circleOptions.M(strokeWidth)
    return  a(circleOptions)
}

fun c5.c_2.addMapPolygon(
    latLongList: ArrayList<LatLng>,
    strokeColor: Int,
    fillColor: Int,
    strokeWidth: Float
): h_2 {
    // A fresh options object is built on each call. latLongList is not checked for emptiness here.
    val polygonOptions = i_2()
    polygonOptions.z(latLongList)
    polygonOptions.A(true)
    polygonOptions.M(strokeColor)
    polygonOptions.B(fillColor)
    polygonOptions.N(strokeWidth)
    return c(polygonOptions)
}
