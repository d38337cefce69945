/*
 * Holds the single LollipopFixedWebView of its fragment layout, found by id in the constructor; no
 * variable or observable is registered.
 */
package databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.databinding.DataBindingComponent;

import com.valdanex.R;
import com.valdanex.ui.view.LollipopFixedWebView;

public class FragmentChatBinding extends AppBinding {
    public final LollipopFixedWebView webview;

    public FragmentChatBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        webview = root.findViewById(R.id.webview);
    }
}
