package com.model.bean

/** A server config entry: status 1 means it is on; configValue holds its JSON. */
class ConfigBean {
    var status: Int = 0
    var configValue: String? = null
}
