/*
 * Shows a sectioned list of wardrobe entries: header rows show a name, and content rows are tags
 * of which one can be selected. The selection is kept as a single adapter position. A click stores
 * that position, reports it through then, and rebinds every row, so only the row at that position
 * gets the accent colour and the stroked background.
 */
package com.fenrevan.esmvmd.picture

import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.common.utils.ClickUtils
import com.common.utils.DensityUtils
import com.jj.weather.starfog.R
import org.jetbrains.anko.setTextColorResource

class AddWardrobeAdapter(data: MutableList<WardrobeItem>) : BaseSectionQuickAdapter<WardrobeItem,
        BaseViewHolder>(
    R.layout.item_add_wardrobe_head, R.layout.item_add_wardrobe_content, data
) {
    /**
     * -1 means no row is selected; on each bind it is compared with the row's
     * bindingAdapterPosition.
     */
    private var currentPosition = -1
    var then: ((Int, WardrobeItem, Boolean) -> Unit)? = null

    override fun convertHeader(helper: BaseViewHolder, item: WardrobeItem) {
        helper.setText(R.id.tv_add_wardrobe_head, item.name)
    }

    override fun convert(holder: BaseViewHolder, item: WardrobeItem) {
        val view = holder.getView<TextView>(R.id.tv_add_wardrobe_content)
        view.apply {
            text = item.name
            // The highlight follows the adapter position, not the item, so inserting or removing
            // rows moves it to whatever item lands at that position.
            if (currentPosition == holder.bindingAdapterPosition) {
                setTextColorResource(com.baidu.ocr.ui.R.color.colorAccent)
                setBackgroundResource(R.drawable.shape_e3f5ff_8_stroke_1)
            } else {
                setTextColorResource(R.color.color333333)
                setBackgroundResource(R.drawable.shape_f5f6f7_8)
            }


            // data holds header and content rows in one list, so the last index counts headers
            // too; e.g. with 6 rows, only position 5 gets the 95dp bottom margin and every other
            // content row gets 0.
            if (holder.bindingAdapterPosition == data.size - 1) {
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
                params.setMargins(DensityUtils.dp2px(5f), DensityUtils.dp2px(10f), DensityUtils.dp2px(5f),
                    DensityUtils.dp2px(95f))
                layoutParams = params
            } else {
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
                params.setMargins(DensityUtils.dp2px(5f), DensityUtils.dp2px(10f), DensityUtils.dp2px(5f),
                    DensityUtils.dp2px(0f))
                layoutParams = params
            }
        }

        ClickUtils.doubleClick(view, object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                currentPosition = holder.bindingAdapterPosition
                // currentPosition was just set to this same position, so the Boolean passed here
                // is always true.
                then?.invoke(holder.bindingAdapterPosition, getItem(holder.bindingAdapterPosition),currentPosition == holder.bindingAdapterPosition)

                // A full refresh is needed so that the previously highlighted row also rebinds and
                // loses its highlight.
                notifyDataSetChanged()
            }
        })
    }
}
