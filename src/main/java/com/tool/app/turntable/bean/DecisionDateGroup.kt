package com.tool.app.turntable.bean

/**
 * The decisions of one date, shown as one row of the history list.
 */
class DecisionDateGroup(var date: String, var tempScheduleBeanList: ArrayList<HistoricalDecision>)
