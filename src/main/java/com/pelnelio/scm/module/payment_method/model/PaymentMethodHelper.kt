/*
 * Defines the Bundle and Intent keys and integer codes used to pass a payment method and its
 * requested action between Android components. Builders write these keys and readers fetch them
 * back. Each builder sets a different subset of keys, so the readers supply defaults: a missing
 * action reads as ACTION_REQUEST_BACK, a missing sub-action as SUB_ACTION_PAYMENT_METHOD_ADD, and
 * a missing flag as false. KEY_PAYMENT_METHOD_DATA is shared by the bundles and by
 * createResultData's Intent extra.
 */
package com.pelnelio.scm.module.payment_method.model

import android.content.Intent
import android.os.Bundle
import androidx.annotation.IntDef

class PaymentMethodHelper {

    /**
     * With SOURCE retention, these IntDef annotations only let lint check int arguments against
     * the listed constants. Nothing is checked at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(ACTION_REQUEST_BACK, ACTION_ADD_EDIT)
    annotation class PaymentMethodAction {}

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        SUB_ACTION_PAYMENT_METHOD_ADD,
        SUB_ACTION_PAYMENT_METHOD_EDIT,
        SUB_ACTION_PAYMENT_METHOD_DELETE,
        SUB_ACTION_PAYMENT_METHOD_NONE
    )
    annotation class PaymentMethodSubAction {}

    companion object {
        const val EXTRA_ACTION = "com.pelnelio.scm.EXTRA_ACTION"
        const val EXTRA_SUB_ACTION = "com.pelnelio.scm.EXTRA_SUB_ACTION"
        const val ACTION_REQUEST_BACK = 2
        const val ACTION_ADD_EDIT = 1
        const val SUB_ACTION_PAYMENT_METHOD_ADD = 3
        const val SUB_ACTION_PAYMENT_METHOD_EDIT = 4
        const val SUB_ACTION_PAYMENT_METHOD_DELETE = 5
        const val SUB_ACTION_PAYMENT_METHOD_NONE = 6
        const val KEY_PAYMENT_METHOD_DATA = "com.pelnelio.scm.PAYMENT_METHOD_DATA"
        const val KEY_FOR_UPDATE = "com.pelnelio.scm.FOR_UPDATE"
        const val KEY_FOR_DELETE = "com.pelnelio.scm.FOR_DELETE"
        const val KEY_FOR_EDIT = "com.pelnelio.scm.FOR_EDIT"

        /**
         * Always sets KEY_FOR_UPDATE to true, even when paymentMethodData is null.
         * AllPaymentMethodData has to be Parcelable for putParcelable to accept it.
         */
        fun createBundle(
            paymentMethodData: AllPaymentMethodData?,
            @PaymentMethodAction action: Int,
            @PaymentMethodSubAction subAction: Int = SUB_ACTION_PAYMENT_METHOD_ADD
        ): Bundle {
            return Bundle().apply {
                putParcelable(KEY_PAYMENT_METHOD_DATA, paymentMethodData)
                putBoolean(KEY_FOR_UPDATE, true)
                putInt(EXTRA_ACTION, action)
                putInt(EXTRA_SUB_ACTION, subAction)
            }
        }

        /**
         * Holds no payment method and no update flag, so getPaymentMethodData returns null and
         * isForUpdate returns false for this bundle.
         */
        fun createBundleForNewMethod(
            @PaymentMethodAction action: Int,
            @PaymentMethodSubAction subAction: Int = SUB_ACTION_PAYMENT_METHOD_ADD
        ): Bundle {
            return Bundle().apply {
                putInt(EXTRA_ACTION, action)
                putInt(EXTRA_SUB_ACTION, subAction)
            }
        }
        /**
         * Sets no action or sub-action, so getAction on this bundle yields ACTION_REQUEST_BACK and
         * getSubAction yields SUB_ACTION_PAYMENT_METHOD_ADD.
         */
        fun createBundleforDELETE(paymentMethodData: AllPaymentMethodData): Bundle {
            return Bundle().apply {
                putParcelable(KEY_PAYMENT_METHOD_DATA, paymentMethodData)
                putBoolean(KEY_FOR_DELETE, true)
            }
        }

        /**
         * Like the delete bundle, but flagged with KEY_FOR_EDIT. isForUpdate and isForDelete both
         * read false for it.
         */
        fun createBundleforEdit(paymentMethodData: AllPaymentMethodData): Bundle {
            return Bundle().apply {
                putParcelable(KEY_PAYMENT_METHOD_DATA, paymentMethodData)
                putBoolean(KEY_FOR_EDIT, true)
            }
        }

        /**
         * The data goes into an Intent extra rather than a Bundle, under the same
         * KEY_PAYMENT_METHOD_DATA key.
         */
        fun createResultData(paymentMethodData: AllPaymentMethodData): Intent {
            return Intent().apply {
                putExtra(KEY_PAYMENT_METHOD_DATA, paymentMethodData)
            }
        }

        /**
         * getInt already returns the default when the key is absent, so the elvis fallback applies
         * only to a null bundle. Both paths give SUB_ACTION_PAYMENT_METHOD_ADD.
         */
        @PaymentMethodSubAction
        fun getSubAction(bundle: Bundle?): Int = bundle?.getInt(
            EXTRA_SUB_ACTION,
            SUB_ACTION_PAYMENT_METHOD_ADD
        ) ?: SUB_ACTION_PAYMENT_METHOD_ADD

        /**
         * The same pattern applies here: a null bundle or a missing key both give
         * ACTION_REQUEST_BACK.
         */
        @PaymentMethodAction
        fun getAction(bundle: Bundle?): Int =
            bundle?.getInt(EXTRA_ACTION, ACTION_REQUEST_BACK) ?: ACTION_REQUEST_BACK

        fun getPaymentMethodData(bundle: Bundle?): AllPaymentMethodData? =
            bundle?.getParcelable(KEY_PAYMENT_METHOD_DATA)

        /**
         * Each flag reads false for a null bundle or for a bundle built without that flag.
         */
        fun isForUpdate(bundle: Bundle?): Boolean = bundle?.getBoolean(KEY_FOR_UPDATE, false)?:false
        fun isForDelete(bundle: Bundle?): Boolean = bundle?.getBoolean(KEY_FOR_DELETE, false)?:false
        fun isForEdit(bundle: Bundle?): Boolean = bundle?.getBoolean(KEY_FOR_EDIT, false)?:false

    }
}
