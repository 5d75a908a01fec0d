/*
 * Starts AppServer on port 8090, then goes from the splash through the agreement prompt to the
 * main screen. The laid-out main screen is written to a PNG file, and the finally block stops the
 * server even if a step throws.
 */
package com.jj.weather.starfog

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import appserver.AppServer
import com.app.home.MainActivity
import com.jj.weather.starfog.ui.splash.SplashActivityZs
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The README's start command (`mvn test -Dtest=StartApp`): the server stand-in on the app's default
 * address, then the launcher through the agreement to the main screen, drawn to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        val server = AppServer(8090).start()
        try {
            val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
            (ShadowAlertDialog.getLatestDialog() as AlertDialog?)?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
            ShadowLooper.idleMainLooper()
            // Fails here if the splash started no activity.
            val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
            ShadowLooper.idleMainLooper()
            val decor = main.window.decorView
            // The qualifiers give 360×640 dp at xhdpi, which is twice the dp count, so the bitmap
            // is 720×1280 pixels.
            val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(bitmap))
            // The screenshot.dir system property can redirect the output; without it the file goes
            // under target.
            val out = File(System.getProperty("screenshot.dir", "target"), "start-screen.png")
            out.parentFile!!.mkdirs()
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("start: MainActivity shown, screen written to ${out.absolutePath}")
        } finally {
            server.stop()
        }
    }
}
