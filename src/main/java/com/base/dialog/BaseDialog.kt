package com.base.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window

/**
 * A dialog that shows one layout at a share of the screen width. The layout is set and init() runs
 * when the dialog is first shown; the enter animation plays on each show and the exit animation,
 * if any, before it closes.
 */
abstract class BaseDialog(context: Context) : Dialog(context) {
    val mcontext: Context = context
    private var exiting = false

    abstract fun getContentViewId(): Int

    abstract fun init()

    open fun setEnterAnim(): AnimatorSet? = null

    open fun setExitAnim(): AnimatorSet? = null

    abstract fun setWidthScale(): Float

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getContentViewId())
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(
            (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        init()
    }

    override fun onStart() {
        super.onStart()
        contentView()?.let { view -> setEnterAnim()?.apply { setTarget(view) }?.start() }
    }

    override fun dismiss() {
        val anim = setExitAnim()
        val view = contentView()
        if (anim == null || view == null || exiting) {
            super.dismiss()
            return
        }
        exiting = true
        anim.setTarget(view)
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                exiting = false
                super@BaseDialog.dismiss()
            }
        })
        anim.start()
    }

    private fun contentView(): View? = findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
}
