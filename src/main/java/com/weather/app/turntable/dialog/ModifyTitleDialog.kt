/*
 * Keeps the title in a field. onStart writes it into the edit text with the cursor at the end.
 * Confirm stores the trimmed text and passes it to modify, unless the text is empty. Empty input
 * only shows a toast and keeps the old title, and cancel dismisses without changing it.
 */
package com.weather.app.turntable.dialog

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.base.dialog.BaseDialog
import com.common.utils.ToastUtils
import com.jj.weather.starfog.R

/**
 * Edits the wheel's title; each opening shows the title given at creation or last confirmed.
 */
class ModifyTitleDialog(activity: Activity, private var title: String) : BaseDialog(activity) {
    private var listener: OnClickListener? = null

    override fun getContentViewId(): Int = R.layout.dialog_modify_title

    override fun setWidthScale(): Float = 0.8f

    override fun init() {
        val editText = findViewById<EditText>(R.id.et_modify_title)
        findViewById<TextView>(R.id.tv_modify_title_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_modify_title_sure).setOnClickListener {
            val content = editText.text.toString().trim()
            // Input made only of spaces is empty after trim, so it is rejected too.
            if (content.isEmpty()) {
                ToastUtils.showShort(mcontext.getString(R.string.turntable_title_empty))
            } else {
                title = content
                listener?.modify(content)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val editText = findViewById<EditText>(R.id.et_modify_title)
        editText.setText(title)
        // Puts the cursor after the last character, so typing adds to the end of the title.
        editText.setSelection(editText.text.length)
    }

    fun setOnModifyListener(listener: OnClickListener) {
        this.listener = listener
    }

    interface OnClickListener {
        fun modify(content: String)
    }
}
