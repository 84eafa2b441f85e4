/*
 * Holds a request tag, message and error code; the JvmName renames stop the generated getters from
 * clashing with the explicit getX methods.
 */
package com.pelnelio.scm.application.base_network.baseParser

class ErrorObserver(
    @get:JvmName("requestTagValue") var requestTag: String?,
    @get:JvmName("messageValue") var message: String,
    @get:JvmName("errorCodeValue") var errorCode: Int
) {
    // Screens read the fields also through getters.
    fun getRequestTag() = requestTag
    fun getMessage() = message
    fun getErrorCode() = errorCode
}
