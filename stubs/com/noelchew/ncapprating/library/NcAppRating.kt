// Stand-in for the NcAppRating library's rating dialog (the library is not served here): it
// counts its calls in preferences and, when they reach the config's numbers, shows stars with
// Rate, No and Cancel, each answered through the config's listener.
package com.noelchew.ncapprating.library

import android.app.AlertDialog
import android.content.Context
import android.widget.RatingBar

class NcAppRating(private val context: Context?, private val config: NcAppRatingConfig) {

    /** Counts this call; shows the dialog and returns true when it is due. */
    fun showRateDialogIfNeeded(): Boolean {
        val context = context ?: return false
        val prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        if (prefs.getBoolean(DONE, false)) return false
        val uses = prefs.getInt(USES, 0) + 1
        prefs.edit().putInt(USES, uses).apply()
        if (uses < config.usesUntilPrompt) return false

        val stars = RatingBar(context).apply {
            numStars = 5
            stepSize = 1f
        }
        val listener = config.listener
        AlertDialog.Builder(context)
            .setView(stars)
            .setPositiveButton("Rate") { _, _ ->
                prefs.edit().putBoolean(DONE, true).apply()
                val rating = stars.rating.toInt()
                if (rating >= config.minStarsForMarket) listener.onOpenMarket(rating) else listener.onShowFeedbackDialog(rating)
            }
            .setNegativeButton("No") { _, _ ->
                prefs.edit().putBoolean(DONE, true).apply()
                listener.onNoClicked()
            }
            .setNeutralButton("Cancel") { dialog, _ -> dialog.cancel() }
            .setOnCancelListener {
                prefs.edit().putInt(USES, config.usesUntilPrompt - config.remindAfterUses).apply()
                listener.onCancelClicked()
            }
            .show()
        return true
    }

    private companion object {
        const val PREFERENCES = "nc_app_rating"
        const val USES = "uses"
        const val DONE = "done"
    }
}
