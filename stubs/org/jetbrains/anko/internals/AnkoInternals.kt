// Stands in for Anko's org.jetbrains.anko.internals.AnkoInternals (not on Maven Central): starts an activity;
// every caller passes no extras.
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent

object AnkoInternals {
    fun internalStartActivity(context: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        context.startActivity(Intent(context, activity))
    }
}
