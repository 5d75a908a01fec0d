/*
 * The Application subclass. On create it publishes itself as the static CONTEXT that the utility
 * classes read, registers an activity lifecycle callback, and starts Koin with a module that
 * supplies two view models. showwNewNotify creates the notification channel where the platform
 * needs one, then posts a single notification whose tap opens the splash screen.
 */
package com.core.app

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.androidx.utils.PlateInsideActivityUtil
import com.galmetia.LoginViewModel
import com.jj.weather.starfog.R
import com.jj.weather.starfog.ui.splash.SplashActivityZs
import com.mvvm.viewmodel.AirQualityViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

class AppContextHolder : Application() {

    companion object {
        /**
         * lateinit: reading it before onCreate has run throws, so nothing may touch it earlier.
         */
        lateinit var CONTEXT: Context
        private const val CHANNEL_ID = "starfog_news"
        /**
         * Posting again under this fixed id replaces the shown notification instead of adding a
         * second one.
         */
        private const val NOTIFY_ID = 1
    }

    override fun onCreate() {
        super.onCreate()
        CONTEXT = this
        registerActivityLifecycleCallbacks(PlateInsideActivityUtil.getInstance())
        // Stops any Koin instance already running, because startKoin fails when Koin is already
        // started.
        stopKoin()
        startKoin {
            androidContext(this@AppContextHolder)
            modules(module {
                viewModel { AirQualityViewModel() }
                viewModel { LoginViewModel() }
            })
        }
    }

    /** Posts the "new" notification that opens the app. */
    fun showwNewNotify() {
        // Channels exist from Android O on; creating one whose id already exists changes nothing,
        // so every call may do it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.notify_channel), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        val intent = PendingIntent.getActivity(
            this, 0, Intent(this, SplashActivityZs::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.icon_logo)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(getString(R.string.notify_text))
            .setContentIntent(intent)
            .setAutoCancel(true)
            .build()
        NotificationManagerCompat.from(this).notify(NOTIFY_ID, notification)
    }
}
