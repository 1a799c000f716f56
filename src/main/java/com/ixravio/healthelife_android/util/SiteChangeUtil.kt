/*
 * Matches the stored site to a fixed list of site models, using the first entry when nothing
 * matches, and gives that model's base and identity-provider URLs.
 */
package com.ixravio.healthelife_android.util

import android.content.Context

import com.ixravio.healthelife_android.libraries.hlcommonslib.sharedPreferences.HLSharePreference

class SiteModel(val baseUrl: String, val realmId: String, val onboardingUrl: String?, val idpAuthUrl: String)

object SiteChangeUtil {
    private val sites = listOf(
        SiteModel("https://one.example.com", "one", "https://one.example.com/onboarding", "https://idp.example.com"),
        SiteModel("https://two.example.com", "two", null, "https://idp.example.com"))

    /**
     * The match is exact string equality, so a stored URL with a trailing slash or different case
     * falls back to sites[0].
     */
    fun getSelectedSiteModel(context: Context): SiteModel =
        sites.firstOrNull { it.baseUrl == HLSharePreference.getSelectedSite(context) } ?: sites[0]

    fun getSelectedSiteBaseUrl(context: Context) = getSelectedSiteModel(context).baseUrl

    fun getSelectedSiteIdpAuthUrl(context: Context) = getSelectedSiteModel(context).idpAuthUrl
}
