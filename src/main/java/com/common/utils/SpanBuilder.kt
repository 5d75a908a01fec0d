package com.common.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/** Builds a TextView's text piece by piece; each span applies to the last appended piece. */
class SpanBuilder private constructor(private val textView: TextView) {
    private val builder = SpannableStringBuilder()
    private var start = 0

    fun append(text: CharSequence): SpanBuilder {
        start = builder.length
        builder.append(text)
        return this
    }

    fun setForegroundColor(color: Int): SpanBuilder = setSpan(ForegroundColorSpan(color))

    fun setClickSpan(span: ClickableSpan): SpanBuilder = setSpan(span)

    /** Sets the text and makes its links clickable. */
    fun create() {
        textView.text = builder
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun setSpan(span: Any): SpanBuilder {
        builder.setSpan(span, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    companion object {
        @JvmStatic
        fun with(textView: TextView) = SpanBuilder(textView)
    }
}
