// Stand-in for Anko's colour helpers (Anko is not served here).
package org.jetbrains.anko

import android.graphics.drawable.ColorDrawable
import android.view.View

/** The same colour with its alpha channel replaced by alpha (0 to 255). */
fun Int.withAlpha(alpha: Int): Int = (this and 0x00ffffff) or (alpha shl 24)

/** Sets a plain colour background; reads back the colour of such a background, else 0. */
var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: 0
    set(value) = setBackgroundColor(value)
