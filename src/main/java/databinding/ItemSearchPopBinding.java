/*
 * Binds one popular keyword row: the rank as text, colored by ViewBindingKt.setRankColor, and the
 * keyword name.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;

import com.valdanex.BR;
import com.valdanex.R;
import com.valdanex.helper.binding.ViewBindingKt;
import com.valdanex.helper.adapter.recyclerview.PopSearchEntity;

/**
 * layout/item_search_pop: one popular keyword with its rank (PopItemAdapter). Takes item
 * (PopSearchEntity).
 */
public class ItemSearchPopBinding extends AppBinding {
    public final AppCompatTextView rankText;
    public final TextView popNameText;

    public ItemSearchPopBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, BR.item);
        rankText = root.findViewById(R.id.rank_text);
        popNameText = root.findViewById(R.id.pop_name_text);
    }

    @Override
    protected void bind() {
        PopSearchEntity item = variable(BR.item);
        if (item == null) return;
        // String.valueOf is needed because TextView.setText(int) would treat the rank as a string
        // resource id; with it, rank 3 shows as "3".
        rankText.setText(String.valueOf(item.getRank()));
        // The color is chosen from the same rank number that the text shows.
        ViewBindingKt.setRankColor(rankText, item.getRank());
        popNameText.setText(item.getName());
    }
}
