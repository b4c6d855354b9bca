// Stand-in for the NcAppRating library's listener (the library is not served here).
package com.noelchew.ncapprating.library

interface NcAppRatingListener {
    fun onCancelClicked()
    fun onNoClicked()
    fun onOpenMarket(rating: Int)
    fun onShowFeedbackDialog(rating: Int)
}
