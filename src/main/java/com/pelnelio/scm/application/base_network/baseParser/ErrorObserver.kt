package com.pelnelio.scm.application.base_network.baseParser

/**
 * requestTag is nullable; message and errorCode must be supplied at construction.
 */
class ErrorObserver(var requestTag: String?, var message: String, var errorCode: Int) {
    // The getter forms that many screens call; the JVM names differ from the properties' getters.
    @JvmName("requestTagOf") fun getRequestTag() = requestTag
    @JvmName("messageOf") fun getMessage() = message
    @JvmName("errorCodeOf") fun getErrorCode() = errorCode
}
