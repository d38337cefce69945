/*
 * Mirrors SearchViewModel's keyword into the search input on each bind. A single text watcher,
 * attached on the first bind that has a view model, writes every edit back to whichever view model
 * is bound at that time. The back, clear and cancel views are only looked up and exposed.
 */
package databinding;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.valdanex.BR;
import com.valdanex.R;
import com.valdanex.ui.search.SearchViewModel;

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
        super(bindingComponent, root, 1, BR.viewModel);
        backButton = root.findViewById(R.id.backButton);
        searchInput = root.findViewById(R.id.searchInput);
        clearButton = root.findViewById(R.id.clearButton);
        cancelText = root.findViewById(R.id.cancelText);
    }

    /**
     * keyword is two-way: the input shows it, and typing sets it.
     */
    @Override
    protected void bind() {
        final SearchViewModel viewModel = variable(BR.viewModel);
        // With no view model nothing is bound, so the input keeps whatever text it already had.
        if (viewModel == null) return;
        updateRegistration(0, viewModel.getKeyword());
        String keyword = viewModel.getKeyword().get();
        // Text is replaced only when it differs, because setText fires the watcher below, which
        // would write the same keyword straight back and move the cursor to the start.
        if (!searchInput.getText().toString().equals(keyword)) searchInput.setText(keyword);
        // The tag marks the input as already watched, so repeated binds add the listener once; it
        // is only ever compared with null, never read.
        if (searchInput.getTag() == null) {
            searchInput.setTag(viewModel);
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The view model is looked up on each edit instead of being captured, so
                    // typing reaches the one bound now and is dropped while none is.
                    SearchViewModel current = variable(BR.viewModel);
                    if (current != null) current.getKeyword().set(s.toString());
                }
            });
        }
    }
}
