/*
 * Checks the first launch. The splash screen shows the agreement dialog, and accepting it starts
 * MainActivity and finishes the splash. MainActivity, built from that intent, must select the
 * first bottom tab and show a visible TurntableFragment in the content area.
 */
package com.jj.weather.starfog

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import com.app.home.MainActivity
import com.fenrevan.esmvmd.turntable.TurntableFragment
import com.jj.weather.starfog.ui.splash.SplashActivityZs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun splashAsksForTheAgreementThenOpensTheWheelTab() {
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling runs any work the accept button posted before the started activity is read.
        ShadowLooper.idleMainLooper()

        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        // Built from the intent the splash started, so the same extras reach MainActivity as on a
        // device.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        ShadowLooper.idleMainLooper()
        assertTrue(main.findViewById<View>(R.id.ll_one).isSelected)
        val page = main.supportFragmentManager.findFragmentById(R.id.rl_content)
        assertTrue(page is TurntableFragment && page.isVisible)
    }
}
