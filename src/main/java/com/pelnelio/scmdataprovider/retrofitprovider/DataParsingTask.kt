/*
 * Reads a Retrofit response body off the main thread and hands it to the parser. AsyncTask's
 * onPostExecute then delivers the resulting AppData, with the tag, to the callback on the main
 * thread.
 */
package com.pelnelio.scmdataprovider.retrofitprovider

import android.os.AsyncTask

import com.pelnelio.scmdataprovider.ResponseCallback
import com.pelnelio.scmdataprovider.model.AppData
import com.pelnelio.scmdataprovider.parser.IParser

import okhttp3.ResponseBody
import org.json.JSONException

import retrofit2.Response

class DataParsingTask(
    private val tag: String?,
    private val response: Response<ResponseBody>?,
    private val parser: IParser?,
    private val callback: ResponseCallback?
) : AsyncTask<Void?, Void?, AppData<Any>?>() {


    override fun doInBackground(vararg params: Void?): AppData<Any>? {
        // With no response, or no parser, the task yields null, and the callback still receives
        // the tag with null data.
        val response = response ?: return null
        // A failed response is parsed from its error body, so the parser sees the status code and
        // the error text together. A missing body becomes an empty string, and a null tag becomes
        // an empty string below.
        val body = (if (response.isSuccessful) response.body() else response.errorBody())?.string()
            ?: ""
        // A body that cannot be parsed reaches the callback as an error with the generic message.
        return try {
            parser?.parseApiResponse(
                body, tag.orEmpty(), response.code()
            )
        } catch (e: JSONException) {
            parser?.let { AppData.Error(it.getGenericMessage()) }
        }
    }

    override fun onPostExecute(data: AppData<Any>?) {
        callback?.onAPIResponse(tag, data)
    }

}
