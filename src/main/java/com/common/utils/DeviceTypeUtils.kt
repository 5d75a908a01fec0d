package com.common.utils

import android.content.Context
import android.content.res.Configuration

object DeviceTypeUtils {
    /** True on a phone, false on a tablet (large or bigger screen). */
    fun checkDeviceType(context: Context): Boolean =
        (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE
}
