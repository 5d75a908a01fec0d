package com.data.model.bean

/** Sun and moon rise and set times of a day, each "yyyy-MM-dd HH:mm:ss". */
data class SunTimesBean(
    var sunrise: String = "",
    var sunset: String = "",
    var moonrise: String = "",
    var moonset: String = ""
)
