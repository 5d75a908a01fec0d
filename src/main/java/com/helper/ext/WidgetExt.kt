package com.helper.ext

import android.app.Activity
import android.app.ActivityManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.os.Environment
import android.os.StatFs
import com.common.utils.SpUtils
import com.core.app.AppContextHolder
import com.jj.weather.starfog.widget.WidgetOneActivity
import kotlin.math.ceil

private const val MB = 1024L * 1024L
private const val GB = MB * 1024L

/** Asks the launcher to pin the desktop widget and marks it created. */
fun createAppWidget(activity: Activity) {
    val manager = AppWidgetManager.getInstance(activity)
    if (manager.isRequestPinAppWidgetSupported) {
        manager.requestPinAppWidget(ComponentName(activity, WidgetOneActivity::class.java), null, null)
        SpUtils.set("isCreateAppWidget", true)
    }
}

private fun memoryInfo(context: Context) = ActivityManager.MemoryInfo().also {
    (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(it)
}

/** Total RAM in whole GB, rounded up, as "NGB". */
fun getTotalRam(): String = "${ceil(memoryInfo(AppContextHolder.CONTEXT).totalMem.toDouble() / GB).toLong()}GB"

/** Available RAM in MB. */
fun getSystemAvaialbeMemorySize(context: Context): Long = memoryInfo(context).availMem / MB

/** Total internal storage in whole GB, rounded up, as "NGB". */
fun getToalAvailableInternalMemorySize(): String =
    "${ceil(StatFs(Environment.getDataDirectory().path).totalBytes.toDouble() / GB).toLong()}GB"

/** Available internal storage in MB. */
fun getAvailableInternalMemorySize(): Long = StatFs(Environment.getDataDirectory().path).availableBytes / MB

/** value divided by unit, e.g. MB with 1024f gives GB. */
fun getUnitValue(value: Long, unit: Float): Double = value / unit.toDouble()
