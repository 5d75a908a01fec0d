package com.app.ui.web

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.app.ui.base.BaseActivity
import com.jj.weather.starfog.R

/** A title bar with back and a WebView showing the page of the intent's URL. */
class WebActivity : BaseActivity() {

    override fun setLayoutId() = R.layout.activity_web

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar(intent.getStringExtra(EXTRA_TITLE))
    }

    override fun initData() {
        val webView = findViewById<WebView>(R.id.web_view)
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: return)
    }

    companion object {
        const val EXTRA_TITLE = "title"
        const val EXTRA_URL = "url"
    }
}
