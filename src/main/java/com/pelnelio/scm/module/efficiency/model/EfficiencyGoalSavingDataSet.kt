/*
 * Pairs a saving amount with its period, both as text defaulting to empty.
 */
package com.pelnelio.scm.module.efficiency.model

class EfficiencyGoalSavingDataSet(var saving: String = "", var savingPeriod: String = "")
