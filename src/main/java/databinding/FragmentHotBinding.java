/*
 * Binds the refreshable channel grid screen. The constructor finds the swipe-refresh layout, the
 * grid and the empty text, and bind shows the empty text only while the view model's showEmpty
 * field is true. The refresh layout and the grid get no state here, so the code holding the
 * binding drives them.
 */
package databinding;

import com.valdanex.ui.hot.HotViewModel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanex.BR;
import com.reginald.swiperefresh.CustomSwipeRefreshLayout;
import com.valdanex.R;

/**
 * layout/fragment_hot: the Hot tab, a refreshable channel grid under the news/sport header. Takes
 * viewModel (HotViewModel: showEmpty).
 */
public class FragmentHotBinding extends AppBinding {
    public final CustomSwipeRefreshLayout refreshLayout;
    public final RecyclerView recyclerView;
    public final TextView emptyText;

    public FragmentHotBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1, BR.viewModel);
        refreshLayout = root.findViewById(R.id.refreshLayout);
        recyclerView = root.findViewById(R.id.recyclerView);
        emptyText = root.findViewById(R.id.emptyText);
    }

    @Override
    protected void bind() {
        HotViewModel viewModel = variable(BR.viewModel);
        if (viewModel == null) return;
        // Slot 0 is the only one used, which matches the count of 1 passed to the superclass.
        updateRegistration(0, viewModel.getShowEmpty());
        emptyText.setVisibility(viewModel.getShowEmpty().get() ? View.VISIBLE : View.GONE);
    }
}
