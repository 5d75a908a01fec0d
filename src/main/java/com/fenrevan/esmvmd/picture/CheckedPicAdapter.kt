/*
 * Glide loads each path into a centre-cropped thumbnail and shows a fallback image while it loads
 * or when it fails. A tap on delete hands the row's position to the listener, which does the
 * removing.
 */
package com.fenrevan.esmvmd.picture

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jj.weather.starfog.R

/**
 * The strip of checked photo paths, in pick order; each has a delete button.
 */
class CheckedPicAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_checked_pic) {
    private var listener: OnDeleteButtonListener? = null

    interface OnDeleteButtonListener {
        fun delete(position: Int)
    }

    fun setOnDeleteButtonListener(listener: OnDeleteButtonListener) {
        this.listener = listener
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        Glide.with(context)
            .load(item)
            .apply(RequestOptions().centerCrop().placeholder(R.mipmap.glide_error_img).error(R.mipmap.glide_error_img))
            .into(holder.getView<ImageView>(R.id.iv_checked_pic))
        holder.getView<ImageView>(R.id.iv_checked_delete).setOnClickListener {
            // The position is read at tap time, so it stays right after earlier rows are removed;
            // during an update it can be NO_POSITION (-1).
            listener?.delete(holder.bindingAdapterPosition)
        }
    }
}
