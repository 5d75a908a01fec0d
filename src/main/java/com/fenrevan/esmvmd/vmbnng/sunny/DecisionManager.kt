package com.fenrevan.esmvmd.vmbnng.sunny

import com.common.utils.SpUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tool.app.turntable.bean.HistoricalDecision
import java.util.Calendar

/**
 * The wheel's edited options and the history of its results, kept as JSON in SpUtils.
 */
object DecisionManager {
    private const val KEY_DECISION_LIST = "xwtq_decision_list"
    private const val KEY_HISTORICAL_DECISIONS = "xwtq_historical_decisions"
    private val gson = Gson()

    /** The saved options, or an empty array when none were saved. */
    fun getDecisionList(): Array<String> {
        val json = SpUtils.getString(KEY_DECISION_LIST) ?: return arrayOf()
        return gson.fromJson(json, Array<String>::class.java)
    }

    fun saveDecisionList(deses: Array<String>) {
        SpUtils.set(KEY_DECISION_LIST, gson.toJson(deses))
    }

    /** A decision dated today. */
    fun createNewHistoricalDecisions(): HistoricalDecision {
        val calendar = Calendar.getInstance()
        return HistoricalDecision(
            beginYear = calendar.get(Calendar.YEAR),
            beginMonth = calendar.get(Calendar.MONTH) + 1,
            beginDay = calendar.get(Calendar.DAY_OF_MONTH)
        )
    }

    /** Saves the decision ahead of the earlier ones. */
    fun insertHistoricalDecisions(decision: HistoricalDecision) {
        val list = getHistoricalDecisionsList()
        list.add(0, decision)
        SpUtils.set(KEY_HISTORICAL_DECISIONS, gson.toJson(list))
    }

    fun getHistoricalDecisionsList(): ArrayList<HistoricalDecision> {
        val json = SpUtils.getString(KEY_HISTORICAL_DECISIONS) ?: return arrayListOf()
        return gson.fromJson(json, object : TypeToken<ArrayList<HistoricalDecision>>() {}.type)
    }
}
