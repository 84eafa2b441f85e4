/*
 * An OkHttp interceptor that rejects each request before it is sent, unless Android reports an
 * active network offering one of the listed transports. A rejection throws
 * NoNetworkAvalibleException; otherwise the request continues down the chain unchanged. The
 * Context given to the constructor is needed on every request.
 */
package com.pelnelio.scmretrofit

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class NetworkConnectionCheckInterceptor(private val context: Context?) :Interceptor{
    private  fun isInternetAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network means there is no default network, so the outer elvis returns
        // false; capabilities can also be null, which gives false too.
        val network = connectivityManager.activeNetwork
        network?.let {
           val networkCapabilities =  connectivityManager.getNetworkCapabilities(network)
            return  networkCapabilities?.let {
                if (it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || it.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
                    || it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                    || it.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                    || it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
                    || it.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)) {
                    true
                } else false
            }?: run {
               false
            }
        }?:run {
            return false
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // The !! throws NullPointerException here on every request if the interceptor was built
        // with a null context.
        if (!isInternetAvailable(context!!)){
            throw NoNetworkAvalibleException()
        }
        // newBuilder makes a copy with nothing changed, so the request proceeds as it came in.
        val builder = chain.request().newBuilder()
        return chain.proceed(builder.build())
    }
}
