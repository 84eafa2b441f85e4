/*
 * Configures and holds a single process-wide IDataProvider. A Builder collects the content type
 * and optional certificate pins, and its build stores the created provider in the companion field,
 * which the dataProvider accessor then returns. Build must therefore run before dataProvider is
 * read, and each later build replaces the shared instance.
 */
package com.pelnelio.scmdataprovider

import android.content.Context
import androidx.annotation.IntDef
import com.pelnelio.scmdataprovider.retrofitprovider.RetrofitDataProvider
import com.pelnelio.scmretrofit.CertificatePinData

class DataProvider private constructor() {
    companion object {
        const val RETROFIT = 1

        const val CONTENT_TYPE_JSON = 1
        const val CONTENT_TYPE_FORM_URL_ENCODE = 2
        /**
         * Default content type
         */
        const val DEFAULT_CONTENT_TYPE = CONTENT_TYPE_JSON

        private var dataProviderInstance: IDataProvider? = null

        /**
         * Throws IllegalStateException until a Builder's build has set the instance.
         */
        val dataProvider: IDataProvider
            get() {
                return dataProviderInstance ?: throw IllegalStateException("Provider is not initialized yet.")
            }
    }

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(CONTENT_TYPE_JSON, CONTENT_TYPE_FORM_URL_ENCODE)
    annotation class ContentType

    class Builder(private val context: Context, private val provider: Int = RETROFIT) {

        private var isPinningEnabled: Boolean = false
        private var pinPattern: String? = null
        private var pins: Array<out String>? = null
        private var contentType = CONTENT_TYPE_JSON

        fun withContentType(@ContentType contentType: Int): Builder {
            // The IntDef check applies only at lint time, so values other than 1 or 2 are rejected
            // here at runtime.
            if (contentType != CONTENT_TYPE_JSON && contentType != CONTENT_TYPE_FORM_URL_ENCODE) {
                throw IllegalArgumentException("Please select valid Content Type")
            }
            this.contentType = contentType
            return this
        }

        /*To enable pinning*/
        fun withPinning(pinPattern: String, vararg pins: String): Builder {
            isPinningEnabled = true
            this.pinPattern = pinPattern
            this.pins = pins
            return this
        }

        /**
         * Only RETROFIT creates a new provider; any other provider value returns the instance from
         * an earlier build, or throws if none exists.
         */
        fun build(): IDataProvider {
            if (provider == RETROFIT)
                dataProviderInstance = RetrofitDataProvider(context, getRetrofitPinData())
            return dataProviderInstance
                ?: throw IllegalStateException("Please choose valid data provider.")
        }

        /**
         * Returns null unless withPinning was called, so a provider built without pinning receives
         * no pin data.
         */
        private fun getRetrofitPinData(): CertificatePinData? {
            if (isPinningEnabled && pinPattern == null)
                throw IllegalStateException("Pin pattern can not be null as pinning is enabled.")
            if (isPinningEnabled && pins == null)
                throw IllegalStateException("Pins can not be null as pinning is enabled.")
            return if (isPinningEnabled) CertificatePinData(pinPattern!!, pins!!)
            else null
        }
    }
}
