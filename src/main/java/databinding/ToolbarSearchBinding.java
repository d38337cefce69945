package databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.valdanex.BR;
import com.valdanex.R;

/**
 * layout/toolbar_search: the search bar included by activity_search. Takes viewModel
 * (SearchViewModel, whose keyword belongs in searchInput), passed on by ActivitySearchBinding2.
 */
public class ToolbarSearchBinding extends AppBinding {
    public final TextView backButton;
    public final EditText searchInput;
    public final TextView clearButton;
    public final TextView cancelText;

    public ToolbarSearchBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, BR.viewModel);
        backButton = root.findViewById(R.id.backButton);
        searchInput = root.findViewById(R.id.searchInput);
        clearButton = root.findViewById(R.id.clearButton);
        cancelText = root.findViewById(R.id.cancelText);
    }
}
