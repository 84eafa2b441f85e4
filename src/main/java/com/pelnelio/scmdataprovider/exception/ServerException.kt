package com.pelnelio.scmdataprovider.exception

/**
 * Server error with its error code and message
 */
data class ServerException(val code: Int, val errorMessage: String) : Exception(errorMessage)
