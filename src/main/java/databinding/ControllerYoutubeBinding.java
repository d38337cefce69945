/*
 * Holds five views of a video controller layout, found by id once in the constructor: a title, a
 * chat button, the byteLength text, a quality button and a fullscreen button. It takes no variable
 * and registers no observable, so it never changes these views itself.
 */
package databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.valdanex.R;

public class ControllerYoutubeBinding extends AppBinding {
    public final TextView title;
    public final ImageButton btLiveChat80;
    public final TextView byteLength;
    public final ImageButton btnQuality;
    public final ImageButton btnFullscreen;

    public ControllerYoutubeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        title = root.findViewById(R.id.title);
        btLiveChat80 = root.findViewById(R.id.bt_live_chat_80);
        byteLength = root.findViewById(R.id.byteLength);
        btnQuality = root.findViewById(R.id.btn_quality);
        btnFullscreen = root.findViewById(R.id.btn_fullscreen);
    }
}
