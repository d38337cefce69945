package databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanex.BR;
import com.valdanex.R;

/**
 * layout/fragment_main_header: the Hot tab's header (NewsHeaderView), the news row with its reload
 * button and the sport row. Takes viewModel (HotViewModel), which nothing here shows.
 */
public class FragmentMainHeaderBinding extends AppBinding {
    public final AppCompatButton newsHeaderButton;
    public final RecyclerView newsList;
    public final RecyclerView sportList;

    public FragmentMainHeaderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, BR.viewModel);
        newsHeaderButton = root.findViewById(R.id.news_header_button);
        newsList = root.findViewById(R.id.news_list);
        sportList = root.findViewById(R.id.sport_list);
    }
}
