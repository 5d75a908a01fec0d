// Stands in for the chart library's BarEntry (com.github.mikephil.charting, not on Maven Central), with the
// description text (mDes) of the modified library the app used.
package com.github.mikephil.charting.data;

public class BarEntry {
    private final float x;
    private final float y;
    private String mDes;

    public BarEntry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() { return x; }

    public float getY() { return y; }

    public BarEntry setmDes(String mDes) {
        this.mDes = mDes;
        return this;
    }

    public String getmDes() { return mDes; }
}
