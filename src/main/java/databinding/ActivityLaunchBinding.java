package databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;

import com.valdanex.BR;
import com.valdanex.R;

/**
 * activity_launch. Takes viewModel (LaunchViewModel, whose progress the bar shows).
 */
public class ActivityLaunchBinding extends AppBinding {
    public final ProgressBar progressBar;

    public ActivityLaunchBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, BR.viewModel);
        progressBar = root.findViewById(R.id.progressBar);
    }
}
