/*
 * The data of a successful login: the user's nullable token.
 */
package com.model.bean

class UserBean {
    var token: String? = null
}
