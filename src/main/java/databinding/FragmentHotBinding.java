package databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanex.BR;
import com.valdanex.R;

/**
 * layout/fragment_hot: the Hot tab, a refreshable channel grid under the news/sport header. Takes
 * viewModel (HotViewModel: refreshing, showEmpty), not shown yet.
 */
public class FragmentHotBinding extends AppBinding {
    /** A com.reginald.swiperefresh.CustomSwipeRefreshLayout. */
    public final ViewGroup refreshLayout;
    public final RecyclerView recyclerView;
    public final TextView emptyText;

    public FragmentHotBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, BR.viewModel);
        refreshLayout = root.findViewById(R.id.refreshLayout);
        recyclerView = root.findViewById(R.id.recyclerView);
        emptyText = root.findViewById(R.id.emptyText);
    }
}
