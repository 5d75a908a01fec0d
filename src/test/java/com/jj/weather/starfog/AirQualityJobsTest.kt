/*
 * Robolectric tests of the air-quality tab: locating the device, asking for location permission,
 * offline states, querying a typed city, and the AQI banding rules. The location comes from the
 * shadowed LocationManager plus the CityGeocoder shadow. deviceIn fills the shadow's static
 * address list and setUp clears it, so a test that sets none gets no address back. Tests that need
 * data start a local server and stop it in finally, so a failed assertion can't leave it running.
 */
package com.jj.weather.starfog

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.*
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import chart.LineChartView
import com.app.home.MainActivity
import com.brivifen.view.AqiProgressView
import com.common.utils.AqiUtils
import com.common.utils.LocationHelper
import com.common.utils.getAqiIndexColor
import com.core.app.AppContextHolder
import com.data.bean.CityInfo
import com.list.adapter.AqiItemAdapter
import com.location.dialog.*
import com.tool.app.ui.dialog.LoadingDialog
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.cos
import kotlin.math.sin

/** The device's geocoder, answering the addresses a test sets. */
@Implements(Geocoder::class)
class CityGeocoder {
    /**
     * The list is static, shared by every geocoder instance and every test, which is why setUp
     * empties it before each test.
     */
    companion object { var addresses: List<Address> = emptyList() }

    /**
     * Returns at most maxResults of the set addresses and ignores the coordinates, so any fix
     * resolves to the same place. An empty list means the lookup finds nothing.
     */
    @Implementation
    protected fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = addresses.take(maxResults)
}

/**
 * Native graphics let the AQI arc be drawn into a real bitmap and sampled. The fixed 360 by 1200
 * dp xhdpi screen keeps the arc's pixel geometry the same on every run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1200dp-xhdpi", shadows = [CityGeocoder::class])
class AirQualityJobsTest {
    private val app get() = AppContextHolder.CONTEXT as Application
    private val locations get() = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /**
     * These are the intent extra keys for the requested permission names and their grant results,
     * used to fake the answer from the system permission screen.
     */
    private val NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
    private val RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS"
    /**
     * The three permissions the app must request, in this order; the permission test compares each
     * request against this array.
     */
    private val perms = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)

    @Before
    fun setUp() {
        ads(false)
        CityGeocoder.addresses = emptyList()
    }

    /**
     * Launches the main screen and taps the ll_four tab, where the air-quality views checked below
     * live.
     */
    private fun openAir() = launchMain().also { tap(it.v(R.id.ll_four)) }
    private fun grant() = shadowOf(app).grantPermissions(*perms)
    private fun deviceIn(province: String, city: String, district: String) {
        // The coordinates don't decide the result: CityGeocoder ignores them and answers with the
        // given province, city and district.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = 30.27; longitude = 120.15 })
        CityGeocoder.addresses = listOf(Address(Locale.CHINA).apply { adminArea = province; locality = city; subLocality = district })
    }
    /**
     * Sets a disconnected Wi-Fi network as the active one, so any connectivity check sees no
     * network.
     */
    private fun offline() = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(
        ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
    private fun MainActivity.text(id: Int) = v<TextView>(id).text.toString()
    private fun MainActivity.shown(id: Int) = v<View>(id).visibility == View.VISIBLE
    /**
     * single() fails the test if the dialog fragment is missing or present more than once.
     */
    private inline fun <reified T : DialogFragment> MainActivity.dialog() = supportFragmentManager.fragments.filterIsInstance<T>().single()
    private fun MainActivity.query(name: String) {
        v<EditText>(R.id.et_query_content).setText(name)
        tap(v(R.id.tv_query))
    }

    /**
     * This is the happy path. The title starts as the tap prompt with the failure panel showing.
     * Tapping it shows a loading dialog, resolves the geocoded district, stores the city, disables
     * the title and fills the content from the server.
     */
    @Test
    fun tappingTheTitleLocatesTheDeviceAndShowsItsCitysAirQuality() {
        val server = startServer()
        try {
            grant()
            deviceIn("浙江省", "杭州市", "西湖区")
            val main = openAir()
            assertEquals("点击获取天气", main.text(R.id.tv_title))
            assertTrue(main.shown(R.id.rl_fail) && !main.shown(R.id.sv_content))
            tap(main.v(R.id.tv_title))
            val loading = ShadowDialog.getLatestDialog()
            assertTrue(loading is LoadingDialog)
            // The loading dialog closing marks the end of the whole locate-and-fetch sequence,
            // whatever order its steps finish in.
            waitFor { !loading.isShowing }
            assertEquals("杭州市", LocationHelper.queryLocationCity()!!.city)
            assertEquals("西湖区", main.text(R.id.tv_title))
            assertFalse(main.v<View>(R.id.tv_title).isEnabled)
            assertTrue(main.shown(R.id.sv_content) && main.shown(R.id.iv_bg_air_top) && !main.shown(R.id.rl_fail))
            // An AQI of 120 falls in the 101 to 150 band. Both the type text and the third
            // background image follow from that value.
            assertEquals("120", main.text(R.id.tv_count))
            assertEquals("轻度污染", main.text(R.id.tv_type))
            assertEquals(R.mipmap.iv_air_bg3, shadowOf(main.v<ImageView>(R.id.iv_bg_air_top).drawable).createdFromResId)
            val arc = main.v<AqiProgressView>(R.id.view_air_quality)
            val bitmap = Bitmap.createBitmap(arc.width, arc.height, Bitmap.Config.ARGB_8888).also { arc.draw(Canvas(it)) }
            // Samples the arc's stroke at radius half the width minus 6 dp. Angles run clockwise
            // from three o'clock because screen y grows downward.
            val radius = arc.width / 2f - 6 * arc.resources.displayMetrics.density
            fun at(degrees: Double) = Math.toRadians(degrees).let { bitmap.getPixel((arc.width / 2 + radius * cos(it)).toInt(), (arc.height / 2 + radius * sin(it)).toInt()) }
            // For AQI 120, the point at 165 degrees carries band colour 2, while 270 degrees,
            // straight up, does not.
            assertEquals(AqiUtils.COLORS[2], at(165.0))
            assertNotEquals(AqiUtils.COLORS[2], at(270.0))
            val items = (main.v<RecyclerView>(R.id.rcv_quality_parameter).adapter as AqiItemAdapter).data
            // Each pollutant row pairs its server value with a status on that pollutant's own
            // scale. For example, PM2.5 88 lands in a worse band than PM10 110.
            assertEquals(listOf("PM2.5 88 轻度污染", "PM10 110 良", "SO2 9 优", "NO2 52 良", "O3 150 优", "CO 1 优"), items.map { "${it.name} ${it.value} ${it.status}" })
            val chart = main.v<LineChartView>(R.id.linechartview)
            val bars = chart.data.dataSet.entries
            // Five forecast bars, with their AQI values in the server's order.
            assertEquals(listOf(132f, 101f, 76f, 58f, 63f), bars.map { it.y })
            val axis = chart.xAxis
            val half = chart.data.barWidth / 2
            // Each bar, widened by half its width on either side, must lie inside the x-axis
            // range, so no edge bar is clipped.
            assertTrue(bars.all { it.x - half >= axis.getAxisMinimum(0f) && it.x + half <= axis.getAxisMaximum(0f) })
            // The labels are the next five days as MM/dd counted from today. The formatter must
            // turn each bar's x into today plus one to five days.
            val days = (1..5).map { LocalDate.now().plusDays(it.toLong()).format(DateTimeFormatter.ofPattern("MM/dd")) }
            assertEquals(days, bars.map { axis.valueFormatter.getFormattedValue(it.x) })
        } finally {
            server.stop()
        }
    }

    /**
     * No last known location is set, so the fix fails. A toast appears, the loading dialog closes,
     * nothing is stored and the prompt stays.
     */
    @Test
    fun aFailedFixToastsAndKeepsThePrompt() {
        grant()
        val main = openAir()
        tap(main.v(R.id.tv_title))
        waitFor { toast() != null }
        assertEquals("定位失败，请稍后再试！", toast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertNull(LocationHelper.queryLocationCity())
        assertEquals("点击获取天气", main.text(R.id.tv_title))
    }

    /**
     * With the GPS provider off, tapping the title shows LocationSettingDialog instead of
     * locating. Confirming it starts the system location-source settings.
     */
    @Test
    fun gpsOffOpensTheLocationSettingsDialogThenTheSystemSettings() {
        grant()
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        val main = openAir()
        tap(main.v(R.id.tv_title))
        val dialog = main.dialog<LocationSettingDialog>()
        assertTrue(dialog.requireDialog().isShowing)
        tap(dialog.requireView().findViewById(R.id.tv_location_confirm))
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(main).nextStartedActivity.action)
    }

    /**
     * Runs the permission flow three times. The first denial opens the app details settings. Once
     * the rationale flag is set, a second denial only toasts. A grant then shows loading and ends
     * with AQI 42 for the city.
     */
    @Test
    fun missingPermissionAsksTheSystemThenLocatesOrTellsOfTheRefusal() {
        val server = startServer()
        try {
            deviceIn("上海市", "上海市", "")
            val main = openAir()
            // Each round taps the title and confirms the app's permission dialog. It checks the
            // requested names, then sends back the given result for all three permissions.
            fun answer(result: Int) {
                tap(main.v(R.id.tv_title))
                tap(main.dialog<LocationPermissionDialog>().requireView().findViewById(R.id.tv_location_confirm))
                val request = shadowOf(main).nextStartedActivityForResult.intent
                assertEquals(perms.toList(), request.getStringArrayExtra(NAMES)!!.toList())
                // The grant is applied to the shadow before the result arrives, so any permission
                // check the app makes in the callback already sees it.
                if (result == PackageManager.PERMISSION_GRANTED) grant()
                shadowOf(main).receiveResult(request, Activity.RESULT_OK, Intent().putExtra(NAMES, perms).putExtra(RESULTS, IntArray(perms.size) { result }))
                idle()
            }
            answer(PackageManager.PERMISSION_DENIED)
            val settings = shadowOf(main).nextStartedActivity
            assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.action)
            shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null)
            // With the rationale flag set, the next denial is expected to toast rather than open
            // settings again.
            perms.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, true) }
            answer(PackageManager.PERMISSION_DENIED)
            assertEquals("您已取消定位", toast())
            answer(PackageManager.PERMISSION_GRANTED)
            assertTrue(ShadowDialog.getLatestDialog() is LoadingDialog)
            waitFor { main.text(R.id.tv_count) == "42" }
            // The geocoded address has an empty district, so the title shows the city name
            // instead.
            assertEquals("上海市", main.text(R.id.tv_title))
        } finally {
            server.stop()
        }
    }

    /**
     * Offline with no stored city, the prompt panel shows and tapping the title only toasts. With
     * a stored city, reopening shows that city in the title, the network-failure panel replaces
     * the content, and a network toast appears.
     */
    @Test
    fun offlineShowsThePromptOrTheNetworkFailureForAStoredCity() {
        offline()
        var main = openAir()
        assertTrue(main.shown(R.id.rl_fail) && !main.shown(R.id.rl_network_fail) && !main.shown(R.id.sv_content))
        tap(main.v(R.id.tv_title))
        assertEquals("请连接网络", toast())
        LocationHelper.updateLocation(CityInfo().apply { province = "广东省"; city = "广州市"; state = 1 })
        main = openAir()
        assertEquals("广州市", main.text(R.id.tv_title))
        assertTrue(main.shown(R.id.rl_network_fail) && !main.shown(R.id.rl_fail) && !main.shown(R.id.sv_content) && !main.shown(R.id.iv_bg_air_top))
        assertEquals("网络不可用", toast())
    }

    /**
     * A typed city shows its name, value, rank out of a total, and band. The second query waits
     * for both name and value to change, so it can't read the previous city's numbers.
     */
    @Test
    fun typedCitiesShowTheirValueRankAndQuality() {
        val server = startServer()
        try {
            val main = openAir()
            main.query("北京")
            waitFor { main.shown(R.id.ly_city_aq) }
            assertEquals(listOf("北京", "56", "98/168", "良"), listOf(R.id.tv_city, R.id.tv_today_air_value, R.id.tv_sort_number, R.id.tv_today_air).map { main.text(it) })
            main.query("上海市")
            waitFor { main.text(R.id.tv_city) == "上海市" && main.text(R.id.tv_today_air_value) == "42" }
            assertEquals("优", main.text(R.id.tv_today_air))
            // AQI 42 sits in the first band, so the label's background is colour 0.
            assertEquals(AqiUtils.COLORS[0], (main.v<View>(R.id.tv_today_air).background as android.graphics.drawable.ColorDrawable).color)
        } finally {
            server.stop()
        }
    }

    /**
     * A blank name toasts at once, without waiting. An unknown city toasts only after the answer
     * arrives, and the city panel stays hidden.
     */
    @Test
    fun anEmptyNameOrAnUnknownCityToasts() {
        val server = startServer()
        try {
            val main = openAir()
            main.query("  ")
            assertEquals("请输入查询城市", toast())
            main.query("拉萨")
            waitFor { toast() == "未查询到该城市空气质量数据" }
            assertFalse(main.shown(R.id.ly_city_aq))
        } finally {
            server.stop()
        }
    }

    /**
     * At the band edges, 50 and 100 stay in the lower band while 51 and 101 move up. The
     * two-argument form returns the short label. Colour indexes 0 to 5 follow the six band labels,
     * and 300.5 already takes colour 5.
     */
    @Test
    fun aqiBandsAndPollutantStatusesTurnAtTheStandardsEdges() {
        assertEquals(listOf("优", "优", "良", "良", "轻度污染", "轻度污染", "中度污染", "中度污染", "重度污染", "重度污染", "严重污染"),
            listOf(0, 50, 51, 100, 101, 150, 151, 200, 201, 300, 301).map { AqiUtils.getAirQualityText(it) })
        assertEquals("重度", AqiUtils.getAirQualityText(201, 1))
        assertEquals(listOf(0, 1, 2, 3, 4, 5), listOf("优", "良", "轻度", "中度污染", "重度", "严重").map { AqiUtils.COLORS.indexOf(getAqiIndexColor(it)) })
        assertEquals(AqiUtils.COLORS[5], AqiUtils.getAqiIndexColor(300.5f))
        // Pollutant edges: PM2.5 35 is in the best band and 36 in the next. PM10 150 is in the
        // second band and SO2 151 in the third. NO2 566 and O3 801 are already the worst. CO 5 is
        // in the third band and CO 15 in the fourth.
        assertEquals(listOf("优", "良", "良", "轻度污染", "严重污染", "严重污染", "轻度污染", "中度污染"), listOf(
            AqiUtils.getPM2_5Status(35), AqiUtils.getPM2_5Status(36), AqiUtils.getPM10Status(150), AqiUtils.getSo2Status(151),
            AqiUtils.getNo2Status(566), AqiUtils.getO3Status(801), AqiUtils.getCOStatus(5), AqiUtils.getCOStatus(15)))
    }
}
