package com.pelnelio.scmretrofit

import retrofit2.Response
import uc.a_2
import uc.b_2

abstract class SCMRetrofitWrapper<T> : b_2<T> {

    abstract val tag: String?

    private fun removeCallFromMap(call: a_2<T>) {
        // On response or failure we are removing call from hashmap
        tag?.let {
            if (RetrofitCache.callMap.containsKey(it)) {
                RetrofitCache.callMap.remove(it)
            }
        }
    }

    abstract fun onAPIResponse(call: a_2<T>, response: Response<T>)
    abstract fun onAPIFailure(call: a_2<T>, t: Throwable)

    override fun onResponse(call: a_2<T>, response: Response<T>) {
        onAPIResponse(call, response)
        removeCallFromMap(call)
    }

    override fun onFailure(call: a_2<T>, t: Throwable) {
        onAPIFailure(call, t)
        removeCallFromMap(call)
    }
}
