package com.fenrevan.esmvmd.picture

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jj.weather.starfog.R

/**
 * The subcategory column; the selected row is highlighted.
 */
class WardrobeLeftAdapter :
    BaseQuickAdapter<WardrobeItem, BaseViewHolder>(R.layout.item_wardrobe_left) {
    private var selected = 0
    private var then: ((Int, WardrobeItem) -> Unit)? = null

    fun setThen(then: (Int, WardrobeItem) -> Unit) {
        this.then = then
    }

    /** Highlights the row and passes it to the callback. */
    fun setSelected(position: Int) {
        selected = position
        notifyDataSetChanged()
        then?.invoke(position, getItem(position))
    }

    /** A new list starts with its first row highlighted. */
    override fun setList(list: Collection<WardrobeItem>?) {
        selected = 0
        super.setList(list)
    }

    override fun convert(holder: BaseViewHolder, item: WardrobeItem) {
        val view = holder.getView<TextView>(R.id.tv_wardrobe_left)
        view.text = item.name
        view.isSelected = holder.bindingAdapterPosition == selected
    }
}
