package databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanex.BR;
import com.valdanex.R;

/**
 * layout/fragment_news: the News tab, a refreshable, paged channel list. Takes viewModel
 * (NewsViewModel: refreshing, loading), not shown yet.
 */
public class FragmentNewsBinding extends AppBinding {
    /** A com.reginald.swiperefresh.CustomSwipeRefreshLayout. */
    public final ViewGroup refreshLayout;
    public final RecyclerView recyclerView;
    public final ProgressBar loadingProgress;

    public FragmentNewsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, BR.viewModel);
        refreshLayout = root.findViewById(R.id.refreshLayout);
        recyclerView = root.findViewById(R.id.recyclerView);
        loadingProgress = root.findViewById(R.id.loadingProgress);
    }
}
