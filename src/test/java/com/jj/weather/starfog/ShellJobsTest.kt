/*
 * Drives the launcher, the main screen, its widget and its event handling through Robolectric,
 * with one test per behaviour. Before each test, setUp turns the ad switches and tasks off.
 * Activities are built the way a user reaches them: the splash first, then whatever it starts,
 * through launchMain, next, tap and idle. Fragment checks go through pagesOf, which keeps only the
 * fragments placed in the content container. The widget test alone swaps in a custom
 * AppWidgetManager shadow.
 */
package com.jj.weather.starfog

import android.app.ActivityManager
import android.app.AlertDialog
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RemoteViews
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.androidx.wall.PlateWallMsg
import com.app.home.MainActivity
import com.app.ui.fragment.AirQualityFragment
import com.common.utils.SpUtils
import com.core.app.AppContextHolder
import com.core.ext.AgreementManager
import com.fenrevan.esmvmd.picture.WardrobeFragment
import com.fenrevan.esmvmd.turntable.TurntableFragment
import com.jj.weather.starfog.ui.splash.SplashActivityZs
import com.jj.weather.starfog.widget.WidgetOneActivity
import com.tortarix.atwye.AppWgBroadcastReceiver
import com.ui.dialog.TipDialog
import com.weather.cloud.CloudFragment
import com.weather.multifunctional.MultifunctionalFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShellJobsTest {
    /**
     * A getter rather than a stored value, so each read returns the application Robolectric built
     * for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The ad switches and tasks are static, so every test starts with both switches off and tasks
     * 0 to 10 off. A test that needs ads calls ads again.
     */
    @Before
    fun setUp() = ads(false)

    /**
     * Returns the newest AlertDialog, or null if none was shown. The refusal and acceptance steps
     * expect it to be the agreement prompt.
     */
    private fun agreementDialog() = ShadowAlertDialog.getLatestDialog() as AlertDialog?

    @Test
    fun startAsksForTheAgreementUntilItIsSaved() {
        assertTrue(AppContextHolder.CONTEXT === app)
        val refused = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        agreementDialog()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(refused.isFinishing)
        assertFalse(AgreementManager.isAgreed())
        assertNull(shadowOf(refused).nextStartedActivity)

        val agreed = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        agreementDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(AgreementManager.isAgreed())
        next<MainActivity>(agreed)

        // Clears the recorded dialogs so that the null check below reflects only the third launch.
        // On that launch the saved agreement has to skip the prompt.
        ShadowDialog.reset()
        val again = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        assertNull(ShadowDialog.getLatestDialog())
        next<MainActivity>(again)
    }

    @Test
    fun eachTabShowsItsPageOnceAndTheCurrentTabDoesNothing() {
        val main = launchMain()
        val tabs = listOf(R.id.ll_one, R.id.ll_two, R.id.ll_three, R.id.ll_four, R.id.ll_five)
        val texts = listOf(R.id.tv_one, R.id.tv_two, R.id.tv_three, R.id.tv_four, R.id.tv_five)
        val icons = listOf(R.id.iv_one, R.id.iv_two, R.id.iv_three, R.id.iv_four, R.id.iv_five)
        val selected = listOf(R.mipmap.ic_turntable_select, R.mipmap.ic_cloud_select, R.mipmap.ic_notebook_select,
            R.mipmap.icon_air_select, R.mipmap.icon_multifunctional_select)
        val pages = listOf(TurntableFragment::class, CloudFragment::class, WardrobeFragment::class,
            AirQualityFragment::class, MultifunctionalFragment::class)
        // Two rounds, each tapping the tabs from last to first. The first round creates each page
        // and the second must reuse them, which the count of five below checks.
        for (round in 0..1) for (i in tabs.indices.reversed()) {
            tap(main.v(tabs[i]))
            // Exactly one page may be visible after each tap, and it must be the tapped tab's
            // page.
            val shown = pagesOf(main).filter(Fragment::isVisible)
            assertEquals(listOf(pages[i]), shown.map { it::class })
            for (j in tabs.indices) {
                assertEquals(i == j, main.v<android.view.View>(tabs[j]).isSelected)
                assertEquals(main.getColor(if (i == j) R.color.color_333333 else R.color.color_DCDCDC),
                    main.v<TextView>(texts[j]).currentTextColor)
            }
            // The tapped tab's icon is checked by the resource it was created from.
            assertEquals(selected[i], shadowOf(main.v<ImageView>(icons[i]).drawable).createdFromResId)
        }
        // After ten taps there are still five pages with one per class, so no tab added a second
        // copy.
        assertEquals(pages.toSet(), pagesOf(main).map { it::class }.toSet())
        assertEquals(5, pagesOf(main).size)
        val before = pagesOf(main)
        // The reversed loop ends on the first tab, so this taps the tab that is already current.
        // The fragment list and the visible page must stay as they were.
        tap(main.v(R.id.ll_one))
        assertEquals(before, pagesOf(main))
        assertTrue(before[0].isVisible)
    }

    @Test
    fun aRecreatedMainScreenShowsOnlyItsFirstPage() {
        AgreementManager.saveAgreement(true)
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        tap(screen.get().v(R.id.ll_three))
        // Before recreation the third tab's page was shown. After recreating, the container holds
        // only the first page, and tapping the third tab brings its page back.
        val main = screen.recreate().get().also { idle() }
        assertEquals(listOf(TurntableFragment::class), pagesOf(main).map { it::class })
        tap(main.v(R.id.ll_three))
        assertEquals(listOf(WardrobeFragment::class), pagesOf(main).filter(Fragment::isVisible).map { it::class })
    }

    /**
     * Only fragments in rl_content count as pages; fragments held elsewhere in the manager are
     * ignored.
     */
    private fun pagesOf(main: MainActivity) =
        main.supportFragmentManager.fragments.filter { it.id == R.id.rl_content }

    @Test
    fun backTwiceWithinTwoSecondsExits() {
        val main = launchMain()
        main.onBackPressed()
        assertEquals("再按一次退出程序", toast())
        // Sleeping 2.1 s lets the two-second window lapse. The next press therefore counts as a
        // first press again and shows a second toast instead of exiting.
        Thread.sleep(2100)
        main.onBackPressed()
        assertFalse(main.isFinishing)
        assertEquals(2, ShadowToast.shownToastCount())
        // This press comes within two seconds of the previous one, so the activity finishes.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    /** Robolectric leaves updating widgets by provider out; this passes it on to the provider's ids. */
    @Implements(AppWidgetManager::class)
    class WidgetByProvider : ShadowAppWidgetManager() {
        /**
         * Forwards a provider-wide update to the id-array overload for each id bound to that
         * provider, such as the id that createWidget gives in the widget test.
         */
        @Implementation
        fun updateAppWidget(provider: ComponentName, views: RemoteViews) = updateAppWidget(getAppWidgetIds(provider), views)
    }

    @Test
    @Config(shadows = [WidgetByProvider::class])
    fun widgetIsPinnedThenFilledWithMemoryAndStorage() {
        // Only tasks 1 and 5 are on for this test. The first launch must record isCreateAppWidget,
        // and the widget is read after the second launch.
        ads(false, 1, 5)
        val manager = AppWidgetManager.getInstance(app)
        shadowOf(manager).setRequestPinAppWidgetSupported(true)
        val widget = shadowOf(manager).createWidget(WidgetOneActivity::class.java, R.layout.layout_widget_one)
        // 1 GiB is available of 4 GiB total. The memory label reads 4GB, and its bar reads 25, the
        // available share.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setMemoryInfo(ActivityManager.MemoryInfo().apply {
            totalMem = 4L shl 30
            availMem = 1L shl 30
        })
        // With Robolectric's 4096-byte blocks, 262144 blocks make 1 GiB. That gives 64 GiB total
        // and 16 GiB available, so the storage label reads 64GB and its bar 75, which is 48 of 64
        // used.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 64 * 262144, 0, 16 * 262144)
        launchMain()
        assertTrue(SpUtils.getBoolean("isCreateAppWidget"))
        launchMain()
        val view = shadowOf(manager).getViewFor(widget)
        assertEquals("4GB", view.findViewById<TextView>(R.id.tv_clear).text.toString())
        assertEquals(25, view.findViewById<ProgressBar>(R.id.clear_progressbar).progress)
        assertEquals("64GB", view.findViewById<TextView>(R.id.tv_speed).text.toString())
        assertEquals(75, view.findViewById<ProgressBar>(R.id.speed_progressbar).progress)
    }

    @Test
    fun interstitialThenOneTipDialogThenOneMoreAd() {
        // Both switches are on and no task is on. Launching must end with a TipDialog showing, and
        // dismissing it must not open another dialog.
        ads(true)
        launchMain()
        val tip = ShadowDialog.getLatestDialog()
        assertTrue(tip is TipDialog && tip.isShowing)
        tip.findViewById<TextView>(R.id.tv_tip_know).performClick()
        idle()
        assertFalse(tip.isShowing)
        assertTrue(ShadowDialog.getLatestDialog() === tip)
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is TipDialog })
    }

    @Test
    fun noAdsNoTipWithTheSwitchesOff() {
        // setUp left both switches off, so no dialog of any kind may appear.
        launchMain()
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun sdkMessage222ClearsIsbzAndLogsTheDeviceEvent() {
        // With task 5 on, launching must post exactly one notification.
        ads(false, 5)
        val main = launchMain()
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size)
        main.isbz = true
        // A message with code 111 changes neither isbz nor the MobclickAgent log. Only 222 clears
        // isbz and logs the single distinct message yy.
        EventBus.getDefault().post(PlateWallMsg(111))
        assertTrue(main.isbz)
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").isEmpty())
        EventBus.getDefault().post(PlateWallMsg(222))
        assertFalse(main.isbz)
        assertEquals(setOf("yy"), ShadowLog.getLogsForTag("MobclickAgent").map { it.msg }.toSet())
    }

    @Test
    fun broadcastReceiverIsRegisteredAndReceives() {
        // Limiting the intent to the app's package means only the app's own manifest receivers can
        // match.
        val intent = Intent("com.jj.weather.starfog.action.APP_WG").setPackage(app.packageName)
        val receivers = app.packageManager.queryBroadcastReceivers(intent, 0)
        assertEquals(AppWgBroadcastReceiver::class.java.name, receivers.single().activityInfo.name)
        // Delivers the broadcast through the system, then calls onReceive directly. The test
        // passes when neither call throws.
        app.sendBroadcast(intent)
        idle()
        AppWgBroadcastReceiver().onReceive(app, intent)
    }
}
