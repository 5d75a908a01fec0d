/*
 * Shows air quality for the stored location and lets the user look up another city by name.
 * initView sets up the status bar, the location prompt and the query button, then refreshUI picks
 * one of four panel states from network availability and the cached city. With both present it
 * asks the view model for weather, whose result comes back through startObserve into setDate,
 * which fills the gauge, the six pollutant rows and the forecast bar chart. Tapping the title when
 * no city is known runs a location flow through network, GPS and permission checks, dialogs and
 * settings screens, and a successful fix calls refreshUI again. The city query skips the view
 * model and calls the API service directly, writing only into the result row.
 */
package com.app.ui.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import chart.LineChartView
import com.app.ui.base.BaseFragment2
import com.tool.app.ui.dialog.LoadingDialog
import com.brivifen.view.AqiProgressView
import com.common.utils.AqiUtils
import com.common.utils.ClickUtils
import com.common.utils.DateUtils
import com.common.utils.DensityUtils
import com.common.utils.LocationHelper
import com.common.utils.LocationObservable
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.common.utils.getAqiIndexColor
import com.common.utils.isInternetAvailable
import com.mvvm.viewmodel.AirQualityViewModel
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.list.adapter.AqiItemAdapter
import com.jj.weather.starfog.R
import com.data.bean.AqiItem
import com.data.bean.CityInfo
import com.data.bean.LocationEvent
import com.data.bean.weather.AqiData
import com.data.bean.weather.AqiForecast
import com.data.bean.weather.WeatherData
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ad.loader.loadFull
import com.ad.loader.loadGGNative
import com.ad.loader.loadInter
import com.location.dialog.LocationPermissionDialog
import com.location.dialog.LocationSettingDialog
import com.network.api.ApiServiceFactory
import io.reactivex.functions.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.Observable
import java.util.Observer

class AirQualityFragment : BaseFragment2<AirQualityViewModel>() {
    /**
     * Location read from LocationHelper by refreshUI and again by the location observer. getData
     * dereferences it with !!, so it must be non-null before that call.
     */
    private var city: CityInfo? = null
    /**
     * The six pollutant rows handed to the list adapter. They are cleared and rebuilt on each
     * setDate call, so the adapter always sees this same list instance.
     */
    private val mData = ArrayList<AqiItem>()
    /**
     * Daily forecast entries from the latest weather response. setDate drops the first entry
     * before charting, so the chart shows one bar fewer than the response held.
     */
    private val mAqiForecast: MutableList<AqiForecast> = ArrayList()
    /**
     * Current AQI block from the latest "moji" response, read only by setDate. It stays null until
     * the first successful weather emission.
     */
    private var mMojiAQI: AqiData? = null
    /**
     * Dialog shown while a location request runs. It is replaced on each request and dismissed on
     * the next weather emission or on a failed fix.
     */
    private var loadingDialog: LoadingDialog? = null

    override fun setLayoutResId(): Int {
        return R.layout.hc_activity_air_quality
    }


    override fun initVM(): AirQualityViewModel {
        return getViewModel()
    }

    override fun startObserve() {
        // Every emission dismisses the loading dialog first, so a dialog opened by requestLocation
        // closes whether the later fetch succeeds, fails or returns null.
        mViewModel.weather.observe(this) {
            try {
                loadingDialog?.dismiss()
                if (it == null) {
                    return@observe
                }
                if (it is Exception) {
                    ToastUtils.showLong("服务异常，请稍后重试")
                } else if (it is WeatherData) {
                    // Only the "moji" provider updates the screen. An "hf" response, or any other
                    // provider string, leaves every view as it was.
                    when (it.weatherProvider) {
                        "hf" -> {
                        }

                        "moji" -> {
                            if (it.mojiData == null) {
                                return@observe
                            }
                            // Clearing before adding keeps the forecast from piling up across
                            // refreshes. setDate must run only after both mAqiForecast and
                            // mMojiAQI have been set here.
                            mAqiForecast.clear()
                            it.mojiData?.aqiForecast?.let { it1 -> mAqiForecast.addAll(it1) }
                            mMojiAQI = it.mojiData?.aqi
                            setDate()
                        }
                    }
                }
            } catch (e: Exception) {
                loadingDialog?.dismiss()
                ToastUtils.showLong("服务异常，请稍后重试")
            }
        }
    }

    override fun initView() {
        // onResume reads this flag and clears it at once, so the native ad loads on the first
        // resume after the view is built and not on later resumes.
        SpUtils.set("isFirst4", true)
        val rlTop = requireView().findViewById<RelativeLayout>(R.id.rl_air_quality_top)
        rlTop.let { StatusBarUtils.setPaddingSmart(requireActivity(), it) }
        StatusBarUtils.darkMode(requireActivity(), true)
        val  aqiView_top = requireView().findViewById<AqiProgressView>(R.id.view_air_quality)
        // Gives the gauge a starting value of 30 until setDate replaces it with the fetched AQI.
        aqiView_top.setProgress(30f, 0)
        val tvCount = requireView().findViewById<TextView>(R.id.tv_count)
        tvCount.setOnClickListener{
        }

        val tv_local = requireView().findViewById<TextView>(R.id.tv_title)
        // The title is disabled whenever refreshUI has a city, so this handler only runs while the
        // "tap to get weather" prompt is showing.
        ClickUtils.doubleClick(tv_local, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(requireActivity()) { }
                // Location starts only when network, GPS and all three location permissions are in
                // place. Otherwise, with network present, an enabled GPS means permissions are
                // missing, so the permission dialog opens. A disabled GPS opens the system GPS
                // settings dialog instead.
                if (checkLoca()) {
                    requestLocation()
                } else {
                    if (isInternetAvailable()) {
                        if (isGps()) {
                            toSettingDialog()
                        } else {
                            toSystemGPS()
                        }
                    } else {
                        ToastUtils.showLong("请连接网络")
                    }

                }
            }
        })

        // Must run after the title handler is attached, because refreshUI only toggles the title's
        // enabled state and does not set a listener.
        refreshUI()
        val tvQuery = requireView().findViewById<TextView>(R.id.tv_query)
        ClickUtils.doubleClick(tvQuery, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // An empty or whitespace-only entry is rejected here. This guard is what keeps
                // queryAir's substring call from receiving an empty name.
                val queryCityName = requireView().findViewById<EditText>(R.id.et_query_content).text.toString().trim()
                if (queryCityName.length == 0) {
                    ToastUtils.showLong("请输入查询城市")
                    return
                }
                // The query only runs inside the callback passed to loadFull, and it re-reads the
                // field at that point rather than reusing queryCityName.
                loadFull(requireActivity()) {
                    queryAir(requireView().findViewById<EditText>(R.id.et_query_content).text.toString().trim())
                }
            }

        })
    }


    /**
     * Looks up one city's current AQI and fills only the result row: ly_city_aq, tv_city,
     * tv_today_air, tv_sort_number and tv_today_air_value. The gauge, pollutant list and chart are
     * not touched.
     */
    fun queryAir(cityName: String) {
        val headers: MutableMap<String, Any> = LinkedHashMap()
        headers["Content-Type"] = "application/x-www-form-urlencoded"
        val maps: MutableMap<String, Any> = LinkedHashMap()
        maps["province"] = ""
        // Takes the last character and appends "市" when it is something else. For example "杭州" is
        // sent as "杭州市", while "杭州市" is sent unchanged. The name must be non-empty, which the
        // query button's handler checks.
        val substring = cityName.substring(cityName.length-1, cityName.length)
        if(substring != "市") {
            maps["city"] = "${cityName}市"
        } else {
            maps["city"] = cityName
        }
        maps["area"] = ""
        // Results are written straight into views on the main dispatcher. Any exception, including
        // a null aqi value hitting !!, is caught and leaves the views unchanged with a message
        // shown.
        CoroutineScope(Dispatchers.Main).launch {
            try {// 创建API服务实例
                val apiService = ApiServiceFactory(2).getService()

                val response = apiService.postWeatherInfo(headers, maps)
                // A response that is not code 200, or that has null data, gets the "no data for
                // this city" toast. A 200 response whose data is not WeatherData shows nothing at
                // all.
                if (response.code == 200 && response.data != null) { //data 有可能为null
                    val data = response.data
                    if (data is WeatherData) {
                        requireView().findViewById<LinearLayout>(R.id.ly_city_aq).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_city).text = cityName
                        // The label text comes from the two-argument getAirQualityText, and the
                        // background colour from the level text of the one-argument form. The
                        // value must parse as an Int, or toInt throws into the catch below.
                        getTodayAir(AqiUtils.getAirQualityText(data.mojiData?.aqi?.value!!.toInt(), 1), getAqiIndexColor(AqiUtils.getAirQualityText(data.mojiData?.aqi?.value!!.toInt())))
                        requireView().findViewById<TextView>(R.id.tv_sort_number).text = data.mojiData?.aqi?.rank
                        requireView().findViewById<TextView>(R.id.tv_today_air_value).text = data.mojiData?.aqi?.value!!
                    }
                } else {
                    ToastUtils.showLong("未查询到该城市空气质量数据")
                }
            } catch (e: Exception) {
                ToastUtils.showLong("服务异常，请稍后重试")
            }
        }
    }

    /**
     * bgId is passed to setBackgroundColor, so callers must supply a colour value rather than a
     * resource id.
     */
    fun getTodayAir(tvValue: String, bgId:Int) {
        requireView().findViewById<TextView>(R.id.tv_today_air).text = tvValue
        requireView().findViewById<TextView>(R.id.tv_today_air).setBackgroundColor(bgId)
    }

    /**
     * Chooses among four layouts. Network with a city shows content and fetches data. Network
     * without a city shows the tap-to-locate prompt. No network with a city shows the
     * network-failure panel and a toast. No network and no city shows the prompt again.
     */
    private fun refreshUI() {
        city = LocationHelper.queryLocationCity()
        val networkAvailable = isInternetAvailable()

        if(networkAvailable){
            if (city != null) {
                requireView().findViewById<TextView>(R.id.tv_title).setEnabled(false)
                // The title prefers district, then city, then province, and falls back to an empty
                // string. For example, an empty district with city "杭州市" shows "杭州市".
                requireView().findViewById<TextView>(R.id.tv_title).text =
                    if (!TextUtils.isEmpty(city!!.district)) city!!.district else if (!TextUtils.isEmpty(
                            city!!.city
                        )
                    ) city!!.city else if (!TextUtils.isEmpty(city!!.province)) city!!.province else ""
                requireView().findViewById<TextView>(R.id.tv_title).setTextColor(Color.parseColor("#ffffff"))
                requireView().findViewById<ImageView>(R.id.iv_loca_icon).setVisibility(View.GONE)
                requireView().findViewById<RelativeLayout>(R.id.rl_fail).setVisibility(View.GONE)
                requireView().findViewById<RelativeLayout>(R.id.sv_content).setVisibility(View.VISIBLE)
                requireView().findViewById<ImageView>(R.id.iv_bg_air_top).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.rl_network_fail).setVisibility(View.GONE)
                // This is the only path that requests weather, so fetched content appears only
                // when both the network check and the cached city pass.
                getData()
            } else {
                requireView().findViewById<TextView>(R.id.tv_title).setEnabled(true)
                requireView().findViewById<TextView>(R.id.tv_title).setText("点击获取天气")
                requireView().findViewById<TextView>(R.id.tv_title).setTextColor(
                    Color.parseColor(
                        "#FF383838"
                    )
                )
                requireView().findViewById<ImageView>(R.id.iv_loca_icon).setVisibility(View.VISIBLE)
                requireView().findViewById<RelativeLayout>(R.id.rl_fail).setVisibility(View.VISIBLE)
                requireView().findViewById<RelativeLayout>(R.id.sv_content).setVisibility(View.GONE)
                requireView().findViewById<RelativeLayout>(R.id.rl_network_fail).setVisibility(View.GONE)
                requireView().findViewById<ImageView>(R.id.iv_bg_air_top).visibility = View.GONE
            }
        } else {
            // The title still shows the cached place name here, but sv_content is hidden. No fetch
            // happens until refreshUI runs again with network available.
            if (city != null) {
                requireView().findViewById<TextView>(R.id.tv_title).setEnabled(false)
                requireView().findViewById<TextView>(R.id.tv_title).text =
                    if (!TextUtils.isEmpty(city!!.district)) city!!.district else if (!TextUtils.isEmpty(
                            city!!.city
                        )
                    ) city!!.city else if (!TextUtils.isEmpty(city!!.province)) city!!.province else ""
                requireView().findViewById<TextView>(R.id.tv_title).setTextColor(Color.parseColor("#ffffff"))
                requireView().findViewById<ImageView>(R.id.iv_loca_icon).setVisibility(View.GONE)
                requireView().findViewById<RelativeLayout>(R.id.rl_fail).setVisibility(View.GONE)
                requireView().findViewById<RelativeLayout>(R.id.sv_content).setVisibility(View.GONE)
                requireView().findViewById<ImageView>(R.id.iv_bg_air_top).visibility = View.GONE

                requireView().findViewById<RelativeLayout>(R.id.rl_network_fail).visibility = View.VISIBLE
                ToastUtils.showLong("网络不可用")
            } else {
                requireView().findViewById<TextView>(R.id.tv_title).setEnabled(true)
                requireView().findViewById<TextView>(R.id.tv_title).setText("点击获取天气")
                requireView().findViewById<TextView>(R.id.tv_title).setTextColor(
                    Color.parseColor(
                        "#333333"
                    )
                )
                requireView().findViewById<ImageView>(R.id.iv_loca_icon).setVisibility(View.VISIBLE)
                requireView().findViewById<RelativeLayout>(R.id.rl_fail).setVisibility(View.VISIBLE)

                requireView().findViewById<ImageView>(R.id.iv_bg_air_top).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.sv_content).setVisibility(View.GONE)
                requireView().findViewById<RelativeLayout>(R.id.rl_network_fail).visibility = View.GONE
            }

        }

    }

    /**
     * Sends the cached province, city and district as form fields, with null parts sent as empty
     * strings. The result comes back through mViewModel.weather into startObserve, not as a return
     * value. It is only called where city has been checked as non-null.
     */
    private fun getData() {
        val headers: MutableMap<String, Any> = LinkedHashMap()
        headers["Content-Type"] = "application/x-www-form-urlencoded"
        val maps: MutableMap<String, Any> = LinkedHashMap()
        maps["province"] = if (city!!.province == null) "" else city!!.province
        maps["city"] = city!!.city ?: ""
        maps["area"] = if (city!!.district == null) "" else city!!.district
        mViewModel.getWeatherInfo(headers, maps)
    }

    /**
     * Pushes mMojiAQI into the gauge, the count and type text and the header background, rebuilds
     * the six pollutant rows, draws the forecast bars and attaches a fresh adapter. An empty or
     * null AQI string is treated as 0 for the type text and background, but the gauge is left
     * unchanged when value is null.
     */
    private fun setDate() {
        mMojiAQI?.let {
            if (it.value != null) {
                requireView().findViewById<AqiProgressView>(R.id.view_air_quality).setProgress(
                    it.value!!.toFloat(), 0)

            }
            requireView().findViewById<TextView>(R.id.tv_count)!!.text = it.value
            requireView().findViewById<TextView>(R.id.tv_type)!!.text =
                AqiUtils.getAirQualityText(if(TextUtils.isEmpty(it.value)) 0 else it.value!!.toInt())

            // A missing value gives index 0, which selects the cleanest background.
            getIndexBg(if(TextUtils.isEmpty(it.value)) 0 else it.value!!.toInt())
            // Each pollutant reading is parsed as a Double and truncated, so "35.7" shows as 35.
            // An empty or null string becomes 0, and that same integer also drives the status
            // text.
            mData.clear()
            mData.add(
                AqiItem(
                    "PM2.5",
                    "细颗粒物",
                    (if(TextUtils.isEmpty(it.pm25C)) 0 else it.pm25C!!.toDouble()).toInt(),
                    AqiUtils.getPM2_5Status((if(TextUtils.isEmpty(it.pm25C)) 0 else it.pm25C!!.toDouble()).toInt())
                )
            )
            mData.add(
                AqiItem(
                    "PM10",
                    "粗颗粒物",
                    (if(TextUtils.isEmpty(it.pm10C)) 0 else it.pm10C!!.toDouble()).toInt(),
                    AqiUtils.getPM10Status((if(TextUtils.isEmpty(it.pm10C)) 0 else it.pm10C!!.toDouble()).toInt())
                )
            )
            mData.add(
                AqiItem(
                    "SO2",
                    "二氧化硫",
                    (if(TextUtils.isEmpty(it.so2C)) 0 else it.so2C!!.toDouble()).toInt(),
                    AqiUtils.getSo2Status((if(TextUtils.isEmpty(it.so2C)) 0 else it.so2C!!.toDouble()).toInt())
                )
            )
            mData.add(
                AqiItem(
                    "NO2",
                    "二氧化氮",
                    (if(TextUtils.isEmpty(it.no2C)) 0 else it.no2C!!.toDouble()).toInt(),
                    AqiUtils.getNo2Status((if(TextUtils.isEmpty(it.no2C)) 0 else it.no2C!!.toDouble()).toInt())
                )
            )
            mData.add(
                AqiItem(
                    "O3",
                    "臭氧",
                    (if(TextUtils.isEmpty(it.o3C)) 0 else it.o3C!!.toDouble()).toInt(),
                    AqiUtils.getO3Status((if(TextUtils.isEmpty(it.o3C)) 0 else it.o3C!!.toDouble()).toInt())
                )
            )
            mData.add(
                AqiItem(
                    "CO",
                    "一氧化碳",
                    (if(TextUtils.isEmpty(it.coC)) 0 else it.coC!!.toDouble()).toInt(),
                    AqiUtils.getCOStatus((if(TextUtils.isEmpty(it.coC)) 0 else it.coC!!.toDouble()).toInt())
                )
            )
        }
        // Returning from the let when the list is empty leaves the chart with whatever it held
        // before. An empty list skips the drawing below.
        mAqiForecast?.let {
            if(it.isEmpty()){
                return@let
            }
            // Drops the first forecast entry before drawing. With 6 entries, 5 bars are drawn at x
            // = 0 through 4. This removal changes mAqiForecast itself, because it is the same
            // list.
            it.removeAt(0)
                val chart = requireView().findViewById<LineChartView>(R.id.linechartview)
                chart.setNoDataText("没有数据哦")
                //是否支持缩放
                chart.setScaleEnabled(false)
                //是否支持双击放大
                chart.setDoubleTapToZoomEnabled(false)
                // The extra 20 at the bottom leaves room below the axis for the date labels.
                chart.setExtraOffsets(0F, 0F, 0F, 20F)
                chart.getXAxis().setDrawGridLines(false)
                chart.getDescription().setEnabled(false)
                chart.getLegend().setEnabled(false)
                //加载动画
                chart.animateXY(2500, 2500)
                val xAxis = chart.getXAxis()
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
                xAxis.setAxisMinimum(0f)
                // The bounds set on this line are replaced by the -0.5 and size - 0.5 calls below.
                // With 5 bars the visible x range ends up from -0.5 to 4.5, so each bar centred on
                // an integer gets half a unit of margin on each side.
                xAxis.setAxisMaximum(it.size.toFloat())
                chart.setVisibleXRange(0f, it.size.toFloat())
                xAxis.setLabelCount(it.size)
                xAxis.setAxisMinimum(-0.5f) //设置x轴的最小值为-0.5
                xAxis.setAxisMaximum(it.size - 0.5f) //设置x轴的最大值为条数-0.5

                xAxis.setGranularity(1f) //设置间隔单元为1
                xAxis.setTextSize(11f)
                xAxis.setTextColor(Color.parseColor("#B3B3B3"))
                xAxis.setValueFormatter(object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        // Each label is read at the truncated index. Positions at or past the list
                        // size get an empty label, and the stored "yyyy-MM-dd" date is shown as
                        // "MM/dd", so "2024-03-05" becomes "03/05".
                        if (value.toInt() < it.size) {
                            val date = DateUtils.strToDate(it[value.toInt()].date, "yyyy-MM-dd")
                            return DateUtils.dateToStr(date, "MM/dd")
                        } else {
                            return ""
                        }
                    }
                })
                xAxis.setYOffset(5f)
                //设置y轴在右侧的数值
                val rightYAxis = chart.getAxisRight()
                rightYAxis.setEnabled(false)
                val leftYAxis = chart.getAxisLeft()
                leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
                leftYAxis.setDrawGridLines(false)
                // The y scale is fixed at 0 to 500 rather than fitted to the data, so bar heights
                // can be compared across refreshes.
                leftYAxis.setAxisMaximum(500f) //设置y轴的最大值为500
                leftYAxis.setAxisMinimum(0f) //设置y轴的最小值为0
                leftYAxis.setTextSize(11f)
                leftYAxis.setTextColor(Color.parseColor("#B3B3B3"))
                // Bars and colours are added at the same index, so bgColors[i] colours bar i. Each
                // forecast value must be non-null, or the !! throws into the observer's catch.
                val Yvalue = ArrayList<BarEntry>()
                val bgColors: MutableList<Int> = ArrayList()
                //动态添加点
                for (i in it.indices) {
                    val value = it[i].value!!
                    //柱子以及颜色添加
                    // Bar i sits at x = i, and its description text is the raw forecast value.
                    // mAqiForecast and it are the same list here, so the indices match.
                    val barEntry = BarEntry(
                        i.toFloat(),
                        value
                    ).setmDes(mAqiForecast[i].value.toString())
                    Yvalue.add(barEntry)
                    // The colour is looked up from the numeric value itself, one entry per bar.
                    bgColors.add(AqiUtils.getAqiIndexColor(it[i].value!!))
                }

                val barSet = BarDataSet(Yvalue, "")
                barSet.setValueTextColor(Color.parseColor("#333333"))
                barSet.setValueTextSize(12f)
                barSet.setColors(bgColors)
                barSet.setDrawDesEnable(true)
                barSet.setmDesTextSize(DensityUtils.dp2px(0f))
                barSet.setmDesColor(Color.parseColor("#FFFFFF"))
                val barData = BarData(barSet)
                // Bar width is a fraction of the one-unit spacing, so 0.5 leaves equal gaps
                // between neighbouring bars.
                barData.setBarWidth(0.5f)
                chart.setData(barData)
                chart.invalidate()
        }

        // A new adapter is created and attached on every setDate call, bound to the shared mData
        // list.
        val adapter = AqiItemAdapter()
        requireView().findViewById<RecyclerView>(R.id.rcv_quality_parameter).adapter = adapter
        adapter.setNewInstance(mData)
        // A tap on any pollutant row sets the "isFirst" and "isFirst1" flags to true. Position and
        // view are not used.
        adapter.setOnItemClickListener { adapter, view, position->
            SpUtils.set("isFirst", true)
            SpUtils.set("isFirst1", true)
        }
    }

    /**
     * Maps an AQI index to one of six header backgrounds at the bands 0 to 50, 51 to 100, 101 to
     * 150, 151 to 200, 201 to 300 and above 300. For example 120 selects iv_air_bg3, and any value
     * at or below 50, including negatives, selects iv_air_bg1.
     */
    private fun getIndexBg(num: Int) {
        if (num <= 50) {
            requireView().findViewById<ImageView>(R.id.iv_bg_air_top).setImageResource(R.mipmap.iv_air_bg1)
        } else if (51 <= num && num < 101) {
            requireView().findViewById<ImageView>(R.id.iv_bg_air_top).setImageResource(R.mipmap.iv_air_bg2)
        } else if (101 <= num && num < 151) {
            requireView().findViewById<ImageView>(R.id.iv_bg_air_top).setImageResource(R.mipmap.iv_air_bg3)
        } else if (151 <= num && num < 201) {
            requireView().findViewById<ImageView>(R.id.iv_bg_air_top).setImageResource(R.mipmap.iv_air_bg4)
        } else if (201 <= num && num < 301) {
            requireView().findViewById<ImageView>(R.id.iv_bg_air_top).setImageResource(R.mipmap.iv_air_bg5)
        } else if (num > 300) {
            requireView().findViewById<ImageView>(R.id.iv_bg_air_top).setImageResource(R.mipmap.iv_air_bg6)
        }
    }

    //*******************定位检查********************
    //true：网络、定位权限、定位设置都正常
    private fun checkLoca(): Boolean {
        // The checks run left to right and stop at the first failure, so the GPS and permission
        // checks are skipped when there is no network.
        return isInternetAvailable() && isGps() && checkPermission()
    }


    /**
     * Returns true only when none of the three location permissions is denied.
     */
    private fun checkPermission(): Boolean {
        return hasPermissions(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
        )
    }

    /**
     * hasPermission reports true for a denied permission, so this returns false at the first
     * denied one. It returns true when every permission passes, and also when the list is empty.
     */
    protected fun hasPermissions(vararg permissions: String): Boolean {
        for (permission in permissions) {
            if (hasPermission(permission)) return false
        }
        return true
    }

    /**
     * Compares against PERMISSION_DENIED, so a true result means the permission is denied, not
     * granted.
     */
    private fun hasPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_DENIED
    }

    /**
     * Checks only the GPS provider. A device with network location on but GPS off counts as false.
     */
    private fun isGps(): Boolean {
        val locationManager = requireActivity()
            .getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * Any dialog still showing is dismissed before a new one replaces it, so only one loading
     * dialog is open at a time. The observer must be registered before startLocation so the result
     * is not missed.
     */
    private fun requestLocation() {
        loadingDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        loadingDialog = LoadingDialog(requireActivity())
        loadingDialog!!.show()
        LocationObservable.getInstance().setObserver(observer)
        LocationObservable.getInstance().startLocation()
    }

    /**
     * Confirming the dialog starts the runtime permission request. Cancelling does nothing.
     */
    private fun toSettingDialog() {
        val locationPermissionDialog = LocationPermissionDialog()
        locationPermissionDialog.setOnLocationDialogClickListener(object :
            LocationPermissionDialog.OnLocationDialogClickListener {
            override fun onLocationDialogConfirm() {
                requestPermission(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
                )
            }

            override fun onLocationDialogCancel() {
            }
        })
        locationPermissionDialog.showAllowingStateLoss(
            requireActivity().supportFragmentManager, ""
        )
    }

    /**
     * requestEachCombined reports one combined Permission for the three location permissions, with
     * granted true only when all of them are granted.
     */
    protected fun requestPermission(vararg permissions: String) {
        RxPermissions(this)
            .requestEachCombined(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
            )
            .subscribe(object : Consumer<Permission> {
                override fun accept(permission: Permission) {
                    // When granted, the location flow starts at once. A plain denial only shows a
                    // toast. A denial with "don't ask again" opens the app's system settings page.
                    if (permission.granted) {
                        // 用户已经同意该权限
                        requestLocation()
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // 用户拒绝了该权限，没有选中『不再询问』
                        ToastUtils.showLong("您已取消定位")
                    } else {
                        // 用户拒绝了该权限，并且选中『不再询问』
                        toSetting()
                    }
                }
            })
    }

    /**
     * Handles a single location result and then unregisters itself, so each requestLocation call
     * gets at most one callback.
     */
    private val observer: Observer = object : Observer {
        override fun update(o: Observable?, arg: Any?) {
            val cityInfo = (o as LocationObservable).city
            // Only state 1 counts as a successful fix. Any other value, including null, closes the
            // loading dialog and shows the failure toast.
            if (cityInfo.state == null || cityInfo.state != 1) {
                loadingDialog?.let {
                    if (it.isShowing) {
                        it.dismiss()
                    }
                }
                ToastUtils.showLong("定位失败，请稍后再试！")
            } else {
                // The new city is stored before city is re-read from LocationHelper. refreshUI
                // then takes the network-and-city branch and fetches weather, and the loading
                // dialog stays open until that fetch's result is emitted.
                LocationHelper.updateLocation(cityInfo)
                // The LocationEvent is posted on the main looper after a 100 ms delay, so other
                // listeners hear of the new city once the store is updated.
                Handler(Looper.getMainLooper()).postDelayed(
                    {
                        EventBus.getDefault().post(LocationEvent(-1, "city_location"))
                    },
                    100
                )
                city = LocationHelper.queryLocationCity()
                refreshUI()
            }
            // Runs on both the success and failure paths, so a later location result does not
            // reach this fragment.
            LocationObservable.getInstance().deleteObserver(this)
        }
    }

    /**
     * Opens this app's system details page so the user can grant the permissions there, with
     * request code 1000.
     */
    private fun toSetting() {
        val intent = Intent()
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.setData(Uri.fromParts("package", requireActivity().packageName, null))
        startActivityForResult(intent, 1000)
    }

    /**
     * Confirming opens the system location source settings with request code 999. Cancelling does
     * nothing.
     */
    private fun toSystemGPS() {
        val locationSettingDialog = LocationSettingDialog()
        locationSettingDialog.setOnLocationDialogClickListener(object :
            LocationSettingDialog.OnLocationDialogClickListener {
            override fun onLocationDialogConfirm() {
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivityForResult(intent, 999)
            }

            override fun onLocationDialogCancel() {
            }
        })
        locationSettingDialog.show(requireActivity().supportFragmentManager, "")
    }

    override fun onResume() {
        super.onResume()
        // Consumes the flag set in initView, so the native ad is loaded into fl_container on one
        // resume per view creation.
        if (SpUtils.getBoolean("isFirst4")) {
            SpUtils.set("isFirst4", false)
            requireActivity().loadGGNative(requireView().findViewById<FrameLayout>(R.id.fl_container))
        }
    }

    /**
     * Left empty; loading starts from initView through refreshUI.
     */
    override fun initData() {
    }
}
