/*
 * Converts dp to rounded pixels using the application context's display density.
 */
package com.common.utils

import com.core.app.AppContextHolder

object DensityUtils {
    fun dp2px(dp: Float): Int = DisplayUtils.dip2px(AppContextHolder.CONTEXT, dp)
}
