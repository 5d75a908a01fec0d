/*
 * Each entry of list becomes one option row, built in init. The listener is read only when a row
 * is tapped, so it may be set at any time before the tap.
 */
package com.fenrevan.esmvmd.dcdddds.vmgkb

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import com.base.dialog.BaseDialog
import com.jj.weather.starfog.R

/** Lists the options under a title; tapping one reports its position and closes. */
class SelectDialog(context: Activity, private val list: List<String>, private val title: String) :
    BaseDialog(context) {

    private var listener: OnSelectClickListener? = null

    override fun getContentViewId(): Int {
        return R.layout.dialog_select
    }

    override fun init() {
        findViewById<TextView>(R.id.tv_select_title).text = title
        val llOptions = findViewById<LinearLayout>(R.id.ll_select_options)
        // position is the index in list, so the caller maps it back to its own options.
        list.forEachIndexed { position, option ->
            val item = layoutInflater.inflate(R.layout.item_dialog_select, llOptions, false) as TextView
            item.text = option
            item.setOnClickListener {
                listener?.onSelect(position)
                dismiss()
            }
            llOptions.addView(item)
        }
    }

    fun setOnSelectClickListener(listener: OnSelectClickListener?) {
        this.listener = listener
    }

    interface OnSelectClickListener {
        fun onSelect(mPosition: Int)
    }

    override fun setWidthScale(): Float = 0.8f
}
