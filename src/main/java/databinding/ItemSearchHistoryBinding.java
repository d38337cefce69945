/*
 * Binds one past search keyword, a plain String read straight from the variable, as the row's
 * text.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.valdanex.BR;
import com.valdanex.R;

/**
 * layout/item_search_history: one past keyword (HistoryItemAdapter). Takes item (String).
 */
public class ItemSearchHistoryBinding extends AppBinding {
    public final TextView historyText;

    public ItemSearchHistoryBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, BR.item);
        historyText = root.findViewById(R.id.history_text);
    }

    @Override
    protected void bind() {
        String item = variable(BR.item);
        // There is no null check here: TextView.setText(null) shows empty text, so a missing item
        // just blanks the row.
        historyText.setText(item);
    }
}
