/*
 * Reads maintenance state from a response that holds two tables and answers whether maintenance is
 * ongoing or scheduled. mapWithJson takes the status from the first row of Table1 and the date,
 * duration and detail from the first row of Table2. isMaintenance and its two helpers then test
 * the stored status code.
 */
package com.pelnelio.scm.application.data.database.entities

import com.pelnelio.scm.application.utils.parseString
import org.json.JSONObject

class MaintenanceDataEntity {

    var maintenanceID: Int = 0
    /**
     * The defaults, duration "0" and status "0", match neither status check, so a fresh entity
     * reports no maintenance.
     */
    var maintenanceDuration = "0"
    var maintenanceDate = ""
    var maintenanceDetail = ""
    var maintenanceStatus = "0"

    fun isMaintenance(): Boolean {
        return isOnGoingMaintenance() || isScheduledMaintenance()
    }

    fun isOnGoingMaintenance(): Boolean {
        // Only the exact code "2" counts as ongoing; isScheduledMaintenance likewise accepts only
        // "1".
        return maintenanceStatus.isNotEmpty() && maintenanceStatus.equals("2", ignoreCase = true)
    }

    fun isScheduledMaintenance(): Boolean {
        return maintenanceStatus.isNotEmpty() && maintenanceStatus.equals("1", ignoreCase = true)
    }

    companion object {

        fun mapWithJson(jsonObject: JSONObject): MaintenanceDataEntity {
            val maintenanceDataEntity = MaintenanceDataEntity()
            val table1 = jsonObject.optJSONArray("Table1")
            if (table1 != null && table1.length() > 0) {
                val dataJsonObject = table1.optJSONObject(0)
                if (dataJsonObject != null) {
                    val maintenanceStatus = parseString(dataJsonObject.optString("Status"), "0")
                    val table2 = jsonObject.optJSONArray("Table2")
                    if (table2 != null && table2.length() > 0) {

                        val dataJsonObject1 = table2.optJSONObject(0)
                        if (dataJsonObject1 != null) {
                            maintenanceDataEntity.maintenanceDate =
                                dataJsonObject1.optString("MDate")
                            val mDuration = dataJsonObject1.optString("MDuration")
                            // Keep the duration only when it is a valid integer
                            maintenanceDataEntity.maintenanceDuration = try {
                                // The parsed number is thrown away and the original string is
                                // kept, so "45" stays "45", while "4.5" or an empty value becomes
                                // "0".
                                Integer.parseInt(mDuration)
                                mDuration
                            } catch (e: NumberFormatException) {
                                "0"
                            }
                            maintenanceDataEntity.maintenanceDetail =
                                dataJsonObject1.optString("MDetail")
                            // The status is stored only when Table2 also has a first row. A status
                            // in Table1 with Table2 missing or empty leaves the defaults, so
                            // isMaintenance() returns false.
                            maintenanceDataEntity.maintenanceStatus = maintenanceStatus
                        }
                    }
                }
            }
            return maintenanceDataEntity
        }
    }
}
