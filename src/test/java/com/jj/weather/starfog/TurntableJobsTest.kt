/*
 * Robolectric tests drive the main screen's turntable, the sunny activities screens and the
 * history screen through their real views. They check results both on screen and in the
 * DecisionManager and SunnyActivitiesRepository stores. The private helpers turn the wheel's
 * rotation into a sector label, scroll RecyclerViews so that rows get bound, and send synthetic
 * taps. Time moves only when the main looper is idled, so a spin ends only after pass is given
 * enough milliseconds. Each test calls ads(false) and launchMain() first, and some relaunch
 * screens to show that edits were stored.
 */
package com.jj.weather.starfog

import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.*
import android.os.SystemClock
import android.view.*
import android.widget.*
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.home.MainActivity
import com.fenrevan.esmvmd.turntable.*
import com.fenrevan.esmvmd.vmbnng.sunny.DecisionManager
import com.fenrevan.esmvmd.vmbnng.sunny.SunnyActivitiesRepository
import com.tool.app.turntable.bean.HistoricalDecision
import com.weather.app.turntable.listener.RotateListener
import com.weather.app.turntable.wheel.WheelSurfView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.math.*

@RunWith(RobolectricTestRunner::class)
class TurntableJobsTest {
    // Default labels in sector order. Index 0 is the sector under the top pointer at rotation
    // zero, and stopped() and the assertions depend on this order.
    private val deses = listOf("徒步登山", "露营", "KTV", "烧烤", "看海", "看电影")
    // Edit boxes of the options dialog, in the same order as deses, so box i belongs to sector i +
    // 1.
    private val optionIds = listOf(R.id.et_modify_deciding_1, R.id.et_modify_deciding_2, R.id.et_modify_deciding_3,
        R.id.et_modify_deciding_4, R.id.et_modify_deciding_5, R.id.et_modify_deciding_6)

    // Runs the paused main looper forward by ms, executing the tasks and animator frames that fall
    // due within that span.
    private fun pass(ms: Long) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)
    private fun MainActivity.wheel() = v<WheelSurfView>(R.id.wheel_sv_turntable)
    // Maps child 0's rotation back to the label under the top pointer, with 60 degrees per sector.
    // For rotation 150: (360 - 150) % 360 = 210, 210 / 60 = 3.5, which rounds to 4, giving "看海".
    // Rotation 720 gives 360 % 360 = 0, giving index 0. The final % 6 folds a rounded 6 back to 0.
    private fun WheelSurfView.stopped() = deses[((360 - getChildAt(0).rotation % 360) % 360 / 60).roundToInt() % 6]
    private fun MainActivity.title() = v<TextView>(R.id.tv_turntable_activity).text.toString()
    // Stored decision contents in repository order; the assertions below expect the newest spin
    // first.
    private fun contents() = DecisionManager.getHistoricalDecisionsList().map { it.content }
    private fun collected() = SunnyActivitiesRepository.getSunnyActivitiesDetailsList().map { it.title }

    // Sends DOWN and then UP with the same timestamp at the horizontal centre and at fraction y of
    // the height, then idles. The default 0.1 lands near the top rim inside the sector under the
    // pointer, while 0.5 hits the centre.
    private fun touch(wheel: View, y: Float = 0.1f) {
        val t = SystemClock.uptimeMillis()
        for (a in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, a, wheel.width / 2f, wheel.height * y, 0))
        idle()
    }

    // Scrolls first because findViewHolderForAdapterPosition returns null for rows that are not
    // laid out. The 100 ms pass lets that layout run, and !! fails the test if the row is still
    // unbound.
    private fun RecyclerView.row(p: Int): View {
        scrollToPosition(p)
        pass(100)
        return findViewHolderForAdapterPosition(p)!!.itemView
    }

    // Reads one TextView from every row, scrolling to each in turn, so lists taller than the
    // screen are read in full.
    private fun RecyclerView.texts(id: Int) = (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(id).text.toString() }
    // The right-hand list is reached as the first child of the group layout rather than by its own
    // id.
    private fun Activity.right() = v<ViewGroup>(R.id.ll_sunny_activities_group).getChildAt(0) as RecyclerView
    private fun Activity.star(p: Int) = right().row(p).findViewById<View>(R.id.tv_sunny_activities_right_collect)
    // Taps row p's star and then lets 1000 ms pass, so any update it posts is applied before the
    // next check.
    private fun Activity.collect(p: Int) = tap(star(p)).also { pass(1000) }
    private fun Activity.marks() = (0 until right().adapter!!.itemCount).map { star(it).isSelected }

    // Taps the activities entry on the main screen and returns whatever next(main) yields. Calling
    // it again gives a fresh screen that must rebuild its state from the repository.
    private fun openSunny(main: MainActivity): SunnyActivitiesActivity = tap(main.v(R.id.tv_turntable_activities)).let { next(main) }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun wheelShowsItsSectorsAndASpinIsRecordedWithTodayAndTheTitle() {
        ads(false)
        val main = launchMain()
        val wheel = main.wheel()
        // NATIVE graphics mode makes draw() produce real pixels, so the wheel is rendered into a
        // bitmap of its own size.
        val shot = Bitmap.createBitmap(wheel.width, wheel.height, Bitmap.Config.ARGB_8888).also { wheel.draw(Canvas(it)) }
        // Colour at the centre of the edit icon resource, which is expected halfway out in every
        // sector.
        val icon = BitmapFactory.decodeResource(main.resources, R.mipmap.icon_edit).let { it.getPixel(it.width / 2, it.height / 2) }
        val c = wheel.width / 2.0
        // Samples the shot in polar terms: angle i·60 + d degrees clockwise from the top, at
        // fraction r of the half-width c. For example, with c = 100, i = 1 and r = 0.9: x = 100 +
        // 90·sin60 ≈ 177 and y = 100 − 90·cos60 = 55. The half-width is used for both axes, so the
        // wheel view must be square.
        fun pixel(i: Int, r: Double, d: Int = 0) = Math.toRadians(i * 60.0 + d).let { shot.getPixel((c + c * r * sin(it)).toInt(), (c - c * r * cos(it)).toInt()) }
        for (i in 0 until 6) {
            // Sector fills alternate, with even sectors white and odd ones #fff9cc.
            val colour = if (i % 2 == 0) Color.WHITE else Color.parseColor("#fff9cc")
            assertEquals(colour, pixel(i, 0.9))
            assertEquals(icon, pixel(i, 0.45))
            // Somewhere between 60% and 82% of the radius, within ±15° of the sector centre, at
            // least one pixel must differ from the fill, showing that the sector draws content
            // there.
            assertTrue((60..82).any { r -> (-15..15).any { d -> pixel(i, r / 100.0, d) != colour } })
        }

        val start = main.v<View>(R.id.tv_turntable_start_deciding)
        pass(600)
        // Two clicks in a row. The single() below proves that the second click, arriving during
        // the spin, records nothing extra.
        repeat(2) { start.performClick() }
        // Five seconds covers the whole spin, so the wheel has settled before its rotation is
        // read.
        pass(5000)
        val stopped = wheel.stopped()
        val today = Calendar.getInstance()
        val decision = DecisionManager.getHistoricalDecisionsList().single()
        // Dates are year-month-day without zero padding, and Calendar.MONTH is zero-based, hence +
        // 1. For example, 5 March 2025 is stored as "2025-3-5".
        assertEquals("${today.get(Calendar.YEAR)}-${today.get(Calendar.MONTH) + 1}-${today.get(Calendar.DAY_OF_MONTH)}", decision.date)
        // A decision records the current wheel title and the label under the pointer.
        assertEquals("晴天做什么" to stopped, decision.title to decision.content)

        tap(start)
        pass(5000)
        // A later spin is listed ahead of the earlier one.
        assertEquals(listOf(wheel.stopped(), stopped), contents())
    }

    @Test
    fun titleIsEditedCheckedAndKept() {
        ads(false)
        val main = launchMain()
        tap(main.v(R.id.tv_turntable_activity_edit))
        val dialog = ShadowDialog.getLatestDialog()
        val box = dialog.findViewById<EditText>(R.id.et_modify_title)
        val sure = dialog.findViewById<View>(R.id.tv_modify_title_sure)
        assertEquals("晴天做什么", box.text.toString())
        // Whitespace-only input is rejected with a toast, and the dialog stays open with the title
        // unchanged.
        box.setText("   ")
        tap(sure)
        assertEquals("标题不能为空", toast())
        assertTrue(dialog.isShowing)
        assertEquals("晴天做什么", main.title())

        // Surrounding spaces are trimmed before the title is saved.
        box.setText(" 周末做什么 ")
        tap(sure)
        assertFalse(dialog.isShowing)
        assertEquals("周末做什么", main.title())
        tap(main.v(R.id.tv_turntable_activity_edit))
        // The box reference from the first opening still shows the saved title, so reopening
        // reuses the same dialog and refills it.
        assertEquals("周末做什么", box.text.toString())
        box.setText("雨天做什么")
        // Cancel discards the typed text, and the next opening shows the saved title again.
        tap(dialog.findViewById(R.id.tv_modify_title_cancel))
        assertEquals("周末做什么", main.title())
        tap(main.v(R.id.tv_turntable_activity_edit))
        assertEquals("周末做什么", box.text.toString())
        // A newly launched MainActivity reads the saved title back.
        assertEquals("周末做什么", launchMain().title())
    }

    @Test
    fun optionsAreEditedFromTheWheelRebuildItAndAreKept() {
        ads(false)
        val main = launchMain()
        val wheel = main.wheel()
        // A touch at the wheel centre opens no dialog; only the rim touch below does.
        touch(wheel, 0.5f)
        assertNull(ShadowDialog.getLatestDialog())
        touch(wheel)
        val dialog = ShadowDialog.getLatestDialog()
        val boxes = optionIds.map { dialog.findViewById<EditText>(it) }
        boxes[0].setText("睡觉")
        tap(dialog.findViewById(R.id.tv_modify_deciding_cancel))
        // Reopening after a cancel refills every box from the stored options, dropping the unsaved
        // "睡觉".
        touch(wheel)
        assertEquals(deses, boxes.map { it.text.toString() })
        boxes[1].setText("游泳")
        boxes[4].setText(" 爬山 ")
        tap(dialog.findViewById(R.id.tv_modify_deciding_sure))
        assertFalse(dialog.isShowing)

        // startRotate(n) stops on 1-based sector n, so 2 lands on index 1 ("游泳") and 5 on index 4,
        // where the trimmed "爬山" now sits. The newest spin is listed first.
        wheel.startRotate(2)
        pass(5000)
        wheel.startRotate(5)
        pass(5000)
        assertEquals(listOf("爬山", "游泳"), contents())

        val again = launchMain().wheel()
        touch(again)
        // A fresh wheel's dialog shows the edited options in their original slots, so the options
        // were saved.
        assertEquals(listOf("徒步登山", "游泳", "KTV", "烧烤", "爬山", "看电影"), optionIds.map { ShadowDialog.getLatestDialog().findViewById<EditText>(it).text.toString() })
    }

    @Test
    fun historyIsEmptyThenGroupedByDayNewestFirst() {
        ads(false)
        val main = launchMain()
        tap(main.v(R.id.tv_turntable_history))
        val empty = next<HistoricalDecisionsActivity>(main)
        // With no decisions, the empty view is visible and the list is gone.
        assertEquals(View.VISIBLE, empty.v<View>(R.id.ll_historical_decisions_empty).visibility)
        assertEquals(View.GONE, empty.v<View>(R.id.recycler_historical_decisions).visibility)
        tap(empty.v(R.id.iv_historical_decisions_back))
        assertTrue(empty.isFinishing)

        // Unpadded date strings, inserted out of order, with one day repeated.
        for ((date, content) in listOf("2025-3-5" to "A", "2025-12-1" to "B", "2025-3-5" to "C", "2024-12-31" to "D")) {
            DecisionManager.insertHistoricalDecisions(HistoricalDecision(date, "晴天做什么", content))
        }
        tap(main.v(R.id.tv_turntable_history))
        val history = next<HistoricalDecisionsActivity>(main)
        assertEquals(View.GONE, history.v<View>(R.id.ll_historical_decisions_empty).visibility)
        val list = history.v<RecyclerView>(R.id.recycler_historical_decisions)
        val rows = (0 until list.adapter!!.itemCount).map { p ->
            val entries = list.row(p).findViewById<ViewGroup>(R.id.ll_historical_decisions_entries)
            list.row(p).findViewById<TextView>(R.id.tv_historical_decisions_date).text.toString() + ":" +
                (0 until entries.childCount).joinToString(",") { entries.getChildAt(it).findViewById<TextView>(R.id.tv_historical_decision_content).text }
        }
        // Days are ordered newest first by calendar value, not as strings ("2025-12-1" would sort
        // after "2025-3-5" as text). Within a day, the later insert comes first: C before A.
        assertEquals(listOf("2025-12-1:B", "2025-3-5:C,A", "2024-12-31:D"), rows)
    }

    @Test
    fun sunnyActivitiesByCategoryAreCollectedUncollectedAndKept() {
        ads(false)
        val main = launchMain()
        val sunny = openSunny(main)
        val left = sunny.v<RecyclerView>(R.id.recycler_sunny_activities_left)
        val like = sunny.v<RecyclerView>(R.id.recycler_sunny_activities_like)
        // The screen opens on the first category, whose four activities fill the right list.
        assertEquals(listOf("户外运动", "休闲放松", "亲子时光"), left.texts(R.id.tv_sunny_activities_left))
        assertEquals(listOf("徒步登山", "骑行", "放风筝", "飞盘"), sunny.right().texts(R.id.tv_sunny_activities_right_title))

        // Collects "骑行" in the first category before switching categories.
        sunny.collect(1)
        tap(left.row(1))
        // Only the tapped category row is selected.
        assertEquals(listOf(false, true, false), (0..2).map { left.row(it).isSelected })
        assertEquals(listOf("野餐", "露营", "看海"), sunny.right().texts(R.id.tv_sunny_activities_right_title))
        sunny.collect(0)
        sunny.collect(2)
        assertEquals(View.GONE, sunny.v<View>(R.id.iv_sunny_activities_like).visibility)
        // Position 2 being the last completely visible item means all three collected entries are
        // fully on screen.
        assertEquals(2, (like.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition())
        // Collected entries appear in the order they were collected, regardless of category.
        assertEquals(listOf("骑行", "野餐", "看海"), like.texts(R.id.tv_sunny_activities_like))
        // Stars reflect the category being shown, where "野餐" and "看海" are collected.
        assertEquals(listOf(true, false, true), sunny.marks())

        // Tapping a collected star again uncollects it, both on screen and in the repository.
        sunny.collect(0)
        assertEquals(listOf(false, false, true), sunny.marks())
        assertEquals(listOf("骑行", "看海"), collected())

        val again = openSunny(main)
        assertEquals(listOf("骑行", "看海"), again.v<RecyclerView>(R.id.recycler_sunny_activities_like).texts(R.id.tv_sunny_activities_like))
        // The reopened screen is back on the first category, where only "骑行" (position 1) is
        // starred.
        assertEquals(listOf(false, true, false, false), again.marks())
    }

    @Test
    fun detailsShowTheActivityAndToggleItsCollection() {
        ads(false)
        val main = launchMain()
        val sunny = openSunny(main)
        // Row 2 of the first category is "放风筝". Its details content must match entry 2 of the
        // repository's details list.
        tap(sunny.right().row(2))
        val details = next<SunnyActivitiesDetailsActivity>(sunny)
        assertEquals("放风筝", details.v<TextView>(R.id.iv_sunny_activities_details_title).text)
        assertEquals(SunnyActivitiesRepository.getSunnyActivitiesDetails()[2].content, details.v<TextView>(R.id.tv_sunny_activities_details_content).text)
        // Lets 1000 ms pass before the image drawable is checked, since the image is set later
        // than the text.
        pass(1000)
        assertEquals(R.mipmap.icon_logo, shadowOf(details.v<ImageView>(R.id.iv_sunny_activities_details).drawable).createdFromResId)
        val collect = details.v<View>(R.id.tv_sunny_activities_details_collect)
        assertFalse(collect.isSelected)
        tap(collect)
        assertTrue(collect.isSelected)
        assertEquals(listOf("放风筝"), collected())
        tap(collect)
        assertFalse(collect.isSelected)
        assertEquals(listOf<String>(), collected())
        // The final tap leaves "放风筝" collected for the checks after the screen is reopened.
        tap(collect)

        val again = openSunny(main)
        tap(again.v<RecyclerView>(R.id.recycler_sunny_activities_like).row(0))
        val star = next<SunnyActivitiesDetailsActivity>(again).v<View>(R.id.tv_sunny_activities_details_collect)
        // Details opened from the collected list start with the star already selected.
        assertTrue(star.isSelected)
        tap(star)
        assertFalse(star.isSelected)
        assertEquals(listOf<String>(), collected())
    }

    @Test
    fun wheelStopsOnTheAskedSectorAndATouchEditsTheSectorUnderIt() {
        ads(false)
        val wheel = launchMain().wheel()
        val seen = mutableListOf<String>()
        wheel.setRotateListener(object : RotateListener {
            override fun rotateBefore(goImg: ImageView?) {}
            // Records each spin end and each edit request as strings, so the order of events can
            // be asserted.
            override fun rotateEnd(position: Int, des: String) { seen.add("$position:$des") }
            override fun rotating(valueAnimator: ValueAnimator?) {}
            override fun rotateEdit(position: Int) { seen.add("edit $position") }
        })
        // Includes a repeated 6 and the 6-to-1 wrap in the second request.
        for (sector in listOf(4, 1, 6, 6, 2)) {
            wheel.startRotate(sector)
            // A second request during the running spin targets the next sector (6 wraps to 1). The
            // assertion proves the first request still decides where the wheel stops.
            wheel.startRotate(sector % 6 + 1)
            pass(5000)
            // A rim touch after stopping asks to edit the same 1-based sector that the pointer
            // rests on.
            touch(wheel)
            assertEquals(listOf("$sector:${deses[sector - 1]}", "edit $sector"), seen.takeLast(2))
        }
    }
}
