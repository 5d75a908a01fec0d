/*
 * Tests the tools tab of the main screen and the screens it opens: the BMI and health calculators,
 * locked tiles with their trial and unlock dialog, and photo styling that posts images to an HTTP
 * endpoint and saves the results. Each test sets the ad switches itself and reaches a screen
 * through the taps a user makes. Results are read from views, toasts, the latest dialog,
 * preferences and the cached template list. Styling requests run off the main thread, so tests
 * poll with waitFor. File access for saving is switched through the app-ops shadow before each
 * save.
 */
package com.jj.weather.starfog

import android.app.Activity
import android.app.AppOpsManager
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.app.home.MainActivity
import com.app.ui.activity.BmiActivity
import com.app.ui.setting.FeedbackActivity
import com.app.ui.setting.OtherSettingActivity
import com.common.utils.CacheDataManager
import com.common.utils.SpUtils
import com.fenrevan.esmvmd.dcdddds.vmgkb.HealthCalcActivity
import com.fenrevan.esmvmd.dcdddds.vmgkb.ResultDialog
import com.fenrevan.esmvmd.picture.TakeCameraActivity
import com.fenrevan.esmvmd.vmbfjds.comicedit.ComicCreateActivity
import com.fenrevan.esmvmd.vmbfjds.comicedit.FunctionActivity
import com.fenrevan.esmvmd.vmbfjds.comicedit.PictureComicActivity
import com.galmetia.PhoneLoginActivity
import com.sun.net.httpserver.HttpServer
import com.tool.app.ui.dialog.LoadFailDialog
import com.tool.app.ui.dialog.LoadingDialog
import com.tool.app.ui.dialog.SaveSuccessDialog
import com.weather.app.camera.ModuleActivity
import com.widget.dialog.QuitDialog
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit

/**
 * Native graphics mode makes bitmaps compress and decode for real, which the saved-image width
 * check relies on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ToolsJobsTest {

    /**
     * Launches the main screen and taps the fifth tab, the page the tool tiles live on.
     */
    private fun tools(): MainActivity = launchMain().also { tap(it.v(R.id.ll_five)) }

    private fun Activity.text(id: Int) = v<TextView>(id).text.toString()

    private fun Activity.texts(vararg ids: Int) = ids.map { text(it) }

    /** Types the space-separated values into the fields, then taps compute. */
    private fun Activity.enter(values: String, vararg fields: Int) {
        // Values are split on single spaces, so a leading space yields an empty first field; this
        // is how the " 65" cases leave height blank. Fields beyond the given values keep their
        // earlier text, and more values than fields throws.
        values.split(" ").forEachIndexed { i, value -> v<EditText>(fields[i]).setText(value) }
        tap(v(R.id.bt_js))
    }

    private fun BmiActivity.calc(values: String) = enter(values, R.id.et_height, R.id.et_weight)

    private fun HealthCalcActivity.compute(values: String) = enter(values, R.id.et_height, R.id.et_weight, R.id.et_old, R.id.et_yw)

    private fun latest(): Dialog? = ShadowDialog.getLatestDialog()

    /**
     * Taps the option at the given position in the most recent dialog's option list. It needs a
     * picker opened by the tap just before it.
     */
    private fun select(position: Int) = tap(latest()!!.findViewById<ViewGroup>(R.id.ll_select_options).getChildAt(position))

    /**
     * The paths of saved results, in the order the cache stores them.
     */
    private fun templates() = CacheDataManager.getInstance().getDataList<String>("templates")

    /**
     * A 40×60 single-colour JPEG in the cache directory. Its width of 40 is checked again after a
     * styled copy is saved.
     */
    private fun photo(): File = File(RuntimeEnvironment.getApplication().cacheDir, "photo.jpg").also { file ->
        val bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 150, 120)) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    /**
     * The pick must be started for a result with ACTION_PICK. The test then answers it with
     * RESULT_OK and the given uri as data.
     */
    private fun pickPhoto(function: FunctionActivity, uri: Uri) {
        tap(function.v(R.id.tv_function_pick))
        val pick = shadowOf(function).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(function).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    /**
     * Registers an external directory and sets the all-files-access app op to allowed or errored
     * for this app's uid. The save flow sees that mode.
     */
    private fun fileAccess(allowed: Boolean) {
        ShadowEnvironment.addExternalDir("sdcard")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
            app.applicationInfo.uid, app.packageName, if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED)
    }

    /** Stands in for the style endpoint: keeps each request's code and type, answers the uploaded image. */
    private fun recording(codes: MutableList<String>) = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            val request = JSONObject(String(exchange.requestBody.readBytes()))
            synchronized(codes) { codes += request.getString("style") + "/" + request.getInt("type") }
            val answer = JSONObject().put("code", 200).put("data", request.getString("image")).toString().toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        start()
        SpUtils.set("api_base_url", "http://127.0.0.1:${address.port}/")
    }

    @Test
    fun toolsTilesOpenTheirScreens() {
        ads(false)
        val main = tools()
        tap(main.v(R.id.iv_setting)); next<OtherSettingActivity>(main)
        tap(main.v(R.id.tv_multifunctional_complaints_report))
        // The report link must pass feedbackType 11, and the camera tile must pass contentType 2.
        assertEquals(11, next<FeedbackActivity>(main).intent.getIntExtra("feedbackType", 0))
        tap(main.v(R.id.fl_bmi)); next<BmiActivity>(main)
        tap(main.v(R.id.fl_jkzs)); next<HealthCalcActivity>(main)
        tap(main.v(R.id.fl_wztq)); assertEquals(2, next<TakeCameraActivity>(main).intent.getIntExtra("contentType", 0))
        tap(main.v(R.id.fl_gszh)); next<ModuleActivity>(main)
        tap(main.v(R.id.iv_rxtx)); next<PhoneLoginActivity>(main)
    }

    @Test
    fun lockedTileUnlocksOrIsTriedThenTakesTheInterstitialOnly() {
        ads(true)
        SpUtils.set("is_login", true)
        val main = tools()
        // First tap: the QuitDialog shows its guide. Trying opens function type 4, counts one try
        // and leaves the unlock time at 0.
        tap(main.v(R.id.iv_nlbh))
        var dialog = latest() as QuitDialog
        assertTrue(dialog.findViewById<View>(R.id.tv_quit_guide).isShown)
        tap(dialog.findViewById(R.id.tv_quit_try))
        assertEquals(4, next<FunctionActivity>(main).intent.getIntExtra("type", 0))
        assertEquals(1, CacheDataManager.getInstance().getParam("tryCount", 0))
        assertEquals(0L, SpUtils.getLong("home_func_unlk_4"))

        tap(main.v(R.id.iv_nlbh))
        dialog = latest() as QuitDialog
        assertFalse(dialog.findViewById<View>(R.id.tv_quit_guide).isShown)
        // Advances past the click guard, then clicks without idling. The opening of the function
        // is posted, so nothing has started until idle runs it.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        dialog.findViewById<View>(R.id.tv_quit_sure).performClick()
        assertNull(shadowOf(main).nextStartedActivity)
        idle()
        assertEquals(4, next<FunctionActivity>(main).intent.getIntExtra("type", 0))
        // Confirming stores a nonzero unlock time for function 4.
        assertTrue(SpUtils.getLong("home_func_unlk_4") > 0)

        // Once unlocked, no new dialog appears, the function opens directly and the try count
        // stays at 1.
        tap(main.v(R.id.iv_nlbh))
        assertSame(dialog, latest())
        assertEquals(4, next<FunctionActivity>(main).intent.getIntExtra("type", 0))
        assertEquals(1, CacheDataManager.getInstance().getParam("tryCount", 0))

        ads(false)
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        // With ads off, this tile starts type 22 right from the click, without a dialog.
        main.v<View>(R.id.iv_rxtx).performClick()
        assertEquals(22, shadowOf(main).nextStartedActivity.getIntExtra("type", 0))
        assertSame(dialog, latest())
    }

    @Test
    fun bmiFromTheToolsPage() {
        ads(false)
        val main = tools()
        tap(main.v(R.id.fl_bmi))
        val bmi = next<BmiActivity>(main)
        // 65 / 1.70² = 65 / 2.89 = 22.49. The standard weight is (170 − 100) × 0.9 = 63.00. For
        // 160 cm and 80 kg: 80 / 2.56 = 31.25, with (160 − 100) × 0.9 = 54.00.
        bmi.calc("170 65")
        assertEquals(listOf("22.49", "63.00", "正常", "低"), bmi.texts(R.id.tv_bmi_value, R.id.tv_bz_weight, R.id.tv_zk, R.id.tv_jb))
        bmi.calc("160 80")
        assertEquals(listOf("31.25", "54.00", "肥胖", "高"), bmi.texts(R.id.tv_bmi_value, R.id.tv_bz_weight, R.id.tv_zk, R.id.tv_jb))
        // A height of 30 is rejected with a toast.
        bmi.calc("30 65")
        assertEquals("请输入正常的身高！", toast())
        tap(bmi.v(R.id.tv_reset))
        assertEquals(View.GONE, bmi.v<View>(R.id.con_result).visibility)
        assertEquals(listOf("", ""), bmi.texts(R.id.et_height, R.id.et_weight))
    }

    @Test
    fun bmiBandsAndInputChecks() {
        ads(false)
        val bmi = Robolectric.buildActivity(BmiActivity::class.java).setup().get()
        // At 170 cm (1.7² = 2.89), 53.4 kg gives a BMI just under 18.5. 53.465, 66.47 and 86.7 kg
        // give exactly 18.5, 23 and 30, so each band starts at its bound.
        for ((weight, band) in listOf("53.4" to "偏瘦", "53.465" to "正常", "66.47" to "过重", "86.7" to "肥胖")) {
            bmi.calc("170 $weight")
            assertEquals(weight, band, bmi.text(R.id.tv_zk))
        }
        // Covers a blank height, a letter inside a number, a height of 301, and weights of −1 and
        // 301.
        for ((input, message) in listOf(" 65" to "条件不足！", "17o 65" to "输入的数字不合法！", "301 65" to "请输入正常的身高！",
                "170 -1" to "请输入正常的体重！", "170 301" to "请输入正常的体重！")) {
            bmi.calc(input)
            assertEquals(input, message, toast())
        }
    }

    /**
     * Opens the sex picker and then the level picker, choosing each by position.
     */
    private fun HealthCalcActivity.choose(sex: Int, level: Int) {
        tap(v(R.id.rl_select_sex)); select(sex)
        tap(v(R.id.rl_select_dj)); select(level)
    }

    @Test
    fun healthIndexFromTheToolsPage() {
        ads(false)
        val main = tools()
        tap(main.v(R.id.fl_jkzs))
        val health = next<HealthCalcActivity>(main)
        // With no level chosen, computing only shows the level prompt.
        health.compute("175 70 30 90")
        assertEquals("请选择运动等级！", toast())
        health.choose(0, 0)
        assertEquals(listOf("男", "无运动习惯者/久坐族"), health.texts(R.id.tv_select_sex, R.id.tv_select_dj))
        health.compute("175 70 30 90")
        // For a man: fat = (90 × 0.74 − (70 × 0.082 + 44.74)) / 70 = 16.12 / 70 = 23.03%. BMR = 10
        // × 70 + 6.25 × 175 − 5 × 30 + 5 = 1648.75. Level 0 multiplies that by 1.2 to give
        // 1978.50.
        assertEquals(listOf("23.03%", "1648.75大卡", "1978.50大卡"), health.texts(R.id.tv_ber_value, R.id.tv_bmr_value, R.id.tv_kll_value))
        health.choose(1, 2)
        health.compute("160 55 25 80")
        // For a woman: fat = (80 × 0.74 − (55 × 0.082 + 34.89)) / 55 = 19.8 / 55 = 36.00%. BMR =
        // 550 + 1000 − 125 − 161 = 1264. Level 2 multiplies by 1.55 to give 1959.20.
        assertEquals(listOf("36.00%", "1264.00大卡", "1959.20大卡"), health.texts(R.id.tv_ber_value, R.id.tv_bmr_value, R.id.tv_kll_value))
    }

    @Test
    fun healthIndexChecksAndNegativeFat() {
        ads(false)
        val health = Robolectric.buildActivity(HealthCalcActivity::class.java).setup().get()
        // Rejected cases: height 49, weights 0 and 301, age 151, waists 0 and 101. Each rejection
        // shows its own toast.
        for ((input, message) in listOf(" 70 30 90" to "条件不足！", "175 7a 30 90" to "输入的数字不合法！",
                "49 70 30 90" to "请输入正常的身高！", "175 0 30 90" to "请输入正常的体重！", "175 301 30 90" to "请输入正常的体重！",
                "175 70 151 90" to "请输入正常的年龄！", "175 70 30 0" to "请输入正常的腰围！", "175 70 30 101" to "请输入正常的腰围！")) {
            health.compute(input)
            assertEquals(input, message, toast())
        }
        tap(health.v(R.id.rl_select_dj)); select(4)
        health.compute("175 70 30 90")
        assertEquals("请选择性别！", toast())
        tap(health.v(R.id.rl_select_sex)); select(0)
        // A waist of 60 gives 60 × 0.74 − 50.48 = −6.08 kg of fat. A negative result opens
        // ResultDialog instead of the result panel.
        health.compute("175 70 30 60")
        val dialog = latest() as ResultDialog
        assertTrue(dialog.isShowing && !health.v<View>(R.id.ll_result).isShown)
        tap(dialog.findViewById(R.id.tv_result_know))
        assertFalse(dialog.isShowing)
        // Reset also clears both picker labels.
        tap(health.v(R.id.tv_reset))
        assertEquals(listOf("", ""), health.texts(R.id.tv_select_sex, R.id.tv_select_dj))
    }

    @Test
    fun photoStyleFromTheLockedTile() {
        ads(false)
        SpUtils.set("is_login", true)
        val server = startServer()
        try {
            val main = tools()
            tap(main.v(R.id.iv_rxtx))
            val function = next<FunctionActivity>(main)
            val photo = photo()
            pickPhoto(function, Uri.fromFile(photo))
            val comic = next<ComicCreateActivity>(function)
            // The file uri's path and type 22 are passed to the styling screen.
            assertEquals(photo.path to 22, comic.intent.getStringExtra("imageUri") to comic.intent.getIntExtra("type", 0))

            tap(comic.v(R.id.rl_picture_rxtx_prs))
            assertTrue(latest() is LoadingDialog && latest()!!.isShowing)
            // Styling runs off the main thread, so the test polls until the first slot has a
            // bitmap.
            waitFor { comic.bitmap1 != null }
            assertFalse(latest()!!.isShowing)
            assertEquals(View.VISIBLE, comic.v<View>(R.id.view_select_1).visibility)
            tap(comic.v(R.id.rl_picture_rxtx_emo))
            waitFor { comic.bitmap4 != null }
            val pixar = comic.bitmap1
            // Tapping a style that is already done reuses the same bitmap and shows no loading
            // dialog.
            tap(comic.v(R.id.rl_picture_rxtx_prs))
            assertFalse(latest()!!.isShowing)
            assertSame(pixar, comic.bitmap1)

            fileAccess(true)
            tap(comic.v(R.id.tv_picture_bbfx_save))
            val saved = templates()
            assertEquals(1, saved.size)
            // Exactly one file is saved, and it decodes to the photo's 40-pixel width.
            assertEquals(40, BitmapFactory.decodeFile(saved[0]).width)
            assertTrue(latest() is SaveSuccessDialog && latest()!!.isShowing)
            tap(latest()!!.findViewById(R.id.tv_successfully_saved_sure))
            assertTrue(comic.isFinishing)
        } finally {
            server.stop()
        }
    }

    @Test
    fun failedStyleShowsLoadFailAndSavingNeedsFileAccess() {
        ads(false)
        // Requests go to loopback port 1, where the test expects them to fail.
        SpUtils.set("api_base_url", "http://127.0.0.1:1/")
        val intent = Intent().putExtra("type", 22).putExtra("imageUri", photo().path)
        val comic = Robolectric.buildActivity(ComicCreateActivity::class.java, intent).setup().get()
        tap(comic.v(R.id.rl_picture_rxtx_bpf))
        waitFor { latest() is LoadFailDialog }
        // The failed style leaves its slot empty.
        assertNull(comic.bitmap6)
        fileAccess(false)
        tap(comic.v(R.id.tv_picture_bbfx_save))
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("本程序需要您同意允许访问所有文件权限", shadowOf(ask).message)
        tap(ask.getButton(DialogInterface.BUTTON_POSITIVE))
        val settings = shadowOf(comic).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, settings.intent.action)
        // A cancelled settings result gives a toast. After access is allowed, an OK result retries
        // the save, which fails because no styled image exists, and nothing is stored.
        shadowOf(comic).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        assertEquals("无法使用文件权限", toast())
        fileAccess(true)
        shadowOf(comic).receiveResult(settings.intent, Activity.RESULT_OK, null)
        idle()
        assertEquals("图像合成失败，请重新合成", toast())
        assertTrue(templates().isEmpty())
    }

    @Test
    fun hairStylesSendTheirCodes() {
        ads(false)
        SpUtils.set("is_login", true)
        val codes = mutableListOf<String>()
        val server = recording(codes)
        try {
            val main = tools()
            tap(main.v(R.id.iv_bbfx))
            val function = next<FunctionActivity>(main)
            val uri = Uri.parse("content://media/external/images/media/7")
            // A content uri with a registered stream, so the photo is read through the content
            // resolver rather than a file path.
            shadowOf(function.contentResolver).registerInputStream(uri, photo().inputStream())
            pickPhoto(function, uri)
            val hair = next<PictureComicActivity>(function)
            fileAccess(true)
            // Saving before any style shows the success dialog but stores nothing.
            tap(hair.v(R.id.tv_picture_bbfx_save))
            assertTrue(latest() is SaveSuccessDialog && templates().isEmpty())
            val tiles = listOf(R.id.rl_picture_bbfx_liuhai, R.id.rl_picture_bbfx_changfa, R.id.rl_picture_bbfx_liuchang,
                R.id.rl_picture_bbfx_zengfa, R.id.rl_picture_bbfx_zhifa)
            val slots = listOf({ hair.bitmap1 }, { hair.bitmap2 }, { hair.bitmap3 }, { hair.bitmap4 }, { hair.bitmap5 })
            tiles.forEachIndexed { i, tile -> tap(hair.v(tile)); waitFor { slots[i]() != null } }
            // Each tile sends its own style code, always with type 8.
            assertEquals(listOf("0/8", "1/8", "2/8", "3/8", "901/8"), codes)
            tap(hair.v(R.id.tv_picture_bbfx_save))
            // Re-tapping a finished style sends no request, so the codes stay at five.
            tap(hair.v(R.id.rl_picture_bbfx_liuhai))
            tap(hair.v(R.id.tv_picture_bbfx_save))
            val saved = templates()
            assertEquals(2, saved.size)
            // Two saves give two files, and the first listed has the greater name.
            assertTrue(File(saved[0]).name > File(saved[1]).name)
            assertEquals(5, codes.size)
        } finally {
            server.stop(0)
        }
    }
}
