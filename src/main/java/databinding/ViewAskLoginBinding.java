package databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingComponent;

import com.valdanex.R;

/**
 * view_ask_login: the Follows tab's prompt to log in (included by fragment_favorite).
 */
public class ViewAskLoginBinding extends AppBinding {
    public final AppCompatButton loginButton;

    public ViewAskLoginBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        loginButton = root.findViewById(R.id.loginButton);
    }
}
