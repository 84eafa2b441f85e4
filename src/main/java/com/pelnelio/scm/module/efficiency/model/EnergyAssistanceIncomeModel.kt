/*
 * Holds household income answers as TempData fields and a TempRow list; both flags start as true.
 */
package com.pelnelio.scm.module.efficiency.model

class EnergyAssistanceIncomeModel {
    var tempItem = ArrayList<TempRow>()
    var frequency = TempData()
    var incomeType = TempData()
    var personReceiving = TempData()
    var grossAmount = TempData()
    var memberWorks = true
    var unEarnedIncome = true
}
