package databinding;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * What the app's binding classes share, as the data-binding compiler would write it into each of
 * them: the variables a layout takes, and a rebind whenever one of them or a registered
 * observable changes. A binding finds its views by id and shows its variables in bind().
 */
public abstract class AppBinding extends ViewDataBinding {
    private final SparseArray<Object> variables = new SparseArray<>();
    private final int[] variableIds;
    private boolean dirty = true;

    /**
     * localFieldCount is the number of observables bind() registers with updateRegistration.
     */
    protected AppBinding(DataBindingComponent component, View root, int localFieldCount, int... variableIds) {
        super(component, root, localFieldCount);
        this.variableIds = variableIds;
        root.setTag(null);
        setRootTag(root);
    }

    @SuppressWarnings("unchecked")
    protected <T> T variable(int id) {
        return (T) variables.get(id);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        for (int id : variableIds) {
            if (id == variableId) {
                variables.put(variableId, value);
                invalidateAll();
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            dirty = true;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirty = false;
        }
        bind();
    }

    /**
     * Shows the variables on the views.
     */
    protected void bind() {
    }
}
