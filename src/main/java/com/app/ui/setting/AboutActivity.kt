/*
 * Sets up the shared title bar in initView, then in initData writes the installed version into the
 * version text.
 */
package com.app.ui.setting

import android.os.Bundle
import android.widget.TextView
import com.app.ui.base.BaseActivity
import com.common.utils.AppUtil
import com.jj.weather.starfog.R

/** The app's logo, name and version. */
class AboutActivity : BaseActivity() {

    override fun setLayoutId() = R.layout.activity_about

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar(getString(R.string.setting_about))
    }

    override fun initData() {
        // A missing version name comes back from AppUtil as empty text and is formatted in as
        // such.
        findViewById<TextView>(R.id.tv_about_version).text = getString(R.string.about_version, AppUtil.getAppVersionName())
    }
}
