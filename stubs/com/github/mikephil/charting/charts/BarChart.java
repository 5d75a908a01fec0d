// Stands in for the chart library's BarChart (com.github.mikephil.charting, not on Maven Central): a View that draws
// the bars of one data set with their values and descriptions, the x labels and the enabled y axes' labels.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Extends View, unlike the library's BarChart, which is a ViewGroup through its chart base
 * classes; this stub handles no touch events, so dragging, zooming and tapping to highlight a bar
 * never happen.
 */
public class BarChart extends View {
    private final ValueFormatter plainFormatter = new ValueFormatter() {
        @Override
        public String getFormattedValue(float value) {
            return value == (int) value ? String.valueOf((int) value) : String.format("%.1f", value);
        }
    };
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    /**
     * The description and legend are handed out for configuration but never drawn here, while the
     * library draws both by default.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private String noDataText = "No chart data available.";
    /**
     * Both zoom flags are stored and never read, so turning them on or off changes nothing in this
     * stub.
     */
    private boolean scaleEnabled = true;
    private boolean doubleTapToZoomEnabled = true;
    private final float[] extraOffsets = new float[4];
    private float minimumVisibleXRange;
    private float maximumVisibleXRange = Float.MAX_VALUE;
    private float phaseX = 1f;
    private float phaseY = 1f;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        xAxis.setValueFormatter(plainFormatter);
        axisLeft.setValueFormatter(plainFormatter);
        axisRight.setValueFormatter(plainFormatter);
    }

    public void setNoDataText(String text) { noDataText = text; }

    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }

    public void setDoubleTapToZoomEnabled(boolean enabled) { doubleTapToZoomEnabled = enabled; }

    /** Space in dp around the chart: left, top, right, bottom. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public Description getDescription() { return description; }

    public Legend getLegend() { return legend; }

    public void setVisibleXRange(float minXRange, float maxXRange) {
        minimumVisibleXRange = minXRange;
        maximumVisibleXRange = maxXRange;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() { return data; }

    /** Bars appear left to right over xMillis and grow from the axis over yMillis. */
    public void animateXY(int xMillis, int yMillis) {
        animatePhase(xMillis, true);
        animatePhase(yMillis, false);
    }

    private void animatePhase(int millis, boolean isX) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(millis);
        animator.addUpdateListener(a -> {
            if (isX) phaseX = (float) a.getAnimatedValue(); else phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private float dp(float value) { return value * getResources().getDisplayMetrics().density; }

    private float labelWidth(YAxis axis, float min, float max) {
        paint.setTextSize(dp(axis.getTextSize()));
        float width = 0;
        // Labels fall at the granularity or at even divisions of the range, rather than at the
        // rounded intervals the library computes.
        float step = axis.getLabelStep(min, max);
        for (float value = firstLabel(min, step); value <= max + step / 1000; value += step) {
            width = Math.max(width, paint.measureText(axis.getValueFormatter().getFormattedValue(value)));
            if (step <= 0) break;
        }
        return width + dp(4);
    }

    private static float firstLabel(float min, float step) {
        return step > 0 ? (float) Math.ceil(min / step - 1e-4) * step : min;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        BarDataSet set = data == null ? null : data.getDataSet();
        if (set == null || set.getEntries().isEmpty()) {
            paint.setColor(Color.GRAY);
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float half = data.getBarWidth() / 2;
        float xMin = xAxis.getAxisMinimum(set.getXMin() - half);
        float xSpan = Math.max(minimumVisibleXRange, Math.min(xAxis.getAxisMaximum(set.getXMax() + half) - xMin, maximumVisibleXRange));
        float xMax = xMin + xSpan;
        // The y range runs from zero or the data minimum up to the data maximum with no extra
        // space, whereas the library's y axes add space above and below the data by default.
        float leftMin = axisLeft.getAxisMinimum(Math.min(0, set.getYMin()));
        float leftMax = axisLeft.getAxisMaximum(set.getYMax());
        float rightMin = axisRight.getAxisMinimum(Math.min(0, set.getYMin()));
        float rightMax = axisRight.getAxisMaximum(set.getYMax());

        float left = getPaddingLeft() + dp(extraOffsets[0]);
        float top = getPaddingTop() + dp(extraOffsets[1]);
        float right = getWidth() - getPaddingRight() - dp(extraOffsets[2]);
        float bottom = getHeight() - getPaddingBottom() - dp(extraOffsets[3]);
        if (axisLeft.isEnabled() && axisLeft.getPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART) left += labelWidth(axisLeft, leftMin, leftMax);
        if (axisRight.isEnabled() && axisRight.getPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART) right -= labelWidth(axisRight, rightMin, rightMax);
        paint.setTextSize(dp(set.getValueTextSize()));
        top += paint.getFontSpacing();
        paint.setTextSize(dp(xAxis.getTextSize()));
        float xLabelHeight = paint.getFontSpacing() + dp(xAxis.getYOffset());
        if (xAxis.isEnabled() && xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) bottom -= xLabelHeight;
        else if (xAxis.isEnabled()) top += xLabelHeight;
        float width = right - left;

        paint.setTextAlign(Paint.Align.CENTER);
        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getTextColor());
            float step = xAxis.getLabelStep(xMin, xMax);
            float baseline = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                    ? bottom + dp(xAxis.getYOffset()) - paint.ascent() : top - dp(xAxis.getYOffset()) - paint.descent();
            for (float value = firstLabel(xMin, step); value <= xMax + step / 1000; value += step) {
                float x = left + (value - xMin) / xSpan * width;
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(value), x, baseline, paint);
                if (xAxis.isDrawGridLinesEnabled()) canvas.drawLine(x, top, x, bottom, paint);
                if (step <= 0) break;
            }
        }
        drawYAxis(canvas, axisLeft, leftMin, leftMax, left, right, top, bottom, true);
        drawYAxis(canvas, axisRight, rightMin, rightMax, left, right, top, bottom, false);

        canvas.save();
        canvas.clipRect(left, 0, right, getHeight());
        int shown = (int) Math.ceil(set.getEntries().size() * phaseX);
        for (int i = 0; i < shown; i++) {
            BarEntry entry = set.getEntries().get(i);
            float x = left + (entry.getX() - xMin) / xSpan * width;
            float halfWidth = half / xSpan * width;
            float value = leftMin + (entry.getY() - leftMin) * phaseY;
            float barTop = Math.max(top, Math.min(bottom, bottom - (value - leftMin) / (leftMax - leftMin) * (bottom - top)));
            paint.setColor(set.getColor(i));
            canvas.drawRect(x - halfWidth, barTop, x + halfWidth, bottom, paint);
            paint.setColor(set.getValueTextColor());
            paint.setTextSize(dp(set.getValueTextSize()));
            canvas.drawText(plainFormatter.getFormattedValue(entry.getY()), x, barTop - dp(2), paint);
            if (set.isDrawDesEnable() && entry.getmDes() != null) {
                paint.setColor(set.getmDesColor());
                paint.setTextSize(set.getmDesTextSize());
                canvas.drawText(entry.getmDes(), x, barTop + set.getmDesTextSize() + dp(2), paint);
            }
        }
        canvas.restore();
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float min, float max, float left, float right, float top, float bottom, boolean isLeft) {
        if (!axis.isEnabled()) return;
        boolean outside = axis.getPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        paint.setTextAlign(isLeft == outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
        paint.setTextSize(dp(axis.getTextSize()));
        paint.setColor(axis.getTextColor());
        float x = isLeft == outside ? (isLeft ? left : right) - dp(4) : (isLeft ? left : right) + dp(4);
        float step = axis.getLabelStep(min, max);
        for (float value = firstLabel(min, step); value <= max + step / 1000; value += step) {
            float y = bottom - (value - min) / (max - min) * (bottom - top);
            canvas.drawText(axis.getValueFormatter().getFormattedValue(value), x, y - (paint.ascent() + paint.descent()) / 2, paint);
            if (axis.isDrawGridLinesEnabled()) canvas.drawLine(left, y, right, y, paint);
            if (step <= 0) break;
        }
        paint.setTextAlign(Paint.Align.CENTER);
    }
}
