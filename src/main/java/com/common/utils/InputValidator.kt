package com.common.utils

/** Checks on typed text. */
object InputValidator {
    private val NUMBER = Regex("-?\\d+(\\.\\d+)?")

    /** A decimal number such as "170" or "65.5"; "", "abc" and "1.2.3" are not. */
    @JvmStatic
    fun isNumber(text: String): Boolean = NUMBER.matches(text)
}
