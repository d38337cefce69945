/*
 * Gathers a layout, a cancelable flag and a view handler through chained setters, then hands them
 * to BaseLDialog.newInstance and shows the dialog on the activity's fragment manager under the tag
 * BaseLDialog. createDialog runs a configuration block on a fresh builder and shows the result in
 * one step; each show makes a new dialog.
 */
package dialogbuilder

import android.content.Intent
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import com.talvovan.boy.androidbase.base.dialog.base.BaseLDialog
import com.talvovan.boy.androidbase.base.dialog.base.ViewHandlerListener

/**
 * Each setter returns the builder through apply so calls chain; unset values stay layout 0,
 * cancelable true and no handler.
 */
class DialogBuilder(private val activity: FragmentActivity) {
    @LayoutRes
    private var layoutId = 0
    private var cancelable = true
    private var handler: ViewHandlerListener? = null

    fun setLayout(@LayoutRes layoutId: Int) = apply { this.layoutId = layoutId }

    fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

    fun setHandler(handler: ViewHandlerListener) = apply { this.handler = handler }

    /**
     * Lets a configuration block start an intent through the same activity.
     */
    fun startActivity(intent: Intent) = activity.startActivity(intent)

    fun show(): BaseLDialog =
        BaseLDialog.newInstance(layoutId, cancelable, handler).also { it.show(activity.supportFragmentManager, "BaseLDialog") }
}

/**
 * Builds a dialog with the block and shows it over this activity.
 */
fun FragmentActivity.createDialog(block: DialogBuilder.() -> Unit): BaseLDialog = DialogBuilder(this).apply(block).show()
