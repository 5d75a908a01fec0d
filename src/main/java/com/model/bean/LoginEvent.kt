/*
 * A login message carried as a value-compared data class.
 */
package com.model.bean

data class LoginEvent(val msg: String)
