/*
 * Immutable headline usage figure: title, charge, amount with unit, colour code, plus optional
 * info text and flags.
 */
package com.pelnelio.scm.module.usage.model

data class UsageTopValueDataItem(
    val title: String,
    val usageCharges: Double,
    val usageValue: Double,
    val usageUnit: String,
    val colorCode: String,
    val showInfoIcon: Boolean = false,
    val informationText: String = "",
    val isMaxDemandForDoller: Boolean = false,
    val selectedDurationType: String = ""
)
