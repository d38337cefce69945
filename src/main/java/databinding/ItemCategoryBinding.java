/*
 * Binds one game tile: the medium thumbnail goes to the shared thumbnail loader, and the game's
 * slug is shown as the name text.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;

import com.valdanex.BR;
import com.valdanex.R;
import com.valdanex.helper.binding.ViewBindingKt;
import com.valdanex.helper.bean.GameData;

/**
 * layout/item_category: a game of the Games tab (GameItemAdapter). Takes item (GameData).
 */
public class ItemCategoryBinding extends AppBinding {
    public final AppCompatImageView gameImage;
    public final TextView gameNameText;

    public ItemCategoryBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, BR.item);
        gameImage = root.findViewById(R.id.game_image);
        gameNameText = root.findViewById(R.id.game_name_text);
    }

    @Override
    protected void bind() {
        GameData item = variable(BR.item);
        // Without an item, nothing is bound and the tile keeps its previous content.
        if (item == null) return;
        // A missing thumbnails object passes null instead of failing on getMedium, and
        // loadThumbnail handles the null case.
        ViewBindingKt.loadThumbnail(gameImage, item.getThumbnails() == null ? null : item.getThumbnails().getMedium());
        gameNameText.setText(item.getSlug());
    }
}
