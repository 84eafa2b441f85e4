/*
 * Mutable holder for the data attached to one chart entry: group and stack lists of ISCMChartData
 * plus single bar, line and weather items. SCMMarkerView passes it to the marker provider only
 * when an entry's data object is an SCMGraphData.
 */
package com.pelnelio.scm.module.usage.model.chart_helpers;

import com.pelnelio.scm.module.usage.model.ISCMChartData;
import com.pelnelio.scm.module.usage.model.ISCMWeatherData;

import java.util.ArrayList;

public final class SCMGraphData {
    private ArrayList<ISCMChartData> groupData;
    private ArrayList<ISCMChartData> stackData;
    private ISCMChartData barData;
    private ISCMChartData lineData;
    private ISCMWeatherData weatherData;

    /**
     * Creates the list on first call even for null data, so after any call getGroupData returns a
     * list, possibly empty, instead of null; null items are never stored.
     */
    public final void addGroupData(ISCMChartData data){

        if (groupData == null){
            groupData = new ArrayList<>();
        }

        if (data != null && groupData != null){
            groupData.add(data);
        }
    }

    /**
     * Same lazy creation and null filtering as addGroupData, applied to the stack list.
     */
    public final void addStackData(ISCMChartData data){

        if (stackData == null){
            stackData = new ArrayList<>();
        }

        if (data != null && stackData != null){
            stackData.add(data);
        }
    }

    public final ISCMChartData getBarData() {
        return barData;
    }

    /**
     * Returns the internal list itself, so changes made by the caller show up here.
     */
    public final ArrayList<ISCMChartData> getGroupData() {
        return groupData;
    }

    public final ISCMChartData getLineData() {
        return lineData;
    }

    public final ArrayList<ISCMChartData> getStackData() {
        return stackData;
    }

    public final void setBarData(ISCMChartData iscmChartData) {
        barData = iscmChartData;
    }

    /**
     * Keeps the caller's list reference, so later addGroupData calls append into that same list;
     * passing null makes the next add start a new one.
     */
    public final void setGroupData(ArrayList<ISCMChartData> dataList) {
        groupData = dataList;
    }

    public final void setLineData(ISCMChartData iscmChartData) {
        lineData = iscmChartData;
    }

    public final void setStackData(ArrayList<ISCMChartData> dataList) {
        stackData = dataList;
    }

    public final ISCMWeatherData getWeatherData() {
        return weatherData;
    }

    public final void setWeatherData(ISCMWeatherData data) {
        weatherData = data;
    }
}
