/*
 * Each item's image loads into a centre-cropped thumbnail. A tap passes the row's current position
 * and the item to the callback set by setThen.
 */
package com.fenrevan.esmvmd.picture

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.common.utils.ClickUtils
import com.jj.weather.starfog.R

/**
 * The saved clothes of the chosen (sub)category; tapping one passes it to the callback.
 */
class WardrobeRightAdapter :
    BaseQuickAdapter<WardrobeItem, BaseViewHolder>(R.layout.item_wardrobe_right) {
    private var then: ((Int, WardrobeItem) -> Unit)? = null

    fun setThen(then: (Int, WardrobeItem) -> Unit) {
        this.then = then
    }

    override fun convert(holder: BaseViewHolder, item: WardrobeItem) {
        val view = holder.getView<ImageView>(R.id.iv_wardrobe_right)
        Glide.with(context)
            .load(item.imageUrl)
            .apply(RequestOptions().centerCrop().placeholder(R.mipmap.glide_error_img).error(R.mipmap.glide_error_img))
            .into(view)
        // Each bind replaces the view's click handler, so a recycled view reports its newest item
        // and not an earlier one.
        ClickUtils.doubleClick(view, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // then is read at tap time, so a callback set after binding still gets the tap.
                then?.invoke(holder.bindingAdapterPosition, item)
            }
        })
    }
}
