// Stands in for Anko (org.jetbrains.anko, not on Maven Central): the Context and TextView helpers the app calls.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import org.jetbrains.anko.internals.AnkoInternals

inline fun <reified T : Activity> Context.startActivity() =
    AnkoInternals.internalStartActivity(this, T::class.java, arrayOf())

fun TextView.setTextColorResource(colorRes: Int) = setTextColor(ContextCompat.getColor(context, colorRes))

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)
