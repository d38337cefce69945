/*
 * Binds the followed-channel list screen. The constructor looks up the list and the progress bar,
 * and bind shows the progress bar while the view model's loading field holds true. Without a view
 * model, bind returns early and leaves the views as they are.
 */
package databinding;

import com.valdanex.ui.favorite.FavoriteViewModel;
import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanex.BR;
import com.valdanex.R;

/**
 * fragment_follow: the followed channels (rows item_follow). Takes viewModel (FavoriteViewModel,
 * whose loading the progress shows).
 */
public class FragmentFollowBinding extends AppBinding {
    public final RecyclerView recyclerView;
    public final ProgressBar loadingProgress;

    public FragmentFollowBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1, BR.viewModel);
        recyclerView = root.findViewById(R.id.recyclerView);
        loadingProgress = root.findViewById(R.id.loadingProgress);
    }

    @Override
    protected void bind() {
        FavoriteViewModel viewModel = variable(BR.viewModel);
        if (viewModel == null) return;
        updateRegistration(0, viewModel.getLoading());
        // Boolean.TRUE.equals hides the bar for a null loading value, the same as for false.
        loadingProgress.setVisibility(Boolean.TRUE.equals(viewModel.getLoading().get()) ? View.VISIBLE : View.GONE);
    }
}
