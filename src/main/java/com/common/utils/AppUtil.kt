/*
 * Reads the app's own installed version name from the package manager, or empty text when it is
 * unset.
 */
package com.common.utils

import com.core.app.AppContextHolder

object AppUtil {
    @JvmStatic
    fun getAppVersionName(): String {
        val context = AppContextHolder.CONTEXT
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
