package com.fenrevan.esmvmd.picture

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A cell of the album grid: a photo path (itemType 1) or the camera entry (itemType 4, no path).
 */
class PictureItem(val url: String, override val itemType: Int) : MultiItemEntity {
    var isChecked = false

    constructor(itemType: Int) : this("", itemType)
}
