/*
 * Shows a permission request dialog with either storage or camera wording. The init block at the
 * bottom copies the constructor's type into the private field. init() loads a native ad, wires
 * bt_setting to call the listener's sure() and dismiss, and wires tv_cancle to dismiss. It ends by
 * applying the wording through setPermisstip(type), and callers may call setPermisstip again later
 * to switch the wording.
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
 * 权限提示弹窗
 */
class PermissionTipDialog(context: Context, type: Int) : BaseDialog(context) {

    /**
     * Initializers run in declaration order, so this 0 is set first and the init block at the
     * bottom then overwrites it with the constructor argument.
     */
    private var type = 0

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
        return R.layout.dialog_permission_tip_show
    }

    override fun init() {
        // 这里可以调用广告
        loadGGNative(mcontext as Activity, findViewById<FrameLayout>(R.id.fl_container), type = 1)
        findViewById<TextView>(R.id.bt_setting).setOnClickListener {
            // The dialog requests nothing itself; with no listener registered, the tap only closes
            // it.
            listener?.sure()
            dismiss()
        }

        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            dismiss()
        }
        // Runs after the click wiring and overrides the layout's text. For example, type 1 sets
        // the button to 去开启, and 2 sets it to 去申请.
        setPermisstip(type)
    }

    /**
     * Type 1 gives storage wording; any other value gives camera wording. The ?.let calls skip
     * views not found, and this.type is not changed.
     */
    fun setPermisstip(type: Int) {
        findViewById<TextView>(R.id.tv_title)?.let {
            it.text = if (type == 1) "温馨提示" else "相机权限"
        }
        findViewById<TextView>(R.id.bt_setting)?.let {
            it.text = if (type == 1) "去开启" else "去申请"
        }
        findViewById<TextView>(R.id.tv_permission_content)?.let {
            it.text = if (type == 1) {
                "需要访问您的“存储权限”，用于读取和写入相册内容，请开启权限"
            } else {
                "需要访问您的“相机权限”，才能拍摄图片和视频，请开启权限，方便您继续使用功能"
            }
        }
    }

    private var tcontext: Context? = context

    var listener: OnSelectQuitListener? = null

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    interface OnSelectQuitListener {
        fun sure()
    }

    init {
        this.type = type
    }
}
