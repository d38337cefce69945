package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingComponent;

import com.valdanex.BR;
import com.valdanex.R;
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
        rankText.setText(String.valueOf(item.getRank()));
        // As VIewBinding.setRankColor: ranks 1-3 stand out, the others share one colour.
        int background;
        int text;
        switch (item.getRank()) {
            case 1:
                background = R.color.rank_color_1;
                text = R.color.text_color_2;
                break;
            case 2:
                background = R.color.rank_color_2;
                text = R.color.text_color_2;
                break;
            case 3:
                background = R.color.rank_color_3;
                text = R.color.text_color_2;
                break;
            default:
                background = R.color.rank_default;
                text = R.color.category_color;
                break;
        }
        rankText.setBackgroundColor(ContextCompat.getColor(rankText.getContext(), background));
        rankText.setTextColor(ContextCompat.getColor(rankText.getContext(), text));
        popNameText.setText(item.getName());
    }
}
