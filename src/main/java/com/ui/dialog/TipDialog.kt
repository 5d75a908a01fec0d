/*
 * Shows dialog_tip with width scale 0.8. The know button dismisses it, and every dismissal, by the
 * button or otherwise, calls the listener if one has been set.
 */
package com.ui.dialog

import android.app.Activity
import android.widget.TextView
import com.base.dialog.BaseDialog
import com.jj.weather.starfog.R

/** The first tip on the main screen; the listener hears when it is dismissed. */
class TipDialog(activity: Activity) : BaseDialog(activity) {
    private var dismissListener: DismissListener? = null

    interface DismissListener {
        fun onDismiss()
    }

    fun setDismissListener(listener: DismissListener) {
        dismissListener = listener
    }

    override fun getContentViewId(): Int = R.layout.dialog_tip

    override fun init() {
        // The listener field is read when the dialog is dismissed, so a listener set after init
        // still gets called.
        setOnDismissListener { dismissListener?.onDismiss() }
        findViewById<TextView>(R.id.tv_tip_know).setOnClickListener { dismiss() }
    }

    override fun setWidthScale(): Float = 0.8f
}
