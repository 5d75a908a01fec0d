package com.common.utils

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * The pages draw under a transparent status bar; their top bar is padded by its height.
 */
object StatusBarUtils {

    /** Adds the status bar height to the view's top padding (and to a fixed height). */
    @JvmStatic
    fun setPaddingSmart(activity: Activity, view: View?) {
        if (view == null) return
        val height = statusBarHeight(activity)
        view.getLayoutParams()?.let { lp ->
            if (lp.height > 0) lp.height += height
        }
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    /** Transparent status bar; dark icons when dark is true, light ones otherwise. */
    @JvmStatic
    @JvmOverloads
    fun darkMode(activity: Activity, dark: Boolean = true) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        var flags = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = if (dark) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
        window.decorView.systemUiVisibility = flags
    }

    private fun statusBarHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }
}
