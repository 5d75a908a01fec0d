/*
 * The sheet sits at the bottom of the window at full width. Each choice closes it before handing
 * control to the listener, and cancel only closes it.
 */
package com.fenrevan.esmvmd.picture

import android.app.Activity
import android.view.Gravity
import android.widget.TextView
import com.base.dialog.BaseDialog
import com.jj.weather.starfog.R

/**
 * Bottom sheet to add clothes: take a photo or import from the album.
 */
class EnterWardrobeDialog(activity: Activity) : BaseDialog(activity) {
    private var listener: OnClickListener? = null

    interface OnClickListener {
        fun capture()
        fun import()
    }

    fun setOnDeleteListener(listener: OnClickListener) {
        this.listener = listener
    }

    override fun init() {
        window?.setGravity(Gravity.BOTTOM)
        findViewById<TextView>(R.id.tv_enter_wardrobe_capture).setOnClickListener {
            // Dismissing first means the sheet is gone before the listener runs, whatever the
            // listener opens next.
            dismiss()
            listener?.capture()
        }
        findViewById<TextView>(R.id.tv_enter_wardrobe_import).setOnClickListener {
            dismiss()
            listener?.import()
        }
        findViewById<TextView>(R.id.tv_enter_wardrobe_cancel).setOnClickListener {
            dismiss()
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_enter_wardrobe
    }

    override fun setWidthScale(): Float {
        // 1f gives the full width, as a bottom sheet.
        return 1f
    }
}
