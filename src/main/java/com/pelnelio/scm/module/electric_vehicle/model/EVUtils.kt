/*
 * Maps a list index or a station's type to a type constant, a drawable or a resolved colour, and
 * any value that matches no case falls back to the first type.
 */
package com.pelnelio.scm.module.electric_vehicle.model

import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess

object EVUtils {

    fun getChargingStationType(index: Int): Int {
        // Cycles through the four station types
        return when (index % 4) {
            1 -> ChargingStation.TYPE_B
            2 -> ChargingStation.TYPE_C
            3 -> ChargingStation.TYPE_D
            else -> ChargingStation.TYPE_A
        }
    }

    fun getChargingStationIconByType(chargingStation: ChargingStation): Int {
        return when (chargingStation.stationType) {
            ChargingStation.TYPE_B -> R.drawable.ic_cs_2
            ChargingStation.TYPE_C -> R.drawable.ic_cs_3
            ChargingStation.TYPE_D -> R.drawable.ic_cs_4
            else -> R.drawable.ic_cs_1
        }
    }

    fun getChargingStationIconColorByType(chargingStation: ChargingStation): Int {
        val colorId = when (chargingStation.stationType) {
            ChargingStation.TYPE_B -> R.color.cs_type_2
            ChargingStation.TYPE_C -> R.color.cs_type_3
            ChargingStation.TYPE_D -> R.color.cs_type_4
            else -> R.color.cs_type_1
        }
        // The colour resource is turned into an ARGB int through the global application context.
        return GlobalAccess.getGlobalAppContext().getColor(colorId)
    }
}
