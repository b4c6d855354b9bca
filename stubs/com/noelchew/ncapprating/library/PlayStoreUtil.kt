// Stand-in for the NcAppRating library's PlayStoreUtil (the library is not served here).
package com.noelchew.ncapprating.library

import android.content.Context
import android.content.Intent
import android.net.Uri

object PlayStoreUtil {
    /** Opens the store page of the calling app's package. */
    @JvmStatic
    fun rateUs(context: Context?) {
        val context = context ?: return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
