package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.valdanex.BR;
import com.valdanex.R;

/**
 * fragment_favorite: the Follows tab, the FavoriteVpAdapter pages under their tabs, and the login
 * prompt shown instead while logged out. Takes viewModel (FavoriteViewModel).
 */
public class FragmentFavoriteBinding extends AppBinding {
    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;
    public final ViewAskLoginBinding askLogin;

    public FragmentFavoriteBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, BR.viewModel);
        tabLayout = root.findViewById(R.id.tabLayout);
        viewPager = root.findViewById(R.id.viewPager);
        askLogin = DataBindingUtil.bind(root.findViewById(R.id.askLogin));
    }
}
