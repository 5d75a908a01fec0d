// Stands in for the chart library's Description (com.github.mikephil.charting, not on Maven Central).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
