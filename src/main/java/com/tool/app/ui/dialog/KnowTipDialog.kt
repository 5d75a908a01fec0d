/*
 * Shows a one-button notice dialog whose wording depends on type. With type 1, init swaps the
 * title and body for a saved-to-album message, and the confirm button notifies the
 * OnSelectSureListener before dismissing. Any other type keeps the layout's own text, and the
 * button only dismisses.
 */
package com.tool.app.ui.dialog

import android.content.Context
import android.widget.TextView
import com.jj.weather.starfog.R
import com.base.dialog.BaseDialog

/**
 * 提示框
 */
class KnowTipDialog(context: Context, val type: Int = 0) : BaseDialog(context) {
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
        return R.layout.dialog_rxrh_tip
    }

    override fun init() {
        if (type == 1) {
            findViewById<TextView>(R.id.tv_title).text = "保存成功"
            findViewById<TextView>(R.id.tv_content).text =  "已成功保存至相册"
        }
        findViewById<TextView>(R.id.tv_rxrh_tip_sure).setOnClickListener {
            // Only type 1 reports the tap, so a listener set on a dialog of another type is never
            // called.
            if (type == 1) {
                listener?.onKnow()
            }
            dismiss()
        }
    }

    var listener: OnSelectSureListener? = null

    fun setOnSelectSureListener(listener: OnSelectSureListener?) {
        this.listener = listener
    }

    interface OnSelectSureListener {
        fun onKnow()
    }
}
