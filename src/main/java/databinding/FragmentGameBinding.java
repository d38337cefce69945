/*
 * Binds the game grid screen. The constructor finds the grid, the progress bar and the error text,
 * and bind sets the progress bar and error text from the view model's loading flag and
 * error-visible fields. Those two fields are registered in slots 0 and 1, which matches the count
 * of 2 given to the superclass.
 */
package databinding;

import com.valdanex.ui.game.GameViewModel;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanex.BR;
import com.valdanex.R;

/**
 * layout/fragment_game: the Games tab, a game grid under the platform header, with loading and a
 * retry message. Takes viewModel (GameViewModel: loading flag, errorVisible).
 */
public class FragmentGameBinding extends AppBinding {
    public final RecyclerView recyclerView;
    public final ProgressBar loadingProgress;
    public final TextView errorText;

    public FragmentGameBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 2, BR.viewModel);
        recyclerView = root.findViewById(R.id.recyclerView);
        loadingProgress = root.findViewById(R.id.loadingProgress);
        errorText = root.findViewById(R.id.errorText);
    }

    @Override
    protected void bind() {
        GameViewModel viewModel = variable(BR.viewModel);
        if (viewModel == null) return;
        updateRegistration(0, viewModel.getLoadingFlag());
        updateRegistration(1, viewModel.getErrorVisible());
        // Boolean.TRUE.equals counts a null loading flag as false, while the error text reads its
        // own field directly.
        loadingProgress.setVisibility(Boolean.TRUE.equals(viewModel.getLoadingFlag().get()) ? View.VISIBLE : View.GONE);
        errorText.setVisibility(viewModel.getErrorVisible().get() ? View.VISIBLE : View.GONE);
    }
}
