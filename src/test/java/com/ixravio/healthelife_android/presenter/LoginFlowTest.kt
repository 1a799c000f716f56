/*
 * Robolectric tests of the client that QuickStartViewActivity gives its WebView. They check how
 * shouldOverrideUrlLoading treats the app's auth redirect, the site root and other URLs, and what
 * it leaves in cookies, preferences and the loaded URL.
 */
package com.ixravio.healthelife_android.presenter

import android.webkit.*
import java.security.MessageDigest
import java.util.Base64
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {
    /**
     * JUnit makes a new instance for each test, so every test gets a fresh activity, WebView and
     * client.
     */
    val app = Robolectric.buildActivity(QuickStartViewActivity::class.java).setup().get()
    val web = shadowOf(app).contentView as WebView
    val client = shadowOf(web).webViewClient
    val prefs = app.getSharedPreferences("HLSharePreference", 0)

    @Test fun authRedirectKeepsIdpCookiesAndHandsOff() {
        val jar = CookieManager.getInstance()
        for (c in listOf("a=1", "c=3")) jar.setCookie("https://idp.example.com", c)
        jar.setCookie("https://x.example.net", "b=2")
        // The client must consume the redirect, pass it to a new activity and finish. It must keep
        // only the identity-provider cookies and mark onboarding shown for the default site.
        assertTrue(client.shouldOverrideUrlLoading(web, "x://APP/auth"))
        assertEquals("x://APP/auth", shadowOf(app).nextStartedActivity.dataString)
        assertTrue(app.isFinishing)
        assertEquals("a=1; c=3", jar.getCookie("https://idp.example.com"))
        assertNull(jar.getCookie("https://x.example.net"))
        assertTrue(prefs.getBoolean("onboarding_https://one.example.com", false))
    }

    @Test fun siteRootLoadsLoginPage() {
        // A root URL with mixed case must still count; the expected URL uses the saved device id
        // and a challenge recomputed from the verifier.
        assertTrue(client.shouldOverrideUrlLoading(web, "HTTPS://One.example.com/"))
        val challenge = Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-256").digest(QuickStartViewActivity.code_verifier.toByteArray()))
        assertEquals("https://mobile.example.com/oauth/login/one?app_id=com.example.portalapp&device_id=${prefs.getString("deviceId", "")}&code_challenge=$challenge&keep_logged_in=true", shadowOf(web).lastLoadedUrl)
    }

    @Test fun otherUrlsNullRequestsAndSitesWithoutOnboardingSkipTheirWork() {
        assertFalse(client.shouldOverrideUrlLoading(web, "https://one.example.com/a"))
        assertFalse(client.shouldOverrideUrlLoading(web, null as WebResourceRequest?))
        // The page is still the site base, so neither call above loaded anything.
        assertEquals("https://one.example.com", shadowOf(web).lastLoadedUrl)
        // The second site has no onboarding URL, so no onboarding key may appear.
        prefs.edit().putString("site", "https://two.example.com").commit()
        client.shouldOverrideUrlLoading(web, "https://two.example.com/")
        assertEquals(setOf("site", "deviceId"), prefs.all.keys)
    }
}
