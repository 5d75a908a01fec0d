// Stands in for the chart library's axis base (com.github.mikephil.charting, not on Maven Central): range, label
// steps and label style of an axis. Sizes are in dp.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private boolean drawGridLines = true;
    private float axisMinimum = Float.NaN;
    private float axisMaximum = Float.NaN;
    private float granularity;
    private int labelCount = 6;
    private float textSize = 10f;
    private int textColor = Color.BLACK;
    private float yOffset;
    private ValueFormatter valueFormatter;

    public void setDrawGridLines(boolean drawGridLines) { this.drawGridLines = drawGridLines; }

    public boolean isDrawGridLinesEnabled() { return drawGridLines; }

    public void setAxisMinimum(float axisMinimum) { this.axisMinimum = axisMinimum; }

    public void setAxisMaximum(float axisMaximum) { this.axisMaximum = axisMaximum; }

    /** The set minimum, or dataMinimum when none was set. */
    public float getAxisMinimum(float dataMinimum) { return Float.isNaN(axisMinimum) ? dataMinimum : axisMinimum; }

    public float getAxisMaximum(float dataMaximum) { return Float.isNaN(axisMaximum) ? dataMaximum : axisMaximum; }

    public void setGranularity(float granularity) { this.granularity = granularity; }

    public void setLabelCount(int labelCount) { this.labelCount = labelCount; }

    /** Label step: the granularity, or the range split into labelCount labels. */
    public float getLabelStep(float minimum, float maximum) {
        return granularity > 0 ? granularity : (maximum - minimum) / Math.max(1, labelCount - 1);
    }

    public void setTextSize(float textSize) { this.textSize = textSize; }

    public float getTextSize() { return textSize; }

    public void setTextColor(int textColor) { this.textColor = textColor; }

    public int getTextColor() { return textColor; }

    public void setYOffset(float yOffset) { this.yOffset = yOffset; }

    public float getYOffset() { return yOffset; }

    public void setValueFormatter(ValueFormatter valueFormatter) { this.valueFormatter = valueFormatter; }

    public ValueFormatter getValueFormatter() { return valueFormatter; }
}
