package com.data.bean.weather

/** Today's AQI of a city with its rank and the pollutant concentrations, as the server sends them. */
data class AqiData(
    var value: String? = null,
    var rank: String? = null,
    var pm25C: String? = null,
    var pm10C: String? = null,
    var so2C: String? = null,
    var no2C: String? = null,
    var o3C: String? = null,
    var coC: String? = null
)
