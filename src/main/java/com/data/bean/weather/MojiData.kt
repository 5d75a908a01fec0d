/*
 * Today's AQI and the daily forecast list, both nullable.
 */
package com.data.bean.weather

data class MojiData(var aqi: AqiData? = null, var aqiForecast: List<AqiForecast>? = null)
