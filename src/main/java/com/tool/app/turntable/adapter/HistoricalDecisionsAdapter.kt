/*
 * Binds each DecisionDateGroup to one row: the date text, then, inside a LinearLayout, one
 * inflated title-and-content entry per HistoricalDecision in list order. The entries are rebuilt
 * from scratch on every bind. An empty list leaves only the date.
 */
package com.tool.app.turntable.adapter

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jj.weather.starfog.R
import com.tool.app.turntable.bean.DecisionDateGroup

/**
 * One row per date: the date, then one line per decision of that date.
 */
class HistoricalDecisionsAdapter(context: Context) :
    BaseQuickAdapter<DecisionDateGroup, BaseViewHolder>(R.layout.item_historical_decisions) {
    private val mContext: Context = context

    override fun convert(holder: BaseViewHolder, item: DecisionDateGroup) {
        holder.setText(R.id.tv_historical_decisions_date, item.date)
        val entries = holder.getView<LinearLayout>(R.id.ll_historical_decisions_entries)
        // Recycled rows keep the entries of their previous date.
        entries.removeAllViews()
        for (decision in item.tempScheduleBeanList) {
            // Inflated with the container as parent but not attached, so the entry gets
            // LinearLayout layout params; addView attaches it afterwards.
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_historical_decision_entry, entries, false)
            view.findViewById<TextView>(R.id.tv_historical_decision_title).text = decision.title
            view.findViewById<TextView>(R.id.tv_historical_decision_content).text = decision.content
            entries.addView(view)
        }
    }
}
