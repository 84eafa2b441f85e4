/*
 * Checks Utility and its formatters against data put into the helpers' Room store by each test.
 * StartPath.freshProcess runs before each test, so the tests do not share stored rows. The tests
 * cover labels, currency and number formats, the default service address, thermostat hold times
 * and the password rules read from stored field validations.
 */
package com.pelnelio.scm.application.utils

import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.data.Metrics
import com.pelnelio.scm.application.data.database.entities.GetMetricSystemData
import com.pelnelio.scm.application.data.database.entities.LabelData
import com.pelnelio.scm.application.data.database.entities.MobileValidationData
import com.pelnelio.scm.application.data.database.entities.ServiceAddress
import com.pelnelio.scm.application.helper.LabelHelper
import com.pelnelio.scm.application.helper.MetricSystemHelper
import com.pelnelio.scm.application.helper.MobileValidationHelper
import com.pelnelio.scm.application.helper.ServiceAddressHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import com.pelnelio.scm.module.splash.StartPath
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The rules of Utility that the screens rest on, over the helpers' Room store. */
@RunWith(RobolectricTestRunner::class)
@Config(application = GlobalAccess::class)
class UtilityTest {

    @Before
    fun setUp() = StartPath.freshProcess()

    @Test
    fun labelTextIsReadFromTheStoredLabels() {
        LabelHelper.insertOrUpdateMLs(arrayListOf(LabelData().apply {
            controlGuId = "1"; controlId = "ML_Test_Title"; controlText = "Pay your bill"; languageCode = "EN"
        }))
        assertEquals("Pay your bill", Utility.getLabelText("ML_Test_Title"))
        // An id with no stored label comes back as the text it was given.
        assertEquals("Plain text", Utility.getLabelText("Plain text"))
    }

    @Test
    fun amountsCountsAndDatesAreFormatted() {
        // The currency format row sets "$" as the symbol that the formatters below use.
        MetricSystemHelper.insertMetricSystemData(arrayListOf(GetMetricSystemData().apply { key = Metrics.CURRENCY_FORMAT; value = "$" }))
        assertEquals("$1,234.50", CurrencyUtils.formatCurrency(1234.5))
        // A negative amount puts the minus before the symbol.
        assertEquals("-$3.00", CurrencyUtils.formatCurrency(-3))
        // The text is padded to the given 2 decimals.
        assertEquals("1234.50", Utility.convertToDecimalFormat("1234.5", 2))
        assertEquals("1,500", Utility.formatNumber(1500))
        // 250000 is shortened to thousands with a K, while 1500 is written out with a separator.
        assertEquals("250K", Utility.formatNumber(250000))
        // Parses with one pattern and writes with another; the date itself is unchanged.
        assertEquals("2024-03-15", Utility.getDateString(Utility.convertToDate("03/15/2024", "MM/dd/yyyy"), "yyyy-MM-dd"))
    }

    @Test
    fun anAmountEndingInCrIsShownAsACredit() {
        MetricSystemHelper.insertMetricSystemData(arrayListOf(GetMetricSystemData().apply { key = Metrics.CURRENCY_FORMAT; value = "$" }))
        // The CR suffix turns 110.69 into a negative amount with the currency symbol.
        assertEquals("-$110.69", NumberFormatter.getConvertedAmount("110.69CR"))
    }

    @Test
    fun theDefaultServiceAddressIsTheFlaggedOne() {
        // Clearing first keeps a default from an earlier insert from winning over the flagged row
        // below.
        ServiceAddressHelper.clearDefaultServiceAddress()
        ServiceAddressHelper.deleteOldAndInsertServiceAddress(arrayListOf(
            ServiceAddress().apply { accountNumber = "100"; utilityAccountNumber = "U100" },
            ServiceAddress().apply { accountNumber = "200"; utilityAccountNumber = "U200"; isDefaultAccount = true }
        ))
        // Account 200 is the one with isDefaultAccount set; account 100 is not the default even
        // though it comes first.
        assertEquals("200", Utility.getDefaultServiceAddress()?.accountNumber)
        assertEquals(2, Utility.getAllServiceAddresses().size)
    }

    @Test
    fun aThermostatHoldIsReadFromItsStartAndEnd() {
        // The three holds differ only in their end: 12:00 and 18:30 on the same day, and a date in
        // 2035. The expected results are 0, 2 and 3.
        assertEquals(0, Utility.parseStartEndTime("2024-01-01", "10:00:00", "2024-01-01", "12:00:00"))
        assertEquals(2, Utility.parseStartEndTime("2024-01-01", "10:00:00", "2024-01-01", "18:30:00"))
        assertEquals(3, Utility.parseStartEndTime("2024-01-01", "10:00:00", "2035-01-01", "00:00:00"))
    }

    @Test
    fun passwordRulesAndLengthsFollowTheServersFieldRules() {
        // Only a minimum length and an uppercase rule are stored for the password field; there is
        // no maximum and no special-character rule.
        MobileValidationHelper.insetUpdateValidations(arrayListOf(
            MobileValidationData(controlName = "ML_LOGIN_Lbl_Password", propertyName = MobileValidationData.MIN_LENGTH, value = "8"),
            MobileValidationData(controlName = "ML_LOGIN_Lbl_Password", propertyName = MobileValidationData.UPPERCASE, value = "1")
        ))
        assertEquals(8, Utility.getDefaultPasswordMinLength())
        // With no stored maximum, the maximum falls back to
        // SCMDefaultFiltersUtils.defaultPasswordMaxLength.
        assertEquals(SCMDefaultFiltersUtils.defaultPasswordMaxLength, Utility.getDefaultPasswordMaxLength())
        assertTrue(Utility.passwordHasUppercaseLetters() && Utility.passwordHasMinMaxLength())
        // No special-character rule was stored, so none is required.
        assertFalse(Utility.passwordHasSpecialChars())
    }
}
