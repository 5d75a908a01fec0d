// Stands in for MPAndroidChart's ValueFormatter (com.github.mikephil.charting, not on Maven Central): axis label text.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public abstract String getFormattedValue(float value);
}
