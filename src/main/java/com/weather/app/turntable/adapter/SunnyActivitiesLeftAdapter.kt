package com.weather.app.turntable.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jj.weather.starfog.R
import com.weather.app.turntable.bean.SunnyActivitiesType

/**
 * The category column; the selected row is highlighted.
 */
class SunnyActivitiesLeftAdapter :
    BaseQuickAdapter<SunnyActivitiesType, BaseViewHolder>(R.layout.item_sunny_activities_left) {
    private var then: ((Int, SunnyActivitiesType) -> Unit)? = null

    /**
     * Setting it redraws the highlight and passes the position and its category to the callback.
     */
    var selected = 0
        set(value) {
            field = value
            notifyDataSetChanged()
            then?.invoke(value, getItem(value))
        }

    fun setThen(then: (Int, SunnyActivitiesType) -> Unit) {
        this.then = then
    }

    override fun convert(holder: BaseViewHolder, item: SunnyActivitiesType) {
        val view = holder.getView<TextView>(R.id.tv_sunny_activities_left)
        view.text = item.name
        view.isSelected = holder.bindingAdapterPosition == selected
    }
}
