/*
 * Debounces clicks per view, keeping the last accepted click time in the view's tag.
 */
package com.common.utils

import android.os.SystemClock
import android.view.View
import com.jj.weather.starfog.R

/**
 * Click listeners that drop a second click on the same view inside the interval.
 */
object ClickUtils {
    private const val INTERVAL = 500L

    interface OnEvent {
        fun onEventClick()
    }

    @JvmStatic
    @JvmOverloads
    fun doubleClick(view: View, event: OnEvent, time: Long = INTERVAL) {
        view.setOnClickListener {
            val now = SystemClock.uptimeMillis()
            val last = it.getTag(R.id.click_time) as Long?
            if (last == null || now - last >= time) {
                it.setTag(R.id.click_time, now)
                event.onEventClick()
            }
        }
    }

    @JvmName("doubleClickOn")
    fun View.doubleClick(event: OnEvent) = doubleClick(this, event)
}
