/*
 * Pairs a numeric code with a message text as one value.
 */
package com.data.bean

data class LocationEvent(val code: Int, val msg: String)
