/*
 * When invoked, this function object starts loading the wrapped interstitial with an empty
 * AdRequest and ignores the Context.
 */
package ru.allaro.adssdk

import android.content.Context

import com.google.android.gms.ads.AdRequest

class FullscreenBannerRunner(private val fullscreenBanner: FullscreenBanner) : (Context) -> Unit {

    override fun invoke(context: Context) {
        fullscreenBanner.interstitialAd.loadAd(AdRequest.Builder().build())
    }

}
