/*
 * Draws an AQI gauge: a translucent track of 270 degrees with a gap at the bottom, and over it an
 * arc whose length is the value's share of 500, coloured by its AQI band. setProgress clamps and
 * stores the value and requests a redraw, and onDraw fits a square inside the padding and draws
 * both arcs.
 */
package com.brivifen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.common.utils.AqiUtils;
import com.common.utils.DisplayUtils;

/**
 * AQI dial: a 270° track open at the bottom and, over it, the arc of the value (0–500) in its band colour.
 */
public class AqiProgressView extends View {
    private static final float MAX_AQI = 500f;
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private float progress;

    public AqiProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = DisplayUtils.dip2px(context, 12);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#66FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(stroke);
    }

    /** Shows the AQI value at once; anim is an animation time that every caller leaves at 0. */
    public void setProgress(float value, int anim) {
        // For example, 620 becomes 500 and -3 becomes 0, which draws only the track.
        progress = Math.max(0f, Math.min(value, MAX_AQI));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each arc is inset by half the stroke so that the 12dp stroke stays inside the square.
        float half = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        // This centres the square in the padded area: a 300x200 view with no padding gives size
        // 200 and left 50.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        arcRect.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        if (progress > 0) {
            progressPaint.setColor(AqiUtils.getAqiIndexColor(progress));
            // The sweep is proportional: AQI 250 gives 270 × 250 / 500 = 135 degrees, which is
            // half the track.
            canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * progress / MAX_AQI, false, progressPaint);
        }
    }
}
