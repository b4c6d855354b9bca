// Stand-in for Google Mobile Ads' InterstitialAd (the ad service is not served here): loadAd
// loads at once and calls onAdLoaded; show calls onAdOpened then onAdClosed; nothing is drawn.
package com.google.android.gms.ads

import android.content.Context

class InterstitialAd(val context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener = AdListener()
    var isLoaded: Boolean = false
        private set

    fun loadAd(request: AdRequest) {
        isLoaded = true
        adListener.onAdLoaded()
    }

    fun show() {
        if (!isLoaded) return
        isLoaded = false
        adListener.onAdOpened()
        adListener.onAdClosed()
    }
}
