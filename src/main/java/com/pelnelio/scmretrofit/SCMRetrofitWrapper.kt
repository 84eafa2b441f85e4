/*
 * Adapts Retrofit's Callback so subclasses get results through onAPIResponse and onAPIFailure.
 * After either one, the entry for this wrapper's tag is dropped from RetrofitCache, which
 * SCMRetrofit filled when the call was enqueued.
 */
package com.pelnelio.scmretrofit

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class SCMRetrofitWrapper<T> : Callback<T> {

    abstract val tag: String?

    private fun removeCallFromMap(call: Call<T>) {
        // On response or failure we are removing call from hashmap
        tag?.let {
            // Removal goes by tag alone, so when two calls share a tag the first to finish also
            // drops the other's entry.
            if (RetrofitCache.callMap.containsKey(it)) {
                RetrofitCache.callMap.remove(it)
            }
        }
    }

    abstract fun onAPIResponse(call: Call<T>, response: Response<T>)
    abstract fun onAPIFailure(call: Call<T>, t: Throwable)

    override fun onResponse(call: Call<T>, response: Response<T>) {
        onAPIResponse(call, response)
        removeCallFromMap(call)
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        onAPIFailure(call, t)
        removeCallFromMap(call)
    }
}
