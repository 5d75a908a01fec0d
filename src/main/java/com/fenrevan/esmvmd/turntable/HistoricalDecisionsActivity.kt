/*
 * Shows the stored historical decisions grouped by day, newest day first. initView sets up the
 * status bar, the back button and an empty RecyclerView with its adapter. Each onResume then runs
 * setupHistoricalDecisions, which reloads the list from DecisionManager, sorts it by its
 * yyyy-MM-dd date, groups it with initHistoricalDecisionsDate and hands the groups to the adapter.
 * When the list is empty, the RecyclerView is hidden and the empty-state layout is shown instead.
 */
package com.fenrevan.esmvmd.turntable

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.ui.base.BaseActivity
import com.fenrevan.esmvmd.vmbnng.sunny.DecisionManager
import com.tool.app.turntable.adapter.HistoricalDecisionsAdapter
import com.tool.app.turntable.bean.DecisionDateGroup
import com.tool.app.turntable.bean.HistoricalDecision
import com.common.utils.ClickUtils
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.jj.weather.starfog.R
import com.ad.loader.loadGGNative
import java.text.SimpleDateFormat
import java.util.Date

class HistoricalDecisionsActivity : BaseActivity() {

    //存放当前列表的数据
    private var historicalDecisions: ArrayList<HistoricalDecision> = arrayListOf()
    private var historicalDecisionsAdapter: HistoricalDecisionsAdapter? = null
    /**
     * The sort uses this parser, so every HistoricalDecision.date must match yyyy-MM-dd or parse
     * throws; parsing only to day precision makes same-day decisions compare equal, and the stable
     * sort keeps their order from DecisionManager.
     */
    private val df = SimpleDateFormat("yyyy-MM-dd")

    /**
     * Writes true under isFirst and isFirst1 on every pause, whatever the list holds.
     */
    override fun onPause() {
        super.onPause()
        SpUtils.set("isFirst", true)
        SpUtils.set("isFirst1", true)

    }

    override fun initData() {

    }


    override fun initView(savedInstanceState: Bundle?) {
        loadGGNative(findViewById<FrameLayout>(R.id.fl_container))
        //初始化状态栏沉浸和状态栏文字颜色
        StatusBarUtils.setPaddingSmart(this, findViewById(R.id.rl_historical_decisions_top))
        StatusBarUtils.darkMode(this)

        //初始化返回按钮
        ClickUtils.doubleClick(findViewById(R.id.iv_historical_decisions_back), object : ClickUtils.OnEvent{
            override fun onEventClick() {
                finish()
            }
        })
        //初始化RecyclerView
        findViewById<RecyclerView>(R.id.recycler_historical_decisions).layoutManager = LinearLayoutManager(this@HistoricalDecisionsActivity, LinearLayoutManager.VERTICAL, false)
        // The adapter is created once and reused; onResume only replaces its list, and the ?. call
        // skips that update if the adapter has not been created yet.
        historicalDecisionsAdapter = HistoricalDecisionsAdapter(this@HistoricalDecisionsActivity)
        findViewById<RecyclerView>(R.id.recycler_historical_decisions).adapter = historicalDecisionsAdapter

    }

    override fun onResume() {
        super.onResume()
        //设置历史决策
        setupHistoricalDecisions()
    }

    private fun setupHistoricalDecisions() {
        // Replaces the field with a fresh list on each resume, so changes made on other screens
        // show up when returning here.
        historicalDecisions = DecisionManager.getHistoricalDecisionsList()
        if (historicalDecisions.size > 0) {
            findViewById<RecyclerView>(R.id.recycler_historical_decisions).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_historical_decisions_empty).visibility = View.GONE
            // The comparator returns 1 when o1 is on an earlier day than o2, which puts the newest
            // dates first; a later day gives -1 and an equal day 0.
            historicalDecisions.sortWith { o1, o2 ->
                val d1: Date? = df.parse(o1.date)
                val d2: Date? = df.parse(o2.date)
                when {
                    d1?.before(d2) == true -> { //o1 < o2
                        1
                    }
                    else -> { //o1 >= o2
                        if (d2?.before(d1) == true) -1 else 0
                    }
                }
            }
            // Grouping runs after the sort, so the groups and the items inside each group follow
            // the newest-first order.
            historicalDecisionsAdapter?.setList(initHistoricalDecisionsDate(historicalDecisions))
        } else {
            findViewById<RecyclerView>(R.id.recycler_historical_decisions).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_historical_decisions_empty).visibility = View.VISIBLE
        }
    }

    //初始化历史决策日期，按照日期进行分组
    private fun initHistoricalDecisionsDate(historicalDecisions: ArrayList<HistoricalDecision>): List<DecisionDateGroup> {
        val tmpData: ArrayList<DecisionDateGroup> = arrayListOf()
        val tmpDataArr: ArrayList<String> = arrayListOf()
        // distinct keeps the first occurrence of each date string, so the group order follows the
        // sorted list.
        for (h in historicalDecisions) {
            tmpDataArr.add(h.date)
        }
        //去除重复日期
        val distinctDate = tmpDataArr.distinct()
        //将distinctDate放入分组数据对象
        for (s in distinctDate) {
            tmpData.add(DecisionDateGroup(s, arrayListOf()))
        }
        //将HistoricalDecisions数据放入对应日期的分组
        for (j in tmpData.indices) {
            // Every group scans the whole list, so the cost is groups times decisions; matching is
            // by exact date string, each decision lands in exactly one group, and for example
            // three decisions on day X and one on day Y give two groups holding 3 and 1.
            for (k in historicalDecisions.indices) {
                if (historicalDecisions[k].date == tmpData[j].date) {
                    tmpData[j].tempScheduleBeanList.add(historicalDecisions[k])
                }
            }
        }
        // An empty input would give an empty list, but setupHistoricalDecisions only calls this
        // when at least one decision exists.
        return tmpData
    }
    override fun setLayoutId(): Int {
        return R.layout.activity_historical_decisions
    }
}
