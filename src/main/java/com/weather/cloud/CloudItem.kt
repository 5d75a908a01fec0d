package com.weather.cloud

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One row of the cloud guide: itemType 1 is a cloud card, 2 an ad slot.
 */
class CloudItem(
    val id: Int,
    val picture: Int,
    val title: String,
    val content: String,
    override val itemType: Int
) : MultiItemEntity
