package com.common.utils

import com.data.bean.CityInfo
import com.google.gson.Gson

/** The located city, kept as JSON under "city_manager"; empty or missing means none. */
object LocationHelper {
    private const val KEY_CITY = "city_manager"

    @JvmStatic
    fun queryLocationCity(): CityInfo? {
        val json = SpUtils.getString(KEY_CITY)
        return if (json.isNullOrEmpty()) null else Gson().fromJson(json, CityInfo::class.java)
    }

    @JvmStatic
    fun updateLocation(cityInfo: CityInfo) {
        SpUtils.set(KEY_CITY, Gson().toJson(cityInfo))
    }
}
