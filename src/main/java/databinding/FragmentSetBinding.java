/*
 * Binds the settings screen. The constructor looks up eighteen views. bind registers eleven view
 * model fields in slots 0 to 10, which matches the count of 11 given to the superclass, then
 * writes each field to its view. The login-visible field also serves as the logged-out flag: it
 * blanks the user photo and name and decides which of the login and logout buttons is shown. The
 * clear-cache, feedback and send buttons and the edit box get no listener or state here, so the
 * code holding the binding wires them.
 */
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
import com.valdanex.helper.binding.ViewBindingKt;
import com.valdanex.ui.main.MainViewModel;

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
        super(bindingComponent, root, 11, BR.viewModel);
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

    @Override
    protected void bind() {
        MainViewModel viewModel = variable(BR.viewModel);
        // Without a view model, bind returns before registering, so none of the eleven fields is
        // watched until a view model is set.
        if (viewModel == null) return;
        updateRegistration(0, viewModel.getTopBarVisible());
        updateRegistration(1, viewModel.getTitleField());
        updateRegistration(2, viewModel.getSubtitleField());
        updateRegistration(3, viewModel.getLoadingShown());
        updateRegistration(4, viewModel.getUserPhotoField());
        updateRegistration(5, viewModel.getLoginVisible());
        updateRegistration(6, viewModel.getHintField());
        updateRegistration(7, viewModel.getSwitchEnabled());
        updateRegistration(8, viewModel.getCacheSizeField());
        updateRegistration(9, viewModel.getFeedbackEnabled());
        updateRegistration(10, viewModel.getAdVisible());
        // loggedOut is the login-visible value itself. When it is true, the login button shows and
        // the user's photo and name are blanked; when it is false, the logout button shows
        // instead.
        boolean loggedOut = viewModel.getLoginVisible().get();
        topBar.setVisibility(viewModel.getTopBarVisible().get() ? View.VISIBLE : View.GONE);
        titleText.setText(viewModel.getTitleField().get());
        subtitleText.setText(viewModel.getSubtitleField().get());
        loadingProgress.setVisibility(viewModel.getLoadingShown().get() ? View.VISIBLE : View.GONE);
        // When logged out, loadUserImage gets an empty string instead of the photo field's value.
        ViewBindingKt.loadUserImage(userPhoto, loggedOut ? "" : viewModel.getUserPhotoField().get());
        // The nickname comes from the data store, which is not one of the registered fields, so
        // its value is read only when bind runs.
        userName.setText(loggedOut ? "" : viewModel.getDataStore().getGetNickName());
        loginButton.setVisibility(loggedOut ? View.VISIBLE : View.GONE);
        // The two buttons are always opposite, so exactly one of login and logout is visible.
        logoutButton.setVisibility(loggedOut ? View.GONE : View.VISIBLE);
        hintText.setText(viewModel.getHintField().get());
        // A single switchEnabled field enables or disables both notifySwitch and pipSwitch
        // together.
        notifySwitch.setEnabled(viewModel.getSwitchEnabled().get());
        pipSwitch.setEnabled(viewModel.getSwitchEnabled().get());
        cacheSizeText.setText(viewModel.getCacheSizeField().get());
        // feedbackEnabled shows or hides feedbackPanel, but feedbackButton's own visibility is not
        // set here.
        feedbackPanel.setVisibility(viewModel.getFeedbackEnabled().get() ? View.VISIBLE : View.GONE);
        // When adVisible is false, adLayout becomes GONE, so it takes no space in the layout.
        adLayout.setVisibility(viewModel.getAdVisible().get() ? View.VISIBLE : View.GONE);
    }
}
