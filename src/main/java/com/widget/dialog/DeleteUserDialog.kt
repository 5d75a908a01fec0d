/*
 * A confirmation dialog. Cancel only closes it. The sure button closes it and then tells
 * sureListen, if one is set.
 */
package com.widget.dialog

import android.app.Activity
import android.widget.TextView
import com.base.dialog.BaseDialog
import com.jj.weather.starfog.R

/** Asks before the user agreement is revoked; the listener hears the confirmation. */
class DeleteUserDialog(activity: Activity) : BaseDialog(activity) {
    var sureListen: OnClickListen? = null

    interface OnClickListen {
        fun onClickSure()
    }

    override fun getContentViewId(): Int = R.layout.dialog_delete_user

    override fun init() {
        findViewById<TextView>(R.id.tv_delete_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_delete_sure).setOnClickListener {
            // Dismissing comes first, so a listener that opens another screen finds this dialog
            // already closed.
            dismiss()
            sureListen?.onClickSure()
        }
    }

    override fun setWidthScale(): Float = 0.8f
}
