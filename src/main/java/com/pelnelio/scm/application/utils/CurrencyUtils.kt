package com.pelnelio.scm.application.utils

/**
 * Amounts shown with the currency sign and two decimals, e.g. 1234.5 gives "$1,234.50" and -3 gives
 * "-$3.00".
 */
object CurrencyUtils {

    @JvmStatic
    fun formatCurrency(amount: Number): String =
        NumberFormatter.getConvertedAmount(amount.toDouble().toBigDecimal().toPlainString())
}
