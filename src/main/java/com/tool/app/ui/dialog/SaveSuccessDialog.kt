/*
 * Shows a saved-successfully dialog with a native ad in fl_container. Its confirm button finishes
 * the host Activity and then dismisses the dialog.
 */
package com.tool.app.ui.dialog

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import com.jj.weather.starfog.R
import com.ad.loader.loadGGNative
import com.base.dialog.BaseDialog

/**
 * @Description: 保存成功弹框
 */
class SaveSuccessDialog(context: Activity) : BaseDialog(context) {
    /**
     * Typed as Activity, so the confirm handler can call finish without a cast.
     */
    private val mContext = context
    override fun getContentViewId(): Int {
        return R.layout.dialog_successfully_saved
    }


    override fun init() {
        // 这里可以调用广告
        loadGGNative(mcontext as Activity, findViewById<FrameLayout>(R.id.fl_container), type = 1)
        findViewById<TextView>(R.id.tv_successfully_saved_sure).setOnClickListener {
            // finish runs before dismiss, so the screen that showed the dialog closes along with
            // it.
            mContext.finish()
            dismiss()
        }
    }

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }
}
