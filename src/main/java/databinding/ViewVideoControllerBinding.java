/*
 * Wraps a layout root with no views looked up and no variables bound.
 */
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class ViewVideoControllerBinding extends AppBinding {

    public ViewVideoControllerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
