package com.weather.app.camera

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.ui.base.BaseActivity
import com.common.utils.StatusBarUtils
import com.jj.weather.starfog.R

/** The format conversion page the tools tile opens: a title bar and a short text. */
class ModuleActivity : BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_module
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtils.darkMode(this, true)
        findViewById<TextView>(R.id.tv_title).setText(R.string.tools_name_gszh)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun initData() {
    }
}
