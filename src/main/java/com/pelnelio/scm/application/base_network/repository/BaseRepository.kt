/*
 * Gives subclasses one way to send GET, POST, PUT and DELETE calls through the app's DataProvider,
 * and every reply goes to the ResponseCallback passed at construction. The protected make*Request
 * methods drop null keys and values, turn header values into strings and keep only File entries as
 * files, then hand off to makeRequest. makeRequest answers from a process-wide cache when asked
 * to. Otherwise it checks the stored login: with a user ID it sends at once, and without one it
 * first fetches a pre-login token and sends once that reply arrives. makeActualRequest then builds
 * the Basic Authorization and SourceType headers, logs the request, may encrypt the body and calls
 * the DataProvider method that matches the method code.
 */
package com.pelnelio.scm.application.base_network.repository

import android.util.Base64
import com.google.gson.Gson
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.data.SecureConstant
import com.pelnelio.scm.application.data.database.entities.PreLoginTokenId
import com.pelnelio.scm.application.utils.EncryptionHelper
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.module.splash.network.SplashParser
import com.pelnelio.scmdataprovider.DataProvider
import com.pelnelio.scmdataprovider.ResponseCallback
import com.pelnelio.scmdataprovider.model.AppData
import okhttp3.Credentials
import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.HashMap

abstract class BaseRepository(
    private val callback: ResponseCallback,
) {
	// 1 for Get, 2 for Post, 3 for Put, 4 for Delete
	companion object {
		const val GET = 1
		const val POST = 2
		const val PUT = 3
		const val DELETE = 4
		private const val ENCRYPTION_TYPE = "encType"
		private const val ENCRYPTION_QUERY = "EncQuery"
		private const val ENCRYPTION_VALUE = "A"
		private const val ALPHA_NUM = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ112233"
		/**
		 * Shared by every repository instance and keyed by URL plus parameter text. Entries are
		 * only added, never removed, so a cached answer is reused for the life of the process.
		 */
		private val cachedResponses = HashMap<String, AppData<Any>>()

		// Entries without a key or a value are left out of a request, as the JSON body leaves them out.
		private fun Map<out String?, Any?>?.withValues(): Map<String, Any> =
			orEmpty().entries.mapNotNull { (key, value) -> if (key != null && value != null) key to value else null }.toMap()

		/**
		 * Header values are sent as text, so a value such as 5 becomes "5". Null keys or values
		 * drop out first through withValues.
		 */
		private fun Map<out String?, Any?>?.asHeaders(): Map<String, String> = withValues().mapValues { it.value.toString() }

		// The File values of a map, the files that go with a request.
		private fun Map<out String?, Any?>?.onlyFiles(): Map<String, File?> =
			orEmpty().entries.mapNotNull { (key, value) -> if (key != null && value is File) key to value else null }.toMap()
	}

	// Initialize ApiParser
	private val parser: ApiParser by lazy {
		// Lazy, so the abstract getApiParser runs on the first dispatched request and not while
		// the base constructor runs, when subclass properties are not yet set.
		getApiParser()// Defer initialization until first access
	}

	// Function to provide the ApiParser implementation
	abstract fun getApiParser(): ApiParser

	/**
	 * Get Request
	 */
	protected fun makeGetRequest(
		apiUrl: String = "",
		tag: String? = null,
		queryParams: Map<out String?, Any?>? = emptyMap(),
		encrypt: Boolean = false,
		needCallback: Boolean = true,
		contentType: Int = DataProvider.CONTENT_TYPE_JSON,
		headers: Map<out String?, Any?>? = emptyMap(),
		isTokenRequired: Boolean = true,
		params: Map<out String?, Any?>? = queryParams,
		serviceUrl: String = apiUrl,
		requestTag: String? = tag,
		isEncrypt: Boolean = encrypt,
		requestHeaders: Map<out String?, Any?>? = headers,
		additionalHeaders: Map<out String?, Any?>? = requestHeaders,
		headerValue: Map<out String?, Any?>? = additionalHeaders,
		addHeaders: Boolean = isTokenRequired,
		useCache: Boolean = false
	) {
		// The trailing parameters are aliases, and each defaults to an earlier one. A caller may
		// set either, but only the last in each chain (params, serviceUrl, requestTag, isEncrypt,
		// headerValue, addHeaders) is used. GET sends no body and no files, and params go out as
		// query parameters.
		makeRequest(
			serviceUrl,
			requestTag,
			emptyMap(),
			params.withValues(),
			emptyMap(),
			isEncrypt,
			needCallback,
			GET,
			contentType,
			headerValue.asHeaders(),
			addHeaders,
			useCache
		)
	}

	/**
	 * Post Request
	 */
	protected fun makePostRequest(
		apiUrl: String = "",
		tag: String? = null,
		params: Map<out String?, Any?>? = emptyMap(),
		queryParams: Map<out String?, Any?>? = emptyMap(),
		files: Map<out String?, Any?>? = emptyMap(),
		encrypt: Boolean = false,
		needCallback: Boolean = true,
		contentType: Int = DataProvider.CONTENT_TYPE_JSON,
		headers: Map<out String?, Any?>? = emptyMap(),
		isTokenRequired: Boolean = true,
		map: Map<out String?, Any?>? = params,
		serviceUrl: String = apiUrl,
		requestTag: String? = tag,
		isEncrypt: Boolean = encrypt,
		requestHeaders: Map<out String?, Any?>? = headers,
		additionalHeaders: Map<out String?, Any?>? = requestHeaders,
		headerValue: Map<out String?, Any?>? = additionalHeaders,
		addHeaders: Boolean = isTokenRequired,
		useCache: Boolean = false
	) {
		// Uses the same alias chains as the GET path. map is the body, queryParams the URL query,
		// and files keeps only File values, so {"doc": file, "n": 3} gives {"doc": file}.
		makeRequest(
			serviceUrl,
			requestTag,
			map.withValues(),
			queryParams.withValues(),
			files.onlyFiles(),
			isEncrypt,
			needCallback,
			POST,
			contentType,
			headerValue.asHeaders(),
			addHeaders,
			useCache
		)
	}

	/**
	 * Post Request with form data
	 */
	protected fun makePostRequestwithForm(
		apiUrl: String = "",
		tag: String? = null,
		params: Map<out String?, Any?>? = emptyMap(),
		queryParams: Map<out String?, Any?>? = emptyMap(),
		files: Map<out String?, Any?>? = emptyMap(),
		encrypt: Boolean = false,
		needCallback: Boolean = true,
		contentType: Int = DataProvider.CONTENT_TYPE_FORM_URL_ENCODE,
		headers: Map<out String?, Any?>? = emptyMap(),
		isTokenRequired: Boolean = true,
		map: Map<out String?, Any?>? = params,
		serviceUrl: String = apiUrl,
		requestTag: String? = tag,
		isEncrypt: Boolean = encrypt,
		requestHeaders: Map<out String?, Any?>? = headers,
		additionalHeaders: Map<out String?, Any?>? = requestHeaders,
		headerValue: Map<out String?, Any?>? = additionalHeaders,
		addHeaders: Boolean = isTokenRequired,
		useCache: Boolean = false
	) {
		// Differs from makePostRequest only in its default contentType, form URL-encoded instead
		// of JSON; the same body map is passed on.
		makeRequest(
			serviceUrl,
			requestTag,
			map.withValues(),
			queryParams.withValues(),
			files.onlyFiles(),
			isEncrypt,
			needCallback,
			POST,
			contentType,
			headerValue.asHeaders(),
			addHeaders,
			useCache
		)
	}

	/**
	 * Put Request
	 */
	protected fun makePutRequest(
		apiUrl: String = "",
		tag: String? = null,
		params: Map<out String?, Any?>? = emptyMap(),
		queryParams: Map<out String?, Any?>? = emptyMap(),
		files: Map<out String?, Any?>? = emptyMap(),
		encrypt: Boolean = false,
		needCallback: Boolean = true,
		contentType: Int = DataProvider.CONTENT_TYPE_JSON,
		headers: Map<out String?, Any?>? = emptyMap(),
		isTokenRequired: Boolean = true,
		map: Map<out String?, Any?>? = params,
		serviceUrl: String = apiUrl,
		requestTag: String? = tag,
		isEncrypt: Boolean = encrypt,
		requestHeaders: Map<out String?, Any?>? = headers,
		additionalHeaders: Map<out String?, Any?>? = requestHeaders,
		headerValue: Map<out String?, Any?>? = additionalHeaders,
		addHeaders: Boolean = isTokenRequired,
		useCache: Boolean = false
	) {
		// PUT follows the POST path with the PUT method code, so body, files and optional
		// encryption are handled the same way.
		makeRequest(
			serviceUrl,
			requestTag,
			map.withValues(),
			queryParams.withValues(),
			files.onlyFiles(),
			isEncrypt,
			needCallback,
			PUT,
			contentType,
			headerValue.asHeaders(),
			addHeaders,
			useCache
		)
	}


	/**
	 * Delete Request
	 */
	protected fun makeDeleteRequest(
		apiUrl: String = "",
		tag: String? = null,
		params: Map<out String?, Any?>? = emptyMap(),
		queryParams: Map<out String?, Any?>? = emptyMap(),
		files: Map<out String?, Any?>? = emptyMap(),
		encrypt: Boolean = false,
		needCallback: Boolean = true,
		contentType: Int = DataProvider.CONTENT_TYPE_JSON,
		headers: Map<out String?, Any?>? = emptyMap(),
		isTokenRequired: Boolean = true,
		map: Map<out String?, Any?>? = params,
		serviceUrl: String = apiUrl,
		requestTag: String? = tag,
		isEncrypt: Boolean = encrypt,
		requestHeaders: Map<out String?, Any?>? = headers,
		additionalHeaders: Map<out String?, Any?>? = requestHeaders,
		headerValue: Map<out String?, Any?>? = additionalHeaders,
		addHeaders: Boolean = isTokenRequired,
		useCache: Boolean = false
	) {
		// DELETE also carries a body and files here, prepared the same way as POST.
		makeRequest(
			serviceUrl,
			requestTag,
			map.withValues(),
			queryParams.withValues(),
			files.onlyFiles(),
			isEncrypt,
			needCallback,
			DELETE,
			contentType,
			headerValue.asHeaders(),
			addHeaders,
			useCache
		)
	}

	/**
	 * Decides how a request is sent. The cache lookup comes first, then the login test. Every path
	 * ends in makeActualRequest with responseCallback, so the cache can store a success whichever
	 * way the request was sent.
	 */
	private fun makeRequest(
		api: String,
		tag: String?,
		params: Map<String, Any> = emptyMap(),
		queryParams: Map<String, Any> = emptyMap(),
		files: Map<String, File?> = emptyMap(),
		encrypt: Boolean = false,
		needCallback: Boolean = true,
		method: Int,
		contentType: Int = DataProvider.CONTENT_TYPE_JSON,
		header: Map<String, String> = emptyMap(),
		isTokenRequired: Boolean = true,
		useCache: Boolean = false
	) {
		// With useCache, a request answered before gets the stored answer, and a new success is stored.
		val cacheKey = "$api $params $queryParams"
		// A hit answers at once on the calling thread and skips the network, even when
		// needCallback is false. The key leaves out method, tag, headers and files, so two calls
		// that differ only in those share an entry. Maps are compared by their text, so the same
		// entries in another order make a new key.
		if (useCache) cachedResponses[cacheKey]?.let { callback.onAPIResponse(tag, it); return }
		// Only successes are stored, so a failed call is tried again next time. When needCallback
		// is false this wrapper is never passed on, so nothing is cached.
		val responseCallback = if (!useCache) callback else ResponseCallback { requestTag, data ->
			if (data is AppData.Success<*>) cachedResponses[cacheKey] = data
			callback.onAPIResponse(requestTag, data)
		}
		// optString gives "" for a missing UserID, so this branch runs only when the login data
		// holds a non-empty UserID. A null loginData makes the first test false.
		if (SharedUser.loginData?.jsonObject?.optString("UserID") != null && SharedUser.loginData?.jsonObject?.optString(
				"UserID"
			) != ""
		) {
			SLog.e("Api Call ", "Base Repository for Post Login")
			makeActualRequest(
				api,
				tag,
				params,
				queryParams,
				files,
				encrypt,
				needCallback,
				method,
				contentType,
				header,
				isTokenRequired,
				responseCallback
			)

		} else if ("USERLOGIN_GETID" == tag) {
			// The token fetch itself, when sent through makeRequest with this tag, goes straight
			// out and does not start another token fetch.
			SLog.e("Api Call ", "Base Repository for Post Login")
			makeActualRequest(
				api,
				tag,
				params,
				queryParams,
				files,
				encrypt,
				needCallback,
				method,
				contentType,
				header,
				isTokenRequired,
				responseCallback
			)
		} else {
			// Without a login, each request costs two calls: a GetId request with no parameters or
			// headers, then the real request sent from inside its callback.
			SLog.e("Api Call ", "Base Repository for Prelogin")

			// Fetch the pre-login token first, then send the actual request
			GlobalAccess.getInstance()?.dataProvider?.postData(
				"https://myaccount.example/API/UserLogin/GetId",
				emptyMap<String, Any>(),
				null,
				null,
				object : ResponseCallback {
					override fun onAPIResponse(type: String?, response: AppData<*>) {
						if (response is AppData.Success<*>) {
							val preLoginToken = response.data
							// Only a PreLoginTokenId reply replaces the stored token and its
							// encryption key.
							if (preLoginToken is PreLoginTokenId) {
								SharedUser.preLoginToken = preLoginToken
								SharedUser.preLoginEncryptionKey = preLoginToken.encryptionKey
							}
						}
						// Sent on failure too, using whatever pre-login values SharedUser already
						// holds.
						makeActualRequest(
							api,
							tag,
							params,
							queryParams,
							files,
							encrypt,
							needCallback,
							method,
							contentType,
							header,
							isTokenRequired,
							responseCallback
						)
					}
				},
				"USERLOGIN_GETID",
				SplashParser(),
				DataProvider.CONTENT_TYPE_JSON
			)
		}
	}

	/**
	 * Builds the headers and dispatches the request. requestBasicAuthToken carries the caller's
	 * isTokenRequired. When it is false, no Authorization or SourceType header is added and only
	 * the caller's headers are sent.
	 */
	private fun makeActualRequest(
		api: String,
		tag: String?,
		params: Map<String, Any> = emptyMap(),
		queryParams: Map<String, Any> = emptyMap(),
		files: Map<String, File?> = emptyMap(),
		encrypt: Boolean = false,
		needCallback: Boolean = true,
		method: Int,
		contentType: Int = DataProvider.CONTENT_TYPE_JSON,
		header: Map<String, String> = emptyMap(),
		requestBasicAuthToken: Boolean = true,
		responseCallback: ResponseCallback = callback
	) {
		SLog.i("Deguggging_API", "Request_API_TAG $tag")
		SLog.i("Deguggging_API", "Request_API_API $api")
		SLog.i("Deguggging_API", "Request_API_REQUEST_TYPE $method")
		val headers = HashMap<String, String>()
		if (!header.isNullOrEmpty()) {
			headers.putAll(header)
		}
		// When logged in this is "UserID:loginSessionToken", so UserID 42 and token abc give
		// "42:abc", which Base64 encodes to "NDI6YWJj". The login test is repeated here instead of
		// being passed from makeRequest, so the USERLOGIN_GETID path without a login takes the
		// pre-login branch.
		val postVerificationAuthorization =
			if (SharedUser.loginData != null && SharedUser.loginData?.jsonObject?.optString("UserID") != null && SharedUser.loginData?.jsonObject?.optString(
					"UserID"
				)?.isNotEmpty() == true
			) SharedUser.loginData?.jsonObject?.optString(
				"UserID"
			) + ":" + SharedUser.loginSessionToken else ""

		if (postVerificationAuthorization.isNotEmpty()) {

			if (requestBasicAuthToken) {
				val verifyBase64Authorization = Base64.encodeToString(
					postVerificationAuthorization.toByteArray(Charsets.UTF_8),
					Base64.NO_WRAP
				)
				headers["SourceType"] = "1"
				// Set after the caller's headers are copied, so these replace any Authorization or
				// SourceType the caller gave. NO_WRAP keeps the Base64 on one line, because a
				// header value must not hold a line break.
				headers["Authorization"] =
					"Basic $verifyBase64Authorization"
			}
		} else {

			if (requestBasicAuthToken) {
				// Pre-login credentials join SharedUser.preLoginKeyValue and preLoginTokenId with
				// a colon and are encoded the same way, with SourceType 0 instead of 1.
				val preVerificationAuthorization =
					SharedUser.preLoginKeyValue + ":" + SharedUser.preLoginTokenId
				val verifyBase64Authorization = Base64.encodeToString(
					preVerificationAuthorization.toByteArray(Charsets.UTF_8),
					Base64.NO_WRAP
				)
				headers["SourceType"] = "0"
				headers["Authorization"] =
					"Basic $verifyBase64Authorization"
			}
		}
		// Print for queryParams and params
		if (queryParams.isNotEmpty()) {
			SLog.i("Deguggging_API", "Request_API_query_params $queryParams")

		}
		// Used only for logging, and any failure to serialize the body is swallowed so it cannot
		// stop the request. The headers logged are the caller's, not the built set with
		// Authorization.
		try {
			if (header.isNotEmpty()) {
				SLog.i("Headers", header.toString())
			}
			val gson = Gson()
			val jsonStr = gson.toJson(params)
			SLog.i("Deguggging_API", "Request_API_params $jsonStr")
		} catch (e: Exception) {
			// Do nothing
		}
		// Copies the files into a HashMap for the DataProvider and leaves out any null file.
		val fileList = HashMap<String, File?>()
		for ((key, value) in files) {
			if (value != null) {
				fileList[key] = value
			}
		}
		// A method code other than the four constants sends nothing and never calls back, and so
		// does a null GlobalAccess instance or dataProvider. When needCallback is false a null
		// callback is passed, so the reply is not delivered.
		when (method) {
			// GET sends only queryParams; params and files are not passed.
			GET -> GlobalAccess.getInstance()?.dataProvider?.getData(
				api,
				queryParams,
				if (needCallback) responseCallback else null,
				tag,
				parser,
				contentType, headers
			)

			// The body goes through checkAndEncryptRequestData, which trims keys and may replace
			// the whole body with an encrypted pair.
			POST -> GlobalAccess.getInstance()?.dataProvider?.postData(
				api,
				checkAndEncryptRequestData(params, encrypt), fileList,
				queryParams, if (needCallback) responseCallback else null, tag,
				parser, contentType, headers
			)


			PUT -> GlobalAccess.getInstance()?.dataProvider?.putData(
				api,
				checkAndEncryptRequestData(params, encrypt), fileList,
				queryParams,
				if (needCallback) responseCallback else null, tag,
				parser,
				contentType, headers
			)

			DELETE -> GlobalAccess.getInstance()?.dataProvider?.deleteData(
				api,
				checkAndEncryptRequestData(params, encrypt), fileList,
				queryParams,
				if (needCallback) responseCallback else null, tag,
				parser,
				contentType, headers
			)
		}
	}

	/**
	 * With encrypt, the body becomes two entries: encType "A" and EncQuery holding the cipher
	 * text. Without it, keys are trimmed and the values are kept.
	 */
	private fun checkAndEncryptRequestData(
		params: Map<String, Any>?,
		encrypt: Boolean
	): Map<String, Any> {
		val param = removeSpaceFromKeys(params ?: emptyMap())
		if (encrypt) {
			val output = encryptData(param)
			return mapOf(ENCRYPTION_TYPE to ENCRYPTION_VALUE, ENCRYPTION_QUERY to output)
		} else {
			for ((key, value) in param) {
				// cvv and SecurityCode values, in any letter case, become strings, so 123 is
				// serialized as "123" and not as a number. Writing to keys that already exist does
				// not change the HashMap's structure, so the loop can write while it iterates.
				if (key.equals("cvv", ignoreCase = true) || key.equals("SecurityCode", ignoreCase = true)) {
					param[key] = value.toString()
				} else {
					param[key] = value
				}
			}
			return param
		}
	}

	/**
	 * Builds a URL query string from the map and encrypts it. Keys go in as they are and values
	 * are URL-encoded, so {"a": "x y", "n": 5} gives "a=x+y&n=5", in the HashMap's iteration
	 * order. If encryption throws, the empty string is returned and sent as EncQuery.
	 */
	private fun encryptData(params: Map<String, Any>?): String {
		val encryptParams = params?.toMap() ?: mutableMapOf()
		val sb = StringBuffer()

		for ((key, value) in encryptParams) {
			try {
				val encryptedValue = if (value is String) {
					URLEncoder.encode(value, "UTF-8")
				} else {
					URLEncoder.encode(value?.toString() ?: "", "UTF-8")
				}
				sb.append("$key=")
				sb.append("$encryptedValue&")
			} catch (e: UnsupportedEncodingException) {
				SLog.logException(e)
			}
		}

		if (sb.isNotEmpty()) {
			// Every pair ends with "&", so the last one is dropped. An empty map leaves an empty
			// string to encrypt.
			sb.deleteCharAt(sb.length - 1) // Remove the last "&"
		}

		val plainText = sb.toString()
		var output = ""
		try {
			output = EncryptionHelper.encrypt(plainText, getEncryptionDecryptionPassword())
		} catch (e: Exception) {
			SLog.logException(e)
		}

		return output
	}

	/**
	 * Returns a new map, so the in-place writes in checkAndEncryptRequestData never touch the
	 * caller's map. Keys that match after trimming collapse into one, so " id" and "id" keep
	 * whichever comes later.
	 */
	private fun removeSpaceFromKeys(params: Map<String, Any>?): MutableMap<String, Any> {
		val newParams = HashMap<String, Any>()

		if (params != null) {
			for ((key, value) in params) {
				val trimmedKey = key.trim() // Removing leading and trailing spaces from the key
				newParams[trimmedKey] = value
			}
		}

		return newParams
	}

	/**
	 * OkHttp's helper returns the full header value, "Basic " plus Base64 of username:password,
	 * unlike the headers built by hand above.
	 */
	protected fun createBasicAuthToken(username: String, password: String): String {
		return Credentials.basic(username, password)
	}

	/**
	 * The key handed to EncryptionHelper.encrypt for every encrypted body.
	 */
	private fun getEncryptionDecryptionPassword(): String {
		return SecureConstant.INSTANCE.edk
	}

}
