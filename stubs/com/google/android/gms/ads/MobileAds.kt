// Stand-in for Google Mobile Ads' MobileAds (the ad service is not served here): initialize
// only records the app id it was given.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    @Volatile
    var initializedAppId: String? = null
        private set

    @JvmStatic
    fun initialize(context: Context, appId: String) {
        initializedAppId = appId
    }
}
