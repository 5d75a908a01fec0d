/*
 * Sent as getUpdate's JSON body; Gson leaves null fields out.
 */
package com.model.bean

class VersionRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}
