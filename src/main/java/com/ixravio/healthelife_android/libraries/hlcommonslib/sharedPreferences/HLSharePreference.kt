/*
 * Keeps app settings in one private preferences store: per-site onboarding flags, the mobile
 * server URL with a fallback default, the selected site, and a device id.
 */
package com.ixravio.healthelife_android.libraries.hlcommonslib.sharedPreferences

import android.content.Context
import java.util.UUID

object HLSharePreference {
    private fun prefs(context: Context) = context.getSharedPreferences("HLSharePreference", Context.MODE_PRIVATE)

    fun setHasOnboardingAlertShown(baseUrl: String, context: Context, shown: Boolean) =
        prefs(context).edit().putBoolean("onboarding_$baseUrl", shown).apply()

    fun getHLMobileServerUrl(context: Context) = prefs(context).getString("mobileServerUrl", "https://mobile.example.com")!!

    /**
     * The first call saves a random UUID, and later calls return that same saved id.
     */
    fun getDeviceId(context: Context) = prefs(context).getString("deviceId", null)
        ?: UUID.randomUUID().toString().also { prefs(context).edit().putString("deviceId", it).apply() }

    fun getSelectedSite(context: Context) = prefs(context).getString("site", null)
}
