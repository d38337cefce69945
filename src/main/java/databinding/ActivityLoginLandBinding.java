package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * layout-land/activity_login: the same views as the portrait layout, so LoginActivity's
 * BaseActivity<ActivityLoginBinding> takes it in landscape too.
 */
public class ActivityLoginLandBinding extends ActivityLoginBinding {

    public ActivityLoginLandBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
