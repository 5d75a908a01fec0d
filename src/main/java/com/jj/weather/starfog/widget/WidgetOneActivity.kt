package com.jj.weather.starfog.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.jj.weather.starfog.R
import com.jj.weather.starfog.ui.splash.SplashActivityZs

/**
 * The desktop widget: tapping it opens the app, whose main screen fills in the RAM and storage
 * figures.
 */
class WidgetOneActivity : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        val views = RemoteViews(context.packageName, R.layout.layout_widget_one)
        views.setOnClickPendingIntent(
            R.id.ry_content,
            PendingIntent.getActivity(context, 0, Intent(context, SplashActivityZs::class.java), PendingIntent.FLAG_UPDATE_CURRENT)
        )
        appWidgetManager.updateAppWidget(appWidgetIds, views)
    }
}
