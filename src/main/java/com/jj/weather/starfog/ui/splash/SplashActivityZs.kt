/*
 * Goes straight on to MainActivity when AgreementManager reports the agreement as saved. Otherwise
 * it shows a dialog that can't be dismissed by Back or by tapping outside: agreeing saves the
 * agreement and continues, and refusing finishes the activity.
 */
package com.jj.weather.starfog.ui.splash

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import com.app.home.MainActivity
import com.app.ui.base.BaseActivity
import com.core.ext.AgreementManager
import com.jj.weather.starfog.R

/**
 * Launcher: asks for the agreement until it is saved (refusing closes the app), then opens the main
 * screen.
 */
class SplashActivityZs : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.activity_splash

    override fun initView(savedInstanceState: Bundle?) {
        if (AgreementManager.isAgreed()) {
            toMain()
            // The return keeps the dialog from being built and shown while the main screen opens.
            return
        }
        AlertDialog.Builder(this)
            .setTitle(R.string.agreement_title)
            .setMessage(R.string.agreement_content)
            .setCancelable(false)
            .setPositiveButton(R.string.agreement_agree) { _, _ ->
                AgreementManager.saveAgreement(true)
                toMain()
            }
            .setNegativeButton(R.string.agreement_refuse) { _, _ -> finish() }
            .show()
    }

    override fun initData() {
    }

    private fun toMain() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes the splash from the back stack, so Back from the main screen doesn't
        // come here again.
        finish()
    }
}
