/*
 * Builds a confirmation dialog whose title, button label and message are chosen by type, with one
 * text set for each case from 1 to 4. The confirm button notifies the OnClickListen stored in
 * onClickListen and then closes the dialog, while cancel only closes it. The dialog reports a
 * width scale of 0.8 and no enter or exit animation to BaseDialog.
 */
package com.tool.app.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.jj.weather.starfog.R
import com.core.ext.click
import com.ad.loader.loadGGNative
import com.base.dialog.BaseDialog

class PermissionDialog(private val mContext: Context, var type: Int = 0) : BaseDialog(mContext) {
    /**
     * init casts mContext to Activity for loadGGNative, so the dialog must be built with an
     * Activity, or a ClassCastException is thrown here.
     */
    override fun init() {
        findViewById<TextView>(R.id.tv_sure).click {
            // The listener is optional; with none set, the button just closes the dialog.
            onClickListen?.onClickAgree()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).click {
            dismiss()
        }
        // Any other type, including the default 0, leaves the layout's own texts unchanged.
        when (type) {
            1 -> {
                findViewById<TextView>(R.id.tv_title).text = "相机权限"
                findViewById<TextView>(R.id.tv_sure).text = "去申请"
                findViewById<TextView>(R.id.tv_content).text =
                    "需要访问您的“相机权限”，才能拍摄图片和视频，请开启权限，方便您继续使用功能"
            }

            2 -> {
                findViewById<TextView>(R.id.tv_title).text = "温馨提示"
                findViewById<TextView>(R.id.tv_sure).text = "去开启"
                findViewById<TextView>(R.id.tv_content).text =
                    "需要访问您的“存储权限”，用于读取和写入相册内容，请开启权限"
            }

            3 -> {
                findViewById<TextView>(R.id.tv_title).text = "温馨提示"
                findViewById<TextView>(R.id.tv_sure).text = "去开启"
                findViewById<TextView>(R.id.tv_content).text = "需要访问您的“定位权限”，基于您的位置信息提供附近WiFi信息，请开启权限"
            }

            4 -> {
                findViewById<TextView>(R.id.tv_title).text = "温馨提示"
                findViewById<TextView>(R.id.tv_sure).text = "去开启"
                findViewById<TextView>(R.id.tv_content).text =
                    "需要访问您的“设备权限”，访问读取通话状态和移动网络信息，请开启权限"
            }
        }
        (mContext as Activity).loadGGNative(findViewById<FrameLayout>(R.id.fl_g_a), 1)
    }

    interface OnClickListen {
        fun onClickAgree()
    }

    /**
     * This field is public, so it can be set directly or through setOnClickAgree; both write the
     * same field and the last assignment wins.
     */
    var onClickListen: OnClickListen?= null
    fun setOnClickAgree(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun getContentViewId(): Int {
        return R.layout.js_dialog_permission
    }
}
