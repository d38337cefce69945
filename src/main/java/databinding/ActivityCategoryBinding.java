/*
 * Binds the category layout to a CategoryViewModel: the constructor finds each view by id once,
 * and bind(), run whenever the viewModel variable is set or one of its four registered observables
 * changes, puts the slug in the title and turns three flags into the visibility of the spinner,
 * the empty text and the back-to-top button.
 */
package databinding;

import com.valdanex.ui.category.CategoryViewModel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanex.BR;
import com.reginald.swiperefresh.CustomSwipeRefreshLayout;
import com.valdanex.R;

/**
 * layout/activity_category: one platform's or one game's channel grid. Takes viewModel
 * (CategoryViewModel: slug, loading, empty and back-to-top states).
 */
public class ActivityCategoryBinding extends AppBinding {
    public final TextView backButton;
    public final TextView titleText;
    public final CustomSwipeRefreshLayout refreshLayout;
    public final RecyclerView recyclerView;
    public final ProgressBar loadingProgress;
    public final TextView emptyText;
    public final TextView backToTopButton;

    public ActivityCategoryBinding(DataBindingComponent bindingComponent, View root) {
        // Four is the number of observables bind() registers, slots 0 to 3; BR.viewModel is the
        // only variable setVariable accepts.
        super(bindingComponent, root, 4, BR.viewModel);
        backButton = root.findViewById(R.id.backButton);
        titleText = root.findViewById(R.id.titleText);
        refreshLayout = root.findViewById(R.id.refreshLayout);
        recyclerView = root.findViewById(R.id.recyclerView);
        loadingProgress = root.findViewById(R.id.loadingProgress);
        emptyText = root.findViewById(R.id.emptyText);
        backToTopButton = root.findViewById(R.id.backToTopButton);
    }

    @Override
    protected void bind() {
        CategoryViewModel viewModel = variable(BR.viewModel);
        // With no view model nothing is registered or set, so the views keep whatever they last
        // showed.
        if (viewModel == null) return;
        updateRegistration(0, viewModel.getSlug());
        updateRegistration(1, viewModel.getLoadingState());
        updateRegistration(2, viewModel.getEmptyState());
        updateRegistration(3, viewModel.getBackToTopState());
        titleText.setText(viewModel.getSlug().get());
        // A null flag counts as false, so the view stays gone until the flag is true.
        loadingProgress.setVisibility(Boolean.TRUE.equals(viewModel.getLoadingState().get()) ? View.VISIBLE : View.GONE);
        emptyText.setVisibility(Boolean.TRUE.equals(viewModel.getEmptyState().get()) ? View.VISIBLE : View.GONE);
        backToTopButton.setVisibility(Boolean.TRUE.equals(viewModel.getBackToTopState().get()) ? View.VISIBLE : View.GONE);
    }
}
