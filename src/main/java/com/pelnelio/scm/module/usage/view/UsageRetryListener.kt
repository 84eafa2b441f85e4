/*
 * Answers a retry from the no-connection dialog by having the owning UsageOverviewFragment fetch
 * its usage data again.
 */
package com.pelnelio.scm.module.usage.view

import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment

class UsageRetryListener constructor(private val fragment: UsageOverviewFragment) :
    NoConnectionDialogFragment.RetryListener {
    override fun onRetry() {
        fragment.getUsageData()
    }
}
