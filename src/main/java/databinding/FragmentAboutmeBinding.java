/*
 * Holds the one RecyclerView of its fragment layout, found by id in the constructor; it takes no
 * variable and registers no observable, so nothing rebinds its views.
 */
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanex.R;

public class FragmentAboutmeBinding extends AppBinding {
    public final RecyclerView recyclerView;

    public FragmentAboutmeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        recyclerView = root.findViewById(R.id.recyclerView);
    }
}
