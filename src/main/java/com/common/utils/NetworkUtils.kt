/*
 * Checks connectivity through AppContextHolder.CONTEXT, which the application's onCreate must
 * already have set.
 */
package com.common.utils

import android.content.Context
import android.net.ConnectivityManager
import com.core.app.AppContextHolder

/** True when the active network is connected. */
@Suppress("DEPRECATION")
fun isInternetAvailable(): Boolean {
    val manager = AppContextHolder.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // A null network info counts as not connected.
    return manager.activeNetworkInfo?.isConnected == true
}
