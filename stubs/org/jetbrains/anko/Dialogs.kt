// Stand-in for Anko's alert builder (Anko is not served here): a platform AlertDialog with a
// message, an optional title and up to two buttons.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/**
 * Anko's AlertBuilder is a generic interface with more members, such as neutral buttons, item
 * lists and custom views. This stub is a plain class with only a message, a title and two buttons.
 */
class AlertBuilder(context: Context) {
    private val builder = AlertDialog.Builder(context)

    fun positiveButton(text: String, onClicked: (DialogInterface) -> Unit) {
        builder.setPositiveButton(text) { dialog, _ -> onClicked(dialog) }
    }

    fun positiveButton(textResource: Int, onClicked: (DialogInterface) -> Unit) {
        builder.setPositiveButton(textResource) { dialog, _ -> onClicked(dialog) }
    }

    fun negativeButton(text: String, onClicked: (DialogInterface) -> Unit) {
        builder.setNegativeButton(text) { dialog, _ -> onClicked(dialog) }
    }

    internal fun message(message: CharSequence, title: CharSequence?) {
        builder.setMessage(message)
        title?.let { builder.setTitle(it) }
    }

    fun show(): AlertDialog = builder.show()
}

fun AlertBuilder.okButton(onClicked: (DialogInterface) -> Unit) = positiveButton(android.R.string.ok, onClicked)

fun Context.alert(message: CharSequence, title: CharSequence? = null, init: (AlertBuilder.() -> Unit)? = null) =
    AlertBuilder(this).apply {
        message(message, title)
        init?.invoke(this)
    }

fun Context.alert(message: Int, title: Int? = null, init: (AlertBuilder.() -> Unit)? = null) =
    alert(getString(message), title?.let { getString(it) }, init)
