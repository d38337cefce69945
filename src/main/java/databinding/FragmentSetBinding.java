package databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;

import com.valdanex.BR;
import com.valdanex.R;

/**
 * fragment_set: the Manage tab. Takes viewModel (MainViewModel: topBarVisible, titleField,
 * subtitleField, loadingShown, userPhotoField, loginVisible, hintField, switchEnabled,
 * cacheSizeField, feedbackEnabled, adVisible).
 */
public class FragmentSetBinding extends AppBinding {
    public final LinearLayout topBar;
    public final TextView titleText;
    public final TextView subtitleText;
    public final ProgressBar loadingProgress;
    public final AppCompatImageView userPhoto;
    public final TextView userName;
    public final AppCompatButton loginButton;
    public final AppCompatButton logoutButton;
    public final TextView hintText;
    public final SwitchCompat notifySwitch;
    public final SwitchCompat pipSwitch;
    public final AppCompatButton clearCacheButton;
    public final TextView cacheSizeText;
    public final AppCompatButton feedbackButton;
    public final LinearLayout feedbackPanel;
    public final EditText feedbackEdit;
    public final AppCompatButton feedbackSendButton;
    public final LinearLayout adLayout;

    public FragmentSetBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, BR.viewModel);
        topBar = root.findViewById(R.id.topBar);
        titleText = root.findViewById(R.id.titleText);
        subtitleText = root.findViewById(R.id.subtitleText);
        loadingProgress = root.findViewById(R.id.loadingProgress);
        userPhoto = root.findViewById(R.id.userPhoto);
        userName = root.findViewById(R.id.userName);
        loginButton = root.findViewById(R.id.loginButton);
        logoutButton = root.findViewById(R.id.logoutButton);
        hintText = root.findViewById(R.id.hintText);
        notifySwitch = root.findViewById(R.id.notifySwitch);
        pipSwitch = root.findViewById(R.id.pipSwitch);
        clearCacheButton = root.findViewById(R.id.clearCacheButton);
        cacheSizeText = root.findViewById(R.id.cacheSizeText);
        feedbackButton = root.findViewById(R.id.feedbackButton);
        feedbackPanel = root.findViewById(R.id.feedbackPanel);
        feedbackEdit = root.findViewById(R.id.feedbackEdit);
        feedbackSendButton = root.findViewById(R.id.feedbackSendButton);
        adLayout = root.findViewById(R.id.adLayout);
    }
}
