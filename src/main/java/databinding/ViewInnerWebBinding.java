/*
 * Looks up the web panel's controls once by id in the constructor and exposes them as final
 * fields: three buttons, a title, a progress bar and the web view. It binds no variables and sets
 * no listeners.
 */
package databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingComponent;

import com.valdanex.R;
import com.valdanex.ui.view.LollipopFixedWebView;

/**
 * view_inner_web: the player's sliding web panel (ActivityPlayerBinding.slidingWeb).
 */
public class ViewInnerWebBinding extends AppBinding {
    public final AppCompatButton closeBtn;
    public final AppCompatButton lastPageBtn;
    public final TextView webTitle;
    public final AppCompatButton outBrowserBtn;
    public final ProgressBar slidingProgress;
    public final LollipopFixedWebView webview;

    public ViewInnerWebBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        closeBtn = root.findViewById(R.id.closeBtn);
        lastPageBtn = root.findViewById(R.id.lastPageBtn);
        webTitle = root.findViewById(R.id.webTitle);
        outBrowserBtn = root.findViewById(R.id.outBrowserBtn);
        slidingProgress = root.findViewById(R.id.slidingProgress);
        // findViewById returns null when an id is absent under the root, so a missing view leaves
        // its field null instead of failing here.
        webview = root.findViewById(R.id.webview);
    }
}
