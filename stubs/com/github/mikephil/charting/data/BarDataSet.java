// Stands in for the chart library's BarDataSet (com.github.mikephil.charting, not on Maven Central): entries, bar
// colours, value text (size in dp) and the description text of the modified library (size in px).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet {
    private final List<BarEntry> entries;
    private final List<Integer> colors = new ArrayList<>();
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 10f;
    private boolean drawDesEnable;
    private int mDesTextSize;
    private int mDesColor = Color.WHITE;

    /**
     * The label is dropped, so nothing can show it, whereas the library keeps it for the legend.
     */
    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        colors.add(Color.rgb(140, 234, 255));
    }

    public List<BarEntry> getEntries() { return entries; }

    public float getXMin() { float v = Float.MAX_VALUE; for (BarEntry e : entries) v = Math.min(v, e.getX()); return v; }

    public float getXMax() { float v = -Float.MAX_VALUE; for (BarEntry e : entries) v = Math.max(v, e.getX()); return v; }

    public float getYMin() { float v = Float.MAX_VALUE; for (BarEntry e : entries) v = Math.min(v, e.getY()); return v; }

    public float getYMax() { float v = -Float.MAX_VALUE; for (BarEntry e : entries) v = Math.max(v, e.getY()); return v; }

    public void setColors(List<Integer> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
    }

    public int getColor(int index) { return colors.get(index % colors.size()); }

    public void setValueTextColor(int valueTextColor) { this.valueTextColor = valueTextColor; }

    public int getValueTextColor() { return valueTextColor; }

    public void setValueTextSize(float valueTextSize) { this.valueTextSize = valueTextSize; }

    public float getValueTextSize() { return valueTextSize; }

    public void setDrawDesEnable(boolean drawDesEnable) { this.drawDesEnable = drawDesEnable; }

    public boolean isDrawDesEnable() { return drawDesEnable; }

    public void setmDesTextSize(int mDesTextSize) { this.mDesTextSize = mDesTextSize; }

    public int getmDesTextSize() { return mDesTextSize; }

    public void setmDesColor(int mDesColor) { this.mDesColor = mDesColor; }

    public int getmDesColor() { return mDesColor; }
}
