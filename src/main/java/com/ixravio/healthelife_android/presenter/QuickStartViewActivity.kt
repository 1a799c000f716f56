/*
 * Starts login: each creation makes a new code verifier and its SHA-256 challenge, stores both in
 * companion fields, and opens the selected site in a WebView handled by LoginWebViewClient.
 */
package com.ixravio.healthelife_android.presenter

import android.app.Activity
import android.os.Bundle
import android.util.Base64
import android.webkit.WebView
import java.security.MessageDigest
import java.util.UUID

import com.ixravio.healthelife_android.util.SiteChangeUtil
import com.ixravio.healthelife_android.webclients.LoginWebViewClient

class QuickStartViewActivity : Activity() {
    companion object {
        /**
         * These are shared statically and replaced on every onCreate; reading them before the
         * first onCreate throws.
         */
        lateinit var code_verifier: String
        lateinit var challenge_code: String
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Two 36-character UUID strings joined together give a 72-character verifier.
        code_verifier = UUID.randomUUID().toString() + UUID.randomUUID()
        // The 32-byte digest becomes 43 URL-safe characters with no padding and no line breaks.
        challenge_code = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(code_verifier.toByteArray()),
            Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        val webView = WebView(this)
        webView.webViewClient = LoginWebViewClient(this)
        setContentView(webView)
        webView.loadUrl(SiteChangeUtil.getSelectedSiteBaseUrl(this))
    }
}
