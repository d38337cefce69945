/*
 * Plays one channel's stream in a screen that shows either a MediaPlayer on a SurfaceView or a
 * WebView player, above tabs for an about page and chatrooms. LoadVideoPathTask fetches the
 * channel record off the main thread through loadVideoMethod. setUpMainUi then builds the tabs and
 * the chosen player, and setUpMediaPlayer prepares playback; once prepared, it starts the
 * stall-detection and analytics timers. Shared boolean flags such as isLoad, isLoadVideo,
 * isQuality and isLock decide what touch, timer, orientation and player callbacks may do, and
 * controllUI turns each state change into controller visibility. Follow and notification changes
 * go to the server on short-lived threads, and release tears down the player, timers, WebView and
 * chat fragments.
 */
package com.valdanex.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.valdanex.R;
import com.valdanex.fragment.AboutFragment;
import com.valdanex.fragment.ChatFragment;
import com.valdanex.fragment.ReportFragment;
import com.valdanex.fragment.SettingFragment;
import com.valdanex.util.GetServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one onClick serves every control, and
 * SettingFragment.SettingSelectListener so the quality dialog can report the chosen index back
 * through settingSelectInput.
 */
public class VideoPlay extends AppCompatActivity implements View.OnClickListener, SettingFragment.SettingSelectListener {

    private View view;
    private Intent intent;
    private LayoutInflater layoutInflater;
    private GetServer getServer;
    private GoogleAnalytics googleAnalytics;
    private Tracker tracker;
    private SharedPreferences sharedPreferences;
    private OrientationEventListener orientationEventListener;
    private Window window;
    private View decorView;
    /**
     * Replaced whenever the stream is rebuilt and set to null by releaseMediaPlayer, so the touch,
     * click, seek and stall code each check it for null before use.
     */
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private PopupMenu popupmenu;
    /**
     * One slot per chatroom kept after loading, filled lazily by TabAdapter.getItem so a chat tab
     * keeps its fragment instance; it stays null until a load reads a chatroom list.
     */
    private Fragment chatFragments[];
    private TabAdapter tabAdapter;
    private WebView webView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RelativeLayout.LayoutParams params;
    /**
     * timerInfo refreshes channel info, timerDetect samples the playback position every 500 ms,
     * and timerGA sends a success hit every 300 s; setUpMediaPlayer cancels the last two before
     * building a new player.
     */
    private Timer timerInfo, timerDetect, timerGA;
    /**
     * The latest auto-hide thread started with inVisibleRunnable; interrupting it before starting
     * a new one ends its sleep early, so only the most recent show request can lead to a hide.
     */
    private Thread thread;
    /**
     * path holds the stream address given to MediaPlayer, replaced by a variant address after a
     * quality choice; playerWebView, when not empty, switches the screen to WebView playback
     * instead.
     */
    private String path = "", title = "", urlName = "", platform = "", account = "", viewer = "", aboutMe = "", language = "", resource = "", playerWebView = "";
    private ArrayList<Chatroom> chatrooms = new ArrayList<>();
    /**
     * viewPagerHeight is the expected portrait pager height, computed once and compared with the
     * real height to spot the soft keyboard; preTime is the last sampled position in ms;
     * qualityPosition indexes both quality lists, 0 being the automatic entry.
     */
    private int viewPagerHeight = 0, preTime = 0, qualityPosition = 0;
    /**
     * isLoad is true while a channel load task runs and blocks follow, switch, menu and error
     * handling; isLoadVideo is true from the start of preparing until playback is seen moving;
     * isQuality marks a quality switch; isRecover is set by onPause; isGa turns false in onPause
     * until the next onResume.
     */
    private Boolean isError = false, isGravity = false, isFullScreenButton = false, isLoadVideo = true, isLandScape = false, isLock = false, isFollow = false, isSoftKeyBoard = false,
            isLoad = true, isRecover = false, isQuality = false, isReverse = false, isWebView = false, isVideo = false, isScroll = false, isGa = true, isChannelNotify = false;
    /**
     * Matched by index with qualityNames: entry 0 is the master playlist address and each later
     * entry a variant address read from that playlist.
     */
    private ArrayList<String> qualityUrls = new ArrayList<>();
    private ArrayList<String> qualityNames = new ArrayList<>();
    private TextView txtTitle, txtInfo, txtLiveClose, txtEnd, txtNow, txtFollow, txtSwitch;
    private RelativeLayout videoLayout, lockCloseButtonLayout, playButtonLayout, closeButtonLayout, seekBarLayout,
            favoriteButtonLayout, fullScreenButtonLayout, lockButtonLayout, contentLayout, middleLayout, overflowButtonLayout, controllerLayout, closeButtonExtendLayout, followLayout;
    private ImageView lockCloseButton, playButton, closeButton, favoriteButton, lockButton, fullScreenButton, overflowButton, imgFollow;
    private SurfaceView surfaceView;
    private ProgressBar videoProgressBar;
    private SeekBar seekBar;
    private LinearLayout mainController, infoLayout;
    private SwitchCompat btnSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Analytics tracker used by sendGa for screen hits and by the share menu item for an
        // event.
        googleAnalytics = GoogleAnalytics.getInstance(this);
        tracker = googleAnalytics.newTracker(getString(R.string.ga_track_id));
        tracker.enableAdvertisingIdCollection(true);

        // Keeps the display on for as long as this window is shown, not only while the player
        // reports playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated by hand so the views can be looked up and sized before setContentView attaches
        // the tree.
        view = layoutInflater.inflate(R.layout.activity_videoplay, null);
        surfaceView = view.findViewById(R.id.surfaceView);
        tabLayout = view.findViewById(R.id.tabLayout);
        videoProgressBar = view.findViewById(R.id.videoProgressBar);
        viewPager = view.findViewById(R.id.viewPager);
        videoLayout = view.findViewById(R.id.videoLayout);
        closeButton = view.findViewById(R.id.closeButton);
        favoriteButton = view.findViewById(R.id.favoriteButton);
        playButton = view.findViewById(R.id.playButton);
        lockButton = view.findViewById(R.id.lockButton);
        fullScreenButton = view.findViewById(R.id.fullScreenButton);
        txtTitle = view.findViewById(R.id.txtTitle);
        contentLayout = view.findViewById(R.id.contentLayout);
        controllerLayout = view.findViewById(R.id.controllerLayout);
        middleLayout = view.findViewById(R.id.middleLayout);
        lockCloseButtonLayout = view.findViewById(R.id.lockCloseButtonLayout);
        mainController = view.findViewById(R.id.mainController);
        playButtonLayout = view.findViewById(R.id.playButtonLayout);
        txtInfo = view.findViewById(R.id.txtInfo);
        txtLiveClose = view.findViewById(R.id.txtLiveClose);
        lockButtonLayout = view.findViewById(R.id.lockButtonLayout);
        closeButtonLayout = view.findViewById(R.id.closeButtonLayout);
        favoriteButtonLayout = view.findViewById(R.id.favoriteButtonLayout);
        fullScreenButtonLayout = view.findViewById(R.id.fullScreenButtonLayout);
        lockCloseButton = view.findViewById(R.id.lockCloseButton);
        overflowButton = view.findViewById(R.id.overflowButton);
        overflowButtonLayout = view.findViewById(R.id.overflowButtonLayout);
        webView = view.findViewById(R.id.webView);
        seekBar = view.findViewById(R.id.seekBar);
        txtNow = view.findViewById(R.id.txtNow);
        txtEnd = view.findViewById(R.id.txtEnd);
        seekBarLayout = view.findViewById(R.id.seekBarLayout);
        closeButtonExtendLayout = view.findViewById(R.id.closeButtonExtendLayout);
        infoLayout = view.findViewById(R.id.infoLayout);
        followLayout = view.findViewById(R.id.followLayout);
        imgFollow = view.findViewById(R.id.imgFollow);
        txtFollow = view.findViewById(R.id.txtFollow);
        btnSwitch = view.findViewById(R.id.btnSwitch);
        txtSwitch = view.findViewById(R.id.txtSwitch);
        decorView = getWindow().getDecorView();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The video area takes 16:9 of the screen width, with integer division done first: a 1080
        // px width gives 1080 / 16 = 67, then 67 * 9 = 603 px rather than 607.
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, displayMetrics.widthPixels / 16 * 9);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        videoLayout.setLayoutParams(params);

        // An activity created while already in landscape goes straight to the full-screen layout;
        // later orientation changes are handled in onConfigurationChanged.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            // landscape
            setLandScape();
        }

        setContentView(view);

        // title, urlName and platform identify the channel for every server call, while resource
        // records where the screen was opened from and decides whether closing starts Main.
        intent = getIntent();
        title = intent.getStringExtra("title");
        urlName = intent.getStringExtra("urlName");
        platform = intent.getStringExtra("platform");
        resource = intent.getStringExtra("resource");
        getServer = new GetServer(this);

        // Daemon timer whose first run comes after 10 s and then every 300 s; it only posts to
        // updateInfoHandler, so the AsyncTask is started from the main thread.
        timerInfo = new Timer(true);
        timerInfo.schedule(new TimerTask() {
            public void run() {
                updateInfoHandler.sendMessage(new Message());
            }
        }, 1000 * 10, 1000 * 300);

        overflowButtonLayout.setOnClickListener(this);
        overflowButton.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        controllerLayout.setOnClickListener(this);
        middleLayout.setOnClickListener(this);
        playButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        lockCloseButtonLayout.setOnClickListener(this);
        playButtonLayout.setOnClickListener(this);
        lockButtonLayout.setOnClickListener(this);
        closeButtonLayout.setOnClickListener(this);
        favoriteButtonLayout.setOnClickListener(this);
        fullScreenButtonLayout.setOnClickListener(this);
        lockCloseButton.setOnClickListener(this);
        closeButtonExtendLayout.setOnClickListener(this);
        txtTitle.setText(title);
        txtTitle.setSelected(true);
        txtInfo.setSelected(true);
        // Notification switch. Changes made while isLoad is true, such as the setChecked call
        // inside setUpMainUi, are ignored, so only user actions and later code-driven changes
        // reach the server.
        btnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isLoad) {
                    // Logged in: turning off removes the notification; turning on adds it for a
                    // followed channel, or, for an unfollowed one, follows the channel and adds
                    // the notification on one background thread.
                    if (getServer.isLogin()) {
                        isChannelNotify = isChecked;
                        if (!isChecked) {
                            new Thread() {
                                public void run() {
                                    try {
                                        HashMap<String, String> param = new HashMap<String, String>();
                                        param.put("platform", platform);
                                        param.put("urlname", urlName);
                                        getServer.jsonObjectQuery(getString(R.string.Domain) + getString(R.string.apiNotificateRemove), param);
                                    } catch (Exception e) {

                                    }
                                }
                            }.start();
                            // The toast is shown at once and does not wait for the request, whose
                            // failures are swallowed.
                            Toast.makeText(getApplicationContext(), getString(R.string.av_unfollow_success), Toast.LENGTH_SHORT).show();
                        } else {
                            if (isFollow) {
                                new Thread() {
                                    public void run() {
                                        try {
                                            HashMap<String, String> param = new HashMap<String, String>();
                                            param.put("platform", platform);
                                            param.put("urlname", urlName);
                                            getServer.jsonObjectQuery(getString(R.string.Domain) + getString(R.string.apiNotificateAdd), param);
                                        } catch (Exception e) {

                                        }
                                    }
                                }.start();

                                Toast.makeText(getApplicationContext(), getString(R.string.av_follow_success), Toast.LENGTH_SHORT).show();
                            } else {
                                // Asking for notifications on an unfollowed channel implies
                                // following it, so the follow state and both follow icons are
                                // updated before the requests are sent.
                                isFollow = true;
                                isChannelNotify = true;
                                favoriteButton.setImageResource(R.drawable.ic_favorite_white_24dp);
                                imgFollow.setImageResource(R.drawable.ic_favorite);
                                txtFollow.setText(getResources().getString(R.string.av_followed));

                                new Thread() {
                                    public void run() {
                                        try {
                                            HashMap<String, String> param = new HashMap<String, String>();
                                            param.put("platform", platform);
                                            param.put("urlname", urlName);
                                            // Follow is requested before the notification add on
                                            // the same thread, so the add is sent only after the
                                            // follow call returns.
                                            getServer.jsonObjectQuery(getString(R.string.Domain) + getString(R.string.apiFollow), param);
                                            getServer.jsonObjectQuery(getString(R.string.Domain) + getString(R.string.apiNotificateAdd), param);
                                        } catch (Exception e) {

                                        }
                                    }
                                }.start();

                                Toast.makeText(getApplicationContext(), getString(R.string.av_follow_success), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // Not logged in: the switch is turned back off and the login screen opens
                        // with a from path made of the ga_channel string, platform and urlName
                        // joined with slashes.
                        btnSwitch.setChecked(false);
                        intent = new Intent();
                        intent.setClass(VideoPlay.this, Login.class);
                        intent.putExtra("from", "/" + getString(R.string.ga_channel) + "/" + platform + "/" + urlName);
                        startActivity(intent);
                    }
                }
            }
        });

        // Runs on every layout pass while in portrait. A pager shorter than the expected height is
        // taken as the soft keyboard being open: the video area is hidden to give the tabs room,
        // and isSoftKeyBoard stops the orientation listener from rotating meanwhile.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!isLandScape) {
                    // The expected height is worked out on the first portrait layout pass only;
                    // once it is nonzero it is reused.
                    if (viewPagerHeight == 0) {
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                        Rect r = new Rect();
                        Window window = getWindow();
                        window.getDecorView().getWindowVisibleDisplayFrame(r);

                        // fix viewpager height ( navigation bar height )
                        int navigationBarWidth = 0;
                        Resources resources = getResources();
                        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
                        if (id > 0) {
                            // Check if we want a navigation-bar.
                            if (resources.getBoolean(id)) {
                                if ((displayMetrics.heightPixels + displayMetrics.widthPixels) % 10 != 0) {
                                    id = resources.getIdentifier("navigation_bar_width", "dimen", "android");
                                    if (id > 0)
                                        navigationBarWidth = resources.getDimensionPixelSize(id);

                                    if (displayMetrics.heightPixels % 10 != 0) {
                                        viewPagerHeight = viewPagerHeight - navigationBarWidth;
                                    }
                                }
                            }
                        }

                        // Expected height is the screen height minus the 16:9 video height, minus
                        // the av_infoLayout_height dimension counted twice, minus the top of the
                        // visible frame, minus 20 px. For a 1080 x 1920 screen with a 100 px
                        // dimension and a 60 px frame top: 1920 - 603 - 200 - 60 - 20 = 1037.
                        viewPagerHeight = displayMetrics.heightPixels - (displayMetrics.widthPixels / 16 * 9)
                                - getResources().getDimensionPixelOffset(R.dimen.av_infoLayout_height) - getResources().getDimensionPixelOffset(R.dimen.av_infoLayout_height) - r.top - 20;
                    }

                    if (viewPagerHeight > viewPager.getHeight()) {
                        isSoftKeyBoard = true;
                        videoLayout.setVisibility(View.GONE);
                    } else {
                        isSoftKeyBoard = false;
                        videoLayout.setVisibility(View.VISIBLE);
                    }

                    // keep portrait orientation
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });

        // Rotates the screen from sensor readings given in degrees. On tablets 0-30 and 330-359
        // request landscape, 60-120 portrait and 150-210 reverse landscape; on other devices 0-30
        // and 330-359 request portrait, 240-300 landscape and 60-120 reverse landscape. Readings
        // in the gaps, including the -1 reported for an unknown orientation, clear isGravity.
        orientationEventListener = new OrientationEventListener(this) {
            public void onOrientationChanged(int deg) {
                // only when unlocked, no soft keyboard and auto-rotate is on
                if (!isLock && !isSoftKeyBoard && Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    // The auto-rotate system setting is read on every reading, so turning it off
                    // stops sensor rotation at once.
                    if (getResources().getBoolean(R.bool.isTablet)) {
                        if (deg >= 0 && deg <= 30 || deg >= 330) {
                            // While isFullScreenButton is set, readings request no orientation;
                            // the flag clears once the device is held in the orientation the
                            // button chose, which hands control back to the sensor.
                            if (isFullScreenButton) {
                                // click fullScreenButton
                                if (isLandScape) {
                                    // landscape -> portrait
                                    isFullScreenButton = false;
                                }
                            } else {
                                // device portrait -> landscape
                                isGravity = true;
                                isReverse = false;
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            }
                        } else if (deg >= 60 && deg <= 120) {
                            if (isFullScreenButton) {
                                // click fullScreenButton
                                if (!isLandScape) {
                                    // portrait -> landscape
                                    isFullScreenButton = false;
                                }
                            } else {
                                // device landscape -> portrait
                                isGravity = true;
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            }
                        } else if (deg >= 150 && deg <= 210) {
                            if (isFullScreenButton) {
                                // click fullScreenButton
                                if (isLandScape){
                                    // landscape -> reverse landscape
                                    isFullScreenButton = false;
                                }
                            } else {
                                // device landscape -> reverse landscape
                                isGravity = true;
                                isReverse = true;
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            }
                        } else {
                            isGravity = false;
                        }
                    } else {
                        if (deg >= 0 && deg <= 30 || deg >= 330) {
                            if (isFullScreenButton) {
                                // click fullScreenButton
                                if (!isLandScape) {
                                    // portrait -> landscape
                                    isFullScreenButton = false;
                                }
                            } else {
                                // device landscape -> portrait
                                isGravity = true;
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            }
                        } else if (deg >= 240 && deg <= 300) {
                            if (isFullScreenButton) {
                                // click fullScreenButton
                                if (isLandScape) {
                                    // landscape -> portrait
                                    isFullScreenButton = false;
                                }
                            } else {
                                // device portrait -> landscape
                                isGravity = true;
                                isReverse = false;
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            }
                        } else if (deg >= 60 && deg <= 120) {
                            if (isFullScreenButton) {
                                // click fullScreenButton
                                if (isLandScape) {
                                    // landscape -> reverse landscape
                                    isFullScreenButton = false;
                                }
                            } else {
                                // device landscape -> reverse landscape
                                isGravity = true;
                                isReverse = true;
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            }
                        } else {
                            isGravity = false;
                        }
                    }
                }
            }
        };
        // Readings arrive only after enable; release disables the listener again.
        orientationEventListener.enable();

        // Starts the first channel load; until its onPostExecute clears isLoad, taps on follow,
        // the switch and the menu do nothing.
        new LoadVideoPathTask().execute();
    }

    /**
     * Re-enables the analytics hits that onPause turned off.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isGa != null) {
            isGa = true;
        }
    }

    /**
     * Pauses playback and leaves the controller fully shown with a play icon. isRecover makes the
     * next play tap rebuild the player from path through settingSelectInputHandler instead of
     * calling start on the paused player.
     */
    @Override
    public void onPause() {
        super.onPause();

        try {
            isGa = false;
            isRecover = true;

            if (mediaPlayer != null) {
                mediaPlayer.pause();
                playButton.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                controllerLayout.setAlpha(1f);
                controllerLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // release can already have run from the back key; the timers and the WebView are set to
        // null once stopped, so a second run skips them.
        release();
    }

    /**
     * Tears down in order: drops the surface holder, releases the player on a separate thread,
     * disables the orientation listener, cancels the three timers, clears WebStorage, destroys the
     * WebView and releases each chat fragment. An exception ends the remaining steps silently;
     * when chatFragments is still null, the loop is where that happens, after everything else.
     */
    private void release() {
        try {
            surfaceHolder = null;
            new Thread() {
                public void run() {
                    releaseMediaPlayer();
                }
            }.start();
            if (orientationEventListener != null) {
                orientationEventListener.disable();
            }
            if (timerDetect != null) {
                timerDetect.cancel();
                timerDetect = null;
            }
            if (timerGA != null) {
                timerGA.cancel();
                timerGA = null;
            }
            if (timerInfo != null) {
                timerInfo.cancel();
                timerInfo = null;
            }
            // WebStorage is a single instance for the app, so this clears web storage for every
            // WebView in the process, not just this one.
            WebStorage.getInstance().deleteAllData();
            if (webView != null) {
                webView.clearHistory();
                webView.clearCache(true);
                webView.destroy();
                webView = null;
            }

            for (Fragment cf : chatFragments) {
                if (cf != null) {
                    ((ChatFragment) cf).release();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Runs on background threads from the three AsyncTasks. It fetches the channel record and
     * copies fields in groups, each under its own try, so a missing key skips only the rest of its
     * group and keeps earlier values. It builds the chatroom list on first load and, for the two
     * playlist platforms, reads the variant list and may replace path. A failed request or missing
     * data object returns before any field changes.
     */
    private void loadVideoMethod() {
        JSONObject rootObject;
        JSONObject liveObject;
        try {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("platform", platform);
            param.put("urlname", urlName);
            rootObject = getServer.jsonObjectQuery(getString(R.string.Domain) + getString(R.string.apiChannelLive), param);
            liveObject = rootObject.getJSONObject("data");
        } catch (Exception e) {
            return;
        }

        // A missing key stops the group: if viewers is absent, viewer and aboutMe both keep their
        // earlier values.
        try {
            account = liveObject.getString("account");
            viewer = liveObject.getString("viewers");
            aboutMe = liveObject.getJSONArray("aboutme").toString();

        } catch (Exception e) {

        }

        try {
            playerWebView = liveObject.getString("playerWebView");
        } catch (Exception e) {

        }

        try {
            isVideo = liveObject.getBoolean("isVideo");
        } catch (Exception e) {

        }

        // isWebView follows playerWebView alone: any non-empty value, including one kept from an
        // earlier load when the key is now missing, selects WebView playback.
        try {
            if (TextUtils.isEmpty(playerWebView)) {
                isWebView = false;
            } else {
                isWebView = true;
            }
        } catch (Exception e) {

        }

        // If isFollowed is missing, isChannelNotify and title also keep their earlier values.
        try {
            isFollow = liveObject.getBoolean("isFollowed");
            isChannelNotify = liveObject.getBoolean("isChannelNotify");
            title = liveObject.getString("title");
        } catch (Exception e) {

        }

        // path is the address the player opens; for the playlist platforms it is read below as a
        // master playlist and may be swapped for a variant.
        try {
            path = liveObject.getString("player");
        } catch (Exception e) {

        }

        // The tabs are built from the first load only, so a refresh or retry leaves the chatrooms
        // and their cached fragments as they are.
        if (chatFragments == null) try {
            JSONArray chatroomArray = liveObject.getJSONArray("chatrooms");
            for(int i = 0; i < chatroomArray.length(); i++) {
                try {
                    Chatroom room = new Chatroom();
                    // liveObject is reused for each room entry; nothing later in the method reads
                    // it.
                    liveObject = chatroomArray.getJSONObject(i);

                    room.type = liveObject.getString("type");
                    room.url = liveObject.getString("url");

                    // Rooms without a type or url are dropped, so chatFragments and the chat tabs
                    // count only the kept rooms.
                    if (!TextUtils.isEmpty(room.type) && !TextUtils.isEmpty(room.url)) {
                        chatrooms.add(room);
                    }
                } catch (Exception e) {

                }
            }
            // Sized to the kept rooms; TabAdapter.getItem indexes it by tab position minus one.
            chatFragments = new Fragment[chatrooms.size()];
        } catch (Exception e) {

        }

        try {
            // Only "youtube" and "twitch" go through the playlist parsing, and that case falls
            // into default, which only breaks; every other platform keeps path as received.
            switch (platform) {
                case "youtube":
                case "twitch": {
                    // Get Video Quality
                    BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(path).openStream()));
                    String eachLine;
                    String[] tempLines;
                    String[] tempRESOLUTIONs;
                    // A refresh or retry keeps the quality in use, which the lists still name.
                    String chosenQuality = qualityPosition < qualityNames.size() ? qualityNames.get(qualityPosition) : null;
                    // Both lists are rebuilt from scratch, with the automatic entry at index 0
                    // pointing at the master playlist itself.
                    qualityNames.clear();
                    qualityUrls.clear();
                    qualityNames.add(getString(R.string.av_quality_auto));
                    qualityUrls.add(path);
                    // Each tag line carrying RESOLUTION adds a name and each line without EXT adds
                    // an address, so names and addresses line up by index only when every
                    // RESOLUTION line is followed by exactly one address line. Example: a tag line
                    // ending RESOLUTION=1280x720 splits on commas to RESOLUTION=1280x720, then on
                    // x to 720, giving the name 720p.
                    while ((eachLine = reader.readLine()) != null) {
                        if (eachLine.contains("EXT")) {
                            if (eachLine.contains("RESOLUTION")) {
                                tempLines = eachLine.split(",");
                                for (String tempLine : tempLines) {
                                    if (tempLine.contains("RESOLUTION")) {
                                        tempRESOLUTIONs = tempLine.split("x");
                                        qualityNames.add(tempRESOLUTIONs[tempRESOLUTIONs.length - 1] + "p");
                                        break;
                                    }
                                }
                            }
                        } else {
                            qualityUrls.add(eachLine);
                        }
                    }
                    reader.close();
                    String qualityKey;
                    // Sets the default variant per platform, or the one in use on a refresh. When
                    // no entry has that name, qualityPosition and path keep their current values.
                    if (platform.equals("youtube")) {
                        qualityKey = "480p";
                    } else {
                        qualityKey = "720p";
                    }
                    if (chosenQuality != null) {
                        qualityKey = chosenQuality;
                    }
                    // The first name equal to the key wins. Example: a "twitch" playlist giving
                    // auto, 1080p, 720p, 480p with no earlier choice picks index 2 and its
                    // address.
                    for (int i = 0; i < qualityNames.size(); i++) {
                        if (qualityNames.get(i).equals(qualityKey)) {
                            qualityPosition = i;
                            path = qualityUrls.get(qualityPosition);
                            break;
                        }
                    }
                }
                default: {
                    break;
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Runs on the main thread after each LoadVideoPathTask, with isLoad still true so the switch
     * and click listeners ignore the state it sets. It fills the tabs, then sets up either WebView
     * playback or MediaPlayer playback with the overflow menu and follow controls. Any exception
     * shows the error dialog unless the activity is finishing.
     */
    private void setUpMainUi() {
        try {
            txtTitle.setText(title);

            // One About tab at position 0, then one ChatFragment tab per kept chatroom in list
            // order.
            tabAdapter = new TabAdapter(this, getSupportFragmentManager());
            tabAdapter.addTab(AboutFragment.class);
            for(int i = 0; i < chatrooms.size(); i++) {
                tabAdapter.addTab(ChatFragment.class);
            }
            viewPager.setAdapter(tabAdapter);
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.setupWithViewPager(viewPager);
            // Opens on the first chat tab; with no chatrooms, ViewPager clamps the index to the
            // About tab.
            viewPager.setCurrentItem(1);

            // WebView mode: the native surface and controller are hidden, and the analytics timer
            // starts almost at once, since in this mode there is no prepared callback to start it.
            if (isWebView) {
                webView.setVisibility(View.VISIBLE);
                surfaceView.setVisibility(View.INVISIBLE);
                controllerLayout.setVisibility(View.INVISIBLE);

                // In landscape the controller is faded out so only the page shows.
                if (isLandScape) {
                    controllUI(5);
                }

                if (timerGA != null) {
                    timerGA.cancel();
                    timerGA = null;
                }
                timerGA = new Timer(true);
                timerGA.schedule(new TimerTask() {
                    public void run() {
                        gaHandler.sendMessage(new Message());
                    }
                }, 10, 1000 * 300);

                webView.getSettings().setJavaScriptEnabled(true);
                webView.requestFocus();
                webView.setWebChromeClient(new WebChromeClient());
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Navigation to any other address is replaced by reloading playerWebView,
                        // compared case-insensitively by upper-casing both, so links inside the
                        // player page never leave it.
                        if (!url.toUpperCase().equals(playerWebView.toUpperCase())) {
                            view.loadUrl(playerWebView);
                            return true;
                        }
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                });
                // Addresses containing embed are loaded with a fixed desktop browser user agent
                // string.
                if (playerWebView.contains("embed")) {
                    webView.getSettings().setUserAgentString("Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0");
                }
                webView.loadUrl(playerWebView);
            } else {
                webView.setVisibility(View.INVISIBLE);
                surfaceView.setVisibility(View.VISIBLE);
                controllerLayout.setVisibility(View.VISIBLE);

                // The surface callback gives the player its display once the surface exists;
                // setUpMediaPlayer also passes surfaceHolder directly.
                surfaceHolder = surfaceView.getHolder();
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

                    }

                    @Override
                    public void surfaceCreated(SurfaceHolder arg0) {
                        mediaPlayer.setDisplay(arg0);
                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder arg0) {

                    }
                });
                // Lifting a finger on the video shows the controller only while playback runs and
                // no load is in progress; returning true consumes the touch either way.
                surfaceView.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            try {
                                if (!isLoadVideo && !isLoad && mediaPlayer != null && mediaPlayer.isPlaying()) {
                                    controllUI(1);
                                }
                            } catch (Exception e) {

                            }

                            controllerLayout.requestLayout();
                            controllerLayout.invalidate();
                        }
                        return true;
                    }
                });
                // Starts preparing the stream from path; playback itself begins in the player's
                // prepared callback.
                setUpMediaPlayer();

                // Anchored to the overflow area; the two playlist platforms get menu_video_normal
                // and the others menu_video_other.
                popupmenu = new PopupMenu(this, overflowButtonLayout);
                if (platform.equals("twitch") || platform.equals("youtube")) {
                    popupmenu.inflate(R.menu.menu_video_normal);
                } else {
                    popupmenu.inflate(R.menu.menu_video_other);
                }
                popupmenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.share: {
                                tracker.send(new HitBuilders.EventBuilder()
                                        .setCategory(getString(R.string.ga_video_share))
                                        .setAction(platform + "/" + urlName)
                                        .build());

                                // Shares the title and a channel address built from platform and
                                // urlName as plain text through the system chooser.
                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.av_share_subjet));
                                intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + "http://tw.streamhub.example/" + platform + "/" + urlName);
                                startActivity(Intent.createChooser(intent, getString(R.string.av_share_chooser)));
                                break;
                            }
                            case R.id.quality: {
                                // The names are joined with commas for the dialog, passed with the
                                // current qualityPosition; the dialog reports the chosen index
                                // back through settingSelectInput. Example: the automatic name,
                                // 720p and 480p become one three-part string.
                                if (qualityNames.size() > 0) {
                                    String qualityName = qualityNames.get(0);
                                    for (int i = 1; i < qualityNames.size(); i++) {
                                        qualityName = qualityName + "," + qualityNames.get(i);
                                    }
                                    SettingFragment settingFragment = SettingFragment.newInstance(qualityName, qualityPosition);
                                    settingFragment.setCancelable(true);
                                    settingFragment.show(getFragmentManager(), "settingFragment");
                                }
                                break;
                            }
                            case R.id.report: {
                                ReportFragment reportFragment = ReportFragment.newInstance(platform, urlName);
                                reportFragment.setCancelable(true);
                                reportFragment.show(getFragmentManager(), "reportFragment");
                                break;
                            }
                        }
                        return true;
                    }
                });
                try {
                    // Reads the support PopupMenu's private mPopup field by reflection to force
                    // menu icons on; if the lookup fails, the stack trace is printed and the menu
                    // is shown as it is.
                    Field field = popupmenu.getClass().getDeclaredField("mPopup");
                    field.setAccessible(true);
                    MenuPopupHelper menuPopupHelper = (MenuPopupHelper) field.get(popupmenu);
                    menuPopupHelper.setForceShowIcon(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Recorded videos show only the account; live channels also show the viewer count.
                if (isVideo) {
                    txtInfo.setText(getString(R.string.av_info_title_video, account));

                } else {
                    txtInfo.setText(getString(R.string.av_info_title, account, viewer));
                }
                favoriteButton.setImageResource(isFollow ? R.drawable.ic_favorite_white_24dp : R.drawable.ic_favorite_border_white_24dp);
                favoriteButton.setVisibility(View.VISIBLE);
                imgFollow.setImageResource(isFollow ? R.drawable.ic_favorite : R.drawable.ic_un_favorite);
                txtFollow.setText(isFollow ? getResources().getString(R.string.av_followed) : getResources().getString(R.string.av_follow));

                // For a followed channel the switch mirrors the server's notify flag; this
                // setChecked runs while isLoad is true, so the switch listener sends nothing.
                if (isFollow) {
                    btnSwitch.setChecked(isChannelNotify);
                } else {
                    // An unfollowed channel whose notify flag is on is brought back in line by
                    // asking the server to remove the notification, and the switch stays off.
                    if (isChannelNotify) {
                        new Thread() {
                            public void run() {
                                try {
                                    HashMap<String, String> param = new HashMap<String, String>();
                                    param.put("platform", platform);
                                    param.put("urlname", urlName);
                                    getServer.jsonObjectQuery(getString(R.string.Domain) + getString(R.string.apiNotificateRemove), param);
                                } catch (Exception e) {

                                }
                            }
                        }.start();
                    }
                }
            }

            // Shown in both modes once setup succeeds; an earlier exception skips these lines and
            // goes to the error dialog.
            overflowButton.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            if (!isFinishing()) {
                showErrorDialog();
            }
        }
    }

    /**
     * Builds a fresh MediaPlayer for path. Callers release any earlier player first, since the
     * field is overwritten here; the quality handler does so on a background thread before calling
     * this. Preparation is asynchronous, and the listeners set here drive the rest: prepared
     * starts playback and timers, completion shows the end state, and an error retries once.
     */
    private void setUpMediaPlayer() {
        try {
            // Marks loading so taps and the auto-hide leave the controller alone until the
            // prepared callback clears the flag.
            isLoadVideo = true;

            if (timerDetect != null) {
                timerDetect.cancel();
                timerDetect = null;
            }

            if (timerGA != null) {
                timerGA.cancel();
                timerGA = null;
            }

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    // A successful prepare clears isError, so a later failure gets one more
                    // automatic retry before the dialog.
                    isError = false;
                    isLoadVideo = false;
                    isQuality = false;

                    controllUI(0);
                    mediaPlayer.start();
                    preTime = 0;

                    timerDetect = new Timer(true);
                    // First check after 1 s, then every 500 ms; DetectTask posts each result to
                    // detectTaskHandler.
                    timerDetect.schedule(new DetectTask(), 1000, 500);

                    // init gaTimer after load video
                    timerGA = new Timer(true);
                    timerGA.schedule(new TimerTask() {
                        public void run() {
                            gaHandler.sendMessage(new Message());
                        }
                    }, 10, 1000 * 300);

                    // Only recorded videos have a known duration, so only they get the seek bar.
                    if (isVideo) {
                        setUpSeekBarLayout();
                    } else {
                        seekBarLayout.setVisibility(View.INVISIBLE);
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                public void onCompletion(MediaPlayer mp)
                {
                    // A finished video can be replayed with the play button; a finished live
                    // stream hides the spinner and play button and shows the closed text.
                    if (isVideo) {
                        playButton.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                        playButtonLayout.setVisibility(View.VISIBLE);
                    } else {
                        videoProgressBar.setVisibility(View.INVISIBLE);
                        playButtonLayout.setVisibility(View.INVISIBLE);
                        txtLiveClose.setVisibility(View.VISIBLE);
                    }

                    if (isLandScape) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    }

                    controllerLayout.requestLayout();
                    controllerLayout.invalidate();
                    controllerLayout.setAlpha(0f);
                    controllerLayout.setVisibility(View.VISIBLE);
                    controllerLayout.animate()
                            .alpha(1f)
                            .setDuration(300)
                            .setListener(null);

                    if (!isVideo) {
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
            {
                public boolean onError(MediaPlayer mp, int what, int extra)
                {
                    // Errors during a load task are ignored. The first error starts
                    // ErrorRloadPathTask to fetch the path again and prepare once more; a second
                    // one before another successful prepare records a failure hit and shows the
                    // dialog. Returning true marks the error as handled, so MediaPlayer does not
                    // also call the completion listener.
                    if (!isLoad) {
                        if (isError) {
                            sendGa(false);
                            if (!isFinishing()) {
                                showErrorDialog();
                            }
                        } else {
                            isError = true;
                            new ErrorRloadPathTask().execute();
                        }
                    }
                    return true;
                }
            });
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // The "vaughn" platform is opened through the Uri overload with a Referer header;
            // every other platform passes the path string.
            if (platform.equals("vaughn")) {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Referer", "https://vaughnlive.tv");
                mediaPlayer.setDataSource(this, Uri.parse(path), headers);
            } else {
                mediaPlayer.setDataSource(path);
            }

            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            if (!isFinishing()) {
                showErrorDialog();
            }
        }
    }

    /**
     * Called from the prepared callback, when getDuration is known. The bar works in milliseconds,
     * with max as the duration and progress as the playback position; a 3725000 ms video shows 1 :
     * 02 : 05 at the end.
     */
    private void setUpSeekBarLayout() {
        seekBarLayout.setVisibility(View.VISIBLE);
        txtNow.setText("00 : 00");
        txtEnd.setText(processTimeFormat(mediaPlayer.getDuration()));
        seekBar.setMax(mediaPlayer.getDuration());
        // While the user drags, isScroll stops both the 500 ms position updates and the auto-hide.
        // On release the player resumes if paused, seeks to the chosen position, and a new
        // auto-hide countdown starts.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    txtNow.setText(processTimeFormat(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isScroll = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isScroll = false;
                if (mediaPlayer != null) {
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                    }
                    playButton.setImageResource(R.drawable.ic_pause_white_24dp);
                    mediaPlayer.seekTo(seekBar.getProgress());
                }
                if (thread != null) {
                    thread.interrupt();
                }
                thread = new Thread(inVisibleRunnable);
                thread.start();
            }
        });
    }

    /**
     * Formats milliseconds as [h : ]mm : ss, padding minutes and seconds to two digits but never
     * the hours. 45000 gives 45 s and 0 min, so 00 : 45; 3725000 gives 3725 s and 62 min, then 1
     * h, 2 min, 5 s, so 1 : 02 : 05. Zero or negative input prints 00 : 00.
     */
    private String processTimeFormat(int time) {
        int second = time / 1000;
        int minute = second / 60;
        // Seconds are reduced modulo 60 only when a whole minute exists, since below one minute
        // they are already under 60.
        if (minute > 0) {
            second = second % 60;
        }
        int hour = minute / 60;
        if (hour > 0) {
            minute = minute % 60;
        }

        String txtEndContent = "";

        if (hour > 0) {
            txtEndContent += hour + " : ";
        }

        if (minute > 0) {
            if (minute > 9) {
                txtEndContent += minute + " : ";
            } else {
                txtEndContent += "0" + minute + " : ";
            }
        } else {
            txtEndContent += "00 : ";
        }

        if (second > 0) {
            if (second > 9) {
                txtEndContent += second;
            } else {
                txtEndContent += "0" + second;
            }
        } else {
            txtEndContent += "00";
        }
        return txtEndContent;
    }

    /**
     * Applies one controller state per mode: 0 playback prepared, 1 tap on the video, 2 and 3
     * buffering, 4 playback moving again after buffering, 5 and 6 fade out, 7 show with the bars
     * after entering landscape, 8 and 9 plain show. Modes 0, 1, 4, 7, 8 and 9 fade the controller
     * in over 300 ms and restart the 3 s auto-hide thread.
     */
    private void controllUI(int mode) {
        switch (mode) {
            case 0: {
                // video loaded
                playButton.setImageResource(R.drawable.ic_pause_white_24dp);
                videoProgressBar.setVisibility(View.INVISIBLE);
                txtLiveClose.setVisibility(View.INVISIBLE);
                playButtonLayout.setVisibility(View.VISIBLE);
                controllerLayout.setAlpha(0f);
                controllerLayout.setVisibility(View.VISIBLE);
                controllerLayout.animate()
                        .alpha(1f)
                        .setDuration(300)
                        .setListener(null);
                // Interrupting the previous countdown breaks its sleep with an exception the
                // runnable swallows, so it never posts and only the new thread can hide the
                // controller.
                if (thread != null) {
                    thread.interrupt();
                }
                thread = new Thread(inVisibleRunnable);
                thread.start();
                break;
            }
            case 1: {
                // show controller
                if (isLandScape) {
                    // In landscape the layout flags stay but the hide flags are dropped, which
                    // brings the status and navigation bars back along with the controller.
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
                controllerLayout.setAlpha(0f);
                controllerLayout.setVisibility(View.VISIBLE);
                controllerLayout.animate()
                        .alpha(1f)
                        .setDuration(300)
                        .setListener(null);
                if (thread != null) {
                    thread.interrupt();
                }
                thread = new Thread(inVisibleRunnable);
                thread.start();
                break;
            }
            case 2:
            case 3: {
                // hide controller and show progressBar
                controllerLayout.setVisibility(View.INVISIBLE);
                if (popupmenu != null) {
                    popupmenu.dismiss();
                }
                if (isLandScape) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
                txtLiveClose.setVisibility(View.INVISIBLE);
                videoProgressBar.setVisibility(View.VISIBLE);
                playButtonLayout.setVisibility(View.INVISIBLE);
                controllerLayout.requestLayout();
                controllerLayout.invalidate();
                controllerLayout.setAlpha(1f);
                controllerLayout.setVisibility(View.VISIBLE);
                break;
            }
            case 4: {
                // playback resumed after buffering
                videoProgressBar.setVisibility(View.INVISIBLE);
                controllerLayout.setAlpha(0f);
                playButtonLayout.setVisibility(View.VISIBLE);
                controllerLayout.setVisibility(View.VISIBLE);
                controllerLayout.animate()
                        .alpha(1f)
                        .setDuration(300)
                        .setListener(null);
                if (thread != null) {
                    thread.interrupt();
                }
                thread = new Thread(inVisibleRunnable);
                thread.start();
                break;
            }
            case 5: {
                // hide controller
                if (isLandScape) {
                    // In landscape the hide flags with IMMERSIVE remove the bars along with the
                    // controller, and keep them hidden until the user swipes from an edge.
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
                }

                // Visibility changes only when the 300 ms fade ends, and any open overflow menu is
                // dismissed at the same time.
                controllerLayout.animate()
                        .alpha(0f)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                controllerLayout.setVisibility(View.INVISIBLE);
                                if (popupmenu != null) {
                                    popupmenu.dismiss();
                                }
                            }
                        });
                break;
            }
            // Same steps as mode 5; a tap on the controller uses mode 6, while the auto-hide and
            // WebView paths use mode 5.
            case 6: {
                // hide controller
                if (isLandScape) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
                controllerLayout.animate()
                        .alpha(0f)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                controllerLayout.setVisibility(View.INVISIBLE);
                                if (popupmenu != null) {
                                    popupmenu.dismiss();
                                }
                            }
                        });
                break;
            }
            case 7: {
                // Used after entering landscape; unlike mode 1 it sets the bar flags without
                // checking isLandScape.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                controllerLayout.setAlpha(0f);
                controllerLayout.setVisibility(View.VISIBLE);
                controllerLayout.animate()
                        .alpha(1f)
                        .setDuration(300)
                        .setListener(null);
                if (thread != null) {
                    thread.interrupt();
                }
                thread = new Thread(inVisibleRunnable);
                thread.start();
                break;
            }
            case 8: {
                // show controller
                controllerLayout.setAlpha(0f);
                controllerLayout.setVisibility(View.VISIBLE);
                controllerLayout.animate()
                        .alpha(1f)
                        .setDuration(300)
                        .setListener(null);
                if (thread != null) {
                    thread.interrupt();
                }
                thread = new Thread(inVisibleRunnable);
                thread.start();
                break;
            }
            // Same steps as mode 8; the back key uses it while the screen is locked.
            case 9: {
                // show controller
                controllerLayout.setAlpha(0f);
                controllerLayout.setVisibility(View.VISIBLE);
                controllerLayout.animate()
                        .alpha(1f)
                        .setDuration(300)
                        .setListener(null);
                if (thread != null) {
                    thread.interrupt();
                }
                thread = new Thread(inVisibleRunnable);
                thread.start();
                break;
            }
        }
    }

    /**
     * Shows the stream as closed and a dialog that neither an outside touch nor the back key can
     * cancel; its only button dismisses it and leaves the activity open.
     */
    private void showErrorDialog() {
        videoProgressBar.setVisibility(View.INVISIBLE);
        playButtonLayout.setVisibility(View.INVISIBLE);
        txtLiveClose.setVisibility(View.VISIBLE);
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.av_error_title))
                .setCancelable(false)
                .setMessage(getString(R.string.av_error_message))
                .setPositiveButton(getString(R.string.av_error_positive), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public void settingSelectInput(int qualityPosition) {
        if (qualityPosition != this.qualityPosition) {
            this.qualityPosition = qualityPosition;
            path = qualityUrls.get(qualityPosition);
            settingSelectInputHandler.sendMessage(new Message());
        }
    }

    /**
     * One chat tab: type picks the tab label and is passed on with url to ChatFragment.
     */
    private class Chatroom {
        String type;
        String url;
    }

    /**
     * Pager adapter over a list of fragment classes; position 0 is the About tab and position n is
     * chatroom n - 1.
     */
    private class TabAdapter extends FragmentStatePagerAdapter {
        private ArrayList<Class<?>> fragments = new ArrayList<>();
        private Context context;

        public TabAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            // The About tab gets the aboutme JSON array text under about; chat tabs get url and
            // type.
            args.putString(position == 0 ? "about" : "url", position == 0 ? aboutMe : chatrooms.get(position - 1).url);
            if (position != 0) {
                args.putString("type", chatrooms.get(position - 1).type);
            }
            Fragment fragment;
            // Chat fragments are created once and cached in chatFragments, so each call returns
            // the same instance that release later tears down; the About fragment is built anew on
            // every call.
            if (position != 0) {
                if (chatFragments[position - 1] == null) {
                    chatFragments[position - 1] = Fragment.instantiate(context, fragments.get(position).getName(), args);
                }
                fragment = chatFragments[position - 1];
            } else {
                fragment = Fragment.instantiate(context, fragments.get(position).getName(), args);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Maps known chatroom type values to fixed display labels and shows any other type as
            // it is; position 0 uses the about string.
            return position == 0 ? getString(R.string.av_tab_about) : chatrooms.get(position - 1).type.equals("youtube") ? "Youtube"
                    : (chatrooms.get(position - 1).type.equals("twitch") ? "Twitch" : (chatrooms.get(position -1).type.equals("livehouse") ? "LIVEhouse.in"
                    : (chatrooms.get(position - 1).type.equals("ustream") ? "Ustream" : (chatrooms.get(position - 1).type.equals("hitbox") ? "Hitbox" : chatrooms.get(position - 1).type))));
        }

        public void addTab(Class<?> fragment) {
            this.fragments.add(fragment);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeButtonLayout:
            case R.id.closeButton:
            case R.id.closeButtonExtendLayout: {
                new Thread() {
                    public void run() {
                        // release mediaPlayer before finish (activity)
                        releaseMediaPlayer();
                    }
                }.start();

                // For the notify and share sources Main is started before finishing; the back key
                // starts Main only for notify.
                if (!TextUtils.isEmpty(resource) && (resource.equals("notify") || resource.equals("share"))) {
                    // notify -> index
                    intent = new Intent();
                    intent.setClass(VideoPlay.this, Main.class);
                    startActivity(intent);
                }

                finish();
                // Slide-out transition, applied to this exit because it directly follows finish.
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            }
            case R.id.controllerLayout:
            case R.id.middleLayout: {
                try {
                    // Tapping the controller while it is up and the stream is playing fades it out
                    // at once.
                    if (!isLoadVideo && !isLoad) {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            controllUI(6);
                        }
                    }
                } catch (Exception e) {

                }
                break;
            }
            case R.id.favoriteButtonLayout:
            case R.id.favoriteButton:
            case R.id.followLayout: {
                if (!isLoad) {
                    if (getServer.isLogin()) {
                        if (!isLoad) {
                            // State and icons flip first, then btnSwitch.setChecked mirrors the
                            // new state. Because isLoad is false, a real change of the switch also
                            // runs its listener, which sends its own notification request and
                            // shows the toast.
                            if (isFollow) {
                                isFollow = false;
                                isChannelNotify = false;
                                favoriteButton.setImageResource(R.drawable.ic_favorite_border_white_24dp);
                                imgFollow.setImageResource(R.drawable.ic_un_favorite);
                                txtFollow.setText(getResources().getString(R.string.av_follow));
                                btnSwitch.setChecked(false);
                            } else {
                                isFollow = true;
                                isChannelNotify = true;
                                favoriteButton.setImageResource(R.drawable.ic_favorite_white_24dp);
                                imgFollow.setImageResource(R.drawable.ic_favorite);
                                txtFollow.setText(getResources().getString(R.string.av_followed));
                                btnSwitch.setChecked(true);
                            }
                            // The thread reads isFollow when it runs: unfollow also removes the
                            // notification, follow also adds it.
                            new Thread() {
                                public void run() {
                                    try {
                                        HashMap<String, String> param = new HashMap<String, String>();
                                        param.put("platform", platform);
                                        param.put("urlname", urlName);
                                        if (!isFollow) {
                                            getServer.jsonObjectQuery(getString(R.string.Domain) + getString(R.string.apiUnFollow), param);
                                            getServer.jsonObjectQuery(getString(R.string.Domain) + getString(R.string.apiNotificateRemove), param);
                                        } else {
                                            getServer.jsonObjectQuery(getString(R.string.Domain) + getString(R.string.apiFollow), param);
                                            getServer.jsonObjectQuery(getString(R.string.Domain) + getString(R.string.apiNotificateAdd), param);
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            }.start();
                        }
                    } else {
                        intent = new Intent();
                        intent.setClass(VideoPlay.this, Login.class);
                        intent.putExtra("from", "/"+ getString(R.string.ga_channel) + "/" + platform + "/" + urlName);
                        startActivity(intent);
                    }
                }
                break;
            }
            case R.id.overflowButtonLayout:
            case R.id.overflowButton: {
                // popupmenu stays null in WebView mode, so the menu opens only for MediaPlayer
                // playback and only after loading ends.
                if (popupmenu != null && !isLoad) {
                    popupmenu.show();
                }
                break;
            }
            case R.id.playButtonLayout:
            case R.id.playButton: {
                // After a pause the player is rebuilt from path rather than resumed, and isRecover
                // is cleared.
                if (!isRecover) {
                    // play or pause button
                    try {
                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.pause();
                                playButton.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                            } else {
                                mediaPlayer.start();
                                playButton.setImageResource(R.drawable.ic_pause_white_24dp);
                                // Starting playback restarts the 3 s auto-hide countdown; pausing
                                // leaves the controller shown.
                                if (thread != null) {
                                    thread.interrupt();
                                }
                                thread = new Thread(inVisibleRunnable);
                                thread.start();
                            }
                        }
                    } catch (Exception e) {

                    }
                } else {
                    settingSelectInputHandler.sendMessage(new Message());
                    isRecover = false;
                }
                break;
            }
            case R.id.lockButtonLayout:
            case R.id.lockButton: {
                // Locking hides the main controls, shows only the unlock button, and blocks both
                // sensor rotation and leaving by the back key until unlocked.
                isLock = true;
                mainController.setVisibility(View.INVISIBLE);
                lockCloseButtonLayout.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.fullScreenButtonLayout:
            case R.id.fullScreenButton: {
                // isFullScreenButton records whether the sensor was in a recognised range at the
                // press; if so, the orientation listener holds off until the device matches the
                // chosen orientation.
                if (isGravity) {
                    isFullScreenButton = true;
                } else {
                    isFullScreenButton = false;
                }

                // isLandScape is flipped here ahead of the configuration change, and setLandScape
                // or onConfigurationChanged sets it again when the change arrives.
                if (isLandScape) {
                    // landscape -> portrait
                    isLandScape = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    // portrait -> landscape
                    isLandScape = true;
                    isReverse = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            }
            case R.id.lockCloseButtonLayout:
            case R.id.lockCloseButton: {
                isLock = false;
                mainController.setVisibility(View.VISIBLE);
                lockCloseButtonLayout.setVisibility(View.INVISIBLE);
                break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (popupmenu != null) {
            popupmenu.dismiss();
        }
        // Reads the orientation from the current resources, which by now reflect newConfig.
        switch (getResources().getConfiguration().orientation)
        {
            case Configuration.ORIENTATION_LANDSCAPE:
                // landscape
                setLandScape();
                break;
            case Configuration.ORIENTATION_PORTRAIT:
            {
                // portrait
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // In portrait the controller fills the video area without bar margins, the bars
                // turn black on API 21 and later, and the info and tab areas return;
                // portraitHandler then resizes the video area on a later main-loop pass.
                controllerLayout.setLayoutParams(params);
                if (Build.VERSION.SDK_INT >= 21) {
                    window = getWindow();
                    window.setStatusBarColor(Color.BLACK);
                    window.setNavigationBarColor(Color.BLACK);
                }
                isLandScape = false;
                infoLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                portraitHandler.sendMessage(new Message());
                break;
            }
        }
    }

    /**
     * Switches to full-screen video. The controller gets a top margin of the status bar height
     * and, when the system reports a navigation bar and the pixel-size checks pass, a bottom or
     * right margin of its width. The info and tab areas are hidden, and landscapeHandler resizes
     * the video on a later main-loop pass.
     */
    private void setLandScape() {
        int navigationBarWidth;
        int statusBarHeight = 0;
        // statusBarHeight stays 0 when the platform has no status_bar_height dimension.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Resources resources = getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            // Check if we want a navigation-bar.
            if (resources.getBoolean(id)) {
                if ((displayMetrics.heightPixels + displayMetrics.widthPixels) % 10 != 0){
                    navigationBarWidth = 0;
                    id = resources.getIdentifier("navigation_bar_width", "dimen", "android");
                    if (id > 0) {
                        navigationBarWidth = resources.getDimensionPixelSize(id);
                    }
                    if (displayMetrics.heightPixels % 10 != 0){
                        params.setMargins(0, statusBarHeight, 0, navigationBarWidth);
                    } else{
                        params.setMargins(0, statusBarHeight, navigationBarWidth, 0);
                    }
                } else {
                    params.setMargins(0, statusBarHeight, 0, 0);
                }
            } else {
                params.setMargins(0, statusBarHeight, 0, 0);
            }
        } else {
            params.setMargins(0, statusBarHeight, 0, 0);
        }
        controllerLayout.setLayoutParams(params);
        if (Build.VERSION.SDK_INT >= 21) {
            window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.systemBarBackground));
            window.setNavigationBarColor(getResources().getColor(R.color.systemBarBackground));
        }
        isLandScape = true;
        infoLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        // Below API 23 the bars are hidden here; from API 23 only the layout flags are set, and
        // the bars stay until the controller hides through mode 5 or 6.
        if (Build.VERSION.SDK_INT < 23) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        landscapeHandler.sendMessage(new Message());
    }

    /**
     * Sends a screen hit only while isGa is true. The screen name joins the stored language,
     * resource, platform, urlName and result with slashes, and adds the title before the result
     * for notify. Example: language en, resource list, platform p, urlName u and success give
     * /en/list/p/u/true.
     */
    private void sendGa(Boolean isSuccess) {
        if (isGa) {
            // Language comes from the LANGUAGE preferences file and is empty when channelLanguage
            // was never stored.
            sharedPreferences = getSharedPreferences("LANGUAGE", 0);
            language = sharedPreferences.getString("channelLanguage", "");
            if (resource.equals("notify")) {
                tracker.setScreenName("/" + language + "/" + resource + "/" + platform + "/" + urlName + "/" + title + "/" + isSuccess);
            } else {
                tracker.setScreenName("/" + language + "/" + resource + "/" + platform + "/" + urlName + "/" + isSuccess);
            }
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Handles only the back key. While locked it only shows the controller, and only once a video
     * is loaded; otherwise it releases everything, starts Main for the notify source, and finishes
     * with the slide transition. It always returns false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (isLock) {
                if (!isLoadVideo) {
                    controllUI(9);
                }
                controllerLayout.requestLayout();
                controllerLayout.invalidate();
            } else {
                release();

                if (!TextUtils.isEmpty(resource) && resource.equals("notify")) {
                    // notify -> index
                    intent = new Intent();
                    intent.setClass(VideoPlay.this, Main.class);
                    startActivity(intent);
                }

                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        }

        return false;
    }

    /**
     * Periodic refresh from timerInfo. It reloads the channel record in the background, which can
     * change path, the quality lists and the follow flags, then rewrites only the info line. The
     * running player is not restarted, so a changed path takes effect at the next rebuild.
     */
    private class UpdateInfoTask extends AsyncTask<Void, Void, Void>
    {
        protected Void doInBackground(Void... params)
        {
            try {
                loadVideoMethod();
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (isVideo) {
                txtInfo.setText(getString(R.string.av_info_title_video, account));
            } else {
                txtInfo.setText(getString(R.string.av_info_title, account, viewer));
            }
        }
    }

    /**
     * Initial load. isLoad is set before the background work and cleared only after setUpMainUi,
     * so setup and every listener it triggers see isLoad as true.
     */
    private class LoadVideoPathTask extends AsyncTask<Void, Void, Void>
    {
        protected void onPreExecute() {
            super.onPreExecute();
            isLoad = true;
        }

        protected Void doInBackground(Void... params)
        {
            loadVideoMethod();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            setUpMainUi();
            isLoad = false;
        }
    }

    /**
     * Retry after a player error. It waits 1.5 s, reloads the channel record, then resets the same
     * player and prepares it again from path with the buffering view shown; if reset or prepare
     * throws, the error dialog appears.
     */
    private class ErrorRloadPathTask extends AsyncTask<Void, Void, Void>
    {
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("!!!!!!!!", "error");
            isLoad = true;
        }

        protected Void doInBackground(Void... params)
        {
            try {
                Thread.sleep(1500);
                loadVideoMethod();
            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // isLoadVideo stays true until the prepared callback, which also clears isError,
                // and only on success.
                isLoadVideo = true;
                controllUI(3);
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                mediaPlayer.setDisplay(surfaceHolder);
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                if (!isFinishing()) {
                    showErrorDialog();
                }
            }
            isLoad = false;
        }
    }

    /**
     * Releases the player and drops the reference; it is called from background threads and the
     * quality switch task, and any exception is swallowed.
     */
    private void releaseMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Runs every 500 ms on timerDetect's thread. While the player plays it compares the position
     * with the previous sample: equal sends arg1 0, meaning stalled, and different sends 1.
     * Main.watch_time gains one on every run, playing or not, so it grows twice a second while the
     * timer runs.
     */
    public class DetectTask extends TimerTask {
        public void run() {
            try {
                if (mediaPlayer != null && mediaPlayer.isPlaying())
                {
                    Message msgDetect = new Message();
                    if (preTime == mediaPlayer.getCurrentPosition()) {
                        msgDetect.arg1 = 0;
                    } else {
                        msgDetect.arg1 = 1;
                    }
                    preTime = mediaPlayer.getCurrentPosition();
                    detectTaskHandler.sendMessage(msgDetect);
                }
            } catch (Exception e) {

            }

            try {
                Main.watch_time ++;
            } catch (Exception e) {

            }
        }
    }

    private Handler detectTaskHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (isVideo) {
                if (!isScroll) {
                    if (mediaPlayer != null) {
                        // The seek bar follows playback every 500 ms unless the user is dragging
                        // it. A player released for a quality switch throws, and is skipped.
                        try {
                            seekBar.setProgress(mediaPlayer.getCurrentPosition());
                            txtNow.setText(processTimeFormat(mediaPlayer.getCurrentPosition()));
                        } catch (Exception e) {
                        }
                    }
                }
            }
            // arg1 0 with the controller hidden switches to the buffering view. arg1 1 returns to
            // the normal view with mode 4 when that view is up, loading is flagged and no quality
            // switch is under way. Example: samples 12000 then 12000 send 0 and show the spinner;
            // a later 12500 sends 1 and hides it.
            switch (msg.arg1)
            {
                case 0:
                {
                    if (controllerLayout.getVisibility() != View.VISIBLE) {
                        isLoadVideo = true;
                        controllUI(3);
                    }
                    break;
                }
                case 1:
                {
                    if (controllerLayout.getVisibility() == View.VISIBLE) {
                        if (isLoadVideo && !isQuality) {
                            isLoadVideo = false;
                            controllUI(4);
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Auto-hide countdown on its own thread: it sleeps 3 s only when nothing is loading or being
     * dragged, then posts to inVisibleHandler; an interrupt during the sleep ends it without
     * posting.
     */
    private Runnable inVisibleRunnable = new Runnable() {
        public void run() {
            try {
                if (!isLoadVideo && !isLoad && !isScroll) {
                    Thread.sleep(3000);
                    inVisibleHandler.sendMessage(new Message());
                }
            } catch (Exception e) {

            }
        }
    };

    private Handler inVisibleHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            try {
                // The same flags are checked again on the main thread, since they may have changed
                // during the 3 s, and the controller hides only while the player is playing.
                if (!isLoadVideo && !isLoad && !isScroll) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        controllUI(5);
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Landscape resize on the main thread. The video area fills the parent, and the player view
     * keeps 16:9 of the new width, centred; a 1920 px wide landscape screen gives 1920 / 16 * 9 =
     * 1080 px. WebView playback hides the controller; MediaPlayer playback switches to the
     * exit-full-screen icon and shows the controller with the bars.
     */
    private Handler landscapeHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (isVideo) {
                txtEnd.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.av_txtEnd_txtNow_textSize));
                txtNow.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.av_txtEnd_txtNow_textSize));
            }
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoLayout.setLayoutParams(params);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, displayMetrics.widthPixels / 16 * 9);
            param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            if (isWebView) {
                webView.setLayoutParams(param);
                controllUI(5);
            } else {
                surfaceView.setLayoutParams(param);

                if (surfaceHolder == null) {
                    surfaceHolder = surfaceView.getHolder();
                }
                surfaceHolder.setFixedSize(params.width, params.height);
                fullScreenButton.setImageResource(R.drawable.ic_fullscreen_exit_white_24dp);
                controllUI(7);
            }
        }
    };

    /**
     * Restores the portrait video area to 16:9 of the width at the top, as in onCreate; only
     * MediaPlayer playback changes the icon and shows the controller.
     */
    private Handler portraitHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (isVideo) {
                txtEnd.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.av_txtEnd_txtNow_textSize));
                txtNow.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.av_txtEnd_txtNow_textSize));
            }
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, displayMetrics.widthPixels / 16 * 9);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            videoLayout.setLayoutParams(params);
            if (!isWebView) {
                if (surfaceHolder == null) {
                    surfaceHolder = surfaceView.getHolder();
                }
                surfaceHolder.setFixedSize(params.width, params.height);
                fullScreenButton.setImageResource(R.drawable.ic_fullscreen_white_24dp);
                controllUI(8);
            }
        }
    };

    private Handler gaHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            // Runs on the main thread for each timerGA tick and records a successful play.
            sendGa(true);
        }
    };

    private Handler settingSelectInputHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            // Rebuilds the player for the current path, after a quality choice or a play tap
            // following a pause. isQuality keeps the stall handler from leaving the buffering view
            // early. The old player is released on a background thread, and only then does
            // onPostExecute create the new one, because setUpMediaPlayer overwrites the
            // mediaPlayer field.
            super.handleMessage(msg);
            try {
                isLoadVideo = true;
                isQuality = true;
                controllUI(2);
                new AsyncTask<Void, Void, Void>() {
                    protected Void doInBackground(Void... params) {
                        releaseMediaPlayer();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        setUpMediaPlayer();
                    }
                }.execute();
            } catch (Exception e) {

            }
        }
    };

    private Handler updateInfoHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // The timer tick is moved onto the main thread here so UpdateInfoTask is executed from
            // the main thread.
            new UpdateInfoTask().execute();
        }
    };
}
