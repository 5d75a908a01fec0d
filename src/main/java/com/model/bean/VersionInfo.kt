package com.model.bean

/** The update notice, kept as JSON in the server's config value. */
class VersionInfo {
    var versionId: String? = null
    var versionBody: String? = null
    var downloadUrl: String? = null
    var mustUpdate: Boolean? = null
}
