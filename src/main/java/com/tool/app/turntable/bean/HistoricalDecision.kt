package com.tool.app.turntable.bean

/**
 * One spin of the wheel: the title shown, the option it stopped on and the day (date as year-month-day).
 */
data class HistoricalDecision(
    var date: String = "",
    var title: String = "",
    var content: String = "",
    var beginYear: Int = 0,
    var beginMonth: Int = 0,
    var beginDay: Int = 0
)
