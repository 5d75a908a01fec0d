/*
 * Draws a decision wheel from a Builder. PanView paints and turns the sectors, goImg sits on top
 * at a quarter of the width, and dispatchDraw adds a fixed pointer over both. startRotate animates
 * PanView's rotation with a decelerating ValueAnimator, calling rotateBefore, then rotating on
 * each frame, then rotateEnd with the chosen text. While that animator runs, new spins and taps
 * are ignored. Type 1 wheels expect icons already turned by rotateBitmaps.
 */
package com.weather.app.turntable.wheel

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.jj.weather.starfog.R
import com.weather.app.turntable.listener.RotateListener
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * A square wheel of mTypeNum sectors under a fixed pointer at the top. Sector i (from 0) is centred
 * i * 360 / mTypeNum degrees clockwise from the top while the wheel is at rest at 0. Tapping a sector
 * reports it through rotateEdit; startRotate spins the wheel to the asked sector.
 */
class WheelSurfView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    /**
     * Starts with the Builder defaults: six sectors, and no labels, colours or icons.
     */
    private var config = Builder()
    private var mRotateListener: RotateListener? = null
    /**
     * Kept so that startRotate and PanView's touch handling can check whether a spin is still
     * running.
     */
    private var mAnimator: ValueAnimator? = null
    private val panView = PanView(context)
    private val goImg = ImageView(context)
    private val pointerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.turntable_pointer)
    }
    /**
     * Reset and rebuilt on every draw instead of being allocated each time.
     */
    private val pointerPath = Path()

    init {
        addView(panView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        goImg.setImageResource(R.mipmap.icon_turntable_go)
        // Starts at zero size; onMeasure sets its real size.
        addView(goImg, LayoutParams(0, 0, Gravity.CENTER))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only the width counts, and the view is forced square at that width. For example, 800 px
        // wide gives 800 by 800 with a 200 px centre image. The image size is set before
        // super.onMeasure so the children are measured with it.
        val size = MeasureSpec.getSize(widthMeasureSpec)
        goImg.layoutParams.width = size / 4
        goImg.layoutParams.height = size / 4
        val spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
        super.onMeasure(spec, spec)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Drawn after the children, so the pointer lies over the disc and the centre image and
        // doesn't turn with the disc.
        super.dispatchDraw(canvas)
        // The pointer rises from the centre image towards the top sector.
        val cx = width / 2f
        val cy = height / 2f
        val hub = goImg.width / 2f
        pointerPath.reset()
        // With an 800 px view the hub is 100 px, so the base sits 80 px above the centre, inside
        // the image, and the tip sits 170 px above it.
        pointerPath.moveTo(cx - hub * 0.5f, cy - hub * 0.8f)
        pointerPath.lineTo(cx, cy - hub * 1.7f)
        pointerPath.lineTo(cx + hub * 0.5f, cy - hub * 0.8f)
        pointerPath.close()
        canvas.drawPath(pointerPath, pointerPaint)
    }

    /** Takes the builder's sectors and redraws the wheel. */
    fun setConfig(builder: Builder?) {
        // A null builder is ignored and the old one kept. The Builder is held by reference, so
        // later changes to it show on the next redraw.
        config = builder ?: return
        panView.invalidate()
    }

    fun setRotateListener(rotateListener: RotateListener) {
        mRotateListener = rotateListener
    }

    /** Turns ROUNDS full turns and stops with sector pos (from 1) under the pointer; ignored while spinning. */
    fun startRotate(pos: Int) {
        if (mAnimator?.isRunning == true) return
        mRotateListener?.rotateBefore(goImg)
        // Only the remainder is kept, so the jump back from a large end angle is invisible: 3180
        // becomes 300, the same position.
        val from = panView.rotation % 360
        // With 6 sectors, pos 1 gives 3240, a multiple of 360, so sector 0 comes back to the top.
        // pos 2 gives 3180, which is 300 degrees clockwise and brings the sector centred at 60
        // degrees up to the pointer. Since from is below 360, to is always well above from.
        val to = ROUNDS * 360 + 360 - (pos - 1) * 360f / config.mTypeNum
        mAnimator = ValueAnimator.ofFloat(from, to).apply {
            // The default mVarTime of 100 gives 3000 ms.
            duration = config.mVarTime * 30L
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                // The disc view's own rotation is animated, so the pointer and the centre image
                // stay still.
                panView.rotation = it.animatedValue as Float
                mRotateListener?.rotating(it)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // pos - 1 indexes mDeses, so mDeses needs an entry for every position that can
                    // be asked for.
                    mRotateListener?.rotateEnd(pos, config.mDeses[pos - 1])
                }
            })
            start()
        }
    }

    /** The turning disc: sectors in their colours, each with its text near the rim and its icon inside. */
    private inner class PanView(context: Context) : View(context) {
        private val sectorPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 3f
            color = ContextCompat.getColor(context, R.color.turntable_sector_line)
        }
        private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
        private val oval = RectF()
        private val iconRect = RectF()

        override fun onDraw(canvas: Canvas) {
            // With no sectors there is nothing to draw, and sweep is never computed from a zero
            // count.
            if (config.mTypeNum <= 0) return
            val cx = width / 2f
            val cy = height / 2f
            // Inset by the stroke width so the outline isn't clipped at the view's edge.
            val radius = min(width, height) / 2f - linePaint.strokeWidth
            val sweep = 360f / config.mTypeNum
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius)
            textPaint.color = config.mTextColor
            textPaint.textSize = config.mTextSize
            // This is the chord width at three quarters of the radius. With 6 sectors, sin 30° is
            // 0.5, so a label gets 0.75 times the radius before it is cut with an ellipsis.
            val maxTextWidth = 1.5f * radius * sin(Math.toRadians(sweep / 2.0)).toFloat()
            // One scale for all icons, from the unturned first one, so turned icons keep the same size.
            val iconScale = config.mIcons.firstOrNull()?.let { radius / 4 / max(it.width, it.height) } ?: 0f
            for (i in 0 until config.mTypeNum) {
                // Colours repeat when there are fewer colours than sectors, so 2 colours on 6
                // sectors alternate. With no colours the paint keeps its last colour.
                if (config.mColors.isNotEmpty()) sectorPaint.color = config.mColors[i % config.mColors.size]
                // Canvas angles start at three o'clock, so -90 moves 0 to the top and -sweep/2
                // centres sector i on i times sweep. With 6 sectors, sector 0 spans -120 to -60
                // degrees.
                canvas.drawArc(oval, i * sweep - 90 - sweep / 2, sweep, true, sectorPaint)
                canvas.drawArc(oval, i * sweep - 90 - sweep / 2, sweep, true, linePaint)
                // A missing label is drawn as empty text.
                val text = TextUtils.ellipsize(config.mDeses.getOrElse(i) { "" }, textPaint, maxTextWidth, TextUtils.TruncateAt.END)
                canvas.save()
                // Turning the canvas to the sector lets every label be drawn upright at the top,
                // 0.72 of the radius above the centre; restore then undoes the turn.
                canvas.rotate(i * sweep, cx, cy)
                canvas.drawText(text, 0, text.length, cx, cy - radius * 0.72f, textPaint)
                canvas.restore()
                // Type 1 wheels also show the icons, already turned by rotateBitmaps.
                val icon = config.mIcons.getOrNull(i)
                if (config.mType == 1 && icon != null) {
                    val angle = Math.toRadians((i * sweep).toDouble())
                    // Uses the same angle as the sector centre, measured clockwise from the top,
                    // at 0.45 of the radius. For sector 0 the icon centre is straight above the
                    // centre.
                    val x = cx + radius * 0.45f * sin(angle).toFloat()
                    val y = cy - radius * 0.45f * cos(angle).toFloat()
                    val halfWidth = icon.width * iconScale / 2
                    val halfHeight = icon.height * iconScale / 2
                    iconRect.set(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight)
                    canvas.drawBitmap(icon, null, iconRect, null)
                }
            }
        }

        /** Events arrive in the disc's own (unturned) coordinates, so the angle gives the sector directly. */
        override fun onTouchEvent(event: MotionEvent): Boolean {
            // Returning false leaves the event to other views while the wheel spins or has no
            // sectors.
            if (mAnimator?.isRunning == true || config.mTypeNum <= 0) return false
            val dx = event.x - width / 2f
            val dy = event.y - height / 2f
            val radius = min(width, height) / 2f
            val distance = hypot(dx, dy)
            // Taps on the hub are not claimed; the hub is the inner quarter of the radius, the
            // centre image's size. Taps outside the disc are not claimed either.
            if (distance < radius / 4 || distance > radius) return false
            // ACTION_DOWN inside the ring returns true below, so the ACTION_UP of the same gesture
            // is delivered here.
            if (event.action == MotionEvent.ACTION_UP) {
                // atan2(dx, -dy) gives degrees clockwise from the top, in 0 to 360. A tap straight
                // to the right of the centre gives 90.
                val angle = (Math.toDegrees(atan2(dx, -dy).toDouble()) + 360) % 360
                val sweep = 360.0 / config.mTypeNum
                performClick()
                // Adding half a sweep rounds to the nearest sector centre. With 6 sectors, 350
                // degrees gives 380 / 60 = 6, which % 6 turns into sector 0, reported as 1. 100
                // degrees gives 2, reported as 3.
                mRotateListener?.rotateEdit(((angle + sweep / 2) / sweep).toInt() % config.mTypeNum + 1)
            }
            return true
        }

        override fun performClick(): Boolean = super.performClick()
    }

    /** The wheel's sectors; mVarTime sets the spin length (mVarTime × 30 ms). */
    class Builder {
        internal var mColors: Array<Int> = arrayOf()
        internal var mDeses: Array<String> = arrayOf()
        internal var mIcons: List<Bitmap> = listOf()
        /**
         * Type 1 also draws the icons; any other type draws only colours and labels.
         */
        internal var mType = 1
        /**
         * Sets the sector count directly rather than taking it from mDeses; it must be above 0 for
         * anything to be drawn or tapped.
         */
        internal var mTypeNum = 6
        internal var mVarTime = 100
        internal var mTextColor = Color.BLACK
        internal var mTextSize = 14f

        fun setmColors(mColors: Array<Int>): Builder = apply { this.mColors = mColors }

        fun setmDeses(mDeses: Array<String>): Builder = apply { this.mDeses = mDeses }

        fun setmIcons(mIcons: List<Bitmap>): Builder = apply { this.mIcons = mIcons }

        fun setmType(mType: Int): Builder = apply { this.mType = mType }

        fun setmTypeNum(mTypeNum: Int): Builder = apply { this.mTypeNum = mTypeNum }

        fun setmVarTime(mVarTime: Int): Builder = apply { this.mVarTime = mVarTime }

        fun setmTextColor(mTextColor: Int): Builder = apply { this.mTextColor = mTextColor }

        /**
         * Used as the text paint's size in pixels, so 14 means 14 px.
         */
        fun setmTextSize(mTextSize: Int): Builder = apply { this.mTextSize = mTextSize.toFloat() }

        /**
         * Returns the same mutable object, not a copy.
         */
        fun build(): Builder = this
    }

    companion object {
        /**
         * Together with the extra 360 in startRotate, a spin travels between 7 and 9 full turns,
         * depending on the start angle and pos.
         */
        private const val ROUNDS = 8

        /** Each icon turned clockwise by its sector's angle (i * 360 / size degrees). */
        fun rotateBitmaps(source: MutableList<Bitmap>): MutableList<Bitmap> {
            val rotated: MutableList<Bitmap> = ArrayList()
            for (i in source.indices) {
                val matrix = Matrix()
                // With 6 icons the angles are 0, 60 and so on up to 300, the same as the sector
                // centres, so each icon lines up with its label.
                matrix.setRotate(i * 360f / source.size)
                // Each result is the turned image's bounding box, so icons turned by angles other
                // than right angles come out larger. That is why onDraw scales them all by the
                // first, unturned one.
                rotated.add(Bitmap.createBitmap(source[i], 0, 0, source[i].width, source[i].height, matrix, true))
            }
            return rotated
        }
    }
}
