package com.weather.app.camera

import android.os.Bundle
import com.app.ui.base.BaseActivity
import com.jj.weather.starfog.R

/** The format conversion page the tools tile opens: a title bar and a short text. */
class ModuleActivity : BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_module
    }

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar(getString(R.string.tools_name_gszh))
    }

    override fun initData() {
    }
}
