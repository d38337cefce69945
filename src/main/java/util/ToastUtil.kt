/*
 * Gives object-style access to the same short toast helper.
 */
package util

import android.content.Context
import toast.showToast

object ToastUtil {
    fun show(context: Context, message: String) = showToast(context, message)
}
