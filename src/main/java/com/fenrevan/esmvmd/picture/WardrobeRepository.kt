package com.fenrevan.esmvmd.picture

import com.common.utils.SpUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The saved subcategory groups (each with its clothes), kept in SpUtils as JSON.
 */
object WardrobeRepository {
    private const val KEY_WARDROBE = "xwtq_wardrobe_list"
    private val gson = Gson()

    val wardrobeList: ArrayList<WardrobeItem>
        @JvmName("readWardrobeList") get() = getWardrobeList()

    fun getWardrobeList(): ArrayList<WardrobeItem> {
        val json = SpUtils.getString(KEY_WARDROBE) ?: return ArrayList()
        return gson.fromJson(json, object : TypeToken<ArrayList<WardrobeItem>>() {}.type)
    }

    /** Replaces the stored group with the same parentId and id, or adds it. */
    fun insertWardrobe(group: WardrobeItem) {
        val list = getWardrobeList()
        val index = list.indexOfFirst { it.parentId == group.parentId && it.id == group.id }
        if (index == -1) list.add(group) else list[index] = group
        SpUtils.set(KEY_WARDROBE, gson.toJson(list))
    }
}
