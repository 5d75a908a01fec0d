package com.app.ui.web

import android.app.Activity
import android.content.Intent
import com.network.api.ApiServiceFactory

object WebHelper {
    /** Opens the agreement page of the key from the app server; every type shows it the same way. */
    fun showWeb1(activity: Activity, key: String, title: String, type: Int = 0) {
        activity.startActivity(
            Intent(activity, WebActivity::class.java)
                .putExtra(WebActivity.EXTRA_TITLE, title)
                .putExtra(WebActivity.EXTRA_URL, ApiServiceFactory.getBaseUrl() + "api/agreement/" + key + ".html")
        )
    }
}
