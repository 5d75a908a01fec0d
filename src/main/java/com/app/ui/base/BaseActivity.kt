package com.app.ui.base

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.common.utils.StatusBarUtils
import com.jj.weather.starfog.R
import com.tool.app.ui.dialog.LoadingDialog

/**
 * Screens set their layout, then build their views and fill their data, in that order.
 */
abstract class BaseActivity : AppCompatActivity() {
    protected var progressDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        initView(savedInstanceState)
        initData()
    }

    abstract fun setLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    /** Sets up the shared title bar (tools_title_bar): under the status bar, back closes, the title. */
    protected fun initTitleBar(title: CharSequence?) {
        StatusBarUtils.darkMode(this)
        StatusBarUtils.setPaddingSmart(this, findViewById(R.id.rl_top))
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = title
    }

    /** Safe from any thread: the dialog is dismissed on the main thread. */
    fun dismissProgressDialog() {
        runOnUiThread {
            progressDialog?.let { if (it.isShowing) it.dismiss() }
            progressDialog = null
        }
    }
}
