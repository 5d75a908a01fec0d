package com.weather.app.turntable.bean

/**
 * A category of sunny activities.
 */
class SunnyActivitiesType(var id: Int = 0, var name: String = "")
