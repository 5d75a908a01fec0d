/*
 * Binds CloudItem rows to one of two layouts by item type: type 1 fills the picture, name and
 * description views, and type 2 asks loadGGNative to fill a container view through the held
 * activity.
 */
package com.weather.cloud

import android.app.Activity
import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jj.weather.starfog.R
import com.ad.loader.loadGGNative

class CloudAdapter(activity: Activity, data: MutableList<CloudItem>) :
    BaseMultiItemQuickAdapter<CloudItem, BaseViewHolder>(data) {
    private var mActivity: Activity? = activity

    init {
        addItemType(1, R.layout.item_cloud)
        addItemType(2, R.layout.item_ad_container)
        // Registers the copy icon so its taps reach the child-click listener set by the host,
        // separate from a whole-row click.
        addChildClickViewIds(R.id.iv_cloud_copy)
    }

    override fun convert(holder: BaseViewHolder, item: CloudItem) {

        when(holder.itemViewType){
            1->{
                holder.setImageResource(R.id.iv_cloud_picture,item.picture)
                holder.setText(R.id.tv_cloud_name,item.title)
                holder.setText(R.id.tv_cloud_details,item.content)
            }
            2->{
                val flAContainer = holder.getView<FrameLayout>(R.id.fl_cloud_a_container)
                mActivity?.loadGGNative(flAContainer)
            }
        }

    }
}
