package com.fenrevan.esmvmd.vmbnng.sunny

import com.common.utils.SpUtils
import com.core.app.AppContextHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.weather.app.turntable.bean.SunnyActivitiesDetails
import com.weather.app.turntable.bean.SunnyActivitiesType

/**
 * The catalogue of sunny activities (assets/sunny_activities.json) and the collected ones (SpUtils).
 */
object SunnyActivitiesRepository {
    private const val CATALOGUE = "sunny_activities.json"
    private const val KEY_COLLECTED = "xwtq_sunny_activities_collected"
    private val gson = Gson()

    private class Catalogue(
        val types: MutableList<SunnyActivitiesType> = mutableListOf(),
        val details: MutableList<SunnyActivitiesDetails> = mutableListOf()
    )

    /** Read on each call, so callers get fresh, uncollected items. */
    private fun catalogue(): Catalogue =
        AppContextHolder.CONTEXT.assets.open(CATALOGUE).bufferedReader().use { gson.fromJson(it, Catalogue::class.java) }

    fun getSunnyActivitiesType(): MutableList<SunnyActivitiesType> = catalogue().types

    fun getSunnyActivitiesDetails(): MutableList<SunnyActivitiesDetails> = catalogue().details

    /** The collected activities, oldest first. */
    fun getSunnyActivitiesDetailsList(): MutableList<SunnyActivitiesDetails> {
        val json = SpUtils.getString(KEY_COLLECTED) ?: return mutableListOf()
        return gson.fromJson(json, object : TypeToken<MutableList<SunnyActivitiesDetails>>() {}.type)
    }

    /** Collects the activity (once: an earlier entry with its id is replaced). */
    fun insertSunnyActivitiesDetails(details: SunnyActivitiesDetails) {
        val list = getSunnyActivitiesDetailsList()
        list.removeAll { it.id == details.id }
        list.add(details)
        SpUtils.set(KEY_COLLECTED, gson.toJson(list))
    }

    fun deleteSunnyActivitiesDetail(details: SunnyActivitiesDetails) {
        val list = getSunnyActivitiesDetailsList()
        list.removeAll { it.id == details.id }
        SpUtils.set(KEY_COLLECTED, gson.toJson(list))
    }
}
