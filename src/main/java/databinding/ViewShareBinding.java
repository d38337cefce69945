package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.valdanex.R;

/**
 * view_share (portrait; ViewShareLandBinding is the landscape one): the share panel ShareView
 * shows, with its topic, a close button and the grid of share ways.
 */
public class ViewShareBinding extends AppBinding {
    public final TextView topic;
    public final AppCompatImageView close;
    public final ViewShareRecyclerBinding shareWaysList;

    public ViewShareBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        topic = root.findViewById(R.id.topic);
        close = root.findViewById(R.id.close);
        shareWaysList = DataBindingUtil.bind(root.findViewById(R.id.share_ways_list));
    }
}
