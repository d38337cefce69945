/*
 * Holds the views of a video controller layout, each found by id once in the constructor: the chat
 * icon and texts, a media route button, the exo_pip_btn image, play and pause, playlist and next
 * controls, a follow indicator, an autoplay switch, a track selection text and a fullscreen
 * button. Callers work on the public fields.
 */
package databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.mediarouter.app.MediaRouteButton;

import com.suke.widget.SwitchButton;
import com.valdanex.R;

public class ControllerTwitchBinding extends AppBinding {
    public final AppCompatImageView ivChatUserIcon;
    public final TextView tvChatTitle;
    public final TextView tvChatUserName;
    public final TextView tvChatViewers;
    public final MediaRouteButton mediaRouteButton;
    public final ImageView exoPipBtn;
    public final LinearLayout lyVideoController;
    public final LinearLayout exoPlayPauseLayout;
    public final ImageButton btLiveChat;
    public final LinearLayout livePlayListLayout;
    public final ImageView exoLastIcon;
    public final LinearLayout playNextLayout;
    public final ImageView ivLockPlayList;
    public final LinearLayout btControllerSpace;
    public final LinearLayout functionControlerLayout;
    public final AppCompatImageView ivIsFollow;
    public final TextView tvIsFollow;
    public final LinearLayout autoplayLayout;
    public final SwitchButton swAutoplay;
    public final LinearLayout nextlayout;
    /**
     * Declared as TextView, so the view with this id must be a TextView or subclass, or the
     * assignment throws a ClassCastException.
     */
    public final TextView exoTrackSelectionView;
    public final ImageButton exoFullscreenIcon;

    public ControllerTwitchBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observables and no variable ids: setVariable finds no match and returns false, and
        // executeBindings only clears the dirty flag before an empty bind().
        super(bindingComponent, root, 0);
        ivChatUserIcon = root.findViewById(R.id.iv_chat_user_icon);
        tvChatTitle = root.findViewById(R.id.tv_chat_title);
        tvChatUserName = root.findViewById(R.id.tv_chat_user_name);
        tvChatViewers = root.findViewById(R.id.tv_chat_viewers);
        mediaRouteButton = root.findViewById(R.id.media_route_button);
        exoPipBtn = root.findViewById(R.id.exo_pip_btn);
        lyVideoController = root.findViewById(R.id.ly_video_controller);
        exoPlayPauseLayout = root.findViewById(R.id.exo_play_pause_layout);
        btLiveChat = root.findViewById(R.id.bt_live_chat);
        livePlayListLayout = root.findViewById(R.id.livePlayListLayout);
        exoLastIcon = root.findViewById(R.id.exo_last_icon);
        playNextLayout = root.findViewById(R.id.playNextLayout);
        ivLockPlayList = root.findViewById(R.id.iv_lock_play_list);
        btControllerSpace = root.findViewById(R.id.bt_controller_space);
        // The id keeps the layout's spelling, function_controler_layout, and must match it
        // exactly.
        functionControlerLayout = root.findViewById(R.id.function_controler_layout);
        ivIsFollow = root.findViewById(R.id.iv_isFollow);
        tvIsFollow = root.findViewById(R.id.tv_isFollow);
        autoplayLayout = root.findViewById(R.id.autoplay_layout);
        swAutoplay = root.findViewById(R.id.sw_autoplay);
        nextlayout = root.findViewById(R.id.nextlayout);
        exoTrackSelectionView = root.findViewById(R.id.exo_track_selection_view);
        exoFullscreenIcon = root.findViewById(R.id.exo_fullscreen_icon);
    }
}
