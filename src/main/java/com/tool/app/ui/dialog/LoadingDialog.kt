package com.tool.app.ui.dialog

import android.content.Context
import com.base.dialog.BaseDialog
import com.jj.weather.starfog.R

/** A spinner shown while a request runs; it can't be cancelled by the user. */
class LoadingDialog(context: Context) : BaseDialog(context) {
    override fun getContentViewId(): Int = R.layout.dialog_loading

    override fun init() {
        setCancelable(false)
    }

    override fun setWidthScale(): Float = 0.4f
}
