package com.data.bean.weather

/** The AQI forecast of one day; date is "yyyy-MM-dd". */
data class AqiForecast(var date: String = "", var value: Float? = null)
