/*
 * Shows a tip dialog built from dialog_permission_tip, with a settings button and a cancel button.
 * The settings button calls sure on the listener given to setOnSelectButtonListener, if one is
 * set, and then closes the dialog; cancel only closes it.
 */
package com.tool.app.ui.dialog

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.jj.weather.starfog.R
import com.ad.loader.loadGGNative
import com.base.dialog.BaseDialog

class SettingsTipDialog(context: Context) : BaseDialog(context) {
    private val contentViewId = R.layout.dialog_permission_tip
    var tcontext: Context? = context
    var listener: OnSelectQuitListener? = null
    override fun getContentViewId(): Int {
        return contentViewId
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }
    /**
     * mcontext is cast to Activity here, so the dialog must be created from an Activity.
     */
    override fun init() {
        (mcontext as Activity).loadGGNative(findViewById<FrameLayout>(R.id.fl_container), 1)
        findViewById<TextView>(R.id.bt_setting).setOnClickListener {
            listener?.sure()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            dismiss()
        }
    }
    /**
     * Both animations return null and the width scale is 0.8f, matching PermissionDialog.
     */
    override fun setEnterAnim(): Nothing? = null
    override fun setExitAnim(): Nothing? = null
    override fun setWidthScale(): Float {
        return 0.8f
    }

    interface OnSelectQuitListener {
        fun sure()
    }
}
