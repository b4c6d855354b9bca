// Stand-in for Google Mobile Ads' AdRequest (the ad service is not served here): a request
// carries nothing, its Builder only builds one.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}
