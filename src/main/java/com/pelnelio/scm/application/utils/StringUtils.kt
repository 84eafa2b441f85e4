package com.pelnelio.scm.application.utils

import java.util.Locale

object StringUtils {

    @JvmStatic
    fun containsIgnoreCase(text: String, search: String, ignoreCase: Boolean = true): Boolean = text.contains(search, ignoreCase)

    /** A label as a title: "MONDAY" and "monday" give "Monday". */
    @JvmStatic
    fun formatLabel(label: String): String =
        label.lowercase(Locale.getDefault()).replaceFirstChar { it.titlecase(Locale.getDefault()) }
}
