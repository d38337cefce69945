/*
 * Collects the video player area's views in one pass over the root: a frame, two ExoPlayer
 * PlayerViews, a web view with its iframe layouts, a danmaku overlay, a loading bar, four text
 * buttons and the error panel. Plain views come from findViewById, while the error panel gets a
 * binding object of its own. No variables are bound.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.google.android.exoplayer2.ui.PlayerView;
import com.valdanex.R;
import com.valdanex.helper.videoenablewebview.VideoEnableWebView;
import master.flame.danmaku.ui.widget.DanmakuView;

public class ViewVideoPlayerBinding extends AppBinding {
    public final FrameLayout videoFramelayout;
    public final PlayerView twitchPlayerView;
    public final PlayerView youtubePlayerView;
    public final FrameLayout youtubePlayer;
    public final RelativeLayout iframeNonVideoLayout;
    public final VideoEnableWebView videoEnableWebview;
    public final RelativeLayout iframeVideoLayout;
    public final DanmakuView danmakuView;
    public final ProgressBar loadingProgress;
    public final ViewVideoOfflineBinding playError;
    public final TextView liveChatButton;
    public final TextView playerLockBtn;
    public final TextView playerSpeedBtn;
    public final TextView iframeFullscreenButton;

    public ViewVideoPlayerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        videoFramelayout = root.findViewById(R.id.video_framelayout);
        twitchPlayerView = root.findViewById(R.id.twitch_player_view);
        youtubePlayerView = root.findViewById(R.id.youtube_player_view);
        youtubePlayer = root.findViewById(R.id.youtubePlayer);
        iframeNonVideoLayout = root.findViewById(R.id.iframe_non_video_layout);
        videoEnableWebview = root.findViewById(R.id.video_enable_webview);
        iframeVideoLayout = root.findViewById(R.id.iframe_video_layout);
        danmakuView = root.findViewById(R.id.danmakuView);
        loadingProgress = root.findViewById(R.id.loading_progress);
        // DataBindingUtil.bind gives the included play_error root its own ViewVideoOfflineBinding,
        // built with this binding's component, so its views are reached through playError, as in
        // playError.retryTv, and not as fields of this class.
        playError = DataBindingUtil.bind(root.findViewById(R.id.play_error), bindingComponent);
        liveChatButton = root.findViewById(R.id.live_chat_button);
        playerLockBtn = root.findViewById(R.id.player_lock_btn);
        playerSpeedBtn = root.findViewById(R.id.player_speed_btn);
        iframeFullscreenButton = root.findViewById(R.id.iframe_fullscreen_button);
    }
}
