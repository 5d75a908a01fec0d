/*
 * Shows a failure notice dialog. In init it loads a native ad into the fl_container frame through
 * loadGGNative and makes the bt_cancle button dismiss it.
 */
package com.tool.app.ui.dialog

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.jj.weather.starfog.R
import com.ad.loader.loadGGNative
import com.base.dialog.BaseDialog

/**
 * 失败提示弹框
 */
class LoadFailDialog(context: Context) : BaseDialog(context) {
    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_rxmh_fail
    }

    /**
     * mcontext is cast to Activity for the ad call, so this dialog must be built from an Activity
     * or init throws.
     */
    override fun init() {
        // 这里可以调用广告
        loadGGNative(mcontext as Activity, findViewById<FrameLayout>(R.id.fl_container), type = 1)
        findViewById<TextView>(R.id.bt_cancle).setOnClickListener {
            dismiss()
        }
    }

    var tcontext: Context? = context
}
