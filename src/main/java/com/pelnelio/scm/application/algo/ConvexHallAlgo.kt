package com.pelnelio.scm.application.algo

import com.google.android.gms.maps.model.LatLng
import java.util.Collections

class ConvexHallAlgo {
    companion object {
        private class XCompare : Comparator<LatLng> {
            override fun compare(o1: LatLng, o2: LatLng): Int {
                val c = java.lang.Double.compare(o1.latitude, o2.latitude);
                return if (c != 0) c else java.lang.Double.compare(o1.longitude, o2.longitude);
            }
        }

        fun applyAlgo(latLongList: java.util.ArrayList<LatLng>): ArrayList<LatLng> {
            // Works on a copy so the caller's list keeps its order. Points with equal latitude
            // are ordered by longitude.
            val p = latLongList.clone() as java.util.ArrayList<LatLng>
            // Sort points by latitude
            Collections.sort(p, XCompare())

            // Build lower hull
            val n = p.size
            val h = arrayOfNulls<LatLng>(n)
            var k1 = 0
            // Needs at least two points; with fewer, indexing throws.
            h[k1++] = p[0]
            h[k1++] = p[1]
            var i = 2
            while (i < n) {
                h[k1++] = p[i]
                // Drop the middle point while the last three points do not make a right turn
                while (k1 > 2 && !rightTurn(h[k1 - 3]!!, h[k1 - 2]!!, h[k1 - 1]!!)) {
                    // Removes the middle point in place by shifting the newest point down.
                    h[k1 - 2] = h[k1 - 1]
                    k1--
                }
                i++
            }

            // Build upper hull
            val u = arrayOfNulls<LatLng>(n)
            u[0] = p[n - 1]
            u[1] = p[n - 2]
            var k2 = 2
            for (p1 in n - 3 downTo 0) {
                u[k2++] = p[p1]
                while (k2 > 2 && !rightTurn(u[k2 - 3]!!, u[k2 - 2]!!, u[k2 - 1]!!)) {
                    u[k2 - 2] = u[k2 - 1]
                    k2--
                }
            }

            // Join lower hull with the upper hull, skipping the shared end points
            var l = ArrayList<LatLng>()
            var m = 0
            while (m < k1) {
                l.add(h[m]!!)
                m++
            }
            var o = 1
            while (o < (k2 - 1)) {
                l.add(u[o]!!)
                o++
            }
            return l
        }

        private fun rightTurn(a: LatLng, b: LatLng, c: LatLng): Boolean {
            // Cross product of b-a and c-a, with latitude as x. a=(0,0), b=(1,0), c=(1,1) gives 1,
            // so true. Collinear points give 0, so they are dropped.
            return (b.latitude - a.latitude) * (c.longitude - a.longitude) - (b.longitude - a.longitude) * (c.latitude - a.latitude) > 0
        }
    }


}
