package com.fenrevan.esmvmd.picture

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * A category row (parentId -1, a header), a subcategory group (parentId is its category; it holds the
 * saved clothes in wardrobes), or a saved piece of clothing (parentId is its category and
 * grandparentId its subcategory).
 */
class WardrobeItem(
    var id: Int,
    var name: String,
    var imageUrl: String,
    var parentId: Int,
    var grandparentId: Int = -1
) : SectionEntity {
    var wardrobes: ArrayList<WardrobeItem> = ArrayList()

    override val isHeader: Boolean
        get() = parentId == -1
}
