/*
 * Wraps one lazily built OkHttp client and Retrofit instance behind a process-wide singleton, and
 * turns plain key-value maps into GET, POST, PUT and DELETE calls on the API interface. Each
 * public request method builds its parameters with the private create helpers. It then picks a
 * JSON body, a form-encoded field map or a multipart part list, based on the content type and on
 * whether files are given. It enqueues the call with the caller's SCMRetrofitWrapper and then
 * stores the call in RetrofitCache under the wrapper's tag. cancel and cancelAll read that shared
 * cache, and the wrapper removes entries when a call finishes.
 */
package com.pelnelio.scmretrofit

import android.content.Context
import java.io.File
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject
import okhttp3.CertificatePinner
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Only reachable through getInstance on the companion. context and data are not kept as fields but
 * captured by the lazy client initializer, so they are first used when a request method first
 * touches scmClient.
 */
class SCMRetrofit private constructor(
        context: Context,
        data: CertificatePinData?
) {

    /**
     * getInstance(context, pinData) builds the instance on its first call only; later calls return
     * that instance and ignore their arguments, so the certificate pinning is fixed by whichever
     * caller comes first.
     */
    companion object : SingletonHolder<SCMRetrofit, Context, CertificatePinData?>({ ctx, pinData ->
        SCMRetrofit(ctx, pinData)
    }) {
        const val TAG = "SCMRetrofit"

        // Values for the contentType parameters; any other value is treated like
        // CONTENT_TYPE_FORM_URL_ENCODE by the request methods and by createHeaderForApi.
        const val CONTENT_TYPE_JSON = 1
        const val CONTENT_TYPE_FORM_URL_ENCODE = 2
    }

    /**
     * Built on first use. Interceptors run in the order added, so the connectivity check sees each
     * request before the server rewrite; connect and read each time out after four minutes.
     */
    private val scmClient: OkHttpClient by lazy {
        with(OkHttpClient.Builder()) {
            connectTimeout(4, TimeUnit.MINUTES)
            readTimeout(4, TimeUnit.MINUTES)
            addInterceptor(NetworkConnectionCheckInterceptor(context))
            // The setting scm.server (scheme://host:port) sends every request to that server.
            addInterceptor { chain ->
                val request = chain.request()
                // Read on every request, so the property can change at runtime, and a missing or
                // unparseable value gives null and leaves the request unchanged. For a value with
                // scheme http, host h and port 8080, a request keeps its path and query and only
                // those three parts are replaced; HttpUrl reports the scheme's default port when
                // none is given.
                val server = System.getProperty("scm.server")?.toHttpUrlOrNull()
                chain.proceed(if (server == null) request else request.newBuilder().url(
                        request.url.newBuilder().scheme(server.scheme).host(server.host)
                                .port(server.port).build()).build())
            }
            // SET IF SSL PINNING IS REQUIRED.
            data?.let {
                // Pins from CertificatePinData apply to hosts matching its pattern; when data is
                // null no pinning is configured at all.
                val certificatePinner = CertificatePinner.Builder()
                        .add(it.pattern, *it.pins)
                        .build()
                certificatePinner(certificatePinner)
            }
            build()
        }
    }

    /**
     * Also lazy, and touching it forces scmClient to be built; every relative apiUrl passed to the
     * request methods is resolved against the base URL set here.
     */
    private val scmRetrofit: Retrofit by lazy {
        Retrofit.Builder()
                .baseUrl("https://10.1.9.27/API-QA/")
                .client(scmClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
    }

    /**
     * Runs after enqueue. A wrapper with a null tag is never cached and so cannot be reached by
     * cancel, and a second call under the same tag replaces the first, so cancel reaches only the
     * latest one.
     */
    private fun checkAndAddCallToCache(
            wrapper: SCMRetrofitWrapper<ResponseBody>,
            call: Call<ResponseBody>
    ) {
        wrapper.tag?.let {
            RetrofitCache.callMap.put(it, call)
        }
    }

    private fun createFileParams(files: Map<String, File?>?): Map<String, MultipartBody.Part> {
        val filesMap = HashMap<String, MultipartBody.Part>()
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

    /**
     * Skips null values and missing or empty files, logging the last two, so a non-empty map can
     * still yield an empty list. Parts follow the map's iteration order, each named by its key.
     */
    private fun createFileParts(files: Map<String, File?>?): List<MultipartBody.Part> {
        val filesMap = ArrayList<MultipartBody.Part>()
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

    /**
     * Drops null values and turns every other value into its toString() text; every branch of the
     * when gives that same result. LinkedHashMap keeps the input order, e.g. a=1, b=null, c=true
     * becomes a="1", c="true".
     */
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

    /**
     * A null map gives an empty result and null values are dropped; HashMap does not keep the
     * caller's order. Example: page=2, q=null gives only page="2".
     */
    private fun createQueryParams(params: Map<String, Any?>?): Map<String, String> {
        val data = HashMap<String, String>()
        params?.forEach { entry ->
            entry.value?.let { value ->
                data[entry.key] = value.toString()
            }
        }
        return data
    }

    private fun createMultipartRequestBody(paramKey: String, file: File): MultipartBody.Part {
        val filename = file.name
        val mediaType = FileUtils.getMimeType(file) ?: "image/*"
        val requestFile = file.asRequestBody(mediaType.toMediaTypeOrNull())
        return MultipartBody.Part.createFormData(paramKey, filename, requestFile)
    }

    /**
     * Wraps the already serialized JSON text; the body itself carries the text/plain media type,
     * whatever Content-Type header is passed separately.
     */
    private fun createRequestBody(data: String): RequestBody {
        return data.toRequestBody("text/plain".toMediaTypeOrNull())
    }

    /**
     * Copies the caller's headers so their map is left untouched, then sets Content-Type,
     * replacing a caller value under that exact key; only CONTENT_TYPE_JSON yields
     * application/json.
     */
    private fun createHeaderForApi(headers: Map<String, String>, contentType: Int): Map<String, String> {
        val dataHeaders = headers.toMutableMap()
        if (contentType == CONTENT_TYPE_JSON) {
            dataHeaders["Content-Type"] = "application/json"
        } else {
            dataHeaders["Content-Type"] = "application/x-www-form-urlencoded"
        }
        return dataHeaders
    }

    /**
     * Source-only marker on the contentType parameters; it is not kept in the compiled code and
     * does not restrict the value.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ContentType

    /**
     * Builds one JSON object from the non-null entries; JSONObject and JSONArray values nest as
     * objects and arrays, and numbers and booleans stay unquoted. Example: id=5, ok=true,
     * note=null gives {"id":5,"ok":true}. On Android a NaN or infinite Double makes put throw
     * JSONException.
     */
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
        return map.toString()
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
            files: Map<String, File?>? = null,
            queryParams: Map<String, Any?>? = mapOf(),
            responseWrapper: SCMRetrofitWrapper<ResponseBody>,
            @ContentType contentType: Int,
            headers: Map<String, String> = mapOf()
    ) {
        // A new API proxy is created from the shared Retrofit on each request, and the first
        // request also builds the client.
        val api = scmRetrofit.create(API::class.java)
        // A null or empty files map selects a body by contentType; any entry at all selects
        // multipart, even if every file is later skipped as invalid.
        val call = if (files.isNullOrEmpty()) {
            when (contentType) {
                // Both non-file branches pass headers as given, without the Content-Type entry
                // that createHeaderForApi adds in putData, deleteData and getData.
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
            // File parts come first, then one text part per non-null field in input order.
            api.postAPI(
                    apiUrl,
                    createFileParts(files) + createFieldMap(requestData).map { MultipartBody.Part.createFormData(it.key, it.value) },
                    createQueryParams(queryParams),
                    headers
            )
        }
        // The call is cached only after it has been started, so cancel finds it marked as
        // executed.
        call.enqueue(responseWrapper)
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
            files: Map<String, File?>? = null,
            queryParams: Map<String, Any?>? = mapOf(),
            responseWrapper: SCMRetrofitWrapper<ResponseBody>,
            @ContentType contentType: Int,
            headers: Map<String, String> = mapOf()
    ) {
        val api = scmRetrofit.create(API::class.java)
        val call = if (files.isNullOrEmpty()) {
            // Built only for the non-file branch; the multipart branch below sends the caller's
            // headers unchanged.
            val headerData = createHeaderForApi(headers, contentType)
            when (contentType) {
                CONTENT_TYPE_JSON ->
                        api.deleteData(
                                apiUrl,
                                createRequestBody(requestDataToString(requestData)),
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
                    createFileParts(files) + createFieldMap(requestData).map { MultipartBody.Part.createFormData(it.key, it.value) },
                    createQueryParams(queryParams),
                    headers
            )
        }
        call.enqueue(responseWrapper)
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
            files: Map<String, File?>? = null,
            queryParams: Map<String, Any?>? = mapOf(),
            responseWrapper: SCMRetrofitWrapper<ResponseBody>,
            @ContentType contentType: Int,
            headers: Map<String, String> = mapOf()
    ) {
        val api = scmRetrofit.create(API::class.java)
        val call = if (files.isNullOrEmpty()) {
            // Same header handling as deleteData: Content-Type is added only when no files are
            // sent.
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
                    createFileParts(files) + createFieldMap(requestData).map { MultipartBody.Part.createFormData(it.key, it.value) },
                    createQueryParams(queryParams),
                    headers
            )
        }

        call.enqueue(responseWrapper)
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
            responseWrapper: SCMRetrofitWrapper<ResponseBody>,
            @ContentType contentType: Int,
            headers: Map<String, String> = mapOf()
    ) {
        val api = scmRetrofit.create(API::class.java)
        // GET sends no body; contentType only decides the Content-Type header, and null query
        // values are dropped.
        val call = api.getData(
                apiUrl,
                createQueryParams(queryParams),
                createHeaderForApi(headers, contentType)
        )
        call.enqueue(responseWrapper)
        checkAndAddCallToCache(responseWrapper, call)
    }

    /**
     * This is helper method to cancel API tag.
     * This will cancel particular tags, and
     * if there is no call for given tag. It will ignore it
     */
    fun cancel(vararg tags: String?) {
        // Null tags and tags with no cached call are ignored. A call is cancelled only when it has
        // started and is not already cancelled, and its entry stays in the cache until the
        // wrapper's callback removes it.
        tags.forEach {
            if (it != null) {
                if (RetrofitCache.callMap.containsKey(it)) {
                    val call = RetrofitCache.callMap[it]
                    call?.run {
                        val callStatus = !isCanceled && isExecuted
                        if (callStatus) cancel()
                    }
                }
            }
        }
    }

    /**
     * Same rule as cancel, applied to every cached call; the cache itself is not cleared here.
     */
    fun cancelAll() {
        RetrofitCache.callMap.forEach {
            it.value?.run {
                val callStatus = !isCanceled && isExecuted
                if (callStatus) cancel()
            }
        }
    }
}
