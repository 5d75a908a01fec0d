/*
 * Guides the user to this app's system settings page to grant a permission. init loads a native
 * ad, then picks the title and body from code: 1 camera, 2 photo storage, 3 location, 4 storage
 * plus modify-system-settings. Any other code leaves the layout's text. The bt_cancle button opens
 * the application details settings for this package and dismisses, while bt_quit only dismisses.
 * The init code's own comment marks bt_cancle as the go-to-settings action.
 */
package com.tool.app.ui.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.FrameLayout
import android.widget.TextView
import com.jj.weather.starfog.R
import com.ad.loader.loadGGNative
import com.base.dialog.BaseDialog

/**
 * 权限引导弹窗
 */
class PermissionGuideDialog(context: Context, var code: Int) : BaseDialog(context) {

    var tcontext: Context? = context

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
        return R.layout.qt_dialog_permission_tip_wm
    }

    override fun init() {
        // 这里可以调用广告
        loadGGNative(mcontext as Activity, findViewById<FrameLayout>(R.id.fl_container), type = 1)
        // Each message embeds the app_name string from com.qq.e.R resources. With a null tcontext
        // the ?. chain yields null, and the template prints "null" in its place.
        if (code == 1) {
            findViewById<TextView>(R.id.permission_tip_wm_title).text = "温馨提示"
            findViewById<TextView>(R.id.permission_tip_wm_content).text =
                "在【设置】>【应用程序】>【${tcontext?.resources?.getString(com.qq.e.R.string.app_name)}】>【权限】>【相机】中启用照相机"
        } else if (code == 2) {
            findViewById<TextView>(R.id.permission_tip_wm_title).text = "温馨提示"
            findViewById<TextView>(R.id.permission_tip_wm_content).text =
                "在【设置】>【应用程序】>【${tcontext?.resources?.getString(com.qq.e.R.string.app_name)}】>【权限】>【存储】中启用照片存储权限"
        } else if (code == 3) {
            findViewById<TextView>(R.id.permission_tip_wm_title).text = "温馨提示"
            findViewById<TextView>(R.id.permission_tip_wm_content).text =
                "在【设置】>【应用程序】>【${tcontext?.resources?.getString(com.qq.e.R.string.app_name)}】>【权限】>【位置】中启用位置权限"
        } else if (code == 4) {
            findViewById<TextView>(R.id.permission_tip_wm_title).text = "温馨提示"
            findViewById<TextView>(R.id.permission_tip_wm_content).text =
                "在【设置】>【应用程序】>【${tcontext?.resources?.getString(com.qq.e.R.string.app_name)}】>【权限】>启用存储权限和修改系统设置权限"
        }

        // Despite its id, this button is the action that leads to settings, not a cancel.
        findViewById<TextView>(R.id.bt_cancle).setOnClickListener {
            // 去设置
            val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // Uri.fromParts("package", name, null) builds a package: URI, which
            // ACTION_APPLICATION_DETAILS_SETTINGS uses to open this app's own details screen. Both
            // casts throw if tcontext is not an Activity.
            val uri = Uri.fromParts("package", (tcontext as Activity).getPackageName(), null)
            intent.setData(uri)
            (tcontext as Activity).startActivity(intent)
            dismiss()
        }
        findViewById<TextView>(R.id.bt_quit).setOnClickListener {
            dismiss()
        }
    }

    var listener: OnSelectQuitListener? = null

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    interface OnSelectQuitListener {
        fun sure()
    }
}
