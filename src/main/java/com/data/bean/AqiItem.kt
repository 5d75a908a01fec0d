package com.data.bean

/** One pollutant row: name, its Chinese description, concentration and level text. */
data class AqiItem(val name: String, val desc: String, val value: Int, val status: String)
