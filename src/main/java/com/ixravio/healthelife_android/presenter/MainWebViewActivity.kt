/*
 * Shows a full-screen WebView that loads the URL from the launching intent's data; if there is no
 * data, the view stays blank.
 */
package com.ixravio.healthelife_android.presenter

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView

class MainWebViewActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(WebView(this).apply { intent.dataString?.let { loadUrl(it) } })
    }
}
