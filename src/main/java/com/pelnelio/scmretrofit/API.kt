/*
 * Declares a Retrofit service whose every method takes its target URL at call time through @Url,
 * plus header maps and mostly optional query maps, and returns an unexecuted Call of the raw
 * ResponseBody. Request bodies come in three encodings: a prebuilt RequestBody, form fields built
 * from a @FieldMap, or a list of multipart parts. The caller must execute or enqueue the returned
 * Call and parse the bytes itself.
 */
package com.pelnelio.scmretrofit

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.FieldMap
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface API {

    @GET
    @Headers("Content-Type: application/json")
    fun getData(
        @Url url: String,
        @QueryMap queries: Map<String, String>,
        @HeaderMap headers: Map<String, String>,
    ): Call<ResponseBody>

    @Headers("Content-Type: application/json")
    @PUT
    fun putData(
        @Url url: String,
        @Body fieldsRequest: RequestBody? = null,
        @QueryMap queries: Map<String, String> = emptyMap(),
        @HeaderMap headers: Map<String, String>,
    ): Call<ResponseBody>
    /**
     * The second parameter's type, a Map rather than a RequestBody, is what picks this
     * form-encoded overload over the JSON putData above.
     */
    @FormUrlEncoded
    @PUT
    fun putData(
        @Url url: String,
        @FieldMap fields: Map<String,String>? = emptyMap(),
        @QueryMap queries: Map<String, String> = emptyMap(),
        @HeaderMap headers: Map<String, String>,
    ): Call<ResponseBody>

    @Multipart
    @PUT
    fun putAPI(
        @Url url: String,
        @Part parts: List<MultipartBody.Part>,
        @QueryMap queries: Map<String, String> = emptyMap(),
        @HeaderMap headers: Map<String, String>,
    ): Call<ResponseBody>

    @Headers("Content-Type: application/json")
    @POST
    fun postData(
        @Url url: String,
        @Body fieldsRequest: RequestBody,
        @QueryMap queries: Map<String, String> = emptyMap(),
        @HeaderMap headers: Map<String, String>,
    ): Call<ResponseBody>

    @FormUrlEncoded
    @POST
    fun postFormData(
        @Url url: String,
        @FieldMap fields: Map<String,String>? = emptyMap(),
        @QueryMap queries: Map<String, String> = emptyMap(),
        @HeaderMap headers: Map<String, String>,
    ): Call<ResponseBody>

    @Multipart
    @POST
    fun postAPI(
        @Url url: String,
        @Part parts: List<MultipartBody.Part>,
        @QueryMap queries: Map<String, String> = emptyMap(),
        @HeaderMap headers: Map<String, String>,
    ): Call<ResponseBody>

    @HTTP(method = "DELETE", hasBody = true)
    @Headers("Content-Type: application/json")
    fun deleteData(
        @Url url: String,
        @Body fieldsRequest: RequestBody,
        @QueryMap queries: Map<String, String> = emptyMap(),
        @HeaderMap headers: Map<String, String>,
    ): Call<ResponseBody>

    /**
     * Form encoding needs a method that allows a body, which is why hasBody is true here as well.
     */
    @FormUrlEncoded
    @HTTP(method = "DELETE", hasBody = true)
    fun deleteData(
        @Url url: String,
        @FieldMap fields: Map<String,String>? = emptyMap(),
        @QueryMap queries: Map<String, String> = emptyMap(),
        @HeaderMap headers: Map<String, String>,
    ): Call<ResponseBody>

    @Multipart
    @HTTP(method = "DELETE", hasBody = true)
    fun deleteAPI(
        @Url url: String,
        @Part parts: List<MultipartBody.Part>,
        @QueryMap queries: Map<String, String> = emptyMap(),
        @HeaderMap headers: Map<String, String>,
    ): Call<ResponseBody>

}
