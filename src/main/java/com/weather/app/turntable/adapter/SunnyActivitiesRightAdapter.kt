/*
 * Binds each SunnyActivitiesDetails of the chosen category: title, content, a Glide image with the
 * logo as placeholder and error, and a collect button. The button's selected state and text follow
 * isCollect. The button reports through then1 and the rest of the row through then2, both through
 * ClickUtils.doubleClick. The adapter never changes isCollect itself, so a caller that toggles it
 * has to refresh the item to see the new state.
 */
package com.weather.app.turntable.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.common.utils.ClickUtils
import com.jj.weather.starfog.R
import com.weather.app.turntable.bean.SunnyActivitiesDetails

/**
 * The activities of the selected category, each with a collect button.
 */
class SunnyActivitiesRightAdapter :
    BaseQuickAdapter<SunnyActivitiesDetails, BaseViewHolder>(R.layout.item_sunny_activities_right) {
    private var then1: ((Int, SunnyActivitiesDetails) -> Unit)? = null
    private var then2: ((Int, SunnyActivitiesDetails) -> Unit)? = null

    /** Tap on the collect button. */
    fun setThen1(then1: (Int, SunnyActivitiesDetails) -> Unit) {
        this.then1 = then1
    }

    /** Tap on the row. */
    fun setThen2(then2: (Int, SunnyActivitiesDetails) -> Unit) {
        this.then2 = then2
    }

    override fun convert(holder: BaseViewHolder, item: SunnyActivitiesDetails) {
        holder.setText(R.id.tv_sunny_activities_right_title, item.title)
        holder.setText(R.id.tv_sunny_activities_right_content, item.content)
        Glide.with(context).load(item.imageString)
            .placeholder(R.mipmap.icon_logo)
            .error(R.mipmap.icon_logo)
            .centerCrop().into(holder.getView<ImageView>(R.id.iv_sunny_activities_right))
        val collect = holder.getView<TextView>(R.id.tv_sunny_activities_right_collect)
        // State and text are both set on every bind, so a recycled row doesn't keep the previous
        // item's collect state.
        collect.isSelected = item.isCollect
        collect.setText(if (item.isCollect) R.string.sunny_collected else R.string.sunny_collect)
        ClickUtils.doubleClick(collect, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // Position and item are looked up at tap time, so they match the current list
                // rather than the one at bind time.
                then1?.invoke(holder.bindingAdapterPosition, getItem(holder.bindingAdapterPosition))
            }
        })
        ClickUtils.doubleClick(holder.itemView, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                then2?.invoke(holder.bindingAdapterPosition, getItem(holder.bindingAdapterPosition))
            }
        })
    }
}
