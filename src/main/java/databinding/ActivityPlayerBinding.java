package databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.suke.widget.SwitchButton;
import com.valdanex.BR;
import com.valdanex.R;
import com.valdanex.ui.view.LollipopFixedWebView;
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
    public final WebView videoEnableWebviewLine;
    public final RelativeLayout lineVideoLayout;
    public final View overlayLayout;
    public final ShareView shareView;
    // The include of view_inner_web: typed ViewInnerWebBinding once that class is in the build.
    public final ViewInnerWebBinding slidingWeb;

    public ActivityPlayerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, BR.viewModel);
        slidingLayout = root.findViewById(R.id.sliding_layout);
        main = root.findViewById(R.id.main);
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
}
