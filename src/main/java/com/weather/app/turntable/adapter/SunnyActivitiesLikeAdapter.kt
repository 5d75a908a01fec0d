/*
 * Binds each collected SunnyActivitiesDetails to a strip item. It shows the title and, through
 * Glide, the image centre-cropped, with the logo shown while loading and on failure. Taps go
 * through ClickUtils.doubleClick to the callback from setThen, if one is set.
 */
package com.weather.app.turntable.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.common.utils.ClickUtils
import com.jj.weather.starfog.R
import com.weather.app.turntable.bean.SunnyActivitiesDetails

/**
 * The recently collected activities, in a horizontal strip.
 */
class SunnyActivitiesLikeAdapter :
    BaseQuickAdapter<SunnyActivitiesDetails, BaseViewHolder>(R.layout.item_sunny_activities_like) {
    private var then: ((Int, SunnyActivitiesDetails) -> Unit)? = null

    fun setThen(then: (Int, SunnyActivitiesDetails) -> Unit) {
        this.then = then
    }

    override fun convert(holder: BaseViewHolder, item: SunnyActivitiesDetails) {
        holder.setText(R.id.tv_sunny_activities_like, item.title)
        Glide.with(context).load(item.imageString)
            .placeholder(R.mipmap.icon_logo)
            .error(R.mipmap.icon_logo)
            .centerCrop().into(holder.getView<ImageView>(R.id.iv_sunny_activities_like_picture))
        ClickUtils.doubleClick(holder.itemView, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // The position is read at tap time, not at bind time, so the callback gets the
                // item that is at that place now, after any moves or removals.
                then?.invoke(holder.bindingAdapterPosition, getItem(holder.bindingAdapterPosition))
            }
        })
    }
}
