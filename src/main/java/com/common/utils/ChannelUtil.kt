package com.common.utils

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {
    /** The manifest meta-data "CHANNEL", or "official" when there is none. */
    @JvmStatic
    fun getChannel(context: Context): String =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get("CHANNEL")?.toString() ?: "official"
}
