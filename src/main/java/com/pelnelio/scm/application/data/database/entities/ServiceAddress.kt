/*
 * Holds one service address record for a user, filled either by Gson through the SerializedName
 * keys or by the hand-written mapWithJSON parsers in the companion object. Several keys differ
 * between the two paths: the parsers read AccountNumber, CustomerNo, CityName and CountryName,
 * while Gson expects accountNumber, customerNumber, cityname and Country. So each path needs its
 * own payload shape. The single-object parser also asks LoginUserHelper for the account nickname,
 * so its result depends on that helper's current state. The array overload runs the single-object
 * parser on each object entry, in array order.
 */
package com.pelnelio.scm.application.data.database.entities

import com.google.gson.annotations.SerializedName
import com.pelnelio.scm.R
import com.pelnelio.scm.application.helper.LoginUserHelper
import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.application.utils.isNonEmptyString
import org.json.JSONArray
import org.json.JSONObject
import java.io.Serializable

class ServiceAddress : Serializable {
    @SerializedName("IsDefaultAccount")
    var isDefaultAccount = false
    var isLocalDefault = false

    @SerializedName("DefaultPaymentType")
    var defaultPaymentType = ""

    @SerializedName("CustomerTypeDesc")
    var customerTypeDesc = ""

    @SerializedName("CustomerType")
    var customerType = ""

    @SerializedName("ElectricVehiclePlan")
    var ElectricVehiclePlan = ""

    @SerializedName("ElectricVehiclePlanid")
    var ElectricVehiclePlanid = ""

    @SerializedName("GasPlanName")
    var GasPlanName = ""

    @SerializedName("GasPlanId")
    var GasPlanId = ""

    @SerializedName("WaterPlanName")
    var WaterPlanName = ""

    @SerializedName("WaterPlanId")
    var WaterPlanId = ""

    @SerializedName("PowerPlan")
    var powerPlan = ""

    @SerializedName("PowerPlanId")
    var PowerPlanId = ""

    @SerializedName("MeterType")
    var meterType = ""

    @SerializedName("UtilityAccountNumber")
    @get:JvmName("utilityAccountNumberValue")
    var utilityAccountNumber = ""
    fun getUtilityAccountNumber() = utilityAccountNumber

    /**
     * -1 stands for no role. mapWithJSON also falls back to -1 when RoleID is absent, so a parsed
     * object and a fresh one agree.
     */
    var roleId: Int = -1

    var roleName: String = ""

    @SerializedName("accountNumber")
    var accountNumber: String = ""

    @SerializedName("DefaultAccountNumber")
    @get:JvmName("defaultAccountNumberValue")
    var defaultAccountNumber: String = ""
    fun getDefaultAccountNumber() = defaultAccountNumber

    @SerializedName("Latitude")
    var latitude: String = ""

    @SerializedName("Longitude")
    var longitude: String = ""

    @SerializedName("customerNumber")
    var customerNumber: String = ""

    @SerializedName("DefaultAddressId")
    var defaultAddressId: String = ""

    @SerializedName("AddressDetails")
    var addressDetails: String = ""

    @SerializedName("Address")
    var address: String = ""

    @SerializedName("AddressId")
    var  addressId: String = ""

    @SerializedName("UserID")
    @get:JvmName("userIDValue")
    var  userID: String = ""
    fun getUserID() = userID

    @SerializedName("Country")
    var country: String = ""

    @SerializedName("cityname")
    var cityname: String = ""

    @SerializedName("ZipCode")
    var zipCode: String = ""

    @SerializedName("AccountNickName")
    var accountNickName: String = ""

    /**
     * Returns a string resource id, not an image. Only a meterType of "E", in either case, gives
     * the power string; every other value, including an empty one, gives the gas string.
     */
    fun getUtilityTypeIcon(): Int {
        val isElectricService = meterType.equals("E", true)
        return if (isElectricService) {
            R.string.scm_compare_power
        } else R.string.scm_compare_gas
    }

    /**
     * The result is the same for every meterType. For example, "12 Main St" and "5001" give "12
     * Main St(5001)", with no space before the bracket.
     */
    val headerText: String
        get() {
            val isElectricService = meterType.equals("E", true)
            return if (isElectricService)
            {
                "$addressDetails($utilityAccountNumber)"
            }
            else {
                "$addressDetails($utilityAccountNumber)"
            }
        }

    /**
     * Converting this object to a string yields only the address field, which is empty when it was
     * never set.
     */
    override fun toString(): String {
        return address
    }

    companion object {
        /**
         * Keys missing from jsonObject leave the matching fields as empty strings. The parser
         * reads the JSON key names written here, not the SerializedName names.
         */
        fun mapWithJSON(jsonObject: JSONObject): ServiceAddress {
            val serviceAddress: ServiceAddress = ServiceAddress()
            serviceAddress.accountNumber =jsonObject.optString("AccountNumber")
            serviceAddress.customerNumber=jsonObject.optString("CustomerNo")
            serviceAddress.userID =jsonObject.optString("UserID")
            // A RoleID that is missing or cannot be read as an int gives -1.
            serviceAddress.roleId=jsonObject.optInt("RoleID",-1)
            serviceAddress.roleName =jsonObject.optString("roleName","")
            serviceAddress.addressDetails=jsonObject.optString("AddressDetails")
            serviceAddress.addressId =jsonObject.optString("AddressId")
            serviceAddress.defaultAddressId = jsonObject.optString("DefaultAddressId")
            serviceAddress.defaultAccountNumber = jsonObject.optString("DefaultAccountNumber")
            serviceAddress.utilityAccountNumber = jsonObject.optString("UtilityAccountNumber")
            serviceAddress.meterType=jsonObject.optString("MeterType")
            serviceAddress.PowerPlanId=jsonObject.optString("PowerPlanId")
            serviceAddress.powerPlan=jsonObject.optString("PowerPlan")
            serviceAddress.WaterPlanId=jsonObject.optString("WaterPlanId")
            serviceAddress.WaterPlanName =jsonObject.optString("WaterPlanName")
            serviceAddress.GasPlanId=jsonObject.optString("GasPlanId")
            serviceAddress.GasPlanName =jsonObject.optString("GasPlanName")
            serviceAddress.ElectricVehiclePlanid = jsonObject.optString("ElectricVehiclePlanid")
            serviceAddress.ElectricVehiclePlan = jsonObject.optString("ElectricVehiclePlan")
            serviceAddress.customerType=jsonObject.optString("CustomerType")
            serviceAddress.customerTypeDesc =jsonObject.optString("CustomerTypeDesc")
            serviceAddress.defaultPaymentType =jsonObject.optString("DefaultPaymentType")
            serviceAddress.cityname =jsonObject.optString("CityName")
            serviceAddress.latitude=jsonObject.optString("Latitude")
            serviceAddress.longitude=jsonObject.optString("Longitude")
            serviceAddress.address= jsonObject.optString("Address")
            serviceAddress.country =jsonObject.optString("CountryName")
            serviceAddress.zipCode=jsonObject.optString("ZipCode")
            // The nickname is set only when the account number is non-empty and the helper finds a
            // user for it; otherwise it stays empty. The lookup runs twice, and the !! relies on
            // the second call returning the same non-null user as the first.
            if (isNonEmptyString(serviceAddress.accountNumber)&&LoginUserHelper.getUserByAccountNumber(serviceAddress.accountNumber)!=null){
                serviceAddress.accountNickName=LoginUserHelper.getUserByAccountNumber(serviceAddress.accountNumber)!!.name
            }
            // The value is read as a string, so both a JSON boolean true and the text "True" pass
            // after clean() and the case-insensitive compare. A missing key gives false.
            serviceAddress.isDefaultAccount =jsonObject.optString("IsDefaultAccount").clean().equals("true", true)
            return serviceAddress
        }

        fun mapWithJSON(jsonArray: JSONArray): ArrayList<ServiceAddress> {
            val serviceAddresses = ArrayList<ServiceAddress>()
            // optJSONObject returns null for an entry that is not an object, and that entry is
            // skipped. For example, an array of an object, a number and an object yields a list of
            // two addresses. An empty array yields an empty list.
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.optJSONObject(i)
                if (jsonObject != null) {
                    val serviceAddress: ServiceAddress = mapWithJSON(jsonObject)
                    serviceAddresses.add(serviceAddress)
                }
            }
            return serviceAddresses
        }
    }
}
