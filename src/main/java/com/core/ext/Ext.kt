package com.core.ext

import android.view.View
import com.common.utils.SpUtils

fun View.click(block: (View) -> Unit) = setOnClickListener { block(it) }

fun isLogin(): Boolean = SpUtils.getBoolean("is_login")

/** 13812345678 gives 138****5678; other lengths are returned as they are. */
fun setPhone(phone: String): String =
    if (phone.length == 11) phone.substring(0, 3) + "****" + phone.substring(7) else phone

/** A mainland mobile number: 11 digits starting 13 to 19. */
fun String.isMobileNO(): Boolean = matches(Regex("1[3-9]\\d{9}"))
