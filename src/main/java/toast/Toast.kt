/*
 * Shows a short toast of the message, directly or as a Context extension.
 */
package toast

import android.content.Context
import android.widget.Toast

fun showToast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}

fun Context.showShortToast(message: String) = showToast(this, message)
