/*
 * Builds parameter maps for registration calls and sends them through BaseRepository's
 * makePostRequest, makeGetRequest and makePutRequest, tagging each with the caller's requestTag.
 * Responses are parsed by the RegistrationParser returned from getApiParser, which picks a parser
 * by that same tag, so callers must use tags RegistrationParser handles. Several methods merge
 * Utility.getCommonRegistrationAttributes with attributes supplied by the caller.
 */
package com.pelnelio.scm.module.registration.network

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.base_network.repository.BaseRepository
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scmdataprovider.ResponseCallback

class RegistrationRepository(callback: ResponseCallback) : BaseRepository(callback) {

    /**
     * Created on the first getApiParser call and reused for every later response.
     */
    private val guestUserParser: ApiParser by lazy { RegistrationParser() }

    override fun getApiParser(): ApiParser {
        return guestUserParser
    }

    fun getRegistrationForm(requestTag: String, customerType: Int, isAccount: Int) {
        val jsonParams = HashMap<String, Any>()
        jsonParams["CustomerType"] = customerType.toString()
        jsonParams["LanguageCode"] = Utility.getLanguageCode()
        // Any nonzero isAccount is sent as 1, e.g. 5 becomes 1, and the flag is sent as an Int
        // while CustomerType is sent as a string.
        if (isAccount == 0) {
            jsonParams["IsAccount"] = 0
        } else {
            jsonParams["IsAccount"] = 1
        }
        val url = "https://myaccount.utility.example/API/Registration/GetRegistrationForm"
        makePostRequest(url, requestTag, jsonParams)
    }

    fun getSAPRegistration(
        requestTag: String,
        utilityNumber: String,
        ssn: String,
        customerType: Int
    ) {
        val jsonParams = HashMap<String, Any>()
        // Both values go into the map handed to makeGetRequest, which decides how they are encoded
        // in the GET request.
        jsonParams["ContractAccount"] = utilityNumber
        jsonParams["SSN"] = ssn
        val url = "https://myaccount.utility.example/SAPWrapperAPI/api/Registration"
        makeGetRequest(url, requestTag, jsonParams)
    }

    fun registerUser(
        requestTag: String,
        mainAttrs: HashMap<String, Any>,
        customerType: Int,
        bpnumber: String
    ) {
        val jsonParams = HashMap<String, Any>()
        jsonParams["CustomerType"] = customerType.toString()
        jsonParams["bpnumber"] = bpnumber
        // Order matters: common attributes are added after CustomerType and bpnumber and overwrite
        // them on a key clash, and mainAttrs entries come last and overwrite both.
        jsonParams.putAll(Utility.getCommonRegistrationAttributes())
        for ((key, value) in mainAttrs) {
            jsonParams[key] = value
        }
        val url = "https://myaccount.utility.example/API/Registration/SetCustomerRegistration"
        makePostRequest(url, requestTag, jsonParams)
    }

    fun registerUserSAP(
        requestTag: String,
        mainAttrs: HashMap<String, Any>,
        customerType: Int
    ) {
        val jsonParams = HashMap<String, Any>()
        jsonParams.putAll(Utility.getCommonRegistrationAttributes())
        // Only five keys, matched ignoring case, are renamed to the API's field names, e.g.
        // "emailid" becomes "email"; any other mainAttrs entry is not sent, though common
        // attributes copied above still are.
        for ((key, value) in mainAttrs) {
            if (key.equals("UtilityAccountNumber", ignoreCase = true)){
                jsonParams["contractAccount"] = value
            }else {
                if (key.equals("SSNNumber", ignoreCase = true))
                    jsonParams["ssn"] = value
                else {
                    if (key.equals("EmailID", ignoreCase = true))
                        jsonParams["email"] = value
                    else if (key.equals("MobileNumber", ignoreCase = true))
                        jsonParams["mobile"] = value
                    else if (key.equals("AlternateNumber", ignoreCase = true))
                        jsonParams["alternatePhoneNumber"] = value
                }
            }
        }
        // Set after the loop, so it overwrites any fti value taken from the common attributes.
        jsonParams["fti"] = ""
        val url = "https://myaccount.utility.example/API/Registration"
        makePutRequest(url, requestTag, jsonParams)
    }

    fun validateUserAccount(
        requestTag: String,
        mainAttrs: HashMap<String, Any>,
        customerType: Int
    ) {
        val jsonParams = HashMap<String, Any>()
        jsonParams["CustomerType"] = customerType.toString()
        // Same merge order as registerUser: CustomerType, then common attributes, then mainAttrs,
        // each able to overwrite the one before.
        jsonParams.putAll(Utility.getCommonRegistrationAttributes())
        for ((key, value) in mainAttrs) {
            jsonParams[key] = value
        }
        val url =
            "https://myaccount.utility.example/API/Registration/ValidateSinglePageRegistration"
        makePostRequest(url, requestTag, jsonParams)
    }
}
