package com.jj.weather.starfog.widget

import android.appwidget.AppWidgetProvider

/**
 * The desktop widget: MainActivity fills in its RAM and storage figures and makes a tap open the app.
 */
class WidgetOneActivity : AppWidgetProvider()
