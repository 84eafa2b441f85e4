/*
 * Holds the settings that one thermostat screen shows, starting from fixed demo readings, and
 * shares two option lists through its companion object. The companion builds the room and device
 * lists once, and every new instance preselects the first entry of each.
 */
package com.pelnelio.scm.module.smart_home.model

import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl

class DeviceData {

    /**
     * The companion object is initialised before any instance, so both lists already hold entries
     * here and this picks Google Nest and Living Room; if other code sets a list to null or
     * empties it, construction throws.
     */
    var selectedDevice: OptionItemImpl? = deviceTypeList!![0] as OptionItemImpl
    var selectedRoomType: OptionItemImpl? = roomTypeList!![0] as OptionItemImpl
    var isHeatOn = false
    var isCoolOn = false
    var isEcoOn = false
    var isFanOn = false
    var isPowerOn = false
    var tempValue = 74
    var maxTempValue = 100
    var unit = "F"
    var outSideTemp = 102
    var insideHumidity = 61

    companion object {
        val GOOGLE_NEST_DIV_ID = "GOOGLE_NEST_DIV_ID"
        val ECOBEE_DIV_ID = "ECOBEE_DIV_ID"
        val HONEWELL_DIV_ID = "HONEWELL_DIV_ID"

        val LIVING_ROOM = "LIVING_ROOM"
        val BADROOM_1 = "BADROOM_1"
        val BADROOM_2 = "BADROOM_2"

        val GOOGLE_NEST_DEVICE_NAME = "Google Nest"
        val ECOBEE_DEVICE_NAME = "Ecobee"
        val HONEY_WELL_DEVICE_NAME = "Honeywell"

        val LIVING_ROOM_NAME = "Living Room"
        val BADROOM_1_NAME = "Badroom 1"
        val BADROOM_2_NAME = "Badroom 2"

        var roomTypeList: ArrayList<OptionItem>? = null

        var deviceTypeList: ArrayList<OptionItem>? = null

        /**
         * Each list is filled in a fixed order, so index 0 is what new instances select.
         */
        init {
            if (roomTypeList == null) {
                roomTypeList = ArrayList()
                roomTypeList?.add(OptionItemImpl(LIVING_ROOM, LIVING_ROOM_NAME, ""))
                roomTypeList?.add(OptionItemImpl(BADROOM_1, BADROOM_1_NAME, ""))
                roomTypeList?.add(OptionItemImpl(BADROOM_2, BADROOM_2_NAME, ""))
            }
            if (deviceTypeList == null) {
                deviceTypeList = ArrayList()
                deviceTypeList?.add(OptionItemImpl(GOOGLE_NEST_DIV_ID, GOOGLE_NEST_DEVICE_NAME, ""))
                deviceTypeList?.add(OptionItemImpl(ECOBEE_DIV_ID, ECOBEE_DEVICE_NAME, ""))
                deviceTypeList?.add(OptionItemImpl(HONEWELL_DIV_ID, HONEY_WELL_DEVICE_NAME, ""))
            }
        }
    }
}
