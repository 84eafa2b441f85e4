/*
 * Callback that receives the full updated ArrayList of ChargingStation objects in one call.
 */
package com.pelnelio.scm.module.electric_vehicle.listener;

import com.pelnelio.scm.module.electric_vehicle.model.ChargingStation;

import java.util.ArrayList;

public interface ChargingStationDataListener {
    void updateData(ArrayList<ChargingStation> stationUpdatedList);
}
