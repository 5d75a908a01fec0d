/*
 * The data of the token endpoint: a nullable token.
 */
package com.model.bean

class TokenBean {
    var token: String? = null
}
