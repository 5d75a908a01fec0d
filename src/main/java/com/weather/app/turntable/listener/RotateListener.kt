package com.weather.app.turntable.listener

import android.animation.ValueAnimator
import android.widget.ImageView

interface RotateListener {
    /** Before a spin starts; goImg is the wheel's centre image. */
    fun rotateBefore(goImg: ImageView?)

    /** The spin stopped with sector position (from 1) and its text under the pointer. */
    fun rotateEnd(position: Int, des: String)

    fun rotating(valueAnimator: ValueAnimator?)

    /** The sector position (from 1) was tapped to edit the options. */
    fun rotateEdit(position: Int)
}
