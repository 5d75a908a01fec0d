/*
 * Keeps the options in deses. onStart copies them into the six fields each time the dialog shows.
 * Confirm reads all six fields back, trimmed, saves them through DecisionManager, keeps them as
 * the new deses and calls modify. Cancel only dismisses, so unconfirmed edits are replaced by
 * deses at the next opening.
 */
package com.weather.app.turntable.dialog

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.base.dialog.BaseDialog
import com.fenrevan.esmvmd.vmbnng.sunny.DecisionManager
import com.jj.weather.starfog.R

/**
 * Edits the wheel's six options; each opening shows the current ones, confirming saves them through DecisionManager.
 */
class ModifyDecidingDialog(activity: Activity, private var deses: Array<String>) : BaseDialog(activity) {
    private var listener: OnClickListener? = null
    private val editIds = intArrayOf(
        R.id.et_modify_deciding_1, R.id.et_modify_deciding_2, R.id.et_modify_deciding_3,
        R.id.et_modify_deciding_4, R.id.et_modify_deciding_5, R.id.et_modify_deciding_6
    )

    override fun getContentViewId(): Int = R.layout.dialog_modify_deciding

    override fun setWidthScale(): Float = 0.85f

    override fun init() {
        findViewById<TextView>(R.id.tv_modify_deciding_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_modify_deciding_sure).setOnClickListener {
            // Empty fields stay as empty strings, so the array always has six entries in field
            // order.
            deses = editIds.map { findViewById<EditText>(it).text.toString().trim() }.toTypedArray()
            DecisionManager.saveDecisionList(deses)
            listener?.modify()
        }
    }

    override fun onStart() {
        super.onStart()
        // deses needs at least six entries; entry i fills the i-th field.
        editIds.forEachIndexed { i, id -> findViewById<EditText>(id).setText(deses[i]) }
    }

    fun setOnModifyListener(listener: OnClickListener) {
        this.listener = listener
    }

    interface OnClickListener {
        fun modify()
    }
}
