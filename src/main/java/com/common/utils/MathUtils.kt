package com.common.utils

import java.math.BigDecimal

object MathUtils {
    /** v1 / v2 rounded half up to scale decimals. */
    fun div(v1: Double, v2: Double, scale: Int): Double =
        BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, BigDecimal.ROUND_HALF_UP).toDouble()

    fun sub(v1: Double, v2: Double): Double = BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).toDouble()
}
