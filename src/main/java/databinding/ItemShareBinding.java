/*
 * Binds one share option: an icon from a drawable resource id, and a label that is either the
 * item's own name or a string resource.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;

import com.valdanex.BR;
import com.valdanex.R;
import com.valdanex.helper.adapter.recyclerview.ShareEntity;

/**
 * item_share: one share way. Takes item (ShareEntity).
 */
public class ItemShareBinding extends AppBinding {
    public final AppCompatImageView shareImage;
    public final TextView shareText;

    public ItemShareBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, BR.item);
        shareImage = root.findViewById(R.id.share_image);
        shareText = root.findViewById(R.id.share_text);
    }

    @Override
    protected void bind() {
        ShareEntity item = variable(BR.item);
        // Without an item, both the icon and the label keep what they showed before.
        if (item == null) return;
        // getImage is passed as a drawable resource id.
        shareImage.setImageResource(item.getImage());
        // A custom entry (type 0) has no string resource; it carries its own name.
        if (item.isCustom()) {
            shareText.setText(item.getCustomName());
        } else {
            // Here getType is passed to setText as a string resource id, not as text.
            shareText.setText(item.getType());
        }
    }
}
