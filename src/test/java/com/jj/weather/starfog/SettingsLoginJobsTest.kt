/*
 * Robolectric tests of the settings screen reached from the main screen's fifth tab. They cover
 * phone login with an SMS code, logout, the push switch, agreement pages, about, feedback, the
 * update check, unregistering and revoking, plus the version and phone-number helpers. Each test
 * starts a local AppServer and afterwards stops it and clears the server-version property. main is
 * launched on the first settings() call and reused, so every settings screen in a test comes from
 * the same MainActivity.
 */
package com.jj.weather.starfog

import android.app.Dialog
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import appserver.AppServer
import com.app.home.MainActivity
import com.app.ui.setting.AboutActivity
import com.app.ui.setting.FeedbackActivity
import com.app.ui.setting.OtherSettingActivity
import com.app.ui.setting.ProtectActivity
import com.app.ui.web.WebActivity
import com.common.utils.SpUtils
import com.common.utils.VersionUtil
import com.config.setting.SettingManager
import com.core.ext.AgreementManager
import com.core.ext.isMobileNO
import com.core.ext.setPhone
import com.galmetia.PhoneLoginActivity
import com.model.bean.LoginEvent
import com.widget.dialog.VersionUpdateDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.net.URL
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SettingsLoginJobsTest {
    private lateinit var server: AppServer
    private lateinit var main: MainActivity
    private val phone = "13812345678"

    /**
     * Collects LoginEvent posts while registered with EventBus, so a test can check exactly what
     * login broadcast.
     */
    class Events {
        val got = mutableListOf<LoginEvent>()
        @Subscribe fun on(event: LoginEvent) { got += event }
    }

    @Before fun start() { ads(false); server = startServer() }

    /**
     * Clearing the property keeps one test's version setting from leaking into the next.
     */
    @After fun stop() { server.stop(); System.clearProperty("starfog.server.version") }

    /** Tools tab, then the settings icon; the app is started on the first call. */
    private fun settings(): OtherSettingActivity {
        // The isInitialized check makes only the first call launch and switch tabs. Later calls
        // just tap the settings icon again on the same main screen.
        if (!::main.isInitialized) { main = launchMain(); tap(main.v(R.id.ll_five)) }
        tap(main.v(R.id.iv_setting))
        return next(main)
    }

    private fun loginScreen(settings: OtherSettingActivity): PhoneLoginActivity {
        tap(settings.v(R.id.iv_user_img))
        return next(settings)
    }

    /**
     * Idles after typing, so whatever the text change triggers has run before the next check.
     */
    private fun PhoneLoginActivity.type(id: Int, text: String) { v<EditText>(id).setText(text); idle() }

    /** Types the number, asks for a code and returns the one the server sent. */
    private fun PhoneLoginActivity.smsCode(): String {
        type(R.id.et_phone, phone)
        tap(v(R.id.tv_get_sms))
        waitFor { toast() == "短信发送成功" }
        // Reads the code the local server recorded for this number, so the test never has to guess
        // it.
        return server.smsCodeFor(phone)
    }

    private fun PhoneLoginActivity.logIn(code: String) {
        type(R.id.et_sms, code)
        // The agreement box must be ticked, or the login button only toasts that agreement is
        // required.
        tap(v(R.id.iv_select_agree))
        tap(v(R.id.tv_btn))
    }

    private fun dialogTap(id: Int) = tap(ShadowDialog.getLatestDialog().findViewById(id))

    /**
     * The screen starts with the avatar prompt and no logout button. A correct code finishes login
     * with result 200 and one isLogin event, and stores the flag, phone and a token. After that
     * the phone shows masked. Logout empties the token and phone and restores the prompt.
     */
    @Test fun avatarLoginShowsMaskedPhoneAndLogoutClearsTheKeys() {
        val settings = settings()
        assertEquals("点击头像登录", settings.v<TextView>(R.id.tv_phone).text)
        assertEquals(View.GONE, settings.v<View>(R.id.tv_logout).visibility)
        val login = loginScreen(settings)
        val events = Events().also { EventBus.getDefault().register(it) }
        login.logIn(login.smsCode())
        waitFor { login.isFinishing }
        EventBus.getDefault().unregister(events)
        assertEquals(200, shadowOf(login).resultCode)
        assertEquals(listOf(LoginEvent("isLogin")), events.got)
        assertTrue(SpUtils.getBoolean("is_login") && SpUtils.getString("login_phone") == phone)
        assertFalse(SpUtils.getString("login_token").isNullOrEmpty())
        // The login result is handed to the settings screen by hand, with the same code 200, after
        // which it shows the masked number.
        shadowOf(settings).receiveResult(login.intent, 200, null)
        assertEquals("138****5678", settings.v<TextView>(R.id.tv_phone).text)
        val logout = settings.v<TextView>(R.id.tv_logout)
        assertEquals("退出登录", logout.text)
        tap(logout)
        assertFalse(SpUtils.getBoolean("is_login"))
        assertEquals(listOf("", ""), listOf(SpUtils.getString("login_token"), SpUtils.getString("login_phone")))
        assertEquals("点击头像登录", settings.v<TextView>(R.id.tv_phone).text)
        assertEquals(View.GONE, logout.visibility)
    }

    /**
     * Checks run in order. A 10-digit number toasts at the SMS button, and a sent code starts a
     * countdown shown from 59s. The button needs a full code and a valid number, then the ticked
     * agreement, and finally the server's verdict.
     */
    @Test fun phoneLoginChecksNumberCodeAndAgreementAndShowsTheServersMessage() {
        val login = loginScreen(settings())
        val getSms = login.v<TextView>(R.id.tv_get_sms)
        val button = login.v<View>(R.id.tv_btn)
        login.type(R.id.et_phone, "1381234567")
        tap(getSms)
        assertEquals("请输入正确的手机号码", toast())
        val code = login.smsCode()
        assertEquals("重新获取（59s）", getSms.text)
        // One second of looper time takes a second off the label. 58 more seconds end the
        // countdown and restore the plain label.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals("重新获取（58s）", getSms.text)
        ShadowLooper.idleMainLooper(58, TimeUnit.SECONDS)
        assertEquals("重新获取", getSms.text)
        login.type(R.id.et_sms, "123")
        assertFalse(button.isEnabled)
        // Adds one to the real code modulo 10000 and pads it to four digits, so 0999 becomes 1000
        // and 9999 becomes 0000. The result is well formed but always wrong.
        val wrong = "%04d".format((code.toInt() + 1) % 10000)
        login.type(R.id.et_sms, wrong)
        assertTrue(button.isEnabled)
        // A number starting with 12 fails the mobile check, so the button disables again even with
        // a full code.
        login.type(R.id.et_phone, "12812345678")
        assertFalse(button.isEnabled)
        login.type(R.id.et_phone, phone)
        tap(button)
        assertEquals("登录需要同意用户协议", toast())
        tap(login.v(R.id.iv_select_agree))
        tap(button)
        waitFor { toast() == "验证码错误" }
        assertFalse(login.isFinishing || SpUtils.getBoolean("is_login"))
    }

    /**
     * A stale stored token doesn't block login: after a correct code the stored token differs from
     * the old one.
     */
    @Test fun anOldStoredTokenIsRenewedAndLoginGoesOn() {
        SpUtils.set("login_token", "old-token")
        val login = loginScreen(settings())
        login.logIn(login.smsCode())
        waitFor { login.isFinishing }
        assertEquals(200, shadowOf(login).resultCode)
        assertNotEquals("old-token", SpUtils.getString("login_token"))
        assertTrue(SpUtils.getBoolean("is_login"))
    }

    /**
     * The switch starts on. Turning it off updates SettingManager, a newly opened settings screen
     * reads it back as off, and a second tap turns push on again.
     */
    @Test fun pushSwitchIsKeptInTheSettings() {
        val check = settings().v<View>(R.id.iv_check)
        assertTrue(check.isSelected)
        tap(check)
        assertFalse(check.isSelected || SettingManager.getInstance().push)
        assertFalse(settings().v<View>(R.id.iv_check).isSelected)
        tap(check)
        assertTrue(SettingManager.getInstance().push)
    }

    /**
     * Each row opens WebActivity with its title and a URL. The page at that URL, fetched from the
     * local server, must contain the expected key as an h2.
     */
    @Test fun agreementRowsOpenTheServersPages() {
        val settings = settings()
        mapOf(R.id.rl_ys to ("privacy_agreement" to "隐私协议"), R.id.rl_user to ("user_agreement" to "用户协议"),
            R.id.rl_sdk to ("sdk_list_agreement" to "第三方SDK列表"), R.id.rl_detailed to ("detailed_list_agreement" to "收集个人信息明示清单")
        ).forEach { (row, page) ->
            tap(settings.v(row))
            val web = next<WebActivity>(settings)
            assertEquals(page.second, web.v<TextView>(R.id.tv_title).text)
            val url = shadowOf(web.v<WebView>(R.id.web_view)).lastLoadedUrl
            assertTrue(URL(url).readText().contains("<h2>${page.first}</h2>"))
        }
    }

    @Test fun aboutFeedbackAndProtectOpenAndFeedbackReachesTheServer() {
        // With ads(false, 5) the protect row shows. After ads(false), a newly opened settings
        // screen hides it.
        ads(false, 5)
        val settings = settings()
        assertEquals(View.VISIBLE, settings.v<View>(R.id.rl_protect).visibility)
        tap(settings.v(R.id.rl_protect))
        next<ProtectActivity>(settings)
        tap(settings.v(R.id.rl_about))
        // The about screen must show the version as V1.0.0.
        assertEquals("版本号：V1.0.0", next<AboutActivity>(settings).v<TextView>(R.id.tv_about_version).text)
        tap(settings.v(R.id.rl_feedback))
        val feedback = next<FeedbackActivity>(settings)
        // An empty submit toasts and stays open. With text, the screen finishes, toasts its
        // thanks, and the server holds exactly one feedback entry with that content.
        tap(feedback.v(R.id.tv_feedback_submit))
        assertEquals("请输入内容", toast())
        feedback.v<EditText>(R.id.et_feedback_content).setText("希望加上风向")
        tap(feedback.v(R.id.tv_feedback_submit))
        waitFor { feedback.isFinishing }
        assertEquals("提交成功，感谢您的反馈", toast())
        assertEquals("希望加上风向", server.feedback.single()["content"])
        ads(false)
        assertEquals(View.GONE, settings().v<View>(R.id.rl_protect).visibility)
    }

    /**
     * An equal version gives the up-to-date toast. 1.0.10 must count as newer than 1.0.0, so each
     * part is compared as a number; a text comparison would fail.
     */
    @Test fun updateCheckShowsTheDialogOnlyForANewerVersion() {
        val settings = settings()
        System.setProperty("starfog.server.version", "1.0.0")
        tap(settings.v(R.id.rl_update))
        waitFor { toast() == "您已是最新版本" }
        System.setProperty("starfog.server.version", "1.0.10")
        tap(settings.v(R.id.rl_update))
        waitFor { ShadowDialog.getLatestDialog() is VersionUpdateDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("发现新版本 V1.0.10", dialog.findViewById<TextView>(R.id.tv_version_title).text)
    }

    /**
     * The exit is delayed. At 2.9 seconds the screen is still open and the agreement still held.
     * By 3 seconds the permission long is 0, city_manager is empty, the agreement is withdrawn,
     * and both settings and main are finishing.
     */
    private fun assertAppClosedAfter3s(settings: OtherSettingActivity, message: String) {
        assertEquals(message, toast())
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS)
        assertFalse(settings.isFinishing || !AgreementManager.isAgreed())
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertEquals(0L, SpUtils.getLong("permission"))
        assertEquals("", SpUtils.getString("city_manager"))
        assertFalse(AgreementManager.isAgreed())
        assertTrue(settings.isFinishing && main.isFinishing)
    }

    /**
     * Cancel on the first dialog changes nothing, even after 4 seconds. Agree closes it and shows
     * the final stage, and that stage's agree starts the 3-second exit.
     */
    @Test fun unregisterAsksTwiceThenClosesTheApp() {
        val settings = settings()
        SpUtils.setLong("permission", 7L)
        SpUtils.set("city_manager", "北京市")
        tap(settings.v(R.id.rl_delete))
        dialogTap(R.id.tv_unregister_cancel)
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
        assertTrue(AgreementManager.isAgreed() && !settings.isFinishing)
        tap(settings.v(R.id.rl_delete))
        val first: Dialog = ShadowDialog.getLatestDialog()
        dialogTap(R.id.tv_unregister_agree)
        assertFalse(first.isShowing)
        assertEquals("最终确认", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_unregister_title).text)
        dialogTap(R.id.tv_unregister_agree)
        assertAppClosedAfter3s(settings, "已注销，3s后将自动退出应用")
    }

    /**
     * Revoking needs one confirmation and then runs the same delayed exit.
     */
    @Test fun revokeAsksOnceThenClosesTheApp() {
        val settings = settings()
        SpUtils.set("city_manager", "上海市")
        tap(settings.v(R.id.rl_delete_user))
        dialogTap(R.id.tv_delete_sure)
        assertAppClosedAfter3s(settings, "已撤销协议，3s后将自动退出应用")
    }

    /**
     * The settings screen is backed out of and destroyed right after confirming. The revocation
     * and main's finish must still happen once 3 seconds pass.
     */
    @Test fun aRevocationStillHappensWhenTheScreenIsLeftAtOnce() {
        main = launchMain(); tap(main.v(R.id.ll_five)); tap(main.v(R.id.iv_setting))
        val screen = Robolectric.buildActivity(OtherSettingActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        tap(screen.get().v(R.id.rl_delete_user))
        dialogTap(R.id.tv_delete_sure)
        screen.get().onBackPressed()
        screen.pause().stop().destroy()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertFalse(AgreementManager.isAgreed())
        assertTrue(main.isFinishing)
    }

    /**
     * isUpdata compares parts as numbers, as if a missing part were zero. So 1.0.10 beats 1.0.9
     * and 1.0.1 beats 1.0, while 1.0 and 1.0.0 tie. setPhone masks the middle four of eleven
     * digits and leaves a short number as is. isMobileNO rejects a 12 prefix, wrong lengths and
     * letters.
     */
    @Test fun versionOrderMaskedPhoneAndMobileNumbers() {
        assertTrue(VersionUtil.isUpdata("1.0.9", "1.0.10"))
        assertTrue(VersionUtil.isUpdata("1.0", "1.0.1"))
        assertFalse(VersionUtil.isUpdata("1.2.0", "1.1.9"))
        assertFalse(VersionUtil.isUpdata("1.0", "1.0.0"))
        assertEquals("138****5678", setPhone(phone))
        assertEquals("1381234", setPhone("1381234"))
        assertTrue("19912345678".isMobileNO())
        listOf("12812345678", "1381234567", "138123456789", "1381234567a").forEach { assertFalse(it, it.isMobileNO()) }
    }
}
