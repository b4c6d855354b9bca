// Stand-in for the NcAppRating library's config (the library is not served here): the dialog
// first shows on the usesUntilPrompt-th call, again remindAfterUses calls after a cancel, and
// a rating of minStarsForMarket or more goes to the market, a lower one to feedback.
package com.noelchew.ncapprating.library

class NcAppRatingConfig(
    val remindAfterUses: Int,
    val usesUntilPrompt: Int,
    val minStarsForMarket: Int,
    val listener: NcAppRatingListener
)
