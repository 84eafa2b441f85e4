/*
 * Data classes for the request-tracking detail payload. Property names are kept exactly as the
 * JSON keys, odd spellings included, because under a name-based mapper renaming one would stop it
 * binding to its key. TrackDetailResponse carries status, message and a Data payload;
 * ServiceRequestData groups the submitted InputData with its process, form and meter-replacement
 * logs.
 */
package com.pelnelio.scm.module.services.model

import com.pelnelio.scm.application.base_network.models.IBaseModel

data class TrackDetailResponse(
    val status: Int,
    val message: String,

    val data: Data
) : IBaseModel

/**
 * One status entry in a request's history, with every field, the date included, held as a plain
 * string.
 */
data class ProcessLogs(
    val LogStatus: String,
    val LogDate: String,
    val LogDetails: String,
)

/**
 * The service-request log shape (named apart from Data.kt's Data, which the detail screen reads).
 * IsClosed is Boolean? while IsReject, IsCancelled, IsZeroConsumption and IsMonthInArrears are
 * Int?, so those are tested as numbers.
 */
data class ServiceRequestData(
    val InputData: InputData,
    val ProcessLogs: MutableList<ProcessLogs>,
    val FormData: MutableList<FormData>,
    val FormInputData: MutableList<FormInputData>,
    val RequestID: Int?,
    val IsClosed: Boolean?,
    val TemplateTypeID: Int?,
    val CreatedBy: String,
    val TransactionID: String,
    val DirectionType: Int?,
    val IsReject: Int?,
    val ProcessLogsMeterReplace: MutableList<ProcessLogsMeterReplace>,
    val IsZeroConsumption: Int?,
    val IsMonthInArrears: Int?,
    val IsCancelled: Int?,
    val CreatedDate: String,
)

/**
 * Applicant, account and address fields sent with a request; only MiddleName, GasConnectionDate,
 * PreferredDate and MoveInRead are declared nullable.
 */
data class InputData(
    val AccountNo: String,
    val PersonTitle: String,
    val PersonType: String,
    val FirstName: String,
    val MiddleName: String?,
    val LastName: String,
    val AccountName: String,
    val PropertyType: String,
    val FloorType: String,
    val MoveInDate: String,
    val GasConnectionDate: String?,
    val PreferredDate: String?,
    val MoveInRead: String?,
    val Email: String,
    val MobileNo: String,
    val TemplateTypeID: Int,
    val ReasonId: Int,
    val MemberID: String,
    val Unit: String,
    val Ward: String,
    val Block: String,
    val Building: String,
    val HouseVilla: String,
    val BlockNo: String,
    val RequestType: String,
)

/**
 * Unlike FormData, it implements IBaseModel and has no FormOwner.
 */
data class FormInputData(
    val FormId: String,
    val FormTitle: String,
) : IBaseModel

data class FormData(
    val FormId: String,
    val FormTitle: String,
    val FormOwner: String,
)

/**
 * History entry for a meter replacement; Remark and the old and new meter names and numbers are
 * nullable, while MeterStatus and MeterType are plain Int codes.
 */
data class ProcessLogsMeterReplace(
    val Remark: String?,
    val NewMeterName: String?,
    val OldMeterNumber: String?,
    val OldMeterName: String?,
    val NewMeterNumber: String?,
    val ApplicatioNo: String,
    val MeterStatus: Int,
    val LogStatus: String,
    val ProcessDetail: String,
    val LogDate: String,
    val MeterType: Int
)
