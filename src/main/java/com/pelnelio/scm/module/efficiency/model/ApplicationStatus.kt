/*
 * Pairs a display label with a status type defined by ApplicationStatusAdapter.
 */
package com.pelnelio.scm.module.efficiency.model

import com.pelnelio.scm.module.efficiency.view.ApplicationStatusAdapter

class ApplicationStatus(val label: String, val status: ApplicationStatusAdapter.Companion.StatusType)
