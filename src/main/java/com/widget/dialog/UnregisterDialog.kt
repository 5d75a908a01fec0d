/*
 * One layout serves both stages of unregistering, and step 1 swaps in the final title, content and
 * agree label. Cancel only dismisses. Agree dismisses and then calls surekListen.
 */
package com.widget.dialog

import android.app.Activity
import android.widget.TextView
import com.base.dialog.BaseDialog
import com.jj.weather.starfog.R

/** Unregistering the account: step 0 is the first warning, step 1 the final confirmation. */
class UnregisterDialog(activity: Activity, private val step: Int) : BaseDialog(activity) {
    var surekListen: OnClickListen? = null

    interface OnClickListen {
        fun onClickAgree()
    }

    override fun getContentViewId(): Int = R.layout.dialog_unregister

    override fun init() {
        // Any step other than 1, not just 0, keeps the layout's own first-warning texts.
        if (step == 1) {
            findViewById<TextView>(R.id.tv_unregister_title).setText(R.string.unregister_title_final)
            findViewById<TextView>(R.id.tv_unregister_content).setText(R.string.unregister_content_final)
            findViewById<TextView>(R.id.tv_unregister_agree).setText(R.string.unregister_agree_final)
        }
        findViewById<TextView>(R.id.tv_unregister_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_unregister_agree).setOnClickListener {
            // Dismissing first lets the listener show the final-stage dialog with this one already
            // gone.
            dismiss()
            surekListen?.onClickAgree()
        }
    }

    override fun setWidthScale(): Float = 0.8f
}
