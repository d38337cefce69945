/*
 * Binds the launch screen's progress bar to the progress LiveData of a LaunchViewModel, rebinding
 * whenever that LiveData changes.
 */
package databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;

import com.valdanex.BR;
import com.valdanex.R;
import com.valdanex.ui.launch.LaunchViewModel;

/**
 * activity_launch. Takes viewModel (LaunchViewModel, whose progress the bar shows).
 */
public class ActivityLaunchBinding extends AppBinding {
    public final ProgressBar progressBar;

    public ActivityLaunchBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1, BR.viewModel);
        progressBar = root.findViewById(R.id.progressBar);
    }

    @Override
    protected void bind() {
        LaunchViewModel viewModel = variable(BR.viewModel);
        // Registering null when there is no view model drops any earlier registration; a null
        // progress value leaves the bar where it was.
        updateLiveDataRegistration(0, viewModel == null ? null : viewModel.getProgress());
        Integer progress = viewModel == null ? null : viewModel.getProgress().getValue();
        if (progress != null) progressBar.setProgress(progress);
    }
}
