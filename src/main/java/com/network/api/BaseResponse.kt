/*
 * The envelope of every answer; data stays null when the server sends none.
 */
package com.network.api

class BaseResponse<T> {
    var code: Int = 0
    var msg: String? = null
    var data: T? = null
}
