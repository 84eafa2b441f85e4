/*
 * Adapts SCMRetrofit's callbacks to ResponseCallback. Responses with a 5xx status and transport
 * failures become AppData.Error with a parser-supplied message and an error code, and every other
 * response goes to DataParsingTask for parsing. The request tag is exposed through tag and passed
 * back with each result.
 */
package com.pelnelio.scmdataprovider.retrofitprovider

import com.pelnelio.scmdataprovider.ResponseCallback
import com.pelnelio.scmdataprovider.exception.ServerException
import com.pelnelio.scmdataprovider.model.AppData
import com.pelnelio.scmdataprovider.parser.IParser
import com.pelnelio.scmretrofit.NoNetworkAvalibleException
import com.pelnelio.scmretrofit.SCMRetrofitWrapper

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response

class RetrofitResponseWrapper constructor(
    private val parser: IParser?,
    private val callback: ResponseCallback?,
    private val requestTag: String?
) : SCMRetrofitWrapper<ResponseBody>() {


    /**
     * Used whenever no parser was given, so every error result still carries a message.
     */
    private val defaultMessage = "Some error occurred."
    override fun onAPIFailure(call: Call<ResponseBody>, t: Throwable) {
        // The checks run in order and the first match wins. For example, a ConnectException gets
        // getServerErrorMessage() with its default code 500 and ERROR_NETWORK. A 503 that arrives
        // as a ServerException gets getServerErrorMessage(503) with ERROR_UNKNOWN.
        val data =
            if (t is NoNetworkAvalibleException) {
                AppData.Error(parser?.getNetworkErrorMessage() ?: defaultMessage).also { appData ->
                    appData.errorCode = AppData.ERROR_NO_NETWORK
                }
            } else if (t is ServerException) {
                AppData.Error(parser?.getServerErrorMessage(t.code) ?: defaultMessage).also { appData ->
                    appData.errorCode = AppData.ERROR_UNKNOWN
                }
            } else if (t is ConnectException || t is UnknownHostException) {
                AppData.Error(parser?.getServerErrorMessage() ?: defaultMessage).also { appData ->
                    appData.errorCode = AppData.ERROR_NETWORK
                }
            } else if (t is SocketTimeoutException) {
                AppData.Error(parser?.getTimeOutErrorMessage() ?: defaultMessage).also { appData ->
                    appData.errorCode = AppData.ERROR_TIMEOUT
                }
            } else {
                AppData.Error(parser?.getServerErrorMessage() ?: defaultMessage).also { appData ->
                    appData.errorCode = AppData.ERROR_UNKNOWN
                }
            }
        callback?.onAPIResponse(requestTag, data)
    }

    override fun onAPIResponse(
        call: Call<ResponseBody>,
        response: Response<ResponseBody>
    ) {
        // Any status from 500 to 599 skips parsing and takes the failure path, carrying the code
        // and the error body text. A 4xx or any other code is still parsed, using its error body.
        if (response.code() in 500..599) {
            onAPIFailure(
                call,
                ServerException(
                    response.code(),
                    response.errorBody()?.string() ?: ""
                )
            )

        } else {
            DataParsingTask(requestTag,response , parser, callback).execute()
        }
    }

    override val tag: String?
        get() = requestTag
}
