package com.pelnelio.scm.application.utils

import java.text.NumberFormat
import java.util.Locale
import java.util.NavigableMap
import java.util.TreeMap

class NumberFormatter {

    companion object {
        /**
         * The keys are unit thresholds. floorEntry returns the largest threshold not above the
         * amount.
         */
        private val suffixes: NavigableMap<Double, String> = TreeMap()
        val UNIT_K = "K"
        val UNIT_M = "M"
        val UNIT_G = "G"
        val UNIT_T = "T"
        val UNIT_P = "P"
        val UNIT_E = "E"

        init {
            suffixes[1000.0] = UNIT_K
            suffixes[1000000.0] = UNIT_M
            suffixes[1000000000.0] = UNIT_G
            suffixes[1000000000000L.toDouble()] = UNIT_T
            suffixes[1000000000000000L.toDouble()] = UNIT_P
            suffixes[1000000000000000000L.toDouble()] = UNIT_E
        }

        /**
         * To get the updated hugeNumber unit
         * @param unit unit to find the new unit
         * @return new hugeNumber unit
         */
        private fun getNewUpdatedUnit(unit: String): String {
            // Steps a unit down one level: K becomes no suffix, and an unrecognised unit becomes
            // E.
            return if (unit == UNIT_K) {
                ""
            } else if (unit == UNIT_M) {
                UNIT_K
            } else if (unit == UNIT_G) {
                UNIT_M
            } else if (unit == UNIT_T) {
                UNIT_G
            } else if (unit == UNIT_P) {
                UNIT_T
            } else if (unit == UNIT_E) {
                UNIT_P
            } else {
                UNIT_E
            }
        }

        /**
         * To get the formatted hugeNumber for positive and negative both hugeNumbers
         * @param amount amount in double to get the formatted hugeNumber
         * @param decimalPlace formatted hugeNumber double value decimal places
         * @return formatted hugeNumber followed by its unit suffix
         */
        fun formatDoubleValues(amount: Double, decimalPlace: Int = 2): String {
            if (amount < 0) {
                // Negative values are formatted by their magnitude and then given a leading "-",
                // e.g. -2500.0 gives "-" plus the result for 2500.0.
                return "-" + formatDoubleValues(-amount, decimalPlace)
            }
            if (amount < 1000) return Utility.convertToDecimalFormat(amount.toString(), decimalPlace)
            // amount is at least 1000 here, so floorEntry always finds an entry.
            val e = suffixes.floorEntry(amount)
            val divideBy = e.key
            var suffix = e.value
            val divideFactor = divideBy / 10
            val truncated = amount / divideFactor
            // hasDecimal equals amount / divideBy. For 1,234,567 the floor unit is M, 1,234,567 /
            // 100,000 = 12.34567, and dividing by 10 gives 1.234567.
            var hasDecimal = truncated / 10.0
            // Below 100 of a unit, scale the value by 1000 and use the next lower unit
            if (hasDecimal < 100) {
                hasDecimal *= 1000
                // Get the lower unit so here we will get the M -> K, G -> M, etc
                suffix = getNewUpdatedUnit(suffix)
            }
            // Return the formatted hugeNumber including locale currency specific like 00.00
            return Utility.localeNumberFormatting(hasDecimal.toString(), decimalPlace) + suffix
        }

        /**
         * Extracts the numerical part of the amount, formats it with the given decimal places
         * and adds the currency prefix. Amounts in credit mode get a leading "-".
         * @param amount amount to format with currency and number formatting
         * @param decimalPlaces decimal places to include in formatting
         */
        fun getConvertedAmount(amount: String, decimalPlaces: Int = 2): String {
            // The "CR" text is stripped here, so credit mode is checked on the original amount.
            // For example, "-1234.5" gives "-$1,234.50".
            val parseAmount = getNumericalChar(amount)
            return if (isAmountInCreditMode(amount)) {
                "-" + getCurrencyPrefixAmount(
                    localNumberFormating(parseAmount.replace("-", ""), decimalPlaces)
                )
            } else {
                getCurrencyPrefixAmount(localNumberFormating(parseAmount, decimalPlaces))
            }
        }

        /**
         * get the amount into formatted string e.g. "$456.78".
         * After passing the amount it wouldn't add the $ if already in string
         * @param amountWithWithoutCurrency amount to add the amount prefix
         * @return amount in string format with currency prefix or as it is already with prefix.
         */
        fun getCurrencyPrefixAmount(amountWithWithoutCurrency: String): String {
            // The prefix is added only when it is not already there, so calling this twice does
            // not double it.
            return if (!amountWithWithoutCurrency.startsWith(Utility.getCurrencyFormat())) Utility.getCurrencyFormat() + amountWithWithoutCurrency else amountWithWithoutCurrency
        }

        /**
         * To get the only numerical parameter from string which includes
         * the characters only between 0-9,".", & "-" like "110.69CR" -> "110.69" & etc.
         * @param str string to remove the other characters
         * @return clean string with only mentioned characters, "0" for an empty string
         */
        fun getNumericalChar(str: String): String {
            var result = ""
            for (char in str) {
                if (char in '0'..'9' || char == '.' || char == '-') {
                    result += char
                }
            }
            // Only empty input gives "0". Input with no digits, such as "CR", gives "", which
            // parseFloat then reads as 0F. Multiple dots and minus signs are all kept.
            return if (str.isEmpty()) "0" else result
        }

        /**
         * check the string is amount in credit mode or not
         * @param amount amount to check
         * @return true if the amount contains "CR" or its numerical value is negative
         */
        fun isAmountInCreditMode(amount: String): Boolean {
            // The "CR" match is case-sensitive.
            return if (amount.contains("CR")) {
                true
            } else parseFloat(getNumericalChar(amount)) < 0F
        }

        /**
         * Get the double value parsed amount into en-US number format with
         * decimal places like "1,234.56"
         * @param number double value in string e.g. "1234.56"
         * @param decimalPlace decimal places required in hugeNumber to format with such decimal places
         * @return formatted amount in string with decimal places e.g. "1,234.56", or empty string on failure
         */
        fun localNumberFormating(number: String, decimalPlace: Int): String {
            return try {
                // The en-US format is fixed regardless of the device locale. Equal min and max
                // fraction digits pad and round to exactly decimalPlace digits, e.g. 1234.5 with 2
                // gives "1,234.50".
                val numberFormat = NumberFormat.getInstance(Locale("en", "US")).apply {
                    minimumFractionDigits = decimalPlace
                    maximumFractionDigits = decimalPlace
                }
                // parseDouble returns 0.0 on bad input, so text that cannot be parsed formats as
                // zero (e.g. "0.00") rather than reaching the catch.
                numberFormat.format(parseDouble(number))
            } catch (ex: Exception) {
                ex.printStackTrace()
                ""
            }
        }

        /**
         * parse string into double value
         * @param value string to parse double value
         * @return double parsed value if fail to parse then return 0.0
         */
        fun parseDouble(value: String): Double {
            return try {
                value.toDouble()
            } catch (e: Exception) {
                e.printStackTrace()
                // A parse failure cannot be told apart from a real zero.
                0.0
            }
        }

        /**
         * parse string into float value
         * @param value string to parse float value
         * @return float parsed value if fail to parse then return 0F
         */
        fun parseFloat(value: String): Float {
            return try {
                value.toFloat()
            } catch (e: Exception) {
                e.printStackTrace()
                0F
            }
        }

        /**
         * parse string into float value
         * @param amount string to parse float value
         * @return -> "$410879" to 410879.0F
         * -> "-$410879" to -410879.0F
         */
        fun parseAmountInFloat(amount: String): Float {
            // Currency symbols and other letters are dropped before parsing, so "-$410879" becomes
            // "-410879".
            return parseFloat(getNumericalChar(amount))
        }
    }
}
