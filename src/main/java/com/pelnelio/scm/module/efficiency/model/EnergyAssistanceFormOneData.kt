/*
 * Holds the home and mailing address fields of the first energy assistance form, together with a
 * list of TempRow items. Every field starts as its own fresh TempData or empty list, so none of
 * them is null.
 */
package com.pelnelio.scm.module.efficiency.model

class EnergyAssistanceFormOneData {
    var tempItem = ArrayList<TempRow>()
    var homeAddressLineOne = TempData()
    var homeAddressLineTwo = TempData()
    var homeZipCode = TempData()
    var homeCity = TempData()
    var homeState = TempData()
    var homeCountry = TempData()
    var homeMailAddressLineOne = TempData()
    var homeMailAddressLineTwo = TempData()
    var homeMailZipCode = TempData()
    var homeMailCity = TempData()
    var homeMailState = TempData()
    var homeMailCountry = TempData()
    var homeMailPrimary = TempData()
    var homeMailAlt = TempData()
    var homeMailEmail = TempData()
}
