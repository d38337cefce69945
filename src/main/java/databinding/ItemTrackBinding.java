/*
 * Binds one track row: the text shows the bound HlsSource's quality, or nothing when no item is
 * set, and the view's selected state follows the selected variable on each bind.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.valdanex.BR;
import com.valdanex.R;
import com.valdanex.ui.player.HlsSource;

public class ItemTrackBinding extends AppBinding {
    public final TextView trackQuality;

    public ItemTrackBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, BR.item, BR.selected);
        trackQuality = root.findViewById(R.id.track_quality);
    }

    @Override
    protected void bind() {
        HlsSource item = variable(BR.item);
        trackQuality.setText(item == null ? "" : item.getQuality());
        Boolean selected = variable(BR.selected);
        // A null selected counts as not selected, because Boolean.TRUE.equals(null) is false.
        trackQuality.setSelected(Boolean.TRUE.equals(selected));
    }
}
