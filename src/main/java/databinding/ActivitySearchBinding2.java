/*
 * Binds the search screen to a SearchViewModel and hands the same view model to the included
 * search bar's own binding. The constructor binds the bar through DataBindingUtil and finds the
 * other views by id; bind() forwards the variable, makes the bar bind at once, then registers two
 * observables and shows the empty-history text and the spinner from them.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanex.BR;
import com.valdanex.R;
import com.valdanex.ui.search.SearchViewModel;

/**
 * layout/activity_search: the search bar, search history, popular keywords and the container of
 * the result list. Takes viewModel (SearchViewModel) and hands it to the included search bar.
 */
public class ActivitySearchBinding2 extends AppBinding {
    public final ToolbarSearchBinding searchBar;
    public final TextView clearHistoryButton;
    public final TextView emptyHistoryText;
    public final RecyclerView historyList;
    public final ProgressBar loadingProgress;
    public final RecyclerView popularList;
    public final FrameLayout searchContainer;

    public ActivitySearchBinding2(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 2, BR.viewModel);
        // No component is passed, so the bar's binding is built with the default component.
        searchBar = DataBindingUtil.bind(root.findViewById(R.id.searchBar));
        clearHistoryButton = root.findViewById(R.id.clearHistoryButton);
        emptyHistoryText = root.findViewById(R.id.emptyHistoryText);
        historyList = root.findViewById(R.id.historyList);
        loadingProgress = root.findViewById(R.id.loadingProgress);
        popularList = root.findViewById(R.id.popularList);
        searchContainer = root.findViewById(R.id.searchContainer);
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included bar needs the same lifecycle owner for any LiveData it observes to update
        // its views.
        searchBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void bind() {
        SearchViewModel viewModel = variable(BR.viewModel);
        // The bar gets the variable before the null check, so clearing viewModel clears it in the
        // bar too.
        searchBar.setVariable(BR.viewModel, viewModel);
        searchBar.executePendingBindings();
        if (viewModel == null) return;
        updateRegistration(0, viewModel.getEmptyHistory());
        updateRegistration(1, viewModel.getLoading());
        // Only the loading flag goes through Boolean.TRUE.equals, which reads null as false; this
        // value is used as it is.
        emptyHistoryText.setVisibility(viewModel.getEmptyHistory().get() ? View.VISIBLE : View.GONE);
        loadingProgress.setVisibility(Boolean.TRUE.equals(viewModel.getLoading().get()) ? View.VISIBLE : View.GONE);
    }
}
