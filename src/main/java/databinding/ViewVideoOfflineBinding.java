/*
 * Holds the views of the panel that ViewVideoPlayerBinding nests as playError, each found once by
 * id: a close icon, two text views and two linear layouts. No variables are bound, so nothing here
 * reacts to data.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.valdanex.R;

public class ViewVideoOfflineBinding extends AppBinding {
    public final ImageView closeIconIv;
    public final TextView trylivePlayerTv;
    public final TextView retryTv;
    public final LinearLayout livePlayListLayout;
    public final LinearLayout playNextLayout;

    public ViewVideoOfflineBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        closeIconIv = root.findViewById(R.id.close_icon_iv);
        trylivePlayerTv = root.findViewById(R.id.trylive_player_tv);
        retryTv = root.findViewById(R.id.retry_tv);
        livePlayListLayout = root.findViewById(R.id.livePlayListLayout);
        playNextLayout = root.findViewById(R.id.playNextLayout);
    }
}
