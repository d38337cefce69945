package databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanex.BR;
import com.valdanex.R;

/**
 * layout/fragment_search_result: the keyword, the result list and its loading and empty states.
 * Takes viewModel (SearchResultViewModel: display keyword, loading, empty), not shown yet.
 */
public class FragmentSearchResultBinding extends AppBinding {
    public final TextView keywordText;
    public final RecyclerView recyclerView;
    public final ProgressBar loadingProgress;
    public final TextView emptyText;

    public FragmentSearchResultBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, BR.viewModel);
        keywordText = root.findViewById(R.id.keywordText);
        recyclerView = root.findViewById(R.id.recyclerView);
        loadingProgress = root.findViewById(R.id.loadingProgress);
        emptyText = root.findViewById(R.id.emptyText);
    }
}
