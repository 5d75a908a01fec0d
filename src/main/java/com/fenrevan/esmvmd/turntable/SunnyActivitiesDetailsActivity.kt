/*
 * Shows one sunny-activity entry received as a serializable Intent extra and lets the user mark it
 * as collected. initView reads the extra into a single nullable field, binds title, image and
 * content from it, and wires the back and collect buttons. The collect handler flips isCollect on
 * that same object, mirrors it in the button's selected state, and then saves or removes the entry
 * through SunnyActivitiesRepository.
 */
package com.fenrevan.esmvmd.turntable

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.app.ui.base.BaseActivity
import com.fenrevan.esmvmd.vmbnng.sunny.SunnyActivitiesRepository
import com.weather.app.turntable.bean.SunnyActivitiesDetails
import com.common.utils.ClickUtils
import com.common.utils.StatusBarUtils
import com.jj.weather.starfog.R
import com.ad.loader.loadGGNative
import android.os.Bundle

class SunnyActivitiesDetailsActivity : BaseActivity(){

    override fun setLayoutId(): Int = R.layout.activity_sunny_activities_details

    /**
     * Filled once in initView from the Intent; both click handlers and the view binding read and
     * change this one instance.
     */
    private var sunnyActivitiesDetails: SunnyActivitiesDetails? = null

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        loadGGNative(this, findViewById<FrameLayout>(R.id.fl_container))

        sunnyActivitiesDetails = intent.getSerializableExtra("sunnyActivitiesDetails") as SunnyActivitiesDetails
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_sunny_activities_details_top))
        StatusBarUtils.darkMode(this)
        ClickUtils.doubleClick(findViewById<ImageView>(R.id.iv_sunny_activities_details_back), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })
        ClickUtils.doubleClick(findViewById<ImageView>(R.id.tv_sunny_activities_details_collect), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // Toggle the collected state and persist or remove the entry accordingly
                sunnyActivitiesDetails!!.isCollect = !sunnyActivitiesDetails!!.isCollect
                findViewById<ImageView>(R.id.tv_sunny_activities_details_collect).isSelected = sunnyActivitiesDetails!!.isCollect
                // After the flip, true means the user just collected the entry, so it is inserted;
                // false means it is deleted.
                if (sunnyActivitiesDetails!!.isCollect) {
                    sunnyActivitiesDetails!!.isCollect = true
                    SunnyActivitiesRepository.insertSunnyActivitiesDetails(sunnyActivitiesDetails!!)
                } else {
                    SunnyActivitiesRepository.deleteSunnyActivitiesDetail(sunnyActivitiesDetails!!)
                }
            }
        })
        sunnyActivitiesDetails?.let {
            findViewById<TextView>(R.id.iv_sunny_activities_details_title).text = sunnyActivitiesDetails!!.title
            // Placeholder and error both use icon_logo, so the logo shows while loading and stays
            // if the load fails.
            Glide.with(this).load(it.imageString)
                .placeholder(R.mipmap.icon_logo)
                .error(R.mipmap.icon_logo)
                .centerCrop().into(findViewById(R.id.iv_sunny_activities_details))
            findViewById<TextView>(R.id.tv_sunny_activities_details_content).text = sunnyActivitiesDetails!!.content
            // Sets the initial selected state from the stored flag, so the first toggle starts
            // from what the entry already holds.
            findViewById<ImageView>(R.id.tv_sunny_activities_details_collect).isSelected = sunnyActivitiesDetails!!.isCollect
        }

    }
}
