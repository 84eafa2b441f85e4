package com.pelnelio.scmretrofit

import android.content.Context
import java.io.File
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Retrofit
import uc.a_2
import zb.b0_2
import zb.d0_2
import zb.f_2
import zb.v_2
import zb.w_2
import zb.x_2

class SCMRetrofit private constructor(
        context: Context,
        data: CertificatePinData?
) {

    companion object : SingletonHolder<SCMRetrofit, Context, CertificatePinData?>({ ctx, pinData ->
        SCMRetrofit(ctx, pinData)
    }) {
        const val TAG = "SCMRetrofit"

        const val CONTENT_TYPE_JSON = 1
        const val CONTENT_TYPE_FORM_URL_ENCODE = 2
    }

    private val scmClient: x_2 by lazy {
        with(x_2.b_2()) {
            d(4, TimeUnit.MINUTES)
            e(4, TimeUnit.MINUTES)
            // SET IF SSL PINNING IS REQUIRED.
            data?.let {
                val certificatePinner = f_2.a_2()
                        .a(it.pattern, *it.pins)
                        .b()
                c(certificatePinner)
            }
            a()
        }
    }

    private val scmRetrofit: Retrofit by lazy {
        Retrofit.Builder()
                .baseUrl("http://10.1.9.27/API-QA/")
                .f(scmClient)
                .a(vc.a_2.f())
                .build()
    }

    private fun checkAndAddCallToCache(
            wrapper: SCMRetrofitWrapper<d0_2>,
            call: a_2<d0_2>
    ) {
        wrapper.tag?.let {
            RetrofitCache.callMap.put(it, call)
        }
    }

    private fun createFileParams(files: Map<String, File>?): Map<String, w_2.b_2> {
        val filesMap = HashMap<String, w_2.b_2>()
        files?.forEach { entry ->
            val tempFile: File? = entry.value
            tempFile?.run {
                if (this.exists() && this.length() > 0L) {
                    val fileMapEntry = entry.key to createMultipartRequestBody(entry.key, this)
                    filesMap[fileMapEntry.first] = fileMapEntry.second
                } else {
                    APILog.e(TAG, "File is not valid or inaccessible.")
                }
            }
        }
        return filesMap
    }

    private fun createFileParts(files: Map<String, File>?): List<w_2.b_2> {
        val filesMap = ArrayList<w_2.b_2>()
        files?.forEach { entry ->
            val tempFile: File? = entry.value
            tempFile?.run {
                if (this.exists() && this.length() > 0L) {
                    filesMap.add(createMultipartRequestBody(entry.key, this))
                } else {
                    APILog.e(TAG, "File is not valid or inaccessible.")
                }
            }
        }
        return filesMap
    }

    private fun createFieldMap(fields: Map<String, Any?>): Map<String, String> {
        val data = LinkedHashMap<String, String>()
        fields.forEach { entry ->
            entry.value?.let { value ->
                when (value) {
                    is JSONObject -> entry.key to value.toString()
                    is JSONArray -> entry.key to value.toString()
                    is String -> entry.key to value
                    is Boolean -> entry.key to value.toString()
                    is Int -> entry.key to value.toString()
                    is Long -> entry.key to value.toString()
                    is Float -> entry.key to value.toString()
                    is Double -> entry.key to value.toString()
                    else -> entry.key to value.toString()
                }.run {
                    data[this.first] = this.second
                }
            }
        }
        return data
    }

    private fun createQueryParams(params: Map<String, Any?>?): Map<String, String> {
        val data = HashMap<String, String>()
        params?.forEach { entry ->
            entry.value?.let { value ->
                data[entry.key] = value.toString()
            }
        }
        return data
    }

    private fun createMultipartRequestBody(paramKey: String, file: File): w_2.b_2 {
        val filename = file.name
        val mediaType = FileUtils.getMimeType(file) ?: "image/*"
        val requestFile = b0_2.c(v_2.d(mediaType), file)
        return w_2.b_2.c(paramKey, filename, requestFile)
    }

    private fun createRequestBody(data: String): b0_2 {
        return b0_2.d(v_2.d("text/plain"), data)
    }

    private fun createHeaderForApi(headers: Map<String, String>, contentType: Int): Map<String, String> {
        val dataHeaders = headers.toMutableMap()
        if (contentType == CONTENT_TYPE_JSON) {
            dataHeaders["Content-Type"] = "application/json"
        } else {
            dataHeaders["Content-Type"] = "application/x-www-form-urlencoded"
        }
        return dataHeaders
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class ContentType

    private fun requestDataToString(requestData: Map<String, Any?>?): String {
        val map = JSONObject()
        requestData?.forEach {
            it.value?.let { value ->
                when (value) {
                    is JSONObject -> map.put(it.key, value)
                    is JSONArray -> map.put(it.key, value)
                    is Int -> map.put(it.key, value)
                    is Long -> map.put(it.key, value)
                    is Float -> map.put(it.key, value)
                    is Double -> map.put(it.key, value)
                    is Boolean -> map.put(it.key, value)
                    is String -> map.put(it.key, value)
                    else -> map.put(it.key, value)
                }
            }
        }
        val json = map.toString()
        return json
    }


    /**
     * This is helper method to send API request to server.
     * @param apiUrl API url to call.
     * @param requestData with in key-value pair.
     * @param files to submit to the server in key-value pair.
     * @param queryParams with in key-value pair to pass in query.
     * @param responseWrapper Callback for error and success response.
     */
    fun postData(
            apiUrl: String,
            requestData: Map<String, Any?>,
            files: Map<String, File>? = null,
            queryParams: Map<String, Any?> = mapOf(),
            responseWrapper: SCMRetrofitWrapper<d0_2>,
            @ContentType contentType: Int,
            headers: Map<String, String> = mapOf()
    ) {
        val api = scmRetrofit.create(API::class.java)
        val call = if (files.isNullOrEmpty()) {
            when (contentType) {
                CONTENT_TYPE_JSON -> api.postData(
                        apiUrl,
                        createRequestBody(requestDataToString(requestData)),
                        createQueryParams(queryParams),
                        headers
                )
                CONTENT_TYPE_FORM_URL_ENCODE -> api.postFormData(
                        apiUrl,
                        createFieldMap(requestData),
                        createQueryParams(queryParams),
                        headers
                )
                else -> api.postFormData(
                        apiUrl,
                        createFieldMap(requestData),
                        createQueryParams(queryParams),
                        headers
                )
            }
        } else {
            api.postAPI(
                    apiUrl,
                    createFileParts(files),
                    createQueryParams(queryParams),
                    headers
            )
        }
        call.S(responseWrapper)
        checkAndAddCallToCache(responseWrapper, call)
    }

    /**
     * This is helper method to send API request to server.
     * @param apiUrl API url to call.
     * @param requestData with in key-value pair.
     * @param files to submit to the server in key-value pair.
     * @param queryParams with in key-value pair to pass in query.
     * @param responseWrapper Callback for error and success response.
     */
    fun deleteData(
            apiUrl: String,
            requestData: Map<String, Any?>,
            files: Map<String, File>? = null,
            queryParams: Map<String, Any?> = mapOf(),
            responseWrapper: SCMRetrofitWrapper<d0_2>,
            @ContentType contentType: Int,
            headers: Map<String, String> = mapOf()
    ) {
        val api = scmRetrofit.create(API::class.java)
        val call = if (files.isNullOrEmpty()) {
            val headerData = createHeaderForApi(headers, contentType)
            when (contentType) {
                CONTENT_TYPE_JSON ->
                        api.deleteData(
                                apiUrl,
                                createQueryParams(queryParams),
                                headerData
                        )
                CONTENT_TYPE_FORM_URL_ENCODE -> api.deleteData(
                        apiUrl,
                        createFieldMap(requestData),
                        createQueryParams(queryParams),
                        headerData
                )
                else -> api.deleteData(
                        apiUrl,
                        createFieldMap(requestData),
                        createQueryParams(queryParams),
                        headerData
                )
            }
        } else {
            api.deleteAPI(
                    apiUrl,
                    createFileParts(files),
                    createQueryParams(queryParams),
                    headers
            )
        }
        call.S(responseWrapper)
        checkAndAddCallToCache(responseWrapper, call)
    }

    /**
     * This is helper method to send API request to server.
     * @param apiUrl API url to call.
     * @param requestData with in key-value pair.
     * @param files to submit to the server in key-value pair.
     * @param queryParams with in key-value pair to pass in query.
     * @param responseWrapper Callback for error and success response.
     * @param headers with in key-value pair will pass to server to make that requet.
     */
    fun putData(
            apiUrl: String,
            requestData: Map<String, Any?>,
            files: Map<String, File>? = null,
            queryParams: Map<String, Any?> = mapOf(),
            responseWrapper: SCMRetrofitWrapper<d0_2>,
            @ContentType contentType: Int,
            headers: Map<String, String> = mapOf()
    ) {
        val api = scmRetrofit.create(API::class.java)
        val call = if (files.isNullOrEmpty()) {
            val headerData = createHeaderForApi(headers, contentType)
            when (contentType) {
                CONTENT_TYPE_JSON -> api.putData(
                        apiUrl,
                        createRequestBody(requestDataToString(requestData)),
                        createQueryParams(queryParams),
                        headerData
                )
                CONTENT_TYPE_FORM_URL_ENCODE -> api.putData(
                        apiUrl,
                        createFieldMap(requestData),
                        createQueryParams(queryParams),
                        headerData
                )
                else -> api.putData(
                        apiUrl,
                        createFieldMap(requestData),
                        createQueryParams(queryParams),
                        headerData
                )
            }
        } else {
            api.putAPI(
                    apiUrl,
                    createFileParts(files),
                    createQueryParams(queryParams),
                    headers
            )
        }

        call.S(responseWrapper)
        checkAndAddCallToCache(responseWrapper, call)
    }

    /**
     * This is helper method to send API request to server.
     * @param apiUrl API url to call.
     * @param queryParams with in key-value pair to pass in query.
     * @param responseWrapper Callback for error and success response.
     * @param headers with in key-value pair will pass to server to make that requet.
     */
    fun getData(
            apiUrl: String,
            queryParams: Map<String, Any?> = mapOf(),
            responseWrapper: SCMRetrofitWrapper<d0_2>,
            @ContentType contentType: Int,
            headers: Map<String, String> = mapOf()
    ) {
        val api = scmRetrofit.create(API::class.java)
        val call = api.getData(
                apiUrl,
                createQueryParams(queryParams),
                createHeaderForApi(headers, contentType)
        )
        call.S(responseWrapper)
        checkAndAddCallToCache(responseWrapper, call)
    }

    /**
     * This is helper method to cancel API tag.
     * This will cancel particular tags, and
     * if there is no call for given tag. It will ignore it
     */
    fun cancel(vararg tags: String?) {
        tags.forEach {
            if (it != null) {
                if (RetrofitCache.callMap.containsKey(it)) {
                    val call = RetrofitCache.callMap[it]
                    call?.run {
                        val callStatus = !g() && d0()
                        if (callStatus) cancel()
                    }
                }
            }
        }
    }

    fun cancelAll() {
        RetrofitCache.callMap.forEach {
            it.value?.run {
                val callStatus = !g() && d0()
                if (callStatus) cancel()
            }
        }
    }
}
