/*
 * Stores the ad configuration in the default SharedPreferences and reads each setting back with a
 * fallback value. applyApp writes a whole App in one editor and sets DEFAULT_APPLIED, which AdSdk
 * checks so that its built-in defaults are written only once. A later remote config simply
 * overwrites the same keys. Per-banner settings use a key prefix plus the banner's myBannerId. The
 * fullscreen shown time is kept apart from the App data, through its own setter and getter.
 */
package ru.allaro.adssdk

import android.content.Context
import android.preference.PreferenceManager

import com.google.android.gms.ads.AdSize

import ru.allaro.domain.App
import ru.allaro.domain.BannerSize

object AdPreferences {
    const val AD_ENABLED_KEY = "AD_ENABLED"
    const val ADMOB_APP_ID_KEY = "ADMOB_APP_ID"
    /**
     * Prefix only: the full key appends a banner id, for example "BANNER_ID_small" or
     * "BANNER_ID_default".
     */
    const val BANNER_ID_KEY = "BANNER_ID_"
    const val BANNER_SIZE_KEY = "BANNER__SIZE"
    const val FULLSCREEN_BANNER_KEY = "FULLSCREEN_BANNER"
    const val FULLSCREEN_TIMEOUT = "FULLSCREEN_TIMEOUT"
    const val DEFAULT_APPLIED = "DEFAULT_APPLIED"
    const val FULLSCREEN_SHOWN_TIME = "FULLSCREEN_SHOWN_TIME"

    fun applyApp(context: Context, app: App) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val edit = prefs.edit()
        edit.putBoolean(AD_ENABLED_KEY, app.enabled)
        edit.putString(ADMOB_APP_ID_KEY, app.admobAppId)
        // Each non-null banner gets two keys, its ad unit id and its BannerSize name, both
        // suffixed with myBannerId.
        app.bannerList.filterNotNull().forEach { banner ->
            edit.putString(BANNER_ID_KEY + banner.myBannerId, banner.admobBannerId)
            edit.putString(BANNER_SIZE_KEY + banner.myBannerId, banner.size.name)
        }
        // Uses the unfiltered list, so the first entry's ad unit id is also stored under the
        // "default" suffix, and nothing is stored there when that entry is null. No size key is
        // written for "default".
        app.bannerList.firstOrNull()?.apply {
            edit.putString(BANNER_ID_KEY + "default", admobBannerId)
        }
        edit.putString(FULLSCREEN_BANNER_KEY, app.fullscreenBannerId)
        edit.putLong(FULLSCREEN_TIMEOUT, app.fullscreenTimeout)
        // AdSdk.init writes its defaults only while this flag is still false.
        edit.putBoolean(DEFAULT_APPLIED, true)
        // SharedPreferences.apply updates the in-memory values at once and writes to disk in the
        // background.
        edit.apply()
    }

    fun isDefaultApplied(context: Context): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        return prefs.getBoolean(DEFAULT_APPLIED, false)
    }

    fun isAdEnabled(context: Context): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // The default is true, so ads count as enabled before any config has been stored.
        return prefs.getBoolean(AD_ENABLED_KEY, true)
    }

    fun getAdmobAppId(context: Context): String {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        return prefs.getString(ADMOB_APP_ID_KEY, context.getString(R.string.admobAppId))!!
    }

    /**
     * An id with no stored key falls back to the smallBannerId resource, whatever localId was
     * asked for.
     */
    fun getBannerKey(context: Context, localId: String): String {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        return prefs.getString(
            BANNER_ID_KEY + localId,
            context.getString(R.string.smallBannerId)
        )!!
    }

    private fun getBannerSizeString(context: Context, localId: String): String {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        return prefs.getString(
            BANNER_SIZE_KEY + localId,
            BannerSize.BANNER.name
        )!!
    }

    fun getBannerSize(context: Context, localId: String): AdSize =
        when (BannerSize.valueOf(getBannerSizeString(context, localId))) {
            BannerSize.BANNER -> AdSize.BANNER
            BannerSize.LARGE_BANNER -> AdSize.LARGE_BANNER
            BannerSize.MEDIUM_RECTANGLE -> AdSize.MEDIUM_RECTANGLE
            BannerSize.FULL_BANNER -> AdSize.FULL_BANNER
            BannerSize.LEADERBOARD -> AdSize.LEADERBOARD
            BannerSize.SMART_BANNER -> AdSize.SMART_BANNER
        }

    fun getFullscreenBannerKey(context: Context): String {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        return prefs.getString(FULLSCREEN_BANNER_KEY, context.getString(R.string.fullscreenBannerId))!!
    }

    fun getFullscreenTimeout(context: Context) : Long {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // Returns 1000 when nothing is stored, although AdSdk's built-in default writes 10000.
        return prefs.getLong(FULLSCREEN_TIMEOUT, 1000)
    }

    fun setFullscreenBannerShownTime(context: Context, time : Long) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        prefs.edit().putLong(FULLSCREEN_SHOWN_TIME, time).apply()
    }

    fun getFullscreenBannerShownTime(context: Context) : Long {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // Returns 0 until setFullscreenBannerShownTime has stored a value.
        return prefs.getLong(FULLSCREEN_SHOWN_TIME, 0L)
    }
}
