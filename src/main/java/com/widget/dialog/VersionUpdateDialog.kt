/*
 * Shows a title formatted from versionId, with the body as the release notes. The update button
 * hands downloadUrl to whatever activity handles ACTION_VIEW. When mustUpdate is true the dialog
 * can't be cancelled, the cancel button is hidden, and tapping update leaves the dialog open.
 */
package com.widget.dialog

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.base.dialog.BaseDialog
import com.jj.weather.starfog.R

/** A new version: update opens the download URL; a must-update can't be cancelled. */
class VersionUpdateDialog(
    activity: Activity,
    private val versionId: String,
    private val body: String,
    private val downloadUrl: String,
    private val mustUpdate: Boolean
) : BaseDialog(activity) {

    override fun getContentViewId(): Int = R.layout.dialog_version_update

    override fun init() {
        setCancelable(!mustUpdate)
        findViewById<TextView>(R.id.tv_version_title).text = context.getString(R.string.version_title, versionId)
        findViewById<TextView>(R.id.tv_version_body).text = body
        val cancel = findViewById<TextView>(R.id.tv_version_cancel)
        cancel.visibility = if (mustUpdate) View.GONE else View.VISIBLE
        cancel.setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_version_update).setOnClickListener {
            mcontext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            // On a must-update the dialog stays up, so returning from the download page still
            // offers no way past it.
            if (!mustUpdate) dismiss()
        }
    }

    override fun setWidthScale(): Float = 0.8f
}
