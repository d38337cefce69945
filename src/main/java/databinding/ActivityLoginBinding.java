/*
 * Holds the login screen's views, each found by id once in the constructor: four sign-in buttons,
 * a toggle, a spinner and a WebView. Callers work on these public fields directly.
 */
package databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingComponent;

import com.valdanex.BR;
import com.valdanex.R;

/**
 * activity_login (portrait; ActivityLoginLandBinding is the landscape one). Takes viewModel
 * (LoginViewModel: loading, toggleState).
 */
public class ActivityLoginBinding extends AppBinding {
    public final AppCompatButton facebookLogin;
    public final AppCompatButton lineLogin;
    public final AppCompatButton googleLogin;
    public final AppCompatButton twitchLogin;
    public final AppCompatButton toggle;
    public final ProgressBar loadingProgress;
    public final WebView twitchLoginWebView;

    public ActivityLoginBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observables are registered and BR.viewModel is accepted, but bind() is AppBinding's
        // empty default, so setting the variable schedules a rebind that changes no view.
        super(bindingComponent, root, 0, BR.viewModel);
        facebookLogin = root.findViewById(R.id.facebookLogin);
        lineLogin = root.findViewById(R.id.lineLogin);
        googleLogin = root.findViewById(R.id.googleLogin);
        twitchLogin = root.findViewById(R.id.twitchLogin);
        toggle = root.findViewById(R.id.toggle);
        loadingProgress = root.findViewById(R.id.loadingProgress);
        twitchLoginWebView = root.findViewById(R.id.twitchLoginWebView);
    }
}
