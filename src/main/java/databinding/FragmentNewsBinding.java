/*
 * Binds the refreshable, paged channel list screen. The constructor finds the refresh layout, the
 * list and the progress bar, and bind ties the progress bar to the view model's refreshing field.
 * Without a view model, bind returns before registering anything.
 */
package databinding;

import com.valdanex.ui.news.NewsViewModel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanex.BR;
import com.reginald.swiperefresh.CustomSwipeRefreshLayout;
import com.valdanex.R;

/**
 * layout/fragment_news: the News tab, a refreshable, paged channel list. Takes viewModel
 * (NewsViewModel: refreshing).
 */
public class FragmentNewsBinding extends AppBinding {
    public final CustomSwipeRefreshLayout refreshLayout;
    public final RecyclerView recyclerView;
    public final ProgressBar loadingProgress;

    public FragmentNewsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1, BR.viewModel);
        refreshLayout = root.findViewById(R.id.refreshLayout);
        recyclerView = root.findViewById(R.id.recyclerView);
        loadingProgress = root.findViewById(R.id.loadingProgress);
    }

    @Override
    protected void bind() {
        NewsViewModel viewModel = variable(BR.viewModel);
        if (viewModel == null) return;
        updateRegistration(0, viewModel.getRefreshing());
        // While refreshing is true, this binding shows the separate progress bar rather than
        // setting the swipe layout's own spinner; a null value hides the bar.
        loadingProgress.setVisibility(Boolean.TRUE.equals(viewModel.getRefreshing().get()) ? View.VISIBLE : View.GONE);
    }
}
