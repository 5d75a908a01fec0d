package com.common.utils

object VersionUtil {
    /** True when newVersion is higher, comparing the dotted numbers one by one (a missing one is 0). */
    @JvmStatic
    fun isUpdata(current: String, newVersion: String): Boolean {
        val currentParts = current.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val newParts = newVersion.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(currentParts.size, newParts.size)) {
            val currentNumber = currentParts.getOrElse(i) { 0 }
            val newNumber = newParts.getOrElse(i) { 0 }
            if (currentNumber != newNumber) return newNumber > currentNumber
        }
        return false
    }
}
