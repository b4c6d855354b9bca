/*
 * Checks the ad setup: defaults taken from app resources are stored once, an app description
 * served over HTTP overrides them, and the fullscreen banner's load, cancel, show and timeout
 * rules hold. None of these tests calls start(). The first test still finds MobileAds initialised,
 * because initialisation begins with the application. The stubbed MobileAds records the app id,
 * and the tests poll it to see when background work has finished.
 */
package ru.cyvodex.minecraftchestopener

import android.preference.PreferenceManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.MobileAds
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import ru.allaro.adssdk.AdPreferences
import ru.allaro.adssdk.AdSdk
import ru.allaro.adssdk.FullscreenBanner
import ru.allaro.domain.App
import java.net.InetSocketAddress

class AdsTest : AppTest() {
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun theDefaultsAreAppliedOnlyOnce() {
        // The test calls no init before this point, so it waits for the start-up initialisation to
        // reach MobileAds.initialize before it reads the stored defaults.
        waitFor { MobileAds.initializedAppId != null }
        assertTrue(AdPreferences.isDefaultApplied(context))
        assertEquals(context.getString(R.string.smallBannerId), AdPreferences.getBannerKey(context, "small"))
        assertEquals(AdSize.BANNER, AdPreferences.getBannerSize(context, "small"))
        // The default fullscreen timeout is 10000 ms; the third test backdates the shown time by
        // 10001 ms to step just past it.
        assertEquals(10000L, AdPreferences.getFullscreenTimeout(context))

        // A second init with a different App must not overwrite the defaults already applied. The
        // fullscreen key keeps its resource value, and ads stay enabled even though this App
        // carries false.
        AdSdk.init(context, App("other", "other", mutableListOf(), "other-fullscreen", false, 1L))
        assertEquals(context.getString(R.string.fullscreenBannerId), AdPreferences.getFullscreenBannerKey(context))
        assertTrue(AdPreferences.isAdEnabled(context))
    }

    @Test
    fun aServedAppIsApplied() {
        val json = """{"myAppId":"chestopener","admobAppId":"served-app","fullscreenBannerId":"served-fullscreen","enabled":false,
            "fullscreenTimeout":5000,"bannerList":[{"myBannerId":"small","admobBannerId":"served-banner","size":"LARGE_BANNER"}]}"""
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 9960), 0)
        server.createContext("/app/chestopener/") { exchange ->
            val body = json.toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            AdSdk.init(context)
            // The fetch finishes off the main thread, so the test polls for up to 100 rounds of 50
            // ms. The finally block stops the server even when that wait throws.
            waitFor { AdPreferences.getFullscreenBannerKey(context) == "served-fullscreen" }
        } finally {
            server.stop(0)
        }
        assertEquals("served-banner", AdPreferences.getBannerKey(context, "small"))
        assertEquals(AdSize.LARGE_BANNER, AdPreferences.getBannerSize(context, "small"))
        assertFalse(AdPreferences.isAdEnabled(context))
        // The served admob id reaches MobileAds separately from the preference writes, so it needs
        // its own wait.
        waitFor { MobileAds.initializedAppId == "served-app" }
    }

    @Test
    fun theFullscreenAdWaitsForItsTimeoutAfterAShow() {
        val calls = mutableListOf<String>()
        val banner = FullscreenBanner(context)
        banner.setAdListener(object : AdListener() {
            override fun onAdLoaded() { calls += "loaded" }
            override fun onAdClosed() { calls += "closed" }
        })
        banner.load()
        // Load is deferred until the main looper runs, so cancelling before idle drops it. No
        // "loaded" call is recorded and nothing counts as loaded.
        banner.cancel()
        idle()
        assertFalse(banner.isLoaded())

        banner.load()
        idle()
        assertTrue(banner.isLoaded())
        banner.show()
        // This load does reach the listener (the third entry in calls), but isLoaded stays false
        // while less than the timeout has passed since show.
        banner.load()
        idle()
        assertFalse(banner.isLoaded())
        // Backdating the shown time to 10001 ms ago, one past the 10000 ms default, makes the ad
        // count as loaded without another load.
        AdPreferences.setFullscreenBannerShownTime(context, System.currentTimeMillis() - 10001)
        assertTrue(banner.isLoaded())
        // isLoaded reads the enabled flag from default preferences on every call, so writing the
        // key directly turns it false at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(AdPreferences.AD_ENABLED_KEY, false).apply()
        assertFalse(banner.isLoaded())
        assertEquals(listOf("loaded", "closed", "loaded"), calls)
    }
}
