// Stand-in for Google Mobile Ads' AdListener (the ad service is not served here): every call
// does nothing unless a subclass overrides it.
package com.google.android.gms.ads

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdOpened() {}
    open fun onAdLeftApplication() {}
    open fun onAdClosed() {}
}
