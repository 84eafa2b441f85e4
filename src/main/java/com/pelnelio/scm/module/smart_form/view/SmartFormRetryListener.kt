/*
 * Connects the no-connection dialog's retry action to the smart form, replaying the request whose
 * tag the error observer holds.
 */
package com.pelnelio.scm.module.smart_form.view

import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment

class SmartFormRetryListener(
    private val fragment: SmartFormFragment,
    private val observer: ErrorObserver,
) : NoConnectionDialogFragment.RetryListener {

    override fun onRetry() {
        fragment.retryAPICall(observer.requestTag)
    }
}
