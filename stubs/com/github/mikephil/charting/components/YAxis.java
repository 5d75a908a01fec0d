// Stands in for the chart library's YAxis (com.github.mikephil.charting, not on Maven Central).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;

    public void setPosition(YAxisLabelPosition position) { this.position = position; }

    public YAxisLabelPosition getPosition() { return position; }
}
