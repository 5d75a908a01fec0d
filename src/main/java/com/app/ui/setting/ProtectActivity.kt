package com.app.ui.setting

import android.os.Bundle
import com.app.ui.base.BaseActivity
import com.jj.weather.starfog.R

/** What the app does to protect minors and the user's personal information. */
class ProtectActivity : BaseActivity() {

    override fun setLayoutId() = R.layout.activity_protect

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar(getString(R.string.setting_protect))
    }

    override fun initData() {}
}
