package com.data.bean.weather

/** The weather answer; weatherProvider tells which part is filled ("moji": mojiData). */
data class WeatherData(var weatherProvider: String = "", var mojiData: MojiData? = null)
