package com.common.utils

import java.util.UUID

object DeviceUtils {
    private const val KEY = "unique_device_id"

    /** An id made once from a random UUID and kept, so it stays the same for this install. */
    @JvmStatic
    fun getUniqueDeviceId(): String {
        SpUtils.getString(KEY)?.let { return it }
        val id = UUID.randomUUID().toString().replace("-", "")
        SpUtils.set(KEY, id)
        return id
    }
}
