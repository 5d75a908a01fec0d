package com.app.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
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

    /** Safe from any thread: the dialog is dismissed on the main thread. */
    fun dismissProgressDialog() {
        runOnUiThread {
            progressDialog?.let { if (it.isShowing) it.dismiss() }
            progressDialog = null
        }
    }
}
