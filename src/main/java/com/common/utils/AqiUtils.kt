package com.common.utils

import android.graphics.Color

/**
 * Bands of the Chinese AQI standard (HJ 633-2012). Each array holds the upper bounds of the first five
 * levels (优 … 重度污染); anything above the last bound is 严重污染.
 */
object AqiUtils {
    val LEVELS = arrayOf("优", "良", "轻度污染", "中度污染", "重度污染", "严重污染")
    private val SHORT_LEVELS = arrayOf("优", "良", "轻度", "中度", "重度", "严重")
    val COLORS = intArrayOf(
        Color.rgb(0, 228, 0), Color.rgb(255, 255, 0), Color.rgb(255, 126, 0),
        Color.rgb(255, 0, 0), Color.rgb(153, 0, 76), Color.rgb(126, 0, 35)
    )
    private val AQI = intArrayOf(50, 100, 150, 200, 300)

    // 24-hour concentrations in μg/m³ (CO in mg/m³); O3 is the 1-hour mean.
    private val PM2_5 = intArrayOf(35, 75, 115, 150, 250)
    private val PM10 = intArrayOf(50, 150, 250, 350, 420)
    private val SO2 = intArrayOf(50, 150, 475, 800, 1600)
    private val NO2 = intArrayOf(40, 80, 180, 280, 565)
    private val O3 = intArrayOf(160, 200, 300, 400, 800)
    private val CO = intArrayOf(2, 4, 14, 24, 36)

    /** Level index 0..5 of a value against the upper bounds of a pollutant. */
    private fun level(value: Float, bounds: IntArray): Int {
        val index = bounds.indexOfFirst { value <= it }
        return if (index < 0) bounds.size else index
    }

    /** type 0: 优/良/轻度污染…; type 1: the short form 优/良/轻度… */
    @JvmStatic
    @JvmOverloads
    fun getAirQualityText(aqi: Int, type: Int = 0): String =
        (if (type == 1) SHORT_LEVELS else LEVELS)[level(aqi.toFloat(), AQI)]

    @JvmStatic
    fun getPM2_5Status(value: Int): String = LEVELS[level(value.toFloat(), PM2_5)]

    @JvmStatic
    fun getPM10Status(value: Int): String = LEVELS[level(value.toFloat(), PM10)]

    @JvmStatic
    fun getSo2Status(value: Int): String = LEVELS[level(value.toFloat(), SO2)]

    @JvmStatic
    fun getNo2Status(value: Int): String = LEVELS[level(value.toFloat(), NO2)]

    @JvmStatic
    fun getO3Status(value: Int): String = LEVELS[level(value.toFloat(), O3)]

    @JvmStatic
    fun getCOStatus(value: Int): String = LEVELS[level(value.toFloat(), CO)]

    /** Colour of the AQI band the value falls in. */
    @JvmStatic
    fun getAqiIndexColor(value: Float): Int = COLORS[level(value, AQI)]
}

/** Colour of a level text, full (轻度污染) or short (轻度); an unknown text gets the first band's colour. */
fun getAqiIndexColor(text: String): Int {
    val index = AqiUtils.LEVELS.indexOfFirst { it.startsWith(text.take(2)) }
    return AqiUtils.COLORS[if (index < 0) 0 else index]
}
