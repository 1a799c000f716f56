/*
 * Watches page loads in a login WebView to detect when sign-in finishes. An auth redirect marks
 * the site's onboarding alert as shown, then clears all cookies except the IdP auth cookie and
 * opens MainWebViewActivity with that URL. Loading the bare site root instead sends the WebView to
 * a newly built OAuth login URL. Any other URL loads normally.
 */
package com.ixravio.healthelife_android.webclients

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.ixravio.healthelife_android.libraries.hlcommonslib.sharedPreferences.HLSharePreference
import com.ixravio.healthelife_android.presenter.MainWebViewActivity
import com.ixravio.healthelife_android.presenter.QuickStartViewActivity
import com.ixravio.healthelife_android.util.SiteChangeUtil

class LoginWebViewClient(private val context: Context) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean{
        return handleUrl(view, url)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean{
        // A null request turns into the string "null", which matches neither case, so the page
        // loads normally.
        return handleUrl(view, request?.url.toString())
    }

    private fun handleUrl(view: WebView?, url: String?):Boolean{
        if (url != null && (url.contains("://app/auth", true) || url.contains("oauth/redirect/com.example.portalapp", true))) {
            val domainUrl = SiteChangeUtil.getSelectedSiteIdpAuthUrl(context)
            // The cookie is read before clearing because removeAllCookies runs asynchronously, and
            // the callback re-sets it afterwards.
            val cookie = CookieManager.getInstance().getCookie(domainUrl)
            val selectedModel = SiteChangeUtil.getSelectedSiteModel(context)
            //Mark the onboarding alert as shown for this site
            if(!selectedModel.onboardingUrl.isNullOrEmpty()){
                HLSharePreference.setHasOnboardingAlertShown(selectedModel.baseUrl, context, true)
            }

            // Clear all cookies, then restore the IdP auth cookie and hand the URL to the main screen
            CookieManager.getInstance().removeAllCookies {
                onCookiesRemoved(domainUrl, cookie, this, url, it)
            }
            return true
        }
        if (url != null && url.equals(SiteChangeUtil.getSelectedSiteBaseUrl(context) + "/",true)) {
            val selectedModel = SiteChangeUtil.getSelectedSiteModel(context)
            if(!selectedModel.onboardingUrl.isNullOrEmpty()){
                HLSharePreference.setHasOnboardingAlertShown(selectedModel.baseUrl, context, true)
            }
            view?.loadUrl(buildLoginUrl(view.context))
            return true
        }
        return false
    }

    private fun onCookiesRemoved(domainUrl: String, cookie: String?, client: LoginWebViewClient, url: String, success: Boolean?){
        // A header such as "a=1; b=2" is split into "a=1" and "b=2", and each is set on its own.
        cookie?.split("; ")?.forEach { CookieManager.getInstance().setCookie(domainUrl, it) }
        val intent = Intent(client.context, MainWebViewActivity::class.java)
        intent.data = Uri.parse(url)
        // The context must be an Activity, or the cast that follows throws.
        client.context.startActivity(intent)
        (client.context as Activity).finish()
    }

    private fun buildLoginUrl(context: Context): String{
        val model = SiteChangeUtil.getSelectedSiteModel(context)
        // Fills in, in order, the mobile server URL, the realm, a fixed app id, the device id and
        // the challenge code stored on QuickStartViewActivity.
        return String.format("%s/oauth/login/%s?app_id=%s&device_id=%s&code_challenge=%s&keep_logged_in=true",
            HLSharePreference.getHLMobileServerUrl(context),
            model.realmId,
            "com.example.portalapp",
            HLSharePreference.getDeviceId(context),
            QuickStartViewActivity.challenge_code)
    }
}
