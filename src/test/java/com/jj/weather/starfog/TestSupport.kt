package com.jj.weather.starfog

import android.app.Activity
import android.view.View
import appserver.AppServer
import com.androidx.basis.BasisTask
import com.app.home.MainActivity
import com.common.utils.SpUtils
import com.core.ext.AgreementManager
import com.jj.weather.starfog.ui.splash.SplashActivityZs
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Runs what is due on the main looper. */
fun idle() = ShadowLooper.idleMainLooper()

/** Sets the ad SDK stand-in's switches and tasks; they are static, so every test sets them. */
fun ads(on: Boolean, vararg tasks: Int) {
    BasisTask.setSwitches(on, on)
    BasisTask.setInOpen(false)
    for (task in 0..10) BasisTask.setTask(task, task in tasks)
}

/** The app as a user starts it, with the agreement already given: the splash, then the main screen. */
fun launchMain(): MainActivity {
    AgreementManager.saveAgreement(true)
    val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
    return next(splash)
}

/** Sets up the activity that from started last, checking its class. */
inline fun <reified T : Activity> next(from: Activity): T {
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(T::class.java.name, intent.component!!.className)
    return Robolectric.buildActivity(T::class.java, intent).setup().get().also { idle() }
}

/** A tap as a user makes it: later than the click guard's interval, then what it posts is run. */
fun tap(view: View) {
    ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
    view.performClick()
    idle()
}

fun <T : View> Activity.v(id: Int): T = findViewById(id)

fun toast(): String? = ShadowToast.getTextOfLatestToast()

/** The server stand-in on a free loopback port, with the app pointed at it. */
fun startServer(): AppServer = AppServer(0).start().also { SpUtils.set("api_base_url", "http://127.0.0.1:${it.port}/") }

/** Waits (up to 10 s) for work on other threads, running the main looper meanwhile. */
fun waitFor(condition: () -> Boolean) {
    var tries = 500
    while (!condition()) {
        check(tries-- > 0) { "timed out" }
        Thread.sleep(20)
        idle()
    }
    idle()
}
