package com.weather.app.turntable.bean

import java.io.Serializable

/**
 * An activity of the catalogue; parentId is the id of its SunnyActivitiesType.
 */
class SunnyActivitiesDetails(
    var id: Int = 0,
    var parentId: Int = 0,
    var title: String = "",
    var content: String = "",
    var imageString: String = "",
    var isCollect: Boolean = false
) : Serializable
