package ru.allaro.adssdk

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd

/**
 * An interstitial with the fullscreen id from AdPreferences. It counts as loaded only while ads
 * are enabled and the fullscreen timeout has passed since the last show.
 */
class FullscreenBanner(private val context: Context) {
    val interstitialAd = InterstitialAd(context).apply {
        adUnitId = AdPreferences.getFullscreenBannerKey(context)
    }
    private val handler = Handler(Looper.getMainLooper())
    private val runner = FullscreenBannerRunner(this)

    fun load() {
        handler.post { runner(context) }
    }

    fun isLoaded(): Boolean = AdPreferences.isAdEnabled(context) && interstitialAd.isLoaded &&
            System.currentTimeMillis() - AdPreferences.getFullscreenBannerShownTime(context) >= AdPreferences.getFullscreenTimeout(context)

    fun show() {
        AdPreferences.setFullscreenBannerShownTime(context, System.currentTimeMillis())
        interstitialAd.show()
    }

    fun cancel() {
        handler.removeCallbacksAndMessages(null)
    }

    fun setAdListener(listener: AdListener) {
        interstitialAd.adListener = listener
    }
}
