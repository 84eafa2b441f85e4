/*
 * Turns the JSON body of each registration request into an AppData Success or Error.
 * parseApiResponse picks a parser by request tag. Most tags go through the inherited
 * initBasicAppData with a method reference, the SAP step-one tag calls its parser directly, and
 * unknown tags fall to parseApiResponseErrorCode. Most parsers first check a status field, return
 * the server's message on failure, and map the payload through model mapWithJson helpers. Any
 * exception thrown while parsing becomes Error(genericMessage). The form parser groups ControlList
 * entries by step in a SparseArray, then builds one titled RegistrationForm per step.
 */
package com.pelnelio.scm.module.registration.network

import android.util.SparseArray

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.parseInt
import com.pelnelio.scm.module.common.model.PhoneType
import com.pelnelio.scm.module.common.model.SecurityQuestion
import com.pelnelio.scm.module.registration.model.RegistrationData
import com.pelnelio.scm.module.registration.model.RegistrationDataIntermediate
import com.pelnelio.scm.module.registration.model.RegistrationForm
import com.pelnelio.scm.module.registration.model.RegistrationFormData
import com.pelnelio.scm.module.registration.model.RegistrationUserData
import com.pelnelio.scm.module.registration.model.RegistrationUserSAPData
import com.pelnelio.scmdataprovider.model.AppData

import org.json.JSONArray
import org.json.JSONObject

class RegistrationParser : ApiParser() {
    /**
     * Builds form steps, security questions and phone types in one Success; a Status that does not
     * parse to 1 returns Error carrying the Message field instead.
     */
    internal fun parGetRegistrationForm(response: String): AppData<RegistrationFormData> {
        var list = arrayListOf<RegistrationForm>()
        var list1 = arrayListOf<SecurityQuestion>()
        var list2 = arrayListOf<PhoneType>()

        try {
            val jsonResponse = JSONObject(response)
            val status = jsonResponse.optString("Status")
            if (status.parseInt(0) != 1) {
                val message = jsonResponse.optString("Message")
                return AppData.Error(message)
            }
            val jsonData = jsonResponse.optJSONObject("Data") ?: JSONObject()
            // A missing Data object or ControlList array falls back to empty JSON, so the result
            // is still Success, with no form steps.
            val jsonArrayControlList = jsonData.optJSONArray("ControlList") ?: JSONArray()
            val registrationListMap = SparseArray<ArrayList<RegistrationDataIntermediate>>(jsonArrayControlList.length())
            list = ArrayList(jsonArrayControlList.length());
            // prepare map
            for (index in 0 until jsonArrayControlList.length()) {
                val jsonControl = jsonArrayControlList.optJSONObject(index) ?: JSONObject()
                // Each ControlList element holds its controls under a key equal to its own
                // position as a string, e.g. element 0 under "0" and element 2 under "2"; a
                // mismatched key gives that step no controls.
                val jsonArrayControl = jsonControl.optJSONArray(index.toString()) ?: JSONArray()
                val controlList = ArrayList<RegistrationDataIntermediate>(jsonArrayControl.length())
                for (controlIndex in 0 until jsonArrayControl.length()) {
                    // A non-object entry yields null here and is handed to mapWithJson unchanged.
                    val jsonControlIndex = jsonArrayControl.optJSONObject(controlIndex)
                    controlList.add(RegistrationDataIntermediate.mapWithJson(jsonControlIndex))
                }
                // Keys are put as 0..n-1 in order, so keyAt in the next loop walks the steps in
                // the order they appeared in ControlList.
                registrationListMap.put(index, controlList)
            }
            // prepare form list
            for (index in 0 until registrationListMap.size()) {
                val key = registrationListMap.keyAt(index)
                val registrationDataIntermediateList = registrationListMap.valueAt(index)
                val registrationForm = RegistrationForm()
                // Step numbers shown to the user are one-based, e.g. key 0 becomes the ML_Step
                // label followed by " 1".
                registrationForm.title = "${Utility.getLabelText("ML_Step")} ${key + 1}"
                for (registrationData in registrationDataIntermediateList) {
                    // Each intermediate entry is converted with cloneFromIntermediate rather than
                    // added directly.
                    registrationForm.addRegistrationData(RegistrationData.cloneFromIntermediate(registrationData))
                }
                list.add(registrationForm)
            }
            //sequrity questions
            val jsonArraySequrityQuestions = jsonData.optJSONArray("SecurityQuestions") ?: JSONArray()
            list1 = ArrayList(list1.size)
            list1.addAll(SecurityQuestion.mapWithJSON(jsonArraySequrityQuestions))
            //phone types
            val jsonArrayPhoneTypes = jsonData.optJSONArray("PhoneTypes") ?: JSONArray()
            list2 = ArrayList(jsonArrayPhoneTypes.length())
            list2.addAll(PhoneType.mapWithJSON(jsonArrayPhoneTypes))
        } catch (e: Exception) {
            e.printStackTrace()
            return AppData.Error(genericMessage)
        }
        val dataResponse = RegistrationFormData(list, list1, list2 )
        return AppData.Success(dataResponse)
    }


    /**
     * Both branches return the Message field; only the Status check decides whether it arrives as
     * Success or Error.
     */
    internal fun parseRegisterUserAccount(response: String?): AppData<String> {
        try {
            val jsonResponse = JSONObject(response)
            val status = jsonResponse.optString("Status")
            return if (status.parseInt(0) == 1) {
                val message = jsonResponse.optString("Message")
                AppData.Success(message)
            } else {
                val message = jsonResponse.optString("Message")
                AppData.Error(message)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return AppData.Error(genericMessage)
        }
    }

    /**
     * The SAP step-one response uses another envelope: statusCode must equal the string "200", the
     * failure text is read from "error", and the payload sits under lowercase "data".
     */
    private fun parseRegistrationSAP(response: String?): AppData<RegistrationUserSAPData> {
        try {
            val jsonResponse = JSONObject(response)
            val statusCode = jsonResponse.optString("statusCode")
            if (statusCode != "200") {
                val message = jsonResponse.optString("error")
                return AppData.Error(message)
            }
            val dataResponse = jsonResponse.optJSONObject("data") ?: JSONObject()
            val dObject = RegistrationUserSAPData.mapWithJosn(dataResponse)
            return AppData.Success(dObject)
        } catch (e: Exception) {
            e.printStackTrace()
            return AppData.Error(genericMessage)
        }
    }

    /**
     * There is no status check here: the whole response object is mapped, so any JSON object that
     * parses becomes Success.
     */
    internal fun parseRegistrationSAPDataStep2(response: String?): AppData<RegistrationUserSAPData> {
        try {
            val jsonResponse = JSONObject(response)
            val dObject = RegistrationUserSAPData.mapWithJosn(jsonResponse)
            return AppData.Success(dObject)
        } catch (e: Exception) {
            e.printStackTrace()
            return AppData.Error(genericMessage)
        }
    }

    /**
     * On Status 1, Data is mapped to RegistrationUserData; a missing Data maps an empty object
     * rather than failing.
     */
    internal fun parseValidateUserAccount(response: String?): AppData<RegistrationUserData> {
        try {
            val jsonResponse = JSONObject(response)
            val status = jsonResponse.optString("Status")
            if (status.parseInt(0) != 1) {
                val message = jsonResponse.optString("Message")

                return AppData.Error(message)
            }
            val jsonData = jsonResponse.optJSONObject("Data") ?: JSONObject()
            val dObject = RegistrationUserData.mapWithJson(jsonData)
            return AppData.Success(dObject)
        } catch (e: Exception) {
            e.printStackTrace()
            return AppData.Error(genericMessage)
        }
    }


    /**
     * Request tags must match those the repository's callers pass; each tag selects exactly one
     * parser.
     */
    override fun parseApiResponse(apiResponse: String, requestTag: String, code: Int): AppData<Any> {

        return when (requestTag) {
            "GET_REGISTRATION_FORM" -> {
                return initBasicAppData(apiResponse, code, ::parGetRegistrationForm)
            }

            "SET_CUSTOMER_REGISTRATION" -> {
                return initBasicAppData(apiResponse, code, ::parseRegisterUserAccount)
            }

            "VALIDATE_USER_ACCOUNT" -> {
                return initBasicAppData(apiResponse, code, ::parseValidateUserAccount)
            }

            "GET_REGISTRATION_IIDSAP_STEP1" -> {
                // This branch bypasses initBasicAppData, so the code argument is not consulted for
                // this tag.
                return parseRegistrationSAP(apiResponse)
            }

            "PUT_REGISTRATION_IIDSAP_STEP2" -> {
                return initBasicAppData(apiResponse, code, ::parseRegistrationSAPDataStep2)
            }

            else -> parseApiResponseErrorCode(code, apiResponse)
        }
    }
}
