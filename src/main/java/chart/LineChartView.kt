package chart

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.charts.BarChart

/** The AQI forecast chart of the air quality page. */
class LineChartView : BarChart {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
