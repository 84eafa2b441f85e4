package com.pelnelio.scmdataprovider.model

/**
 * A generic class that holds either a result value or an error, with its status.
 */
sealed class AppData<out T> {

    /**
     * These live in the base class body, so they are mutable and left out of Success and Error
     * equals and copy.
     */
    var succeeded: Boolean = true
    var statusCode: Int = 0
    var errorCode: Int = ERROR_UNKNOWN
    var errorCodeString: String = ""
    var successMessage: String = ""
    var requestTag: String = ""

    data class Success<out T : Any>(val data: T) : AppData<T>()
    data class Error(val errMessage: String) : AppData<Nothing>()

    companion object {
        const val ERROR_TIMEOUT = 103
        const val ERROR_NETWORK = 102
        const val ERROR_UNKNOWN = 101
        const val ERROR_INVALID_DATA = 104
        const val ERROR_NO_NETWORK = 105
        /**
         * Same value as HTTP 401 Unauthorized.
         */
        const val ERROR_TOKEN_EXPIRED = 401
    }
}
