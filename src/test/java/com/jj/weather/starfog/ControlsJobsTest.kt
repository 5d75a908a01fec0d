/*
 * Robolectric tests of custom views and small dialogs, run on a bare Activity. The arc views get
 * sun times by reflection and are drawn on a legacy recording canvas, so the test counts recorded
 * arcs, paths and texts instead of reading pixels. It also checks that an overlay shows its
 * settings and releases its activity and children. Finally, the tip and permission dialogs must
 * show their texts and act on their buttons.
 */
package com.jj.weather.starfog

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.ui.overlay.base.BaseOverlay
import com.brivifen.view.BriviFenView
import com.brivifen.view.BriviFenView2
import com.brivifen.view.MoonArcView
import com.data.model.bean.SunTimesBean
import com.tool.app.ui.dialog.KnowTipDialog
import com.tool.app.ui.dialog.PermissionGuideDialog
import com.tool.app.ui.dialog.PermissionTipDialog
import com.tool.app.ui.dialog.SettingsTipDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLegacyCanvas
import org.robolectric.shadows.ShadowLegacyPath
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ControlsJobsTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        ads(false)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * Formats now shifted by the given minutes as yyyy-MM-dd HH:mm:ss; negative offsets give past
     * times. The expected time labels are characters 11 to 16 of this string, the HH:mm part.
     */
    private fun at(offsetMinutes: Long) =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis() + offsetMinutes * 60_000))

    /** Draws the view with rise and set at the given minutes from now; returns the recorded canvas. */
    private fun draw(view: View, rise: Long, set: Long): ShadowLegacyCanvas {
        // The same rise and set strings fill both pairs of the bean.
        val bean = SunTimesBean(at(rise), at(set), at(rise), at(set))
        // Reflection lets one helper call setMoonSun by name on each of the view classes.
        view.javaClass.getMethod("setMoonSun", SunTimesBean::class.java).invoke(view, bean)
        val canvas = Canvas(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888))
        view.draw(canvas)
        return Shadow.extract(canvas)
    }

    /**
     * The second recorded path is taken as the travelled part of the track. Its point count grows
     * with the share of the span already passed.
     */
    private fun ShadowLegacyCanvas.travelled() =
        (Shadow.extract(getDrawnPath(1)) as ShadowLegacyPath).points.size

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    fun arcViewsDrawTrackTravelledPartAndTimes() {
        for (view in listOf(BriviFenView(activity), BriviFenView2(activity), MoonArcView(activity))) {
            // Rise six hours ago and set six hours ahead puts now at the midpoint. That gives one
            // dashed arc for the track, 36 points on the travelled path, and the rise and set
            // times as the first two texts.
            val day = draw(view, -360, 360)
            assertEquals(1, day.arcPaintHistoryCount)
            assertTrue(day.getDrawnArc(0).paint.pathEffect is DashPathEffect)
            assertEquals(36, day.travelled())
            assertEquals(listOf(at(-360), at(360)).map { it.substring(11, 16) },
                (0..1).map { day.getDrawnTextEvent(it).text })
            // A span that ended a minute ago counts as fully travelled, at 72 points. One starting
            // in an hour has only its single starting point.
            assertEquals(72, draw(view, -721, -1).travelled())
            assertEquals(1, draw(view, 60, 780).travelled())
        }
        // Only 3 minutes into a 720-minute span, BriviFenView records no path draws at all.
        assertEquals(0, draw(BriviFenView(activity), -3, 717).pathPaintHistoryCount)
    }

    /**
     * A minimal overlay that writes its duration, style, cancelable flag and entry pid as text, so
     * each setter's value can be read back.
     */
    private class CardOverlay : BaseOverlay() {
        override fun show() {
            container.addView(TextView(activity).apply { text = "$duration/$style/$cancelable/${entry.pid}" })
        }
    }

    @Test
    fun overlayShowsWithItsSettingsAndReleaseEmptiesTheContainer() {
        val container = FrameLayout(activity)
        // Each setter returns the overlay, which is what lets the whole setup chain in one
        // expression.
        val overlay = CardOverlay().setActivity(activity).setContainer(container).setDuration(5).setStyle(2)
            .setCancelable(true).setEntry(com.androidx.basis.fore.ent.BasisEntry("p1"))
        overlay.show()
        assertEquals("5/2/true/p1", (container.getChildAt(0) as TextView).text)
        // release drops the activity reference and empties the container, but the overlay keeps
        // the container reference itself.
        overlay.release()
        assertNull(overlay.activity)
        assertEquals(0, container.childCount)
        assertTrue(overlay.container === container)
    }

    private fun text(dialog: android.app.Dialog, id: Int) = dialog.findViewById<TextView>(id).text.toString()

    /**
     * KnowTipDialog without a type shows the default tip title, and type 1 shows the
     * saved-to-album texts. Its sure button dismisses the dialog.
     */
    @Test
    fun tipAndPermissionDialogsShowTheirTextsAndAct() {
        var known = 0
        val plain = KnowTipDialog(activity).apply { setOnSelectSureListener(object : KnowTipDialog.OnSelectSureListener {
            override fun onKnow() { known++ } }); show() }
        assertEquals(activity.getString(R.string.tools_rxrh_tip_title), text(plain, R.id.tv_title))
        plain.findViewById<View>(R.id.tv_rxrh_tip_sure).performClick()
        assertFalse(plain.isShowing)
        val saved = KnowTipDialog(activity, 1).apply { setOnSelectSureListener(plain.listener); show() }
        assertEquals("保存成功", text(saved, R.id.tv_title))
        assertEquals("已成功保存至相册", text(saved, R.id.tv_content))
        saved.findViewById<View>(R.id.tv_rxrh_tip_sure).performClick()
        assertEquals(1, known)

        // Each permission code puts its own word into the guide text, together with the app name.
        val words = mapOf(1 to "【相机】", 2 to "【存储】", 3 to "【位置】", 4 to "修改系统设置")
        for ((code, word) in words) {
            val guide = PermissionGuideDialog(activity, code).apply { show() }
            assertTrue(text(guide, R.id.permission_tip_wm_content).contains(word))
            assertTrue(text(guide, R.id.permission_tip_wm_content).contains(activity.getString(R.string.app_name)))
            guide.findViewById<View>(R.id.bt_quit).performClick()
            assertFalse(guide.isShowing)
        }
        val guide = PermissionGuideDialog(activity, 1).apply { show() }
        // bt_cancle starts the application details settings for this package, and the guide
        // closes.
        guide.findViewById<View>(R.id.bt_cancle).performClick()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:" + activity.packageName, settings.dataString)
        assertFalse(guide.isShowing)

        var sure = 0
        // In SettingsTipDialog, bt_setting calls sure once and dismisses, while tv_cancle only
        // dismisses.
        val tip = SettingsTipDialog(activity).apply { setOnSelectButtonListener(object : SettingsTipDialog.OnSelectQuitListener {
            override fun sure() { sure++ } }); show() }
        tip.findViewById<View>(R.id.bt_setting).performClick()
        assertEquals(1, sure)
        assertFalse(tip.isShowing)
        SettingsTipDialog(activity).apply { show(); findViewById<View>(R.id.tv_cancle).performClick(); assertFalse(isShowing) }

        // PermissionTipDialog type 1 names the storage permission and type 2 the camera
        // permission.
        for ((type, word) in mapOf(1 to "存储权限", 2 to "相机权限")) {
            val dialog = PermissionTipDialog(activity, type).apply { show() }
            assertTrue(text(dialog, R.id.tv_permission_content).contains(word))
            dialog.findViewById<View>(R.id.tv_cancle).performClick()
            assertFalse(dialog.isShowing)
        }
    }
}
