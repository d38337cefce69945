package databinding;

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
        super(bindingComponent, root, 0, BR.viewModel);
        recyclerView = root.findViewById(R.id.recyclerView);
        loadingProgress = root.findViewById(R.id.loadingProgress);
    }
}
