/*
 * Offers two ways into the tool named by funcId. The sure and try buttons each call the matching
 * listener method and then dismiss. The cancelable flag governs both back-press and outside-touch
 * dismissal. shouldGuide shows or hides the guide text. If no listener is set, a tap only
 * dismisses.
 */
package com.widget.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.base.dialog.BaseDialog
import com.jj.weather.starfog.R

/**
 * Asks how to open a locked tool (funcId 22, 4 or 8): unlock it, or try it once. The guide points
 * at the try button while shouldGuide is true.
 */
class QuitDialog(
    context: Activity,
    private val funcId: Int,
    cancelable: Boolean,
    private val shouldGuide: Boolean
) : BaseDialog(context) {

    private var listener: OnSelectQuitListener? = null

    init {
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_quit
    }

    override fun init() {
        // Any funcId other than 22 or 4, such as 8, falls through to the tools_name_bbfx title.
        findViewById<TextView>(R.id.tv_quit_title).setText(
            when (funcId) {
                22 -> R.string.tools_name_rxtx
                4 -> R.string.tools_name_nlbh
                else -> R.string.tools_name_bbfx
            }
        )
        findViewById<TextView>(R.id.tv_quit_guide).visibility = if (shouldGuide) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_quit_sure).setOnClickListener {
            // The listener runs before dismiss here, the opposite order from the other dialogs.
            listener?.sure()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_quit_try).setOnClickListener {
            listener?.tryIt()
            dismiss()
        }
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    interface OnSelectQuitListener {
        fun sure()

        fun tryIt()
    }

    override fun setWidthScale(): Float = 0.8f
}
