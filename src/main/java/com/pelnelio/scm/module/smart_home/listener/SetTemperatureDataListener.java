/*
 * Callback that hands over a heat and a cool temperature together as whole numbers.
 */
package com.pelnelio.scm.module.smart_home.listener;

public interface SetTemperatureDataListener {
    void updateData(int heatTemp, int coolTemp);
}
