/*
 * Shows a screen with three lists: a horizontal row of saved favourites, a category column, and a
 * content list filtered to the selected category. Each tap first calls loadInter, and the real
 * action runs only in the callback passed to it. Favourite actions write through
 * SunnyActivitiesRepository, then refresh the favourites row and rebuild the content list.
 * checkSunnyActivitiesList is shared state between the two refreshes, so initLikeList must run
 * before initRecyclerView for the favourite marks to be current.
 */
package com.fenrevan.esmvmd.turntable

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.ui.base.BaseActivity
import com.fenrevan.esmvmd.vmbnng.sunny.SunnyActivitiesRepository
import com.weather.app.turntable.adapter.SunnyActivitiesLeftAdapter
import com.weather.app.turntable.adapter.SunnyActivitiesLikeAdapter
import com.weather.app.turntable.adapter.SunnyActivitiesRightAdapter
import com.weather.app.turntable.bean.SunnyActivitiesDetails
import com.weather.app.turntable.bean.SunnyActivitiesType
import com.common.utils.ClickUtils
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.jj.weather.starfog.R
import com.ad.loader.loadGGNative
import com.ad.loader.loadInter

class SunnyActivitiesActivity : BaseActivity() {
    private val sunnyActivitiesLikeAdapter = SunnyActivitiesLikeAdapter()
    var sunnyActivitiesLeftAdapter = SunnyActivitiesLeftAdapter()
    private val sunnyActivitiesRightAdapter = SunnyActivitiesRightAdapter()
    /**
     * Latest favourites from the repository, refreshed by initLikeList. initRecyclerView matches
     * item ids against it to mark favourites, so it is stale until initLikeList has run.
     */
    private var checkSunnyActivitiesList: MutableList<SunnyActivitiesDetails> = mutableListOf()
    var sunnyActivitiesTypeList: MutableList<SunnyActivitiesType> = mutableListOf()
    private var sunnyActivitiesDetailsList: MutableList<SunnyActivitiesDetails> = mutableListOf()
    /**
     * Category id that content items are filtered by, compared with each item's parentId. It
     * starts at 1, so before any tap only items whose parentId is 1 are shown.
     */
    var mSelectId = 1
    override fun onPause() {
        super.onPause()
        // Both flags are set to true on every pause, whatever else happened on the screen.
        SpUtils.set("isFirst", true)
        SpUtils.set("isFirst1", true)
    }

    override fun initView(savedInstanceState: Bundle?) {
        loadGGNative(this, findViewById(R.id.fl_container))//原生广告
        StatusBarUtils.setPaddingSmart(this, findViewById(R.id.rl_sunny_activities_top))
        StatusBarUtils.darkMode(this)

        ClickUtils.doubleClick(findViewById(R.id.iv_sunny_activities_back), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })
        //最近收藏
        val layoutManager1 = LinearLayoutManager(this)
        layoutManager1.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.recycler_sunny_activities_like).layoutManager = layoutManager1
        findViewById<RecyclerView>(R.id.recycler_sunny_activities_like).itemAnimator = null
        findViewById<RecyclerView>(R.id.recycler_sunny_activities_like).adapter = sunnyActivitiesLikeAdapter
        // Tapping a favourite opens its detail screen, passing the tapped item as the
        // "sunnyActivitiesDetails" extra, once loadInter calls back.
        sunnyActivitiesLikeAdapter.setThen { _, sunnyActivitiesDetails ->
            loadInter(this, {
                val intent = Intent(this, SunnyActivitiesDetailsActivity::class.java)
                intent.putExtra("sunnyActivitiesDetails", sunnyActivitiesDetails)
                startActivity(intent)
            })
        }
        //左侧分类
        val layoutManager2 = LinearLayoutManager(this)
        layoutManager2.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recycler_sunny_activities_left).layoutManager = layoutManager2
        findViewById<RecyclerView>(R.id.recycler_sunny_activities_left).itemAnimator = null
        findViewById<RecyclerView>(R.id.recycler_sunny_activities_left).adapter = sunnyActivitiesLeftAdapter
        // The category list is loaded here, and initData later hands it to the left adapter. Until
        // this line runs the field is an empty list.
        sunnyActivitiesTypeList = SunnyActivitiesRepository.getSunnyActivitiesType()
        sunnyActivitiesLeftAdapter.setOnItemClickListener { _, _, i ->
            loadInter(this, {
                // mSelectId is set before selected. This ordering matters if setting selected
                // leads to the setThen callback below, because initRecyclerView filters by
                // mSelectId.
                mSelectId = sunnyActivitiesTypeList[i].id
                sunnyActivitiesLeftAdapter.selected = i
            })
        }
        // Rebuilds the content list with the default position 0, so a category change starts at
        // the top.
        sunnyActivitiesLeftAdapter.setThen { _, _ ->
            initRecyclerView()
        }
        //右侧内容
        sunnyActivitiesRightAdapter.setThen1 { i, sunnyActivitiesDetails ->
            loadInter(this, {
                //收藏
                if (sunnyActivitiesDetails.isCollect) {
                    SunnyActivitiesRepository.deleteSunnyActivitiesDetail(sunnyActivitiesDetails)
                } else {
                    sunnyActivitiesDetails.isCollect = true
                    SunnyActivitiesRepository.insertSunnyActivitiesDetails(sunnyActivitiesDetails)
                }
                // The favourites are reloaded first so that initRecyclerView marks items against
                // the updated list. The rebuild is then scrolled to i, the position of the tapped
                // item, which keeps the view near it.
                initLikeList()
                initRecyclerView(i)
            })
        }
        sunnyActivitiesRightAdapter.setThen2 { _, sunnyActivitiesDetails ->
            loadInter(this, {
                //点击条目
                val intent = Intent(this, SunnyActivitiesDetailsActivity::class.java)
                intent.putExtra("sunnyActivitiesDetails", sunnyActivitiesDetails)
                startActivity(intent)
            })
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_sunny_activities
    }

    override fun initData() {
        // The adapter gets whatever initView stored in sunnyActivitiesTypeList, so this relies on
        // initView having already run.
        sunnyActivitiesLeftAdapter.setList(sunnyActivitiesTypeList)
    }

    override fun onResume() {
        super.onResume()
        initLikeList()
        // Resuming reloads both lists, so changes made on the detail screen appear. The content
        // list resets to position 0.
        initRecyclerView()
    }

    /**
     * 最近收藏
     */
    fun initLikeList() {
        checkSunnyActivitiesList = SunnyActivitiesRepository.getSunnyActivitiesDetailsList()
        // The size check also keeps smoothScrollToPosition from getting -1. With 3 favourites it
        // scrolls to position 2, the last item. With none, the hint text is shown and the row is
        // hidden.
        if (checkSunnyActivitiesList.size > 0) {
            findViewById<TextView>(R.id.iv_sunny_activities_like).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recycler_sunny_activities_like).visibility = View.VISIBLE
            sunnyActivitiesLikeAdapter.setList(checkSunnyActivitiesList)
            findViewById<RecyclerView>(R.id.recycler_sunny_activities_like).smoothScrollToPosition(checkSunnyActivitiesList.size - 1)
        } else {
            findViewById<TextView>(R.id.iv_sunny_activities_like).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recycler_sunny_activities_like).visibility = View.GONE
        }
    }

    /**
     * 内容列表
     */
    fun initRecyclerView(currentPosition: Int = 0) {
        // The list is rebuilt on every call. Old views are removed first so the group only ever
        // holds one RecyclerView, and the shared right adapter moves to the new one, scrolled to
        // currentPosition.
        findViewById<LinearLayout>(R.id.ll_sunny_activities_group).removeAllViews()
        val normalRecyclerView = RecyclerView(this)
        // A span count of 1 lays the grid out as a single column.
        val gridLayoutManager = GridLayoutManager(this, 1)
        normalRecyclerView.layoutManager = gridLayoutManager
        gridLayoutManager.scrollToPosition(currentPosition)
        normalRecyclerView.adapter = sunnyActivitiesRightAdapter
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<LinearLayout>(R.id.ll_sunny_activities_group).addView(normalRecyclerView, layoutParams)
        val list: MutableList<SunnyActivitiesDetails> = mutableListOf()
        // Every call fetches the full item list from the repository and filters it.
        sunnyActivitiesDetailsList = SunnyActivitiesRepository.getSunnyActivitiesDetails()
        for (sunnyActivitiesDetails in sunnyActivitiesDetailsList) {
            // Example: with mSelectId 1 and favourites holding id 5, an item with parentId 1 and
            // id 5 is added with isCollect set to true. An item with parentId 2 is skipped.
            if (sunnyActivitiesDetails.parentId == mSelectId) {
                // The loop only ever sets isCollect to true. Items not in the favourites keep
                // whatever isCollect value the repository returned.
                if (checkSunnyActivitiesList.size > 0) {
                    if (checkSunnyActivitiesList.any { it.id == sunnyActivitiesDetails.id }) {
                        sunnyActivitiesDetails.isCollect = true
                    }
                }
                list.add(sunnyActivitiesDetails)
            }
        }
        sunnyActivitiesRightAdapter.setList(list)
    }
}
