/*
 * Each PictureItem's itemType picks its cell layout. Photo cells get a Glide thumbnail and a check
 * icon drawn from isChecked. Taps on the camera image or a photo arrive as child clicks for the
 * owner to handle.
 */
package com.fenrevan.esmvmd.picture

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jj.weather.starfog.R

/**
 * The album grid: the camera entry (itemType 4) and photos (itemType 1) with their check mark.
 */
class ChoosePicAdapter(private val activity: Activity, data: MutableList<PictureItem>) :
    BaseMultiItemQuickAdapter<PictureItem, BaseViewHolder>(data) {

    init {
        addItemType(1, R.layout.item_choose_pic)
        addItemType(4, R.layout.item_choose_camera)
        // Clicks on these views go to the adapter's child-click listener; they are not handled
        // here.
        addChildClickViewIds(R.id.iv_choose_camera, R.id.iv_choose_pic)
    }

    override fun convert(holder: BaseViewHolder, item: PictureItem) {
        // Camera cells (type 4) have a static layout and need no binding.
        if (holder.itemViewType == 1) {
            Glide.with(activity)
                .load(item.url)
                .apply(RequestOptions().centerCrop().placeholder(R.mipmap.glide_error_img).error(R.mipmap.glide_error_img))
                .into(holder.getView<ImageView>(R.id.iv_choose_pic))
            holder.setImageResource(
                R.id.iv_choose_check,
                if (item.isChecked) R.mipmap.icon_choose_checked else R.mipmap.icon_choose_unchecked
            )
        }
    }
}
