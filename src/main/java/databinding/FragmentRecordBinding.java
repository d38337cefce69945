/*
 * Binds the watch-history screen by looking up its one list. It has no observable slots (count 0)
 * and no bind override, so it sets no view state from the view model.
 */
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanex.BR;
import com.valdanex.R;

/**
 * fragment_record: the watch history (rows item_record). Takes viewModel (FavoriteViewModel).
 */
public class FragmentRecordBinding extends AppBinding {
    public final RecyclerView recyclerView;

    public FragmentRecordBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, BR.viewModel);
        recyclerView = root.findViewById(R.id.recyclerView);
    }
}
