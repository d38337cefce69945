/*
 * Plays one live stream on a single screen, choosing among an ExoPlayer HLS player, the YouTube
 * player fragment, an embed WebView and a WebView for the "line" platform. initView reads the
 * platform and urlname extras and asks PlayerViewModel for the live record. The liveData observer
 * turns that record into a player flag and a streamUrl, then calls loadTracks for the ExoPlayer
 * kinds or startPlayback for the rest; startPlayback builds the back end named by the first true
 * flag. toggleOrientation and applyFullscreenLayout keep controls, system UI flags and video
 * height in step with the orientation. Lifecycle callbacks pause, resume and release the players,
 * while finishOrPip, startActivity, onUserLeaveHint, onStop and onPictureInPictureModeChanged
 * share DataStore.isPIPOpen, App.isInPip and local flags to move into and out of
 * picture-in-picture.
 */
package com.valdanex.ui.player

import android.annotation.SuppressLint
import android.app.PictureInPictureParams
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.mediarouter.app.MediaRouteButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.EventLogger
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerSupportFragmentX
import com.valdanex.App
import com.valdanex.BR
import com.valdanex.R
import com.valdanex.basev2.BaseActivity
import com.valdanex.helper.adapter.recyclerview.TrackItemAdapter
import com.valdanex.helper.adapter.viewpager.LiveVpAdapter
import com.valdanex.helper.bean.Live
import com.valdanex.helper.binding.loadUserImage
import com.valdanex.helper.ext.iconZoomAnimator
import com.valdanex.helper.ext.zoomAnimator
import com.valdanex.helper.model.data.PlayListData
import com.valdanex.helper.model.data.PlayListItem
import com.valdanex.helper.model.local.DataStore
import com.talvovan.boy.androidbase.kutils.openUrl
import com.valdanex.helper.utils.ButtonUtil
import com.valdanex.helper.utils.ListenerUtils
import com.valdanex.helper.utils.ScreenUtils
import com.valdanex.ui.launch.LaunchActivity
import com.valdanex.ui.view.ShareView
import com.suke.widget.SwitchButton

import databinding.ActivityPlayerBinding

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import master.flame.danmaku.controller.IDanmakuView

@SuppressLint("SourceLockedOrientationActivity")
class PlayerActivity : BaseActivity<ActivityPlayerBinding>(), YouTubePlayer.OnInitializedListener {
    /**
     * onStop sets this to true and a coroutine clears it 5000 ms later. If picture-in-picture ends
     * while it is still true, onPictureInPictureModeChanged calls finishAndRemoveTask, so leaving
     * PiP within five seconds of a stop closes the screen.
     */
    var isFinishingForPip = false
    var isSwitching: Boolean = false
    /**
     * Source handed to the active back end: setupHlsSource parses it as the HLS URL, and
     * loadIframeWebView and loadLineWebView load it as a page. In the shown code it is set by the
     * liveData observer's iframe branches and by switchToYoutubeEmbed, and it stays empty until
     * then.
     */
    var streamUrl = ""
    /**
     * Created on first access through BaseActivity's createViewModel, so the first use in initView
     * is where it comes into being.
     */
    val viewModel: PlayerViewModel by lazy {
        createViewModel(PlayerViewModel::class.java)
    }
    /**
     * Set once updateInfoViews(live) has attached the tabs, so later liveData emissions do not
     * build the view pager and TabLayoutMediator a second time.
     */
    var hasChatPage: Boolean = false
    /**
     * This raw system UI bitmask is applied in landscape, and again whenever the ExoPlayer
     * controller hides in landscape. normalFlags keeps only the layout-stable flag, so the bars
     * come back in portrait.
     */
    private val fullscreenFlags = 5894
    private val normalFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    /**
     * Read from the "urlname" extra in initView and sent back unchanged to getLive and updateLive.
     * It is also used as the video id for cueVideo, the embed URL and the watch-page URL.
     */
    var urlName: String = ""
        private set
    var platform: String = ""
        private set
    /**
     * A new player is built on each setupExoPlayer call. It is paused in onPause and onStop, set
     * to play in onResume, and released in onDestroy and by the error panel's close button.
     */
    var exoPlayer: SimpleExoPlayer? = null
    private var youtubePlayer: YouTubePlayer? = null
    private var youtubeFragment: YouTubePlayerSupportFragmentX? = null
    var shareView: ShareView? = null
    private var danmakuView: IDanmakuView? = null

    /**
     * JavaScript URL that takes the first element with class __ui_fullscreen in the line page and
     * dispatches a click event to it. onPictureInPictureModeChanged loads it into the line WebView
     * so the page's own fullscreen control is driven from outside.
     */
    private val fullJS =
        "javascript:(function() { document.getElementsByClassName('__ui_fullscreen')[0]   .dispatchEvent(document.createEvent('HTMLEvents').initEvent('click',true,true));})()"
    /**
     * Built lazily and read only inside the trackSelector initializer.
     */
    private val bandwidthMeter: DefaultBandwidthMeter by lazy { DefaultBandwidthMeter.Builder(this).build() }
    /**
     * SourceFactoryProvider serves as the lazy initializer function, so it runs once, on first
     * access.
     */
    private val trackSelectionFactory: AdaptiveTrackSelection.Factory by lazy(SourceFactoryProvider)
    /**
     * All four buffer durations are the library's default constants, so buffering matches a
     * default-built DefaultLoadControl.
     */
    private val loadControl: DefaultLoadControl = DefaultLoadControl.Builder()
        .setBufferDurationsMs(DefaultLoadControl.DEFAULT_MIN_BUFFER_MS, DefaultLoadControl.DEFAULT_MAX_BUFFER_MS, DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS, DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS).build()
    /**
     * Assigned in initView only when viewModel.isCastAvailable is true. onResume dereferences it
     * with !! behind the same check, so it depends on that check giving the same answer there as
     * it did in initView.
     */
    private var castContext: CastContext? = null

    /**
     * Built on the first setupExoPlayer call. The same selector instance is then shared by every
     * ExoPlayer this activity creates and by each EventLogger attached to them.
     */
    private val trackSelector: DefaultTrackSelector by lazy {
        trackSelectionFactory.createTrackSelections(
            arrayOf<ExoTrackSelection.Definition>(),
            bandwidthMeter,
            MediaSource.MediaPeriodId(""),
            Timeline.EMPTY
        )

        DefaultTrackSelector(
            this,
            trackSelectionFactory
        )
    }

    private fun applyFullscreenLayout(isFullScreen: Boolean) {
        viewModel.isFullScreen.set(isFullScreen)
        binding.player.twitchPlayerView.apply {
            // Entering fullscreen reads the saved preference, while leaving reads the live flag,
            // and toggleDanmaku flips the live flag without saving. Example: saved=true and
            // open=false, so entering fullscreen turns the overlay on; leaving then sees open=true
            // and turns it off again. The overlay therefore shows only in fullscreen, and only
            // when the saved preference is on.
            val boolDanmaku =
                if (isFullScreen) viewModel.savedDanmakuOpen.get() else viewModel.isDanmakuOpen.get()


            if (boolDanmaku == true) {
                toggleDanmaku(false)
            }
            // The play/pause, function and autoplay rows appear only in fullscreen; see
            // updateControlsVisibility.
            updateControlsVisibility(isFullScreen)
            findViewById<ImageButton>(R.id.exo_fullscreen_icon).setBackgroundResource(
                if (isFullScreen) R.drawable.ic_fullscreen else R.drawable.ic_fullscreen_exit
            )
            // FIT keeps the whole frame inside the screen in landscape, while FIXED_WIDTH keeps
            // the view's width and takes the height from the video's aspect ratio.
            resizeMode = if (isFullScreen) AspectRatioFrameLayout.RESIZE_MODE_FIT else AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
        }

        binding.player.youtubePlayerView.apply {
            findViewById<ImageButton>(R.id.btn_fullscreen).setBackgroundResource(
                if (isFullScreen) R.drawable.ic_fullscreen_80 else R.drawable.ic_fullscreen_exit_80
            )
            resizeMode = if (isFullScreen) AspectRatioFrameLayout.RESIZE_MODE_FIT else AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
        }

        // Replaces the whole visibility mask rather than adding bits to it, so leaving fullscreen
        // also drops every fullscreen bit.
        window.decorView.systemUiVisibility =
            if (isFullScreen) fullscreenFlags else normalFlags
        // MATCH_PARENT fills the screen in fullscreen, while WRAP_CONTENT lets the video size the
        // frame. onPictureInPictureModeChanged uses App.videoHeight instead when PiP ends.
        viewModel.setViewHeight(
            binding.player.videoFramelayout,
            if (isFullScreen) {
                LinearLayout.LayoutParams.MATCH_PARENT
            } else {
                LinearLayout.LayoutParams.WRAP_CONTENT
            }
        )
    }

    /**
     * Runs when playErrorEvent emits true. It records the current item in PlayListData and shows
     * the previous and next entries only when PlayListData reports them. For every player except
     * YouTube, and only while not finishing, it wires the retry, close, previous and next controls
     * and swaps the loading state for the retry panel.
     */
    private fun setupPlayListControls() {
        // Resets the event so the observer sees false next time. Because postValue is used, the
        // reset is delivered later, on the main thread, and not right away.
        viewModel.playErrorEvent
            .postValue(false)
        binding.player.playError.apply {
            PlayListData.addToPlayList(PlayListItem(platform, urlName))

            livePlayListLayout.visibility =
                if (PlayListData.hasLast()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            playNextLayout.visibility =
                if (PlayListData.hasNext()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            // The YouTube player gets no retry panel. The !! requires isYoutubePlayer to hold a
            // non-null value.
            if (!isFinishing && !viewModel.isYoutubePlayer.get()!!) {
                // The product is in [0, 2), so toInt yields 0 or 1 with roughly equal odds.
                // Example: 0.73 × 2 = 1.46, which truncates to 1 and selects try_more_line.
                trylivePlayerTv.text = if ((Math.random() * 2).toInt() == 0) {
                    getString(R.string.try_other_channel, viewModel.currentLive.get()?.name)
                } else {
                    getString(R.string.try_more_line, viewModel.currentLive.get()?.name)
                }
                retryTv.setOnClickListener {
                    // Sets the loading bar to 80 before ReloadPlayerAction runs.
                    binding.player.loadingProgress.progress = 80
                    ReloadPlayerAction(this@PlayerActivity)()
                }
                closeIconIv.setOnClickListener {
                    exoPlayer?.release()
                    finish()
                }
                livePlayListLayout.setOnClickListener {
                    iconZoomAnimator(it, PlayLastItemAction(this@PlayerActivity))
                }
                playNextLayout.setOnClickListener {
                    iconZoomAnimator(it, PlayNextItemAction(this@PlayerActivity))
                }
                // isShowRetry also steers onPictureInPictureModeChanged into the same layout path
                // as the iframe player.
                viewModel.isLoading.set(false)
                viewModel.isShowRetry.set(true)
            }
        }
    }

    /**
     * Marks both chat buttons as active, then hands the layout's danmakuView to the view model.
     * The cast to IDanmakuView throws if that view is not one. The reference is kept so
     * releaseDanmakuView can clear it later.
     */
    private fun initDanmakuView() {
        binding.player.twitchPlayerView.findViewById<ImageButton>(R.id.bt_live_chat)
            .setBackgroundResource(R.drawable.bt_live_chat_click)
        binding.player.liveChatButton
            .setBackgroundResource(R.drawable.bt_live_chat_click)
        val view = findViewById<View>(R.id.danmakuView) as IDanmakuView
        viewModel.initDanmaku(view)
        danmakuView = view
    }

    /**
     * Each call resets the shared selector to default parameters, builds a new ExoPlayer on it,
     * attaches the player to the given view and loads the HLS source. The controller listener is
     * always added to twitchPlayerView, even when the player was attached to youtubePlayerView.
     */
    private fun setupExoPlayer(view: PlayerView) {
        trackSelector.setParameters(DefaultTrackSelector.ParametersBuilder(this).build())
        exoPlayer = SimpleExoPlayer
            .Builder(this)
            .setTrackSelector(trackSelector)
            .setLoadControl(loadControl)
            .build().also {
                it.addAnalyticsListener(EventLogger(trackSelector))
                // Playback starts on its own as soon as the player is prepared and has buffered
                // enough.
                it.playWhenReady = true
                view.player = it
            }
        setupHlsSource(view)

        binding.player.twitchPlayerView.setControllerVisibilityListener {
            // Each time the controller hides in landscape, the fullscreen bitmask is applied
            // again, so the screen returns to fullscreen.
            if (it == View.GONE && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                window.decorView.systemUiVisibility = fullscreenFlags
            }
        }
    }

    /**
     * When followed, ic_follow shows with the
     * "unfollow" text. isAutoPlay and isFollow must be non-null.
     */
    private fun updateControlsVisibility(isFullScreen: Boolean) {
        binding.player.twitchPlayerView.apply {
            if (isFullScreen) {
                findViewById<LinearLayout>(R.id.exo_play_pause_layout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.function_controler_layout).visibility =
                    View.VISIBLE
                findViewById<LinearLayout>(R.id.autoplay_layout).visibility = View.VISIBLE
                val swButton = findViewById<SwitchButton>(R.id.sw_autoplay)
                swButton.setChecked(viewModel.isAutoPlay.get()!!)

                val isFollow =
                    viewModel.isFollow.get()!!

                findViewById<AppCompatImageView>(R.id.iv_isFollow)
                    .setImageResource(
                        if (isFollow) {
                            R.drawable.ic_follow
                        } else {
                            R.drawable.ic_unfollow
                        }
                    )

                findViewById<TextView>(R.id.tv_isFollow).text = getString(
                    if (isFollow) {
                        R.string.unfollow
                    } else {
                        R.string.follow
                    }
                )
            } else {
                findViewById<LinearLayout>(R.id.exo_play_pause_layout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.function_controler_layout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.autoplay_layout).visibility = View.GONE
            }
        }
    }

    /**
     * Builds an HLS source from streamUrl over the default HTTP data source, then sets it on the
     * current player and prepares it. A new PlayerEventListener is added on each call, tied to the
     * player that was just built.
     */
    private fun setupHlsSource(mVideoView: PlayerView) {
        val hlsMediaSource = HlsMediaSource.Factory(DefaultHttpDataSource.Factory())
            .createMediaSource(
                MediaItem.Builder()
                    .setUri(Uri.parse(streamUrl))
                    .build()
            )

        exoPlayer?.apply {
            setMediaSource(hlsMediaSource)
            prepare()
            seekTo(duration)
            addListener(
                PlayerEventListener(
                    this@PlayerActivity, viewModel,
                    mVideoView
                )
            )
        }
    }

    /**
     * Returns both chat buttons to their normal look. Clearing danmakuView to null makes a second
     * call leave the view alone.
     */
    private fun releaseDanmakuView() {
        binding.player.twitchPlayerView.findViewById<ImageButton>(R.id.bt_live_chat)
            .setBackgroundResource(R.drawable.bt_live_chat_normal)
        binding.player.liveChatButton
            .setBackgroundResource(R.drawable.bt_live_chat_normal)
        danmakuView?.let {
            it.removeAllDanmakus(true)
            it.release()
            danmakuView = null
        }
    }

    /**
     * Wires the ExoPlayer controller, the lock button, the controls inside youtubePlayerView, the
     * overlay and the tab labels. Most taps pass through iconZoomAnimator or zoomAnimator together
     * with the action object to run. The global layout listener at the end keeps the banner in
     * step with the keyboard.
     */
    private fun bindClickListeners() {
        initWebViews()

        binding.player.apply {
            twitchPlayerView.apply {
                findViewById<LinearLayout>(R.id.nextlayout).setOnClickListener {
                    iconZoomAnimator(it, RefreshPlayerAction(this@PlayerActivity))
                }
                findViewById<ImageView>(R.id.exo_last_icon).setOnClickListener {
                    iconZoomAnimator(it, PlayLastItemAction(this@PlayerActivity))
                }
                findViewById<ImageView>(R.id.iv_lock_play_list).setOnClickListener {
                    iconZoomAnimator(it, PlayNextItemAction(this@PlayerActivity))
                }
                findViewById<LinearLayout>(R.id.livePlayListLayout).setOnClickListener {
                    iconZoomAnimator(it, PlayLastItemAction(this@PlayerActivity))
                }
                findViewById<LinearLayout>(R.id.playNextLayout).setOnClickListener {
                    iconZoomAnimator(it, PlayNextItemAction(this@PlayerActivity))
                }
                findViewById<LinearLayout>(R.id.exo_play_pause_layout).setOnClickListener {
                    iconZoomAnimator(it, ShowPanelAction(this@PlayerActivity))
                }
                findViewById<ImageButton>(R.id.exo_fullscreen_icon).setOnClickListener {
                    iconZoomAnimator(it, PlayerRetryAction(this@PlayerActivity))
                }
                findViewById<LinearLayout>(R.id.bt_controller_space).setOnClickListener {
                    iconZoomAnimator(it, ShowOverlayAction(this@PlayerActivity, this))
                }
                // Forwards the tap to the fullscreen icon through callOnClick, so both run the
                // same PlayerRetryAction.
                findViewById<LinearLayout>(R.id.ly_video_controller).setOnClickListener {
                    findViewById<ImageButton>(R.id.exo_fullscreen_icon).callOnClick()
                }
                findViewById<LinearLayout>(R.id.autoplay_layout).setOnClickListener {
                    zoomAnimator(it, ShareToggleAction(this@PlayerActivity, this))
                }
                // Turning autoplay off is always applied, and turning it on is applied only while
                // followed. Example: not followed and switched on runs BindViewsAction, and
                // setAutoPlay is not called. initView's autoPlaySwitch follows the same rule but
                // calls viewModel.follow instead.
                findViewById<SwitchButton>(R.id.sw_autoplay).setOnCheckedChangeListener { sw, isChecked ->
                    if (viewModel.isFollow.get()!! || !isChecked) {
                        viewModel.setAutoPlay(isChecked, sw)
                    } else {
                        BindViewsAction(this@PlayerActivity, this)()
                    }
                }
            }

            // The first tap locks; while locked, a tap shows or hides the overlay that unlocks.
            playerLockBtn.setOnClickListener {
                if (viewModel.isLocked.get() == true) ListenerUtils.lockClick()
                else LockStartAction(this@PlayerActivity, binding)()
            }
            // Only the zoom animation runs; the action passed in is empty. The two tab labels
            // below behave the same way.
            playerSpeedBtn.setOnClickListener {
                iconZoomAnimator(it) { }
            }
            youtubePlayerView.apply {
                findViewById<ImageButton>(R.id.btn_fullscreen).setOnClickListener {
                    zoomAnimator(it, PlayerRetryAction(this@PlayerActivity))
                }
                findViewById<ImageButton>(R.id.bt_live_chat_80).setOnClickListener {
                    zoomAnimator(it, ShowPanelAction(this@PlayerActivity))
                }
                findViewById<ImageButton>(R.id.btn_quality).setOnClickListener {
                    zoomAnimator(it, ShowInfoPanelAction(this@PlayerActivity, binding))
                }
            }

        }

        // A tap on the overlay runs LockStopAction on it.
        binding.overlayLayout.setOnClickListener {
            LockStopAction(this, binding)()
        }
        binding.livceChatTabTv.setOnClickListener {
            iconZoomAnimator(it) { }
        }
        binding.liveInfoTabTv.setOnClickListener {
            iconZoomAnimator(it) { }
        }
        // Runs on every layout pass of the main container. While a banner exists, the banner is
        // hidden whenever ScreenUtils reports a keyboard and shown otherwise. Once isBannerExist
        // is false, visibility is left as it is.
        findViewById<ConstraintLayout>(R.id.main).viewTreeObserver.addOnGlobalLayoutListener {
            if (App.adsUtils.isBannerExist) {
                if (ScreenUtils.hasKeyBoard(window)) {
                    binding.bannerView.visibility = View.GONE
                } else {
                    binding.bannerView.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Configures the sliding web panel that startActivity and loadIframeWebView open through
     * showWebPanel. Closing the panel resumes the YouTube player, which startActivity paused when
     * it opened the panel. outBrowserBtn does nothing while the WebView has no URL.
     */
    private fun initWebViews() {
        binding.slidingWeb.apply {
            closeBtn.setOnClickListener {
                viewModel.showWebPanel(false)
                youtubePlayer?.play()
            }
            lastPageBtn.setOnClickListener {
                webview.goBack()
            }
            outBrowserBtn.setOnClickListener {
                val url = webview.url
                if (url != null) {
                    this@PlayerActivity.openUrl(url)
                }
            }
            webview.apply {
                webChromeClient = object : WebChromeClient() {
                    // Hides the bar and shows the page title only when progress reaches 100. Every
                    // lower value keeps the bar visible.
                    override fun onProgressChanged(view: WebView, progress: Int) {
                        viewModel.setProgress(slidingProgress, progress)
                        slidingProgress.visibility = if (progress == 100) {
                            View.INVISIBLE
                        } else {
                            View.VISIBLE
                        }
                        if (progress == 100) {
                            webTitle.text = view.title
                        }
                    }
                }
                webViewClient = object : WebViewClient() {
                    // Every link loads in this same WebView. Returning true tells WebView the host
                    // has handled the URL, so the system does not open it elsewhere.
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        this@apply.loadUrl(url)
                        return true
                    }
                }

                requestFocus(View.FOCUS_DOWN)
                settings.apply {
                    javaScriptEnabled = true
                    setSupportMultipleWindows(true)

                    javaScriptCanOpenWindowsAutomatically = true
                    domStorageEnabled = true
                }
            }
        }
        // Touch dragging of the sliding layout is turned off, so only code can move the panel.
        binding.slidingLayout.setTouchEnabled(false)
    }

    /**
     * Loads the first chatroom's iframe into the danmaku WebView when any chatroom exists, then
     * builds the pages with user swiping turned off, so the tabs are the only way to change page.
     * Tab titles are the chatroom names followed by "about me" when aboutme is non-null.
     * TabLayoutMediator reads titles[position], so LiveVpAdapter must offer pages in that same
     * order and number. Example: two chatrooms plus aboutme gives [room1, room2, about_me].
     */
    private fun updateInfoViews(live: Live) {
        if (live.chatrooms.isNotEmpty()) {
            viewModel.loadChatroom(
                this, binding.danmakuWebView,
                live.chatrooms[0].iframe
            )
        }

        binding.viewPager.apply {
            adapter = LiveVpAdapter(
                this@PlayerActivity,
                live.aboutme, live.chatrooms
            )
            isUserInputEnabled = false
        }

        val titles = arrayListOf<String>().apply {
            live.chatrooms.forEach {
                add(it.name)
            }
            live.aboutme?.let {
                add(getString(R.string.about_me))
            }
        }

        TabLayoutMediator(
            binding.tabLayout,
            binding.viewPager
        ) { tab, position ->
            tab.text = titles[position]
        }.attach()
        // Blocks later liveData emissions from building the pager again; see the check in
        // observeViewModel.
        hasChatPage = true
        binding.tabLayout.apply {
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

                override fun onTabSelected(tab: TabLayout.Tab?) {
                }

                // Only reselection is handled; plain selection is left to the view pager. For both
                // positions, ButtonUtil.instance.clickViewWithRepeatTime with 5 decides whether a
                // tap counts.
                override fun onTabReselected(tab: TabLayout.Tab?) {
                    tab?.let {
                        if (it.position == 0 && ButtonUtil.instance.clickViewWithRepeatTime(
                                tab.view,
                                5
                            )
                        ) {
                            // A reselected first tab that passes that check hands control to
                            // viewModel.onChatTabClick.
                            viewModel.onChatTabClick(this@PlayerActivity)
                        }
                        // A repeated tap on the second tab toggles the danmaku overlay
                        if (it.position == 1 && ButtonUtil.instance.clickViewWithRepeatTime(
                                tab.view,
                                5
                            )
                        ) {
                            // INVISIBLE keeps the WebView's space in the layout, so the tab
                            // content does not shift when it toggles.
                            binding.danmakuWebView.visibility =
                                if (binding.danmakuWebView.visibility == View.VISIBLE) {
                                    View.INVISIBLE
                                } else {
                                    View.VISIBLE
                                }
                        }
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

            })
        }
    }

    /**
     * Closes the web panel and returns to portrait first. For a non-YouTube player with the PiP
     * setting on, it enters PiP when possible and a live is loaded, then opens LaunchActivity as a
     * launcher intent so that screen comes to the front. In every other case it shows the
     * thumbnail and calls the inherited back handling, bypassing the checks in this class's
     * onBackPressed.
     */
    fun finishOrPip() {
        if (viewModel.isWebPanelOpen.get() == true) {
            viewModel.showWebPanel(false)
        }
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            toggleOrientation()
        }
        if (viewModel.isYoutubePlayer.get() == false && DataStore.isPIPOpen) {
            if (canEnterPip() && viewModel.currentLive.get() != null) {
                App.isInPip = true
                val intent = Intent(this, LaunchActivity::class.java)
                enterPipMode()
                // Set after enterPipMode and before startActivity. The overridden startActivity
                // checks this flag first, clears it and launches directly, so only this intent
                // skips the web-panel and PiP branches.
                isReturningFromPip = true
                intent.apply {
                    action = Intent.ACTION_MAIN
                    addCategory(Intent.CATEGORY_LAUNCHER)
                }
                startActivity(intent)
            } else {
                binding.thumbnailView.visibility = View.VISIBLE
                super.onBackPressed()
            }
        } else {
            binding.thumbnailView.visibility = View.VISIBLE
            super.onBackPressed()
        }
    }

    /**
     * Every PiP path goes through this check: API 24 or later, not finishing, and the device
     * declares the picture-in-picture feature.
     */
    private fun canEnterPip(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !isFinishing &&
                packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
    }

    /**
     * Fills the ExoPlayer controller's info row. A null avatar URL is passed to loadUserImage as
     * an empty string.
     */
    fun updateInfoViews(
        title: String,
        userName: String,
        views: String,
        avatarUrl: String?
    ) {
        binding.player.twitchPlayerView.apply {
            findViewById<TextView>(R.id.tv_chat_title).text = title
            // Selecting the TextView is what lets a marquee-ellipsized title scroll.
            findViewById<TextView>(R.id.tv_chat_title).isSelected = true
            findViewById<TextView>(R.id.tv_chat_user_name).text = userName
            findViewById<TextView>(R.id.tv_chat_viewers).text = views
            loadUserImage(findViewById(R.id.iv_chat_user_icon), avatarUrl ?: "")
        }
    }

    /**
     * Starts a new PlayerActivity in a new task carrying the given extras, and does not finish
     * this one. The launch goes through the overridden startActivity, so while a YouTube player
     * exists the intent is not started and the web panel opens in its place.
     */
    fun restartWithUrl(platform: String, urlname: String) {

        val intent = Intent(this, PlayerActivity::class.java)
        intent.apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("platform", platform)
            putExtra("urlname", urlname)
        }
        startActivity(intent)
    }

    override fun observeViewModel() {
        viewModel.apply {
            liveData.observe(this@PlayerActivity) { live ->
                Log.d("liveeeeee", live.toString())
                binding.thumbnailView.apply {
                    visibility = View.GONE
                }
                // Branches are tried in order. A live with an iframe becomes the line player for
                // platform "line" and the iframe player otherwise. Then platform "twitch" gives
                // the Twitch ExoPlayer, a non-null player on a non-twitch platform gives the
                // ExoPlayer, and decode being null or decode.youtube not true gives the YouTube
                // player. Example: iframe null, platform not "twitch", player null and
                // decode.youtube true falls through to the YouTube embed iframe.
                if (live.iframe != null) {
                    when (live.platform) {
                        "line" -> {
                            isLinePlayer.set(true)
                        }
                        else -> {
                            isIframePlayer.set(true)
                        }
                    }
                    streamUrl = live.iframe.toString()
                    binding.titleTv.apply {
                        text = live.title
                        isSelected = true
                    }
                } else if (live.platform == "twitch") {
                    isTwitchPlayer.set(true)
                } else if (live.player != null && !isTwitchPlatform.get()!!) {
                    isExoPlayer.set(true)
                } else if (live.decode == null || live.decode?.youtube != true) {
                    isYoutubePlayer.set(true)
                } else {
                    isIframePlayer.set(true)
                    streamUrl =
                        "https://www.youtube.com/embed/${urlName}?eurl=http%3A%2F%2Fwww.youtube.com%2F&autoplay=true"
                }
                // Nothing is built once the activity is finishing.
                if (!isFinishing) {
                    // Chat pages are built at most once, and never for the line player.
                    if (!isLinePlayer.get()!! && !hasChatPage) updateInfoViews(live)
                    if (isTwitchPlayer.get() == true || isExoPlayer.get() == true) {
                        // Both ExoPlayer kinds go through loadTracks with live.player as text. A
                        // null player reaches it as the text "null", because toString is called on
                        // the nullable value.
                        loadTracks(live.player.toString(), getString(R.string.auto))
                    } else {
                        startPlayback()
                    }
                    updateInfoViews(
                        live.title, live.name, live.viewers,
                        live.userPicture
                    )
                    // Stored only after playback setup has been called, so code that startPlayback
                    // reaches on this path sees the previous currentLive.
                    currentLive.set(live)
                    // Follow state and the autoplay check apply to every player except line.
                    if (!isLinePlayer.get()!!) {
                        isFollow.set(live.isFavorite)
                        checkAutoPlay()
                    }
                }
            }
            liveUpdateResult.observe(this@PlayerActivity, LiveInfoObserver(this, this@PlayerActivity))
            playUrlData.observe(this@PlayerActivity, SourceListObserver(this, this@PlayerActivity))
            followResult.observe(this@PlayerActivity, FollowStatusObserver(this))
        }

        viewModel.playErrorEvent.observe(this) {
            if (it) {
                // setupPlayListControls posts false back, so one error shows the panel once.
                setupPlayListControls()
            }
        }
        // Shows the close control once per true emission. Tapping it removes the banner and sets
        // isBannerExist to false, which also stops the layout listener in bindClickListeners from
        // toggling the banner.
        viewModel.showCloseBanner.observe(this) {
            if (it) {
                binding.closeBannerLayout.apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        visibility = View.GONE
                        binding.bannerView.visibility = View.GONE
                        binding.bannerView.removeAllViews()
                        App.adsUtils.isBannerExist = false
                    }
                }
                viewModel.showCloseBanner.postValue(false)
            }
        }
    }

    /**
     * Order matters here. The extras are read and the player flags set before getLive is called,
     * so the liveData observer finds isTwitchPlatform and isLinePlayer already set. The remaining
     * steps size the video frame, wire listeners, start ads when allowed, and register the
     * app-close and cast hooks.
     */
    override fun initView(savedInstanceState: Bundle?) {
        window.apply {
            sharedElementEnterTransition.setDuration(200L)
            sharedElementExitTransition.setDuration(200L)
        }
        binding.setVariable(BR.viewModel, viewModel)
        if (DataStore.isNightTheme)
            window.navigationBarColor = ContextCompat.getColor(this, R.color.live_settings_bg)
        intent?.extras?.apply {
            // A missing extra becomes the text "null", because toString is called on the nullable
            // getString result.
            platform = getString("platform").toString()
            urlName = getString("urlname").toString()
            getString("thumbnail")?.let {
                Glide.with(this@PlayerActivity)
                    .load(it).into(binding.thumbnailView)
            }
        }
        viewModel.isTwitchPlatform.set(platform == "twitch")
        // Only the twitch platform starts with the loading state on.
        viewModel.isLoading.set(platform == "twitch")
        viewModel.isLinePlayer.set(platform == "line")
        viewModel.getLive(platform, urlName)

        // Fixed starting height; onPictureInPictureModeChanged restores the same App.videoHeight
        // when PiP ends.
        binding.player.videoFramelayout.layoutParams.height = App.videoHeight

        if (canEnterPip()) {
            // The PiP button is rotated 270 degrees when the setting is on and left at 0 when it
            // is off, and only on devices that can enter PiP.
            binding.player.twitchPlayerView.findViewById<ImageView>(R.id.exo_pip_btn).rotation =
                if (DataStore.isPIPOpen) 270f else 0f
        }

        with(binding) {
            orientationButton.setOnClickListener {
                zoomAnimator(it, PlayerRetryAction(this@PlayerActivity))
            }
            autoPlaySwitch.setOnCheckedChangeListener { _, isChecked ->
                if (viewModel.isFollow.get()!! || !isChecked) {
                    viewModel.setAutoPlay(isChecked)
                } else {
                    viewModel.follow(this@PlayerActivity)
                }
            }
            bindClickListeners()
            // A banner loads only for the twitch and line players, while the ads timer starts for
            // every player. onDestroy stops the timer under the same canPlayAds check.
            if (DataStore.canPlayAds) {
                if (viewModel.isTwitchPlatform.get() == true || viewModel.isLinePlayer.get() == true) {
                    loadBannerAd()
                }
                App.adsUtils.startAdsTimer()
            }
        }


        // Replaces the single global listener, so the most recently created PlayerActivity is the
        // one that finishes on app close.
        ListenerUtils.onAppCloseListener = object : ListenerUtils.OnAppCloseListener {
            override fun onAppClose() {
                finish()
            }
        }
        if (viewModel.isCastAvailable(this)) castContext = CastContext.getSharedInstance(this)
        // The route button is set up even when no CastContext was obtained above.
        CastButtonFactory.setUpMediaRouteButton(
            applicationContext,
            binding.player.twitchPlayerView.findViewById<MediaRouteButton>(R.id.media_route_button)
        )

    }

    private fun loadBannerAd() {

        App.adsUtils
            .loadBannerAd(binding.bannerView)
        viewModel.onBannerLoaded()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_player
    }

    /**
     * One-shot pass set by finishOrPip and cleared by the next startActivity call.
     */
    private var isReturningFromPip = false
    /**
     * Routes every launch made from this activity. A pending PiP return, the login screen and
     * chooser intents start normally. While a YouTube player exists, any other intent is dropped:
     * the player pauses, leaves fullscreen and the web panel shows the video's watch page. Without
     * a YouTube player, a non-YouTube stream with the PiP setting on enters PiP before the launch.
     */
    override fun startActivity(intent: Intent?) {
        if (isReturningFromPip) {
            super.startActivity(intent)
            isReturningFromPip = false
        } else if (intent?.component?.className == "com.valdanex.ui.login.LoginActivity" || intent?.action == Intent.ACTION_CHOOSER) {
            super.startActivity(intent)
        } else {
            youtubePlayer?.let { player ->
                player.pause()
                player.setFullscreen(false)
                viewModel.apply {
                    isWebPanelOpen.set(true)
                    showWebPanel(
                        true,
                        "https://m.youtube.com/watch?v=${urlName}"
                    )
                }
            } ?: run {
                if (viewModel.isYoutubePlayer.get() == false && DataStore.isPIPOpen) {
                    enterPipMode()
                }

                super.startActivity(intent)

            }
        }

    }

    /**
     * Restarts only when a stream is already set and the new urlname differs. Example: the same
     * urlname is ignored, while an intent without one gives the text "null", which differs and
     * triggers a restart. The new stream opens through restartWithUrl in another PlayerActivity.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.extras?.also {
            if (urlName != "" && urlName != it.getString("urlname").toString()) {
                restartWithUrl(
                    it.getString("platform").toString(),
                    it.getString("urlname").toString()
                )
            }
        }

    }

    override fun onResume() {
        super.onResume()
        Log.d("findwhereclose", "on resume")

        if (viewModel.isCastAvailable(this)) {
            // Added here and removed in onPause, so the cast listener is registered only while the
            // activity is in the foreground.
            castContext!!.sessionManager.addSessionManagerListener(viewModel.castSessionListener, CastSession::class.java)
        }
        exoPlayer?.playWhenReady = true
        // Any exception from play falls back to startPlayback, which builds the back end again
        // from the current flags.
        try {
            youtubePlayer?.play()
        } catch (e: Exception) {
            startPlayback()
        }

        viewModel.apply {
            // One-shot handling after a return from login. Autoplay switched on while still logged
            // out is turned off. Logged out but marked as followed clears the follow and autoplay
            // flags locally. Logged in with a live loaded runs follow.
            if (isFromLogin.get()!!) {
                isFromLogin.set(false)
                if (binding.autoPlaySwitch.isChecked && !account.isLogin()) {
                    binding.autoPlaySwitch.setChecked(false)
                    if (currentLive.get() != null) setAutoPlay(false)
                } else if (!account.isLogin() && isFollow.get()!!) {
                    isFollow.set(false)
                    isAutoPlay.set(false)
                } else if (account.isLogin() && currentLive.get() != null) {
                    follow(this@PlayerActivity)
                }
            }
        }

        // One-shot chat reload, cleared before reloading.
        if (viewModel.needReloadChat) {
            viewModel.needReloadChat = false
            viewModel.reloadChatroom(
                this@PlayerActivity,
                binding.danmakuWebView
            )
        }

        // The YouTube fragment's lifecycle is forwarded by hand here, in onPause and in onDestroy.
        youtubeFragment?.onResume()
    }


    override fun onPause() {
        super.onPause()
        Log.d("findwhereclose", "on pause")
        if (viewModel.isCastAvailable(this)) {
            castContext?.sessionManager?.removeSessionManagerListener(viewModel.castSessionListener, CastSession::class.java)
        }
        // On API 24 and later, an activity in PiP is paused but still visible, so playback
        // continues there. Earlier versions have no PiP and always pause.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!isInPictureInPictureMode) {
                exoPlayer?.pause()
                youtubePlayer?.pause()
            }
        } else {
            exoPlayer?.pause()
            youtubePlayer?.pause()
        }
        youtubeFragment?.onPause()

    }

    override fun onStop() {
        super.onStop()
        Log.d("callonstoppp", "callonstoppp")

        // lifecycleScope stays active until the activity is destroyed, so the 5000 ms reset still
        // runs after the stop.
        lifecycleScope.launch {
            delay(5000L)
            isFinishingForPip = false
        }
        // 設置這個標誌，表示即將離開Activity
        isFinishingForPip = true
        // Under the same conditions that make onDestroy remove the task, playback is paused once
        // the activity is stopped.
        if (canEnterPip() && viewModel.isYoutubePlayer.get() != true && DataStore.isPIPOpen) {
            exoPlayer?.pause()
            youtubePlayer?.pause()
        }
        if (viewModel.isTwitchPlayer.get() == true) {
            // Twitch live updates stop here; onRestart starts them again.
            ListenerUtils.liveUpdateStop()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Back in front of a playing Twitch stream, the live updates that onStop stopped start
        // again.
        if (viewModel.isTwitchPlayer.get() == true && exoPlayer != null) {
            ListenerUtils.onLiveUpdateListener(NoOpAction, {
                viewModel.updateLive(platform, urlName)
            })
            ListenerUtils.liveUpdateStart()
        }
    }

    /**
     * Back is consumed by the first match, in order: web panel, overlay, landscape, chat page
     * history, line page history. Only then does it finish or enter PiP. The chat page history is
     * looked at only when page 0 is a ChatroomPlayerFragment.
     */
    override fun onBackPressed() {
        if (viewModel.isWebPanelOpen.get() == true) {
            viewModel.showWebPanel(false)
            return
        }
        if (viewModel.isOverlayShown.get() == true) {
            viewModel.isOverlayShown.set(false)
            binding.overlayLayout.visibility = View.GONE
            return
        }
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            toggleOrientation()
            return
        }
        if (binding.viewPager.adapter != null) {
            val fragments = (binding.viewPager.adapter as LiveVpAdapter).fragments
            val chatWebView = (fragments.firstOrNull() as? ChatroomPlayerFragment)?.getWebView()
            if (chatWebView != null && chatWebView.canGoBack()) {
                chatWebView.goBack()
                return
            }
        }
        if (viewModel.isLinePlayer.get() == true && binding.videoEnableWebviewLine.canGoBack()) {
            binding.videoEnableWebviewLine.goBack()
            return
        }
        finishOrPip()
    }

    /**
     * The inflated menu's cast item becomes a route button tied to the shared cast framework.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_player, menu)
        CastButtonFactory.setUpMediaRouteButton(applicationContext, menu, R.id.media_route_menu_item)
        return true
    }

    /**
     * Loads streamUrl in the video WebView with JavaScript and DOM storage on and scrollbars
     * hidden. EmbedChromeClient's fullscreen toggle rotates the screen. Link taps never navigate
     * this WebView: some open the web panel, a short YouTube link is copied with a toast, and all
     * others are swallowed. Page start and finish drive isLoading, and finish also reports
     * onVideoLoaded.
     */
    private fun loadIframeWebView() {
        with(binding.player.videoEnableWebview) {
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
            }
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            webChromeClient = EmbedChromeClient(
                layoutInflater.inflate(R.layout.include_video, null),
                this,
                binding.player.iframeNonVideoLayout,
                binding.player.iframeVideoLayout
            ).apply {
                setOnToggledFullscreen {
                    toggleOrientation()
                }
            }
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    url: String
                ): Boolean {
                    // A substring test, so the text may appear anywhere in the URL, including
                    // inside a query parameter.
                    if (url.contains("https://www.youtube.com/") ||
                        url.contains("https://twitter.com/intent/tweet?") ||
                        url.contains("http://www.facebook.com/dialog/share?")
                    ) {
                        viewModel.apply {
                            isWebPanelOpen.set(true)
                            showWebPanel(
                                true,
                                url
                            )
                        }

                    }
                    if (url.contains("https://youtu.be/")) {

                        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                            .setPrimaryClip(ClipData.newPlainText("piko_share", url))
                        Toast.makeText(this@with.context, "鏈結已複製", Toast.LENGTH_LONG).show()
                    }
                    // Returns true for every URL, including ones no branch matched, so those links
                    // are not loaded anywhere.
                    return true
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    viewModel.isLoading.set(true)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    viewModel.isLoading.set(false)
                    viewModel.onVideoLoaded()
                }
            }
            loadUrl(streamUrl)
        }
    }

    override fun onInitializationFailure(
        provider: YouTubePlayer.Provider?,
        errorReason: YouTubeInitializationResult?
    ) {
        Log.d("VideoPlayYoutActivity", "errorrr->$errorReason")
        // A failed initialization falls back to the embed iframe.
        switchToYoutubeEmbed()
    }

    /**
     * Drops the native YouTube player and fragment and nulls both, so startActivity, onPause and
     * onResume stop using them. The flags flip to the iframe player before startPlayback; if they
     * stayed as they were, startPlayback would take the YouTube branch again and not load the
     * embed URL.
     */
    private fun switchToYoutubeEmbed() {
        youtubePlayer?.release()
        youtubeFragment?.onDestroy()
        youtubePlayer = null
        youtubeFragment = null
        viewModel.apply {
            isYoutubePlayer.set(false)
            isIframePlayer.set(true)
        }
        streamUrl =
            "https://www.youtube.com/embed/${urlName}?eurl=http%3A%2F%2Fwww.youtube.com%2F&autoplay=true"
        startPlayback()
    }

    /**
     * The first successful call cues urlName, or the "urlname" extra when urlName is empty; that
     * extra must then be present for the cast to String. On IllegalStateException it finds the
     * fragment and initializes again, returning without storing the player, so the next success
     * callback tries once more.
     */
    override fun onInitializationSuccess(
        provider: YouTubePlayer.Provider?,
        player: YouTubePlayer?,
        wasRestored: Boolean
    ) {
        if (player == null) return
        if (youtubePlayer == null) {
            with(player) {
                setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT)
                try {
                    cueVideo(if (urlName != "") urlName else intent.getStringExtra("urlname") as String)
                } catch (e: IllegalStateException) {
                    youtubeFragment =
                        supportFragmentManager.findFragmentById(R.id.youtubePlayer) as
                                YouTubePlayerSupportFragmentX

                    youtubeFragment?.initialize(
                        getString(R.string.youtube_api_key),
                        this@PlayerActivity
                    )
                    return
                }
                // Stored only after cueVideo succeeds, which makes later callbacks skip the cue
                // block.
                youtubePlayer = player
            }
        }
        // The listeners are set on every successful callback, restored ones included.
        youtubePlayer?.apply {
            setOnFullscreenListener {
                toggleOrientation()
            }
            setPlayerStateChangeListener(object : YouTubePlayer.PlayerStateChangeListener {
                override fun onLoading() {
                }

                override fun onLoaded(videoId: String) {
                    // cueVideo loads a video without playing it, so play runs here unless
                    // App.useYoutubeEmbed sends even a loaded video to the embed iframe.
                    if (App.useYoutubeEmbed) switchToYoutubeEmbed() else play()
                    viewModel.onVideoLoaded()
                }

                override fun onAdStarted() {
                }

                override fun onVideoStarted() {
                }

                override fun onVideoEnded() {
                }

                override fun onError(reason: YouTubePlayer.ErrorReason?) {
                    Log.d("youtubeeee", reason.toString())
                    // Any player error falls back to the embed iframe.
                    switchToYoutubeEmbed()
                }

            })
        }
    }

    /**
     * The first flag that is true decides the branch, in this order: twitch, ExoPlayer, YouTube,
     * iframe, line. The Twitch branch records the stream in PlayListData, shows the previous and
     * next icons as available, builds ExoPlayer on twitchPlayerView, then registers and starts
     * live updates. The plain ExoPlayer uses youtubePlayerView as its PlayerView. If the YouTube
     * fragment lookup or cast throws, the code falls back to the embed iframe.
     */
    fun startPlayback() {
        when {
            viewModel.isTwitchPlayer.get() == true -> {
                PlayListData.addToPlayList(
                    PlayListItem(
                        platform,
                        urlName
                    )
                )
                binding.player.twitchPlayerView.apply {
                    findViewById<ImageView>(R.id.exo_last_icon).visibility =
                        if (PlayListData.hasLast()) View.VISIBLE else View.GONE
                    findViewById<ImageView>(R.id.iv_lock_play_list).visibility =
                        if (PlayListData.hasNext()) View.VISIBLE else View.GONE
                }
                setupExoPlayer(binding.player.twitchPlayerView)
                ListenerUtils.onLiveUpdateListener(NoOpAction, {
                    viewModel.updateLive(platform, urlName)
                })
                // Live updates are stopped in onStop and restarted here and in onRestart.
                ListenerUtils.liveUpdateStart()
            }
            viewModel.isExoPlayer.get() == true -> {
                setupExoPlayer(binding.player.youtubePlayerView)
            }
            viewModel.isYoutubePlayer.get() == true -> {
                try {
                    youtubeFragment = supportFragmentManager.findFragmentById(R.id.youtubePlayer) as
                            YouTubePlayerSupportFragmentX
                    youtubeFragment?.initialize(
                        getString(R.string.youtube_api_key),
                        this@PlayerActivity
                    )
                } catch (e: Exception) {
                    switchToYoutubeEmbed()
                }
            }
            viewModel.isIframePlayer.get() == true -> {
                loadIframeWebView()
                binding.player.iframeFullscreenButton.apply {
                    setOnClickListener {
                        iconZoomAnimator(it, PlayerRetryAction(this@PlayerActivity))
                    }
                }
            }
            viewModel.isLinePlayer.get() == true -> loadLineWebView()
        }


    }

    private fun loadLineWebView() {
        // Keeps the screen on for this window for as long as the flag stays set.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        with(binding.videoEnableWebviewLine) {
            settings.apply {
                javaScriptEnabled = true
                // The page's user agent changes only when currentLive carries one.
                viewModel.currentLive.get()?.userAgent?.let { userAgentString = it }
                domStorageEnabled = true
            }
            webChromeClient = EmbedChromeClient(
                layoutInflater.inflate(R.layout.include_video, null),
                this, binding.lineNonVideoLayout, binding.lineVideoLayout
            ).apply {
                setOnToggledFullscreen {
                    // One-shot: a toggle that comes from a PiP exit clears the flag and skips the
                    // rotation, while any later toggle rotates.
                    if (skipNextFullscreenToggle) {
                        skipNextFullscreenToggle = false
                    } else {
                        toggleOrientation()
                    }
                }
            }

            if (streamUrl.contains("today.line.me")) {
                // Captured by both the WebViewClient and the JavaScript bridge. Once the page
                // calls androids.observeEnd(), link taps are swallowed without loading.
                var isCount = false
                webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        if (!isCount) {
                            this@with.loadUrl(url)
                        }
                        return true
                    }
                }
                // WebView runs JavaScript interface methods on its own background thread, not on
                // the main thread.
                addJavascriptInterface(object {
                    @JavascriptInterface
                    fun observeEnd() {
                        isCount = true
                    }
                }, "androids")
            } else {
                // Other pages get their header and bars hidden until the page reports it done.
                val hidden = Ref.BooleanRef()
                // The client and the bridge share one Ref.BooleanRef, so the page's report through
                // androids is seen by HideElementsWebClient.
                webViewClient = HideElementsWebClient(hidden, this)
                addJavascriptInterface(ElementsHideBridge(hidden), "androids")
            }
            loadUrl(
                if (streamUrl.contains("http://")) streamUrl.replace(
                    "http://",
                    "https://"
                ) else streamUrl
            )
        }
    }

    // Set before simulating a fullscreen click so the resulting toggle does not rotate the screen
    private var skipNextFullscreenToggle = false

    /**
     * Lists viewModel.tracks, or a single "auto" HlsSource on streamUrl when tracks is null. A
     * tapped item runs SourceSelectedAction only for a logged-in account, and the dialog is
     * dismissed either way. Touches outside do not close it, and its window background is made
     * transparent after show.
     */
    fun showTrackDialog(selector: TextView) {
        val qualityDialog = AlertDialog.Builder(this).create()
        // The throwaway FrameLayout parent lets the root's layout params resolve; attachToRoot is
        // false, so the view is not added to that parent.
        val qualityContentView = LayoutInflater.from(this).inflate(
            R.layout.fragment_nullable_list_dialog_item_dialog_item, FrameLayout(this), false
        )
        qualityContentView.apply {
            findViewById<ImageView>(R.id.close_quality_chooser).setOnClickListener {
                zoomAnimator(it, DismissDialogAction(qualityDialog, this@PlayerActivity))
            }
            findViewById<RecyclerView>(R.id.list).apply {
                val trackItemAdapter = TrackItemAdapter(
                    this@PlayerActivity
                )
                // An empty, non-null track list gives an empty dialog; the "auto" fallback applies
                // only when tracks is null.
                viewModel.tracks.get()?.also {
                    trackItemAdapter.addData(it)
                } ?: trackItemAdapter.addData(
                    listOf(
                        HlsSource(
                            getString(R.string.auto), "", streamUrl
                        )
                    )
                )
                trackItemAdapter.setOnItemClickListener { adapter, view, position ->
                    zoomAnimator(view) {
                        if (viewModel.account.isLogin()) {
                            SourceSelectedAction(view, this@PlayerActivity, position, adapter, selector, qualityDialog)()
                        }
                        qualityDialog.dismiss()
                    }
                }
                adapter = trackItemAdapter

                // A grid of one column lays the items out as a plain vertical list.
                layoutManager = GridLayoutManager(this@PlayerActivity, 1)
            }
        }
        qualityDialog.setView(qualityContentView)
        qualityDialog.setCanceledOnTouchOutside(false)
        qualityDialog.show()
        qualityDialog.window!!
            .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Flips isDanmakuOpen (the !! requires a value) and creates or releases the view to match.
     * With saveState true the result also becomes savedDanmakuOpen, which applyFullscreenLayout
     * reads when entering fullscreen. applyFullscreenLayout and onPictureInPictureModeChanged pass
     * false, so their changes leave the saved preference alone.
     */
    fun toggleDanmaku(saveState: Boolean) {
        viewModel.isDanmakuOpen.set(!viewModel.isDanmakuOpen.get()!!)
        if (viewModel.isDanmakuOpen.get() == false) {
            releaseDanmakuView()
        } else {
            initDanmakuView()
        }
        if (saveState) {
            viewModel.savedDanmakuOpen.set(viewModel.isDanmakuOpen.get())
        }
    }

    /**
     * clearCache(true) also removes disk files. After destroy the WebView must not be used again.
     */
    private fun destroyWebView(webView: WebView) {
        webView.clearHistory()
        webView.clearCache(true)
        webView.destroy()
    }

    /**
     * Requests the opposite orientation and writes it into resources.configuration at once. That
     * way the landscape checks in onBackPressed, finishOrPip and onPictureInPictureModeChanged see
     * the new value before the system delivers the change. Any other orientation value leaves
     * everything as it is. The iframe fullscreen button shows only in landscape.
     */
    fun toggleOrientation() {
        val configuration = resources.configuration
        when (configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                configuration.orientation = Configuration.ORIENTATION_PORTRAIT
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                if (viewModel.isIframePlayer.get()!!) {
                    binding.player.iframeFullscreenButton.visibility = View.GONE
                }
                applyFullscreenLayout(false)
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                configuration.orientation = Configuration.ORIENTATION_LANDSCAPE
                // USER_LANDSCAPE allows either landscape side, as the sensor and the user's
                // rotation setting permit.
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
                if (viewModel.isIframePlayer.get()!!) {
                    binding.player.iframeFullscreenButton.visibility = View.VISIBLE
                }
                applyFullscreenLayout(true)
            }
        }
    }

    /**
     * Records the PiP state in App.isInPip and the view model, and hides both ExoPlayer
     * controllers while in PiP. Iframe and retry layouts swap between a wrapped height and
     * App.videoHeight. The line page's own fullscreen is clicked on entry and exit. Every other
     * player returns to the portrait layout. PiP changes always end in portrait.
     */
    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        configuration: Configuration?
    ) {
        Log.d("PlayerActivity", "onPictureInPictureModeChanged:isInPictureInPictureMode${isInPictureInPictureMode}")
        App.isInPip = isInPictureInPictureMode
        binding.apply {
            player.apply {
                twitchPlayerView.setUseController(!isInPictureInPictureMode)
                youtubePlayerView.setUseController(!isInPictureInPictureMode)
            }
            viewModel.isPipMode
                .set(isInPictureInPictureMode)
        }


        if (viewModel.isIframePlayer.get() == true || viewModel.isShowRetry.get() == true) {

            if (isInPictureInPictureMode) {
                // Only the iframe player closes the danmaku overlay on entering PiP.
                if (viewModel.isIframePlayer.get() == true && viewModel.isDanmakuOpen.get() == true) {
                    toggleDanmaku(false)
                }

                binding.player.iframeFullscreenButton.visibility = View.GONE
                binding.player.videoFramelayout.layoutParams
                    .height = LinearLayout.LayoutParams.WRAP_CONTENT
            } else {
                val height = App.videoHeight
                binding.player.videoFramelayout.layoutParams.height = height
                binding.player.twitchPlayerView
                    .layoutParams
                    .height = height

                binding.player.youtubePlayerView
                    .layoutParams
                    .height = height
                applyFullscreenLayout(false)
            }


        } else if (viewModel.isLinePlayer.get() == true) {
            if (isInPictureInPictureMode) {
                // On entry, the page's fullscreen is clicked only when isLineFullScreen is false,
                // so a page already in fullscreen is left as it is.
                if (viewModel.isLineFullScreen.get() == false) {
                    binding.videoEnableWebviewLine.loadUrl(fullJS)
                }
            } else {
                // The exit click will make the page's fullscreen toggle fire; this flag stops that
                // toggle from rotating the screen.
                skipNextFullscreenToggle = true
                binding.videoEnableWebviewLine.loadUrl(fullJS)
            }
        } else {

            applyFullscreenLayout(false)
        }
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            resources.configuration.orientation = Configuration.ORIENTATION_PORTRAIT
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // A PiP exit within five seconds of onStop finishes the activity and removes its task.
        if (!isInPictureInPictureMode && isFinishingForPip) {
            finishAndRemoveTask()
        }
    }

    /**
     * API 26 and later pass default PictureInPictureParams, while API 24 and 25 use the
     * no-argument call. Exceptions are only logged, so a failed attempt leaves the activity as it
     * was.
     */
    private fun enterPipMode() {
        if (canEnterPip()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val builder = PictureInPictureParams.Builder()
                try {
                    enterPictureInPictureMode(builder.build())

                } catch (e: Exception) {
                    Log.e("PlayerActivity", "1-error:$e")
                }
            } else {
                try {
                    enterPictureInPictureMode()
                } catch (e: Exception) {
                    Log.e("PlayerActivity", "2-error:$e")
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("callonstoppp", "callondestroyyy")
        // Under the same PiP conditions that onStop pauses for, the task is removed as well.
        if (canEnterPip() && viewModel.isYoutubePlayer.get() != true && DataStore.isPIPOpen) {
            finishAndRemoveTask()
        }

        exoPlayer?.release()
        youtubePlayer?.release()
        youtubeFragment?.onDestroy()

        // Both WebViews are destroyed whichever back end was in use.
        destroyWebView(binding.videoEnableWebviewLine)
        destroyWebView(binding.player.videoEnableWebview)
        viewModel.release()
        ListenerUtils.removeOnLockTimeoutListener()
        // Clears the shared banner flag, so no other screen's layout listener keeps treating a
        // banner as present.
        App.adsUtils.isBannerExist = false
        if (DataStore.canPlayAds) {
            App.adsUtils.stopAdsTimer()
        }
    }

    /**
     * Android calls this when the user leaves by their own action, such as Home. The web panel
     * closes, and a non-YouTube player with the PiP setting on goes into PiP.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        if (viewModel.isWebPanelOpen.get() == true) {
            viewModel.showWebPanel(false)
        }

        if (viewModel.isYoutubePlayer.get() == false && DataStore.isPIPOpen) {
            enterPipMode()
        }
    }

}
