/*
 * Binds the player screen to a PlayerViewModel. The constructor finds the views by id and binds
 * the two included layouts, player and slidingWeb, as their own bindings with the same component.
 * bind() registers twelve observables, slots 0 to 11, mostly through shown(), which turns each
 * Boolean flag into a visibility that is also reused for the sliding panel, the autoplay switch
 * and the share view. The chat URL goes to the web panel's WebView only when it differs from the
 * one last loaded, so a rebind caused by another flag does not reload the page.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableField;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.suke.widget.SwitchButton;
import com.valdanex.BR;
import com.valdanex.R;
import com.valdanex.helper.binding.ViewBindingKt;
import com.valdanex.helper.videoenablewebview.VideoEnableWebView;
import com.valdanex.ui.view.LollipopFixedWebView;
import com.valdanex.ui.player.PlayerViewModel;
import com.valdanex.ui.view.ShareView;

public class ActivityPlayerBinding extends AppBinding {
    public final SlidingUpPanelLayout slidingLayout;
    public final ConstraintLayout main;
    public final ViewVideoPlayerBinding player;
    public final ImageView thumbnailView;
    public final LollipopFixedWebView danmakuWebView;
    public final TextView titleTv;
    public final TabLayout tabLayout;
    public final TextView livceChatTabTv;
    public final TextView liveInfoTabTv;
    public final TextView autoPlayLabel;
    public final SwitchButton autoPlaySwitch;
    public final TextView orientationButton;
    public final ViewPager2 viewPager;
    public final TextView closeBannerLayout;
    public final LinearLayout bannerView;
    public final RelativeLayout lineNonVideoLayout;
    public final VideoEnableWebView videoEnableWebviewLine;
    public final RelativeLayout lineVideoLayout;
    public final View overlayLayout;
    public final ShareView shareView;
    public final ViewInnerWebBinding slidingWeb;
    /**
     * Holds the URL last passed to setUrl, so bind() can skip reloading an unchanged page.
     */
    private String shownUrl = "";

    public ActivityPlayerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 12, BR.viewModel);
        slidingLayout = root.findViewById(R.id.sliding_layout);
        main = root.findViewById(R.id.main);
        // The included layout gets its own binding from DataBindingUtil, built with the same
        // component, and this class reaches that layout's views through it.
        player = DataBindingUtil.bind(root.findViewById(R.id.player), bindingComponent);
        thumbnailView = root.findViewById(R.id.thumbnail_view);
        danmakuWebView = root.findViewById(R.id.danmaku_web_view);
        titleTv = root.findViewById(R.id.title_tv);
        tabLayout = root.findViewById(R.id.tab_layout);
        livceChatTabTv = root.findViewById(R.id.livce_chat_tab_tv);
        liveInfoTabTv = root.findViewById(R.id.live_info_tab_tv);
        autoPlayLabel = root.findViewById(R.id.auto_play_label);
        autoPlaySwitch = root.findViewById(R.id.auto_play_switch);
        orientationButton = root.findViewById(R.id.orientation_button);
        viewPager = root.findViewById(R.id.view_pager);
        closeBannerLayout = root.findViewById(R.id.close_banner_layout);
        bannerView = root.findViewById(R.id.banner_view);
        lineNonVideoLayout = root.findViewById(R.id.line_non_video_layout);
        videoEnableWebviewLine = root.findViewById(R.id.video_enable_webview_line);
        lineVideoLayout = root.findViewById(R.id.line_video_layout);
        overlayLayout = root.findViewById(R.id.overlay_layout);
        shareView = root.findViewById(R.id.share_view);
        slidingWeb = DataBindingUtil.bind(root.findViewById(R.id.sliding_web), bindingComponent);
    }

    /**
     * Shows the player the view model chose, the spinner, the offline view, the lock overlay, the
     * web panel with its page, the notification switch and the share panel.
     */
    @Override
    protected void bind() {
        PlayerViewModel viewModel = variable(BR.viewModel);
        if (viewModel == null) return;
        // Each player view follows its own flag independently; which of them are true at the same
        // time is decided by the view model.
        player.twitchPlayerView.setVisibility(shown(0, viewModel.isTwitchPlayer()));
        player.youtubePlayerView.setVisibility(shown(1, viewModel.isExoPlayer()));
        player.youtubePlayer.setVisibility(shown(2, viewModel.isYoutubePlayer()));
        player.iframeNonVideoLayout.setVisibility(shown(3, viewModel.isIframePlayer()));
        lineNonVideoLayout.setVisibility(shown(4, viewModel.isLinePlayer()));
        player.loadingProgress.setVisibility(shown(5, viewModel.isLoading()));
        player.playError.getRoot().setVisibility(shown(6, viewModel.isShowRetry()));
        overlayLayout.setVisibility(shown(7, viewModel.isOverlayShown()));
        // The flag, with null read as false, reaches setSlidingPanel as a plain boolean.
        ViewBindingKt.setSlidingPanel(slidingLayout, shown(8, viewModel.isWebPanelOpen()) == View.VISIBLE);
        // Slot 9 is registered directly because the URL is a String, not a Boolean flag for
        // shown().
        updateRegistration(9, viewModel.getChatUrl());
        String url = viewModel.getChatUrl().get();
        // A null URL loads nothing and leaves the last page in place.
        if (url != null && !url.equals(shownUrl)) {
            shownUrl = url;
            ViewBindingKt.setUrl(slidingWeb.webview, url);
        }
        // The switch is set from the flag on every rebind, whichever observable caused it.
        autoPlaySwitch.setChecked(shown(10, viewModel.isAutoPlay()) == View.VISIBLE);
        // The share panel shows itself when first filled; this hides it when toggled off.
        if (shown(11, viewModel.isShareShown()) == View.GONE) shareView.setVisibility(View.GONE);
    }

    /**
     * Registers the flag under the given slot so its changes trigger a rebind, then maps true to
     * VISIBLE and false or null to GONE; the field object itself must be non-null, since get() is
     * called on it.
     */
    private int shown(int localFieldId, ObservableField<Boolean> flag) {
        updateRegistration(localFieldId, flag);
        return Boolean.TRUE.equals(flag.get()) ? View.VISIBLE : View.GONE;
    }
}
