// Stand-in for Google Mobile Ads' AdSize (the ad service is not served here): the standard
// banner sizes in dp; SMART_BANNER's -1 and -2 mean full width and automatic height.
package com.google.android.gms.ads

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField val BANNER = AdSize(320, 50)
        @JvmField val LARGE_BANNER = AdSize(320, 100)
        @JvmField val MEDIUM_RECTANGLE = AdSize(300, 250)
        @JvmField val FULL_BANNER = AdSize(468, 60)
        @JvmField val LEADERBOARD = AdSize(728, 90)
        @JvmField val SMART_BANNER = AdSize(-1, -2)
    }
}
