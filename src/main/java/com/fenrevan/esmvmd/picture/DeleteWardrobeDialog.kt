/*
 * Confirming only calls the listener and leaves the dialog open, so closing it is up to the
 * listener. Cancel just closes.
 */
package com.fenrevan.esmvmd.picture

import android.app.Activity
import android.widget.TextView
import com.base.dialog.BaseDialog
import com.jj.weather.starfog.R

/**
 * Asks before a saved piece of clothing is deleted; the listener does the deleting.
 */
class DeleteWardrobeDialog(activity: Activity) : BaseDialog(activity) {
    private var listener: OnClickListener? = null

    interface OnClickListener {
        fun delete()
    }

    fun setOnDeleteListener(listener: OnClickListener) {
        this.listener = listener
    }

    override fun init() {
        // With no listener set, confirming does nothing and the dialog stays shown.
        findViewById<TextView>(R.id.tv_delete_wardrobe_sure).setOnClickListener {
            listener?.delete()
        }
        findViewById<TextView>(R.id.tv_delete_wardrobe_cancel).setOnClickListener {
            dismiss()
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_delete_wardrobe
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }
}
