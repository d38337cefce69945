package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

/**
 * view_share_recycler: the grid of share ways, the root itself (included by view_share).
 */
public class ViewShareRecyclerBinding extends AppBinding {
    public final RecyclerView shareWaysList;

    public ViewShareRecyclerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        shareWaysList = (RecyclerView) root;
    }
}
