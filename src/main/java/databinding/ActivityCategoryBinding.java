package databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanex.BR;
import com.valdanex.R;

/**
 * layout/activity_category: one platform's or one game's channel grid. Takes viewModel
 * (CategoryViewModel: slug, loading, empty and back-to-top states), not shown yet.
 */
public class ActivityCategoryBinding extends AppBinding {
    public final TextView backButton;
    public final TextView titleText;
    /** A com.reginald.swiperefresh.CustomSwipeRefreshLayout. */
    public final ViewGroup refreshLayout;
    public final RecyclerView recyclerView;
    public final ProgressBar loadingProgress;
    public final TextView emptyText;
    public final TextView backToTopButton;

    public ActivityCategoryBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, BR.viewModel);
        backButton = root.findViewById(R.id.backButton);
        titleText = root.findViewById(R.id.titleText);
        refreshLayout = root.findViewById(R.id.refreshLayout);
        recyclerView = root.findViewById(R.id.recyclerView);
        loadingProgress = root.findViewById(R.id.loadingProgress);
        emptyText = root.findViewById(R.id.emptyText);
        backToTopButton = root.findViewById(R.id.backToTopButton);
    }
}
