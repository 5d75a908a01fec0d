package com.app.ui.setting

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.app.ui.base.BaseActivity
import com.common.utils.StatusBarUtils
import com.jj.weather.starfog.R

/** What the app does to protect minors and the user's personal information. */
class ProtectActivity : BaseActivity() {

    override fun setLayoutId() = R.layout.activity_protect

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.darkMode(this)
        StatusBarUtils.setPaddingSmart(this, findViewById(R.id.rl_title_bar))
        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title_name).setText(R.string.setting_protect)
    }

    override fun initData() {}
}
