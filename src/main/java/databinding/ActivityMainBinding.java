/*
 * Holds the main screen's views, found by id once in the constructor: the toolbar with its
 * language, theme and search controls, the marquee row and its text, the content frame, the bottom
 * navigation and the language picker with its frame. It shows no variable itself; callers reach
 * these views through the public fields.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

import com.goodiebag.horizontalpicker.HorizontalPicker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valdanex.BR;
import com.valdanex.R;

/**
 * layout/activity_main: the main screen with its toolbar, marquee, tab content and bottom tabs.
 * Takes viewModel (MainViewModel), which nothing on this layout shows.
 */
public class ActivityMainBinding extends AppBinding {
    public final Toolbar toolbar;
    public final TextView languageBtn;
    public final AppCompatImageView themeBtn;
    public final TextView searchIcon;
    public final LinearLayout marqueeLayout;
    public final TextView marqueeText;
    public final FrameLayout frmContentLayout;
    public final BottomNavigationView bottomNavigation;
    public final FrameLayout languagePickerLayout;
    public final HorizontalPicker languagePicker;

    public ActivityMainBinding(DataBindingComponent bindingComponent, View root) {
        // No observables are registered; viewModel is accepted by setVariable and triggers a
        // rebind, but AppBinding's empty bind() leaves every view unchanged.
        super(bindingComponent, root, 0, BR.viewModel);
        toolbar = root.findViewById(R.id.toolbar);
        languageBtn = root.findViewById(R.id.languageBtn);
        themeBtn = root.findViewById(R.id.themeBtn);
        searchIcon = root.findViewById(R.id.searchIcon);
        marqueeLayout = root.findViewById(R.id.marqueeLayout);
        marqueeText = root.findViewById(R.id.marqueeText);
        // This id is in snake case, unlike the others here, and must match the layout exactly as
        // written.
        frmContentLayout = root.findViewById(R.id.frm_content_layout);
        bottomNavigation = root.findViewById(R.id.bottomNavigation);
        languagePickerLayout = root.findViewById(R.id.languagePickerLayout);
        languagePicker = root.findViewById(R.id.languagePicker);
    }
}
