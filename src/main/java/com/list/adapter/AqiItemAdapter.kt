/*
 * Binds each AqiItem to one grid cell. Name, description, numeric value and status are shown as
 * text, and a swatch gets the colour that getAqiIndexColor picks from the status text.
 */
package com.list.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.common.utils.getAqiIndexColor
import com.data.bean.AqiItem
import com.jj.weather.starfog.R

/** The pollutant grid of the air quality page. */
class AqiItemAdapter : BaseQuickAdapter<AqiItem, BaseViewHolder>(R.layout.item_aqi_parameter) {
    override fun convert(holder: BaseViewHolder, item: AqiItem) {
        holder.setText(R.id.tv_aqi_name, item.name)
            .setText(R.id.tv_aqi_desc, item.desc)
            .setText(R.id.tv_aqi_value, item.value.toString())
            .setText(R.id.tv_aqi_status, item.status)
            .setBackgroundColor(R.id.v_aqi_status, getAqiIndexColor(item.status))
    }
}
