package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * layout-land/view_share: the same views as the portrait layout, arranged side by side.
 */
public class ViewShareLandBinding extends ViewShareBinding {

    public ViewShareLandBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
