package com.pelnelio.scm.application.base_network.baseParser

/**
 * requestTag is nullable; message and errorCode must be supplied at construction.
 */
class ErrorObserver(var requestTag: String?, var message: String, var errorCode: Int)
