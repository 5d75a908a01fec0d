/*
 * Shows an age picker in a dialog: init loads a native ad into fl_container, fills a WheelView
 * with the ages 5 to 70, and wires the two buttons. Each wheel selection is parsed and stored in
 * currentAge. The confirm button hands that value to the registered OnSelectQuitListener and then
 * dismisses, while cancel only dismisses. The value sent is whatever onSelected last stored.
 */
package com.tool.app.ui.dialog

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.tool.app.ui.widget.WheelView
import com.jj.weather.starfog.R
import com.ads.util.loadGGNative
import com.base.dialog.BaseDialog

/**
 * 年龄选择
 */
class AgeSelectDialog(context: Context) : BaseDialog(context) {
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
        return R.layout.dialog_age_select
    }

    override fun init() {
        // 这里可以调用广告
        loadGGNative(mcontext as Activity, findViewById<FrameLayout>(R.id.fl_container), type = 1)
        // The wheel lists the entries in dataList, the ages 5 to 70.
        findViewById<WheelView>(R.id.scroll_age_select_age).setItems(dataList)
        findViewById<WheelView>(R.id.scroll_age_select_age)
            .setOnWheelViewListener(object : WheelView.OnWheelViewListener() {
                override fun onSelected(selectedIndex: Int, item: String) {
                    // With the wheel fed from dataList, index 10 carries "15", which toInt turns
                    // into 15.
                    currentAge = item.toInt()
                }
            })
        findViewById<TextView>(R.id.tv_age_select_sure).setOnClickListener {
            // listener is nullable, so with none registered the tap only dismisses; if onSelected
            // never ran, the age sent is the initial 5.
            listener?.sure(currentAge)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_age_select_cancel).setOnClickListener {
            dismiss()
        }
    }

    /**
     * The position indexes dataList, where index i holds age i + 5, so position 20 shows 25.
     */
    fun setSelection(position: Int) {
        findViewById<WheelView>(R.id.scroll_age_select_age).setSelection(position)
    }


    var listener: OnSelectQuitListener? = null
    var tcontext: Context? = context
    private var dataList = (5..70).map { it.toString() }.toMutableList()
    /**
     * Matches the first entry of dataList.
     */
    private var currentAge = 5
    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    interface OnSelectQuitListener {
        fun sure(age: Int)
    }
}
