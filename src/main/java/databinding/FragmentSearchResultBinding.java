/*
 * Binds the search result screen. The constructor finds the keyword text, the result list, the
 * progress bar and the empty text, and bind fills them from the view model. Three fields are
 * registered in slots 0 to 2, which matches the count of 3 given to the superclass, and then the
 * keyword, loading and empty states are written to their views.
 */
package databinding;

import com.valdanex.ui.search.SearchResultViewModel;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanex.BR;
import com.valdanex.R;

/**
 * layout/fragment_search_result: the keyword, the result list and its loading and empty states.
 * Takes viewModel (SearchResultViewModel: display keyword, loading, empty).
 */
public class FragmentSearchResultBinding extends AppBinding {
    public final TextView keywordText;
    public final RecyclerView recyclerView;
    public final ProgressBar loadingProgress;
    public final TextView emptyText;

    public FragmentSearchResultBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 3, BR.viewModel);
        keywordText = root.findViewById(R.id.keywordText);
        recyclerView = root.findViewById(R.id.recyclerView);
        loadingProgress = root.findViewById(R.id.loadingProgress);
        emptyText = root.findViewById(R.id.emptyText);
    }

    @Override
    protected void bind() {
        SearchResultViewModel viewModel = variable(BR.viewModel);
        if (viewModel == null) return;
        // The raw keyword field is the one registered, while the text shown comes from
        // getDisplayKeyword, so the keyword is the field watched for that text.
        updateRegistration(0, viewModel.getKeyword());
        updateRegistration(1, viewModel.getLoading());
        updateRegistration(2, viewModel.getEmpty());
        keywordText.setText(viewModel.getDisplayKeyword());
        loadingProgress.setVisibility(Boolean.TRUE.equals(viewModel.getLoading().get()) ? View.VISIBLE : View.GONE);
        emptyText.setVisibility(Boolean.TRUE.equals(viewModel.getEmpty().get()) ? View.VISIBLE : View.GONE);
    }
}
