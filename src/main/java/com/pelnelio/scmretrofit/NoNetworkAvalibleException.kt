package com.pelnelio.scmretrofit

import java.io.IOException

/**
 * Thrown by NetworkConnectionCheckInterceptor before a request is sent when no network is available.
 */
class NoNetworkAvalibleException : IOException("No network available")
