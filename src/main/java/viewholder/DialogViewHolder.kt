package viewholder

import android.util.SparseArray
import android.view.View
import androidx.annotation.IdRes

/**
 * The views of a dialog's layout, each looked up once.
 */
class DialogViewHolder(val itemView: View) {
    private val views = SparseArray<View>()

    fun getView(@IdRes id: Int): View =
        views[id] ?: itemView.findViewById<View>(id).also { views.put(id, it) }
}
