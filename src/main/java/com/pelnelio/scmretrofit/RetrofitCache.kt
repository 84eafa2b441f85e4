package com.pelnelio.scmretrofit

import okhttp3.ResponseBody
import retrofit2.Call

/**
 * The calls in flight, by request tag, so that they can be cancelled by tag.
 */
object RetrofitCache {
    val callMap: MutableMap<String, Call<ResponseBody>> = java.util.concurrent.ConcurrentHashMap()
}
