package com.fenrevan.esmvmd.dcdddds.vmgkb

import android.app.Activity
import android.widget.TextView
import com.base.dialog.BaseDialog
import com.jj.weather.starfog.R

/** Tells that the waist and weight give a negative visceral fat figure, so the inputs look wrong. */
class ResultDialog(context: Activity) : BaseDialog(context) {

    override fun getContentViewId(): Int {
        return R.layout.dialog_health_result
    }

    override fun init() {
        findViewById<TextView>(R.id.tv_result_know).setOnClickListener {
            dismiss()
        }
    }

    override fun setWidthScale(): Float = 0.8f
}
