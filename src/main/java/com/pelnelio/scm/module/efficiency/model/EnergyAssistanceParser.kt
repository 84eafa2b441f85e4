/*
 * Turns an energy assistance response into five lists of low-income lookup data. mapStringToJSON
 * creates an empty parser and looks for the Data array. For each of five named arrays inside its
 * first element, it builds one item per entry with that item type's mapJSONWithObject and appends
 * the items in array order. The lists are independent, so a missing array leaves only its own list
 * empty. Because the lists start empty and non-null, a caller gets empty lists rather than nulls
 * when nothing is found.
 */
package com.pelnelio.scm.module.efficiency.model

import org.json.JSONException
import org.json.JSONObject

class EnergyAssistanceParser {

    var utilityList: ArrayList<LowIncomeUtilityProvider>? = arrayListOf()
    var houseHoldsList: ArrayList<LowIncomeHouseHoldDataSets>? = arrayListOf()
    var occupancyList: ArrayList<LowIncomeOccupancyDataSet>? = arrayListOf()
    var incomeList: ArrayList<LowIncomeRangeDataSets>? = arrayListOf()
    var billsList: ArrayList<LowIncomeMonthlyBillDataSets>? = arrayListOf()

    companion object{

        // Throws JSONException when an entry of a named array is not an object, because
        // getJSONObject is used rather than optJSONObject. For example,
        // {"Data":[{"oOccupancyList":[{},{}]}]} gives two occupancy items and four empty lists.
        @Throws(JSONException::class)
        fun mapStringToJSON(jsonObj : JSONObject): EnergyAssistanceParser
        {

            val energyAssistanceParser = EnergyAssistanceParser()

            // When Data is missing or is not an array, apply is skipped and the parser is returned
            // with all five lists empty.
            jsonObj.optJSONArray("Data")?.apply {

                // Only the first element of Data is read. If it is missing or not an object, all
                // five lists stay empty, and a named array missing inside it leaves its list empty.
                val jsonObjectData = optJSONObject(0) ?: JSONObject()

                // The range end is computed once. When it is above zero the array exists, so
                // reading it again with optJSONArray inside the loop does not return null.
                for (index in 0 until (jsonObjectData.optJSONArray("oUtilityProviders")?.length() ?: 0)) {

                    val jsonObject=jsonObjectData.optJSONArray("oUtilityProviders").getJSONObject(index)
                    val providerObjects = LowIncomeUtilityProvider()
                    val futureDataObject : LowIncomeUtilityProvider =
                        providerObjects.mapJSONWithObject(jsonObject)
                    energyAssistanceParser.utilityList?.add(futureDataObject)
                }

                // This loop follows the utility provider loop's pattern and fills houseHoldsList
                // from oHouseHoldSizeList.
                for (index in 0 until (jsonObjectData.optJSONArray("oHouseHoldSizeList")?.length() ?: 0)) {

                    val jsonObject=jsonObjectData.optJSONArray("oHouseHoldSizeList").getJSONObject(index)
                    val providerObjects = LowIncomeHouseHoldDataSets()
                    val futureDataObject : LowIncomeHouseHoldDataSets =
                        providerObjects.mapJSONWithObject(jsonObject)
                    energyAssistanceParser.houseHoldsList?.add(futureDataObject)
                }

                // Occupancy entries go to occupancyList with the same per-entry mapping.
                for (index in 0 until (jsonObjectData.optJSONArray("oOccupancyList")?.length() ?: 0)) {

                    val jsonObject=jsonObjectData.optJSONArray("oOccupancyList").getJSONObject(index)
                    val providerObjects = LowIncomeOccupancyDataSet()
                    val futureDataObject : LowIncomeOccupancyDataSet =
                        providerObjects.mapJSONWithObject(jsonObject)
                    energyAssistanceParser.occupancyList?.add(futureDataObject)
                }

                // Monthly bill entries fill billsList, and this happens before incomeList is
                // filled.
                for (index in 0 until (jsonObjectData.optJSONArray("oMonthlyEnergyBills")?.length() ?: 0)) {

                    val jsonObject=jsonObjectData.optJSONArray("oMonthlyEnergyBills").getJSONObject(index)
                    val providerObjects = LowIncomeMonthlyBillDataSets()
                    val futureDataObject : LowIncomeMonthlyBillDataSets =
                        providerObjects.mapJSONWithObject(jsonObject)
                    energyAssistanceParser.billsList?.add(futureDataObject)
                }

                // Income range entries are handled last, and each one adds one item to incomeList.
                for (index in 0 until (jsonObjectData.optJSONArray("oIncomeRangeList")?.length() ?: 0)) {

                    val jsonObject=jsonObjectData.optJSONArray("oIncomeRangeList").getJSONObject(index)
                    val providerObjects = LowIncomeRangeDataSets()
                    val futureDataObject : LowIncomeRangeDataSets =
                        providerObjects.mapJSONWithObject(jsonObject)
                    energyAssistanceParser.incomeList?.add(futureDataObject)
                }


            }

            return energyAssistanceParser
        }
    }

}
