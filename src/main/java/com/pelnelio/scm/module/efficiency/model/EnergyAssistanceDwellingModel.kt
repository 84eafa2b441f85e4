/*
 * Holds the dwelling answers of an energy assistance form. Each answer starts as its own TempData
 * instance, and ownership starts as null until an OptionItem is chosen.
 */
package com.pelnelio.scm.module.efficiency.model

import com.pelnelio.scm.application.chooser.OptionItem

class EnergyAssistanceDwellingModel {
 var ownership: OptionItem?= null
    var dwellingType = TempData()
    var landlordsName = TempData()
    var landlordsMobile = TempData();
    var landlordsAddress = TempData()
    var subsidizedHousing = TempData()
    var lowIncomeRental = TempData()
    var residentialHealthCare = TempData()



}
