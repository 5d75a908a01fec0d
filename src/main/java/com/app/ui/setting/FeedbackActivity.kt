/*
 * Lets the user type feedback and post it to the app server. initView reads the type and picks the
 * title and hint, initData wires the debounced submit button, and submit validates, builds the
 * request and posts it in a coroutine.
 */
package com.app.ui.setting

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.app.ui.base.BaseActivity
import com.common.utils.ClickUtils
import com.common.utils.DeviceUtils
import com.common.utils.ToastUtils
import com.jj.weather.starfog.R
import com.network.api.ApiServiceFactory
import kotlinx.coroutines.launch

/** Sends feedback, or a complaint report when "feedbackType" is 11, to the app server. */
class FeedbackActivity : BaseActivity() {
    /**
     * Read once in initView. A value of 11 switches the title and hint to the report texts, and
     * the value is sent as the request's type.
     */
    private var feedbackType = 0

    override fun setLayoutId() = R.layout.activity_feedback

    override fun initView(savedInstanceState: Bundle?) {
        feedbackType = intent.getIntExtra("feedbackType", 0)
        initTitleBar(getString(if (feedbackType == 11) R.string.feedback_report else R.string.setting_feedback))
        findViewById<EditText>(R.id.et_feedback_content).setHint(if (feedbackType == 11) R.string.feedback_report_hint else R.string.feedback_content_hint)
    }

    override fun initData() {
        // A tap within ClickUtils' interval of the last accepted one is dropped, so one press
        // cannot send twice.
        ClickUtils.doubleClick(findViewById<TextView>(R.id.tv_feedback_submit), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                submit()
            }
        })
    }

    private fun submit() {
        val content = findViewById<EditText>(R.id.et_feedback_content).text.toString().trim()
        // Whitespace-only input trims to empty and never reaches the server.
        if (content.isEmpty()) {
            ToastUtils.showShort(getString(R.string.feedback_empty))
            return
        }
        val map: MutableMap<String, Any> = mutableMapOf()
        map["appSource"] = "xwtq"
        map["deviceId"] = DeviceUtils.getUniqueDeviceId()
        map["type"] = feedbackType
        map["content"] = content
        // The coroutine belongs to the activity's lifecycle, so it is cancelled if the screen is
        // destroyed. A non-200 code or an exception only shows a toast and keeps the typed text.
        lifecycleScope.launch {
            try {
                val response = ApiServiceFactory(2).getService().postFeedback(map)
                if (response.code == 200) {
                    ToastUtils.showShort(getString(R.string.feedback_success))
                    finish()
                } else {
                    ToastUtils.showShort(response.msg)
                }
            } catch (e: Exception) {
                ToastUtils.showShort(getString(R.string.network_error))
            }
        }
    }
}
