/*
 * Plays one channel's live stream in an IjkMediaPlayer and shows the channel's about page and chat
 * rooms as tabs below the video. onCreate builds the views and listeners and starts
 * LoadVideoPathTask. Its background step, loadVideoMethod, fetches the channel data and resolves
 * the player address into path. setUpMainUi then builds the tabs, menu and follow state and calls
 * setUpMediaPlayer. Timers run off the main thread, and most of them report through Handlers that
 * show or hide the controls, detect stalls and trigger reloads. The shared flags isLoad,
 * isLoadVideo, isLock and isLandScape decide which taps, errors and rotations take effect at any
 * moment.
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.valdanex.helper.network.BackendInterceptor;
import com.valdanex.util.CheckCpu;
import com.valdanex.util.GetServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import okhttp3.HttpUrl;

/**
 * Acts as the click listener for every control wired in onCreate. Through settingSelectInput it
 * also receives the quality index picked in SettingFragment.
 */
public class VideoPlayVaughn extends AppCompatActivity implements View.OnClickListener, SettingFragment.SettingSelectListener {
    private GoogleAnalytics googleAnalytics;
    /**
     * Created once in onCreate; sendGa and the share menu item send their hits through it.
     */
    private Tracker tracker;

    //取得Layout資訊
    private LayoutInflater layoutInflater;
    //取得View
    private View view;
    //MediaPlayer & SuraceView
    private IjkMediaPlayer mediaPlayer;
    /**
     * Taken from surfaceView in setUpMainUi, or by the orientation handlers when it is still null.
     * release clears it, and setUpMediaPlayer passes whatever it holds to each new player.
     */
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    //UI
    private ProgressBar videoProgressBar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ImageView closeButton, favoriteButton, playButton, lockButton, fullScreenButton, lockCloseButton, overflowButton, imgFollow;
    private RelativeLayout closeButtonLayout, favoriteButtonLayout, playButtonLayout, lockButtonLayout, fullScreenButtonLayout, followLayout,
            contentLayout, lockCloseButtonLayout, middleLayout, progressLayout, controllerLayout, videoLayout, closeButtonExtendLayout, overflowButtonLayout;
    /**
     * mainController holds the normal buttons; the lock button hides it and shows only
     * lockCloseButtonLayout.
     */
    private LinearLayout infoLayout, mainController;
    private TextView txtInfo, txtLiveClose, txtFollow, txtSwitch, txtTitle;
    /**
     * Turns notifications for this channel on or off. Its listener ignores changes while isLoad is
     * true, so setUpMainUi can set it from server data without sending requests.
     */
    private SwitchCompat btnSwitch;
    //LayoutParams
    private RelativeLayout.LayoutParams params;
    //Menu
    private PopupMenu popupmenu;
    //orientationEventListener
    private OrientationEventListener orientationEventListener;
    //View & Window & SharedPreferences
    private View decorView;
    private Window window;
    /**
     * Reused for two preference files: SEARCH_TIP in onCreate and LANGUAGE in sendGa.
     */
    private SharedPreferences sharedPreferences;
    //Intent
    private Intent intent;
    //getServer
    private GetServer getServer;
    //multi-Timer
    private Timer timerDetect, timerVl, timerGA, timerInfo;
    //adapter & Fragment
    private TabAdapter tabAdapter;
    /**
     * One slot per accepted chatroom, where slot i holds the fragment for tab i + 1. TabAdapter
     * fills the slots lazily and returns the cached instance on later requests. The array stays
     * null until a load parses the chatrooms array.
     */
    private Fragment[] chatFragments;

    //intent資料
    private String path = "", title = "", urlName = "", platform = "", account = "", viewer = "", aboutMe = "", language = "", resource = "";
    //Chatroom
    private ArrayList<Chatroom> chatrooms = new ArrayList<>();
    //softKeyboard
    private int viewPagerHeight = 0;
    //preTime
    private int preTime = 0, qualityPosition = 0;
    //Boolean
    private Boolean isGravity = false, isFullScreenButton = false, isLoadVideo = true, isLandScape = false, isLock = false,
            isFollow = false, isSoftKeyBoard = false, isLoad = true, isRecover = false, isQuality = false,
            isReverse = false, isGa = true, isChannelNotify = false;

    /**
     * Parallel lists: qualityNames.get(i) is shown in the quality dialog, and qualityUrls.get(i)
     * becomes path when position i is picked. qualityPosition marks the current entry.
     */
    private ArrayList<String> qualityUrls = new ArrayList<>(), qualityNames = new ArrayList<>();
    //備援線
    private String specialServer = "";
    /**
     * Direct stream address from the channel data. When it is non-empty, loadVideoMethod uses it
     * as path instead of reading the player list.
     */
    private String rtmp = "";
    //monitor path
    private int counter = 0;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tracker is built before any view, so every later callback that sends a hit finds it
        // ready.
        googleAnalytics = GoogleAnalytics.getInstance(this);
        tracker = googleAnalytics.newTracker(getString(R.string.ga_track_id));
        tracker.enableAdvertisingIdCollection(true);

        //屏幕恆亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // The layout is inflated without a parent and set as content only further down, so the
        // video size and the landscape layout are applied before it is first shown.
        view = layoutInflater.inflate(R.layout.activity_videoplayvaughn, null);
        surfaceView = (SurfaceView) view.findViewById(R.id.surfaceView);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        videoProgressBar = (ProgressBar) view.findViewById(R.id.videoProgressBar);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        videoLayout = (RelativeLayout) view.findViewById(R.id.videoLayout);
        closeButton = (ImageView) view.findViewById(R.id.closeButton);
        favoriteButton = (ImageView) view.findViewById(R.id.favoriteButton);
        playButton = (ImageView) view.findViewById(R.id.playButton);
        lockButton = (ImageView) view.findViewById(R.id.lockButton);
        fullScreenButton = (ImageView) view.findViewById(R.id.fullScreenButton);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        contentLayout = (RelativeLayout) view.findViewById(R.id.contentLayout);
        controllerLayout = (RelativeLayout) view.findViewById(R.id.controllerLayout);
        middleLayout = (RelativeLayout) view.findViewById(R.id.middleLayout);
        lockCloseButtonLayout = (RelativeLayout) view.findViewById(R.id.lockCloseButtonLayout);
        mainController = (LinearLayout) view.findViewById(R.id.mainController);
        playButtonLayout = (RelativeLayout) view.findViewById(R.id.playButtonLayout);
        txtInfo = (TextView) view.findViewById(R.id.txtInfo);
        txtLiveClose = (TextView) view.findViewById(R.id.txtLiveClose);
        lockButtonLayout = (RelativeLayout) view.findViewById(R.id.lockButtonLayout);
        closeButtonLayout = (RelativeLayout) view.findViewById(R.id.closeButtonLayout);
        favoriteButtonLayout = (RelativeLayout) view.findViewById(R.id.favoriteButtonLayout);
        fullScreenButtonLayout = (RelativeLayout) view.findViewById(R.id.fullScreenButtonLayout);
        lockCloseButton = (ImageView) view.findViewById(R.id.lockCloseButton);
        progressLayout = (RelativeLayout) view.findViewById(R.id.progressLayout);
        closeButtonExtendLayout = (RelativeLayout) view.findViewById(R.id.closeButtonExtendLayout);
        infoLayout = (LinearLayout) view.findViewById(R.id.infoLayout);
        followLayout = (RelativeLayout) view.findViewById(R.id.followLayout);
        imgFollow = (ImageView) view.findViewById(R.id.imgFollow);
        txtFollow = (TextView) view.findViewById(R.id.txtFollow);
        btnSwitch = (SwitchCompat) view.findViewById(R.id.btnSwitch);
        txtSwitch = (TextView) view.findViewById(R.id.txtSwitch);
        overflowButton = (ImageView) view.findViewById(R.id.overflowButton);
        overflowButtonLayout = (RelativeLayout) view.findViewById(R.id.overflowButtonLayout);


        decorView = getWindow().getDecorView();

        //設定小畫面
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The portrait video box is full width with a 16:9 height from integer math: a 1080-pixel
        // width gives 1080 / 16 = 67, and 67 * 9 = 603 pixels rather than 607.5.
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, displayMetrics.widthPixels / 16 * 9);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        videoLayout.setLayoutParams(params);
        //判斷現在方向
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            // A start in landscape applies the full-screen layout right away instead of waiting
            // for a rotation.
            setLandScape();
        }

        setContentView(view);

        intent = getIntent();
        // Any of these extras can be null. resource is compared with equals later in sendGa and on
        // the close and back paths, so those paths need it present.
        title = intent.getStringExtra("title");
        urlName = intent.getStringExtra("urlName");
        platform = intent.getStringExtra("platform");
        resource = intent.getStringExtra("resource");

        try {
            // Counts channel opens that come from search while the tip is active. The first and
            // second opens raise count to 1 and 2. The third reads 2, turns status off and stores
            // 3, and later opens skip the block. A null resource throws here, and the empty catch
            // absorbs it.
            if (resource.contains(getResources().getString(R.string.ga_search))) {
                sharedPreferences = getSharedPreferences("SEARCH_TIP", 0);
                Boolean status = sharedPreferences.getBoolean("status", true);
                if (status) {
                    int count = sharedPreferences.getInt("count", 0);
                    if (count > 1) {
                        sharedPreferences.edit().putBoolean("status", false).commit();
                    }
                    count += 1;
                    sharedPreferences.edit().putInt("count", count).commit();
                }
            }
        } catch (Exception e) {
        }

        // getServer holds the login state and runs every backend query in this class.
        // jsonObjectQuery is called here only from worker threads, tasks or timer threads.
        getServer = new GetServer(VideoPlayVaughn.this);


        //Timer 更新資訊
        timerInfo = new Timer(true);
        // Refreshes the info line first after 10 s and then every 300000 ms (5 minutes). The timer
        // thread only posts a message, so UpdateInfoTask is started from the main thread.
        timerInfo.schedule(new TimerTask() {
            @Override
            public void run() {
                updateInfoHandler.sendMessage(new Message());
            }
        }, 10000, 300000);


        /*

        手動append button clicklistener

         */
        followLayout.setOnClickListener(this);
        // Each icon and its wrapping layout both get this listener. onClick handles each pair in
        // the same case, so a tap on either has the same effect.
        controllerLayout.setOnClickListener(this);
        middleLayout.setOnClickListener(this);
        playButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        lockCloseButton.setOnClickListener(this);

        playButtonLayout.setOnClickListener(this);
        lockButtonLayout.setOnClickListener(this);
        closeButtonLayout.setOnClickListener(this);
        favoriteButtonLayout.setOnClickListener(this);
        fullScreenButtonLayout.setOnClickListener(this);
        lockCloseButtonLayout.setOnClickListener(this);
        closeButtonExtendLayout.setOnClickListener(this);
        overflowButton.setOnClickListener(this);
        overflowButtonLayout.setOnClickListener(this);


        //設定Title限制
        txtTitle.setText(title);
        // setSelected(true) starts the marquee scrolling that a text view uses for long
        // single-line text when its layout asks for one.
        txtTitle.setSelected(true);
        txtInfo.setSelected(true);

        //通知開關
        btnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean isChecked) {
                // isLoad is true during every load task, which includes the setChecked call made
                // from setUpMainUi, so syncing the switch to server state sends nothing.
                if (!isLoad) {
                    if (getServer.isLogin()) {
                        isChannelNotify = isChecked;
                        // When logged in, the new state is kept in isChannelNotify. Requests go
                        // out on plain threads, and a failed request is dropped without turning
                        // the switch back.
                        if (!isChecked) {
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        HashMap<String, String> param = new HashMap<>();
                                        param.put("platform", platform);
                                        param.put("urlname", urlName);
                                        getServer.jsonObjectQuery(getString(R.string.Domain) + getString(R.string.apiNotificateRemove), param);
                                    } catch (Exception e) {
                                    }
                                }
                            }.start();

                            Toast.makeText(getApplicationContext(), getString(R.string.av_unfollow_success), Toast.LENGTH_SHORT).show();
                        } else {
                            if (isFollow) {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        try {
                                            HashMap<String, String> param = new HashMap<>();
                                            param.put("platform", platform);
                                            param.put("urlname", urlName);
                                            getServer.jsonObjectQuery(getString(R.string.Domain) + getString(R.string.apiNotificateAdd), param);
                                        } catch (Exception e) {
                                        }
                                    }
                                }.start();

                                Toast.makeText(getApplicationContext(), getString(R.string.av_follow_success), Toast.LENGTH_SHORT).show();
                            } else {
                                // Turning notifications on for a channel that is not followed also
                                // follows it. The follow icons update at once, and the thread
                                // sends the follow request before the notification request.
                                isFollow = true;
                                isChannelNotify = true;
                                favoriteButton.setImageResource(R.drawable.ic_favorite_white_24dp);
                                imgFollow.setImageResource(R.drawable.ic_favorite);
                                txtFollow.setText(getResources().getString(R.string.av_followed));
                                new Thread() {
                                    @Override
                                    public void run() {
                                        try {
                                            HashMap<String, String> param = new HashMap<>();
                                            param.put("platform", platform);
                                            param.put("urlname", urlName);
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
                        // When not logged in, the switch goes back off and the login screen opens.
                        // The from extra is built as a slash-joined route of the ga_channel
                        // string, platform and urlName.
                        btnSwitch.setChecked(false);

                        intent = new Intent();
                        intent.setClass(VideoPlayVaughn.this, Login.class);
                        intent.putExtra("from", "/" + getString(R.string.ga_channel) + "/" + platform + "/" + urlName);
                        startActivity(intent);
                    }
                }
            }
        });

        //判斷軟體鍵盤
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass. Only in portrait does it compare the expected pager
                // height with the real one to decide whether the soft keyboard is open.
                if (!isLandScape) {

                    // The expected height is computed once and then kept, so it reflects the
                    // portrait screen at the first layout pass.
                    if (viewPagerHeight == 0) {


                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                        Rect rect = new Rect();
                        Window window = getWindow();

                        window.getDecorView().getWindowVisibleDisplayFrame(rect);


                        Resources resources = getResources();
                        int id1 = resources.getIdentifier("config_showNavigationBar", "bool", "android");
                        // hasNavBar first holds 1 or 0 for whether the system reports a navigation
                        // bar. It can then be replaced by the bar's width in pixels.
                        int hasNavBar = id1 > 0 && resources.getBoolean(id1) ? 1 : 0;

                        if (hasNavBar > 0 && (displayMetrics.heightPixels + displayMetrics.widthPixels) % 10 != 0) {
                            int id2 = resources.getIdentifier("navigation_bar_width", "dimen", "android");
                            if (id2 > 0) {
                                hasNavBar = resources.getDimensionPixelSize(id2);
                            } else {
                                hasNavBar = 0;
                            }

                            if (displayMetrics.heightPixels % 10 != 0) {
                                viewPagerHeight = viewPagerHeight - hasNavBar;
                            }
                        }

                        // Expected pager height is the screen height minus the 16:9 video, the
                        // info strip, the top of the visible frame and 20 pixels. For example, a
                        // 1920 by 1080 screen with a 100-pixel strip and a 60-pixel top gives 1920
                        // - 603 - 100 - 60 - 20 = 1137.
                        viewPagerHeight = displayMetrics.heightPixels - displayMetrics.widthPixels / 16 * 9 - getResources().getDimensionPixelOffset(R.dimen.av_infoLayout_height) - rect.top - 20;
                    }

                    // A pager shorter than expected is taken to mean the keyboard covers the
                    // bottom. The video is removed so the chat keeps its room, and isSoftKeyBoard
                    // stops the orientation listener from rotating in the meantime.
                    if (viewPagerHeight > viewPager.getHeight()) {
                        isSoftKeyBoard = true;
                        videoLayout.setVisibility(View.GONE);

                    } else {
                        isSoftKeyBoard = false;
                        videoLayout.setVisibility(View.VISIBLE);
                    }
                    // Portrait is requested on each portrait layout pass. It stays requested until
                    // the sensor listener or the full-screen button asks for another orientation.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });

        // Maps device angles to requested orientations, but only when the screen is not locked, no
        // keyboard is open and the system auto-rotate setting is on. Angles 0 to 30 and 330 and up
        // give portrait, 230 to 310 give landscape, and 50 to 130 give reverse landscape. The gaps
        // between these ranges, and -1 for a device lying flat, only clear isGravity.
        orientationEventListener = new OrientationEventListener(VideoPlayVaughn.this) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (!isLock) {
                    if (!isSoftKeyBoard) {

                        //若旋轉開關開啟
                        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                            //豎屏允許範圍diff30
                            if ((rotation >= 0 && rotation <= 30) || rotation >= 330) {

                                //按下
                                if (isFullScreenButton) {
                                    // When a full-screen button choice is pending, this branch
                                    // only clears the flag, and only once the screen is already
                                    // portrait. Example: the button turns an upright phone to
                                    // landscape. The screen stays landscape while the phone is
                                    // upright, until the phone turns to about 270 degrees, where
                                    // the next branch clears the flag and sensor control resumes.
                                    if (!isLandScape) {
                                        isFullScreenButton = false;
                                    }
                                } else {
                                    //自動旋轉
                                    isGravity = true;
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                }

                            } else if (rotation >= 230 && rotation <= 310) {

                                //按下
                                if (isFullScreenButton) {
                                    if (isLandScape) {
                                        isFullScreenButton = false;
                                    }
                                } else {
                                    //自動旋轉
                                    isGravity = true;
                                    // isReverse records which landscape side was requested; the 50
                                    // to 130 degree branch below requests the reverse side.
                                    isReverse = false;
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                }

                            } else if (rotation >= 50 && rotation <= 130) {

                                //按下
                                if (isFullScreenButton) {
                                    if (isLandScape) {
                                        isFullScreenButton = false;
                                    }
                                } else {
                                    //自動旋轉
                                    isGravity = true;
                                    isReverse = true;
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                                }

                            } else {
                                // Outside every range, nothing is requested and isGravity turns
                                // false. A full-screen tap made now therefore leaves
                                // isFullScreenButton false.
                                isGravity = false;
                            }
                        }

                    }
                }
            }
        };

        // Enabled before the load starts and disabled in release; until then it keeps receiving
        // sensor updates.
        orientationEventListener.enable();


        // Starts the first load. The main UI and the player appear only after the channel data and
        // the path resolution finish.
        new LoadVideoPathTask().execute();
    }

    /*

    Activity生命週期

     */

    @Override
    protected void onResume() {
        super.onResume();

        // Turns analytics hits back on after onPause turned them off.
        if (isGa != null) {
            isGa = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            isGa = false;
            // isRecover makes the next play tap rebuild the player from path instead of resuming
            // the paused one.
            isRecover = true;

            if (mediaPlayer != null) {
                mediaPlayer.pause();
                playButton.setImageResource(R.drawable.ic_play_arrow_white_24dp);

                // The controller stays visible with the play icon, so the paused state shows
                // without a tap.
                controllerLayout.setAlpha(1f);
                controllerLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        release();
    }

    /**
     * Tears down everything the activity started: audio focus, player, orientation listener, all
     * four timers and each chat fragment. A single catch wraps every step, so one failure skips
     * the steps after it. The chat loop comes last, so a null chatFragments after a failed load
     * skips nothing else.
     */
    private void release() {
        try {
            ((AudioManager) getSystemService(AUDIO_SERVICE)).abandonAudioFocus(null);

            // The holder is cleared first; the orientation handlers fetch it again from
            // surfaceView when they find it null.
            surfaceHolder = null;

            releaseMediaPlayer();

            new Thread() {
                @Override
                public void run() {
                    releaseMediaPlayer();
                }
            }.start();

            if (orientationEventListener != null)
                orientationEventListener.disable();

            // A cancelled Timer cannot be scheduled again, so each one is also set to null;
            // setUpMediaPlayer and onPrepared create new ones.
            if (timerDetect != null) {
                timerDetect.cancel();

                timerDetect = null;
            }

            if (timerVl != null) {
                timerVl.cancel();
                timerVl = null;
            }

            if (timerGA != null) {
                timerGA.cancel();
                timerGA = null;
            }

            if (timerInfo != null) {
                timerInfo.cancel();
                timerInfo = null;
            }

            for (Fragment cf : chatFragments) {
                if (cf != null)
                    ((ChatFragment) cf).release();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs off the main thread and is called by all three load tasks. It queries apiChannelLive
     * for the channel's data object and copies its fields into account, viewer, aboutMe, title,
     * isFollow, isChannelNotify, path, rtmp and specialServer. The first successful load also
     * builds the chatroom list. It then turns path into the address given to the player. An error
     * before the inner tries ends the method and leaves the fields as they were.
     */
    private void loadVideoMethod() {
        try {
            HashMap<String, String> param = new HashMap<>();
            param.put("platform", platform);
            param.put("urlname", urlName);
            JSONObject jsonObject = getServer.jsonObjectQuery(getString(R.string.Domain) + getString(R.string.apiChannelLive), param);
            jsonObject = jsonObject.getJSONObject("data");

            // account, viewers and aboutme share one try, so a missing account also leaves viewer
            // and aboutMe unchanged. aboutMe stores the aboutme array as JSON text.
            try {
                account = jsonObject.getString("account");
                viewer = jsonObject.getString("viewers");
                aboutMe = jsonObject.getJSONArray("aboutme").toString();
            } catch (Exception e) {
            }
            try {
                title = jsonObject.getString("title");

                isFollow = jsonObject.getBoolean("isFollowed");
                isChannelNotify = jsonObject.getBoolean("isChannelNotify");
            } catch (Exception e) {
            }
            // player, rtmp and server fall back to empty strings when missing. The fields above
            // instead keep their old values.
            try {
                path = jsonObject.getString("player");
            } catch (Exception e) {
                path = "";
            }
            try {
                rtmp = jsonObject.getString("rtmp");
            } catch (Exception e) {
                rtmp = "";
            }
            try {
                specialServer = jsonObject.getString("server");
            } catch (Exception e) {
                specialServer = "";
            }
            // The tabs are built from the first load only, so a refresh or retry leaves the
            // chatrooms and their cached fragments as they are.
            if (chatFragments == null) try {
                // A chatroom is kept only with a non-empty type and url. A bad entry is skipped on
                // its own, and the fragment array is sized to the number of entries kept.
                JSONArray jsonArray = jsonObject.getJSONArray("chatrooms");
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        Chatroom chatroom = new Chatroom();
                        // jsonObject is reused for each entry; nothing after this loop reads the
                        // channel data from it.
                        jsonObject = jsonArray.getJSONObject(i);
                        chatroom.type = jsonObject.getString("type");
                        chatroom.url = jsonObject.getString("url");

                        if (!TextUtils.isEmpty(chatroom.type) && !TextUtils.isEmpty(chatroom.url)) {
                            chatrooms.add(chatroom);
                        }
                    } catch (Exception e) {
                    }
                }

                chatFragments = new Fragment[chatrooms.size()];
            } catch (Exception e) {
            }


            // rtmp is cleared and specialServer is set to a fixed host and port, replacing what
            // the backend sent, and the result goes through streamServer. From here on
            // specialServer is non-empty and rtmp is empty, so the player list below is always
            // read and every built address uses specialServer.
            rtmp = "";
            specialServer = "203.0.113.1:1935";
            specialServer = streamServer(specialServer);

            if (TextUtils.isEmpty(rtmp)) {
                // path still holds the "player" list URL at this point. The loop below replaces it
                // with an rtmp address. The list is closed also when a line throws.
                try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new URL(path).openStream()))) {


                    //classify
                    String str, server, key, keyWords[], type;

                    // Reads the list line by line. Each pass overwrites path, so only the address
                    // built from the last line is kept.
                    while ((str = bufferedReader.readLine()) != null) {

                        keyWords = str.split(";");

                        server = keyWords[0];
                        key = keyWords[1].split("-")[1];
                        type = "live";

                        // A region suffix is added when a special server is set or when the server
                        // is one of the three listed hosts. A region code other than the five
                        // listed leaves type as live.
                        if (!TextUtils.isEmpty(specialServer) || server.contains("203.0.113.1:1337") || server.contains("203.0.113.2:1337") || server.contains("203.0.113.3:1337")) {
                            switch (keyWords[2]) {
                                case "SJC":
                                    type += "-sjc";
                                    break;
                                case "NYC":
                                    type += "-nyc";
                                    break;
                                case "ORD":
                                    type += "-ord";
                                    break;
                                case "AMS":
                                    type += "-ams";
                                    break;
                                case "DEN":
                                    type += "-den";
                                    break;
                            }
                        }

                        //備援線
                        if (!TextUtils.isEmpty(specialServer)) {
                            path = "rtmp://" + specialServer + "/" + type + "?" + key + "/live_" + urlName;
                        } else {
                            path = "rtmp://" + server + "/" + type + "?" + key + "/live_" + urlName;
                        }

                    }
                    bufferedReader.close();

                } catch (Exception e) {
                }
            } else {
                // A direct rtmp address skips the list and is used unchanged.
                path = rtmp;
            }
        } catch (Exception e) {
        }

    }

    //the backend setting, when set, takes the place of the stream server's host
    private String streamServer(String server) {
        // Only the host is swapped; the part from the first colon on is kept. With backend host b
        // and server h:1935 the result is b:1935. A server without a colon makes indexOf return
        // -1, and substring(-1) then throws, which the outer catch in loadVideoMethod absorbs.
        HttpUrl backend = BackendInterceptor.Companion.backendUrl();
        return backend == null ? server : backend.host() + server.substring(server.indexOf(':'));
    }

    /**
     * Runs on the main thread after the first load. It builds the tab pager, surface callback,
     * touch handling, player, overflow menu and follow state from the fields that loadVideoMethod
     * filled. Any exception shows the error dialog unless the activity is finishing.
     */
    private void setUpMainUi() {
        try {
            txtTitle.setText(title);
            tabAdapter = new TabAdapter(this, getSupportFragmentManager());

            // The About tab comes first, followed by one chat tab per chatroom, so tab i > 0 maps
            // to chatrooms.get(i - 1), which TabAdapter relies on.
            tabAdapter.addTab(AboutFragment.class);

            for (int i = 0; i < chatrooms.size(); i++) {
                tabAdapter.addTab(ChatFragment.class);
            }

            viewPager.setAdapter(tabAdapter);
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.setupWithViewPager(viewPager);

            // Opens the first chat tab. With no chatrooms there is only the About tab, and
            // ViewPager clamps the index to it.
            viewPager.setCurrentItem(1);

            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // Attaches each newly created surface to whatever player mediaPlayer holds at
                    // that moment, including one rebuilt after a quality change or a reload.
                    mediaPlayer.setDisplay(holder);
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                }
            });

            surfaceView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the lift of a touch counts, and returning true consumes the whole
                    // gesture. A tap shows the controller only while the video plays and no load
                    // is running.
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        try {
                            if (!isLoadVideo && !isLoad) {
                                if (mediaPlayer != null) {
                                    if (mediaPlayer.isPlaying()) {
                                        controllUI(1);
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }

                        controllerLayout.requestLayout();
                        controllerLayout.invalidate();
                    }
                    return true;
                }
            });

            // The player is built after the surface callback is registered, so a surface created
            // later still reaches it.
            setUpMediaPlayer();

            popupmenu = new PopupMenu(this, overflowButtonLayout);

            // platform decides which menu resource is inflated; the click handler below handles
            // the share, quality and report ids for either one.
            if (!platform.equals("twitch") && !platform.equals("youtube")) {
                popupmenu.inflate(R.menu.menu_video_other);
            } else {
                popupmenu.inflate(R.menu.menu_video_normal);
            }

            popupmenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.share:
                            // Share sends an analytics event keyed by platform/urlName, then
                            // offers a plain-text share of the title and a channel link built from
                            // platform and urlName.
                            tracker.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.ga_video_share)).setAction(platform + "/" + urlName).build());

                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.av_share_subjet));
                            intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + "http://tw.videosite.example/" + platform + "/" + urlName);
                            startActivity(Intent.createChooser(intent, getString(R.string.av_share_chooser)));
                            break;
                        case R.id.quality:
                            // Joins the names with commas for SettingFragment, which also gets the
                            // current position. For example, names 720p and 480p give "720p,480p".
                            // The list must not be empty, since get(0) is read first.
                            String qualities = qualityNames.get(0);

                            for (int i = 1; i < qualityNames.size(); i++) {
                                qualities += "," + qualityNames.get(i);
                            }

                            SettingFragment settingFragment = SettingFragment.newInstance(qualities, qualityPosition);
                            settingFragment.setCancelable(true);
                            settingFragment.show(getFragmentManager(), "settingFragment");
                            break;
                        case R.id.report:
                            ReportFragment reportFragment = ReportFragment.newInstance(platform, urlName);
                            reportFragment.setCancelable(true);
                            reportFragment.show(getFragmentManager(), "reportFragment");
                            break;
                    }

                    return true;
                }
            });

            // force the popup menu to show item icons
            try {
                // Reads the private mPopup field of the support PopupMenu by reflection. If the
                // field is missing or of another type, the exception is printed and the menu shows
                // without icons.
                Field field = popupmenu.getClass().getDeclaredField("mPopup");
                field.setAccessible(true);
                MenuPopupHelper mPopup = (MenuPopupHelper) field.get(popupmenu);
                mPopup.setForceShowIcon(true);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The info line is formatted from av_info_title with account and viewer;
            // UpdateInfoTask later refreshes it the same way.
            txtInfo.setText(getString(R.string.av_info_title, account, viewer));
            favoriteButton.setImageResource(isFollow ? R.drawable.ic_favorite_white_24dp : R.drawable.ic_favorite_border_white_24dp);
            favoriteButton.setVisibility(View.VISIBLE);

            imgFollow.setImageResource(isFollow ? R.drawable.ic_favorite : R.drawable.ic_un_favorite);
            txtFollow.setText(isFollow ? getResources().getString(R.string.av_followed) : getResources().getString(R.string.av_follow));
            // Notifications are kept only for followed channels. A followed channel gets the
            // switch set from isChannelNotify, and a channel that is not followed but still has
            // notifications on sends a remove request. setChecked runs while isLoad is still true,
            // so the switch listener sends nothing.
            if (isFollow) {
                btnSwitch.setChecked(isChannelNotify);
            } else {
                if (isChannelNotify) {
                    new Thread() {
                        public void run() {
                            try {
                                HashMap<String, String> param = new HashMap<>();
                                param.put("platform", platform);
                                param.put("urlname", urlName);
                                getServer.jsonObjectQuery(getString(R.string.Domain) + getString(R.string.apiNotificateRemove), param);
                            } catch (Exception e) {
                            }
                        }
                    }.start();
                }
            }

            overflowButton.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            if (!isFinishing())
                showErrorDialog();
        }
    }

    /**
     * Builds a player for the current path and prepares it asynchronously. It is called on the
     * first load, after a quality pick, after a pause recovery and after an error reload.
     * isLoadVideo stays true until onPrepared. This method only stops the old timers; callers that
     * replace a player release the old one themselves first.
     */
    private void setUpMediaPlayer() {
        try {
            isLoadVideo = true;
            // The stall detector, the analytics timer and the viewer update of the previous player
            // are stopped before a new player exists, so they cannot read a half-built one. Each
            // starts again when the new player is prepared.
            if (timerDetect != null) {
                timerDetect.cancel();

                timerDetect = null;
            }

            if (timerGA != null) {
                timerGA.cancel();
                timerGA = null;
            }

            if (timerVl != null) {
                timerVl.cancel();
                timerVl = null;
            }

            mediaPlayer = new IjkMediaPlayer();
            // Player options: treat the source as a live rtmp stream, set packet-buffering to 0
            // and fflags to nobuffer, cap max-buffer-size at 524288 bytes (512 KiB), set
            // min-frames to 5, start on prepared, and limit probsize to 4096 bytes and
            // analyzeduration to 2000000 microseconds (2 s).
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtmp_live", 1);
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "nobuffer");
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "max-buffer-size", 524288);
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 5);
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probsize", "4096");
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", "2000000");
            mediaPlayer.setKeepInBackground(false);

            Log.d("!!!!!!!", "path: " + path);

            // An unusable path can make setDataSource or prepareAsync throw; the catch then shows
            // the error dialog.
            mediaPlayer.setDataSource(this, Uri.parse(path));
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    // A successful prepare resets the reload counter, clears the loading and
                    // quality flags, shows the controller with the pause icon and starts three
                    // timers. The stall check runs every 200 ms after 1 s. The analytics hit runs
                    // after 10 ms and then every 300000 ms (5 minutes). The viewer update runs at
                    // once and then every 180000 ms (3 minutes).
                    counter = 0;
                    isLoadVideo = false;
                    isQuality = false;
                    controllUI(0);

                    mediaPlayer.start();
                    preTime = 0;

                    timerDetect = new Timer(true);
                    timerDetect.schedule(new DetectTask(), 1000, 200);

                    timerGA = new Timer(true);
                    timerGA.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            gaHandler.sendMessage(new Message());
                        }
                    }, 10, 300000);

                    timerVl = new Timer(true);
                    timerVl.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            try {
                                HashMap<String, String> param = new HashMap<>();
                                param.put("platform", platform);
                                param.put("urlname", urlName);
                                // The viewer update runs on the timer thread itself instead of
                                // going through a Handler, since it touches no views.
                                getServer.jsonObjectQuery(getString(R.string.Domain) + getString(R.string.apiVlUpdateViewer), param);
                            } catch (Exception e) {
                            }
                        }
                    }, 0, 180000);
                }
            });
            mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    // Completion is treated as the stream ending only when no reload is under way
                    // (counter 0). The spinner and play button are hidden and the live-closed text
                    // is shown.
                    if (counter == 0) {
                        counter = 0;
                        videoProgressBar.setVisibility(View.INVISIBLE);
                        progressLayout.setVisibility(View.INVISIBLE);
                        playButtonLayout.setVisibility(View.INVISIBLE);
                        txtLiveClose.setVisibility(View.VISIBLE);
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                    Log.d("!!!!!!!!", what + "," + extra);
                    // Errors that arrive while a load task runs are ignored. Otherwise an error
                    // with counter 0 to 5 raises counter and starts ErrorRloadPathTask, which
                    // allows six reloads. The next error, at counter 6, sends a failed-view hit
                    // and shows the dialog. onPrepared resets counter, so the six reloads are
                    // counted from the last successful prepare.
                    if (!isLoad) {
                        if (counter > 5) {
                            sendGa(false);
                            if (!isFinishing())
                                showErrorDialog();
                        } else {
                            counter++;

                            new ErrorRloadPathTask().execute();
                        }
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            showErrorDialog();
        }

    }

    /**
     * A single switch for the overlay states. 0 is after prepare, 1 a tap on the video, 2 and 3
     * the loading spinner, 4 playback moving again, 5 and 6 a fade-out, 7 and 8 the state after a
     * rotation to landscape or portrait, and 9 a show from the back key while locked. Every
     * fade-in case restarts the three-second hide countdown.
     */
    private void controllUI(int what) {
        switch (what) {
            case 0: //first open video
                playButton.setImageResource(R.drawable.ic_pause_white_24dp);
                videoProgressBar.setVisibility(View.INVISIBLE);
                progressLayout.setVisibility(View.INVISIBLE);
                txtLiveClose.setVisibility(View.INVISIBLE);
                playButtonLayout.setVisibility(View.VISIBLE);


                controllerLayout.setAlpha(0f);
                controllerLayout.setVisibility(View.VISIBLE);
                controllerLayout.animate().alpha(1f).setDuration(300).setListener(null);

                // Interrupting the previous hide thread makes its sleep throw, so only the newest
                // thread posts to inVisibleHandler. Otherwise an older countdown could hide the
                // controller early.
                if (thread != null) {
                    thread.interrupt();
                }
                thread = new Thread(inVisibleRunnable);
                thread.start();
                break;
            case 1: //first click controller or video
                // In landscape, these layout-only flags keep the content drawn under the system
                // bars while the bars themselves show again together with the controller.
                if (isLandScape) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }

                controllerLayout.setAlpha(0f);
                controllerLayout.setVisibility(View.VISIBLE);
                controllerLayout.animate().alpha(1f).setDuration(300).setListener(null);

                if (thread != null) {
                    thread.interrupt();
                }
                thread = new Thread(inVisibleRunnable);
                thread.start();
                break;
            case 2:
            case 3: //long waiting video
                // The controller is hidden and the popup closed, then the controller is shown
                // again at full opacity with only the spinner, without the play button or
                // live-closed text.
                controllerLayout.setVisibility(View.INVISIBLE);
                if (popupmenu != null) {
                    popupmenu.dismiss();
                }
                if (isLandScape)
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                txtLiveClose.setVisibility(View.INVISIBLE);
                videoProgressBar.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
                playButtonLayout.setVisibility(View.INVISIBLE);

                controllerLayout.requestLayout();
                controllerLayout.invalidate();
                controllerLayout.setAlpha(1f);
                controllerLayout.setVisibility(View.VISIBLE);
                break;
            case 4: //video plays again, show play button
                videoProgressBar.setVisibility(View.INVISIBLE);
                progressLayout.setVisibility(View.INVISIBLE);

                controllerLayout.setAlpha(0f);
                playButtonLayout.setVisibility(View.VISIBLE);
                controllerLayout.setVisibility(View.VISIBLE);
                controllerLayout.animate().alpha(1f).setDuration(300).setListener(null);

                if (thread != null) {
                    thread.interrupt();
                }
                thread = new Thread(inVisibleRunnable);
                thread.start();
                break;
            case 5: //auto hide controller becasue of 3 seconds later
                // In landscape, the immersive flags also hide the system bars. The view becomes
                // INVISIBLE only when the fade ends, and the popup closes at the same time.
                if (isLandScape)
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                controllerLayout.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        controllerLayout.setVisibility(View.INVISIBLE);
                        if (popupmenu != null) {
                            popupmenu.dismiss();
                        }

                    }
                });
                break;
            case 6: //auto hide controller because of clicking again
                if (isLandScape)
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                controllerLayout.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        controllerLayout.setVisibility(View.INVISIBLE);
                        if (popupmenu != null) {
                            popupmenu.dismiss();
                        }

                    }
                });
                break;
            case 7: //screen orientation is landscape
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                controllerLayout.setAlpha(0f);
                controllerLayout.setVisibility(View.VISIBLE);
                controllerLayout.animate().alpha(1f).setDuration(300).setListener(null);

                if (thread != null) {
                    thread.interrupt();
                }
                thread = new Thread(inVisibleRunnable);
                thread.start();
                break;
            case 8: //screen orientation is portrait
                controllerLayout.setAlpha(0f);
                controllerLayout.setVisibility(View.VISIBLE);
                controllerLayout.animate().alpha(1f).setDuration(300).setListener(null);

                if (thread != null) {
                    thread.interrupt();
                }
                thread = new Thread(inVisibleRunnable);
                thread.start();
                break;
            case 9: //show controllerLayout
                controllerLayout.setAlpha(0f);
                controllerLayout.setVisibility(View.VISIBLE);
                controllerLayout.animate().alpha(1f).setDuration(300).setListener(null);

                if (thread != null) {
                    thread.interrupt();
                }
                thread = new Thread(inVisibleRunnable);
                thread.start();
                break;
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, and shows the live-closed text in place of the
     * spinner and play button. The message differs for an x86 CPU on API level 23 and above. The
     * only button closes the dialog, and the activity stays open.
     */
    private void showErrorDialog() {
        videoProgressBar.setVisibility(View.INVISIBLE);
        progressLayout.setVisibility(View.INVISIBLE);
        playButtonLayout.setVisibility(View.INVISIBLE);
        txtLiveClose.setVisibility(View.VISIBLE);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.av_error_title));
        dialog.setCancelable(false);
        dialog.setMessage(CheckCpu.checkIfCPUx86() && Build.VERSION.SDK_INT > 22 ? getString(R.string.av_error_x86_message) : getString(R.string.av_error_message));
        dialog.setPositiveButton(getString(R.string.av_error_positive), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    @Override
    public void settingSelectInput(int position) {
        // Picking the current position does nothing. Any other index replaces path with the
        // matching quality URL and posts a player rebuild through settingSelectInputHandler.
        if (position != qualityPosition) {
            qualityPosition = position;
            path = qualityUrls.get(qualityPosition);
            settingSelectInputHandler.sendMessage(new Message());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Close stops the player and, when the screen was opened from a notification, starts
            // Main first. It then finishes with the slide-out animation.
            case R.id.closeButtonLayout:
            case R.id.closeButton:
            case R.id.closeButtonExtendLayout:
                releaseMediaPlayer();

                new Thread() {
                    @Override
                    public void run() {
                        releaseMediaPlayer();
                    }
                }.start();

                if (resource.equals("notify")) {
                    intent = new Intent();
                    intent.setClass(VideoPlayVaughn.this, Main.class);
                    startActivity(intent);
                }
                finish();

                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case R.id.controllerLayout:
            case R.id.middleLayout:
                try {
                    // A tap on the controller hides it only while the video plays and nothing
                    // loads; during loading these taps do nothing.
                    if (!isLoadVideo && !isLoad) {
                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()) {
                                controllUI(6);
                            }
                        }
                    }
                } catch (Exception e) {

                }
                break;
            case R.id.favoriteButtonLayout:
            case R.id.favoriteButton:
            case R.id.followLayout:
                // A follow tap flips both isFollow and isChannelNotify, updates the follow icons
                // and the switch at once, then sends follow with notification-add, or unfollow
                // with notification-remove, on a thread. setChecked runs the switch listener
                // whenever the state changes, and with isLoad false that listener shows its toast
                // and sends its own notification request.
                if (!isLoad) {
                    if (getServer.isLogin()) {
                        if (!isLoad) {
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

                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        HashMap<String, String> param = new HashMap<>();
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
                        intent.setClass(this, Login.class);
                        intent.putExtra("from", "/" + getString(R.string.ga_channel) + "/" + platform + "/" + urlName);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.overflowButtonLayout:
            case R.id.overflowButton:
                // The menu opens only after the first load has built it and while no load is
                // running.
                if (popupmenu != null) {
                    if (!isLoad) {
                        popupmenu.show();
                    }
                }
                break;
            case R.id.playButtonLayout:
            case R.id.playButton:
                // After onPause, the player is rebuilt from path instead of resumed, and isRecover
                // is cleared. Otherwise the tap toggles play and pause, and resuming restarts the
                // hide countdown.
                if (!isRecover) {
                    try {
                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.pause();
                                playButton.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                            } else {
                                mediaPlayer.start();
                                playButton.setImageResource(R.drawable.ic_pause_white_24dp);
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
                    isRecover = false;
                    settingSelectInputHandler.sendMessage(new Message());
                }
                break;
            case R.id.lockButtonLayout:
            case R.id.lockButton:
                // Locking hides the controls and leaves only the unlock button. While isLock is
                // set, the orientation listener does nothing and the back key only shows the
                // controller.
                isLock = true;
                mainController.setVisibility(View.INVISIBLE);
                lockCloseButtonLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.fullScreenButtonLayout:
            case R.id.fullScreenButton:
                // isFullScreenButton copies isGravity, so the button choice is remembered only
                // while sensor rotation is in effect. That stops the orientation listener from
                // undoing it until the device reaches the matching angle.
                if (isGravity) {
                    isFullScreenButton = true;
                } else {
                    isFullScreenButton = false;
                }

                // isLandScape changes here already, before onConfigurationChanged or setLandScape
                // run.
                if (!isLandScape) {
                    isLandScape = true;
                    isReverse = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    isLandScape = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.lockCloseButtonLayout:
            case R.id.lockCloseButton:
                isLock = false;
                mainController.setVisibility(View.VISIBLE);
                lockCloseButtonLayout.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (popupmenu != null) {
            popupmenu.dismiss();
        }

        // The new orientation is read from resources. Portrait makes the controller fill its
        // parent, paints the bars black on API 21 and above, shows the info strip and tabs,
        // restores the system bars and posts the portrait resize. Landscape goes through
        // setLandScape.
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                controllerLayout.setLayoutParams(params);

                if (Build.VERSION.SDK_INT >= 21) {
                    window = this.getWindow();
                    window.setStatusBarColor(Color.BLACK);
                    window.setNavigationBarColor(Color.BLACK);
                }

                isLandScape = false;
                infoLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                portraitHandler.sendMessage(new Message());
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                setLandScape();
                break;
        }
    }

    /**
     * Lays out the full-screen landscape view. The controller fills the screen with margins for
     * the status bar and any navigation bar, and the bars take the systemBarBackground color on
     * API 21 and up. The info strip and tabs are removed, the system UI flags are set and the
     * landscape resize is posted.
     */
    private void setLandScape() {
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        Resources resources = getResources();
        int id1 = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        int hasNavBar = id1 > 0 && resources.getBoolean(id1) ? 1 : 0;

        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The navigation-bar margin applies only when the system reports a bar and the sum of the
        // screen sides is not a multiple of ten. The bar width then goes to the bottom margin when
        // the height is not a multiple of ten, and to the right margin otherwise.
        if (hasNavBar > 0 && (displayMetrics.heightPixels + displayMetrics.widthPixels) % 10 != 0) {
            int id2 = resources.getIdentifier("navigation_bar_width", "dimen", "android");
            if (id2 > 0) {
                hasNavBar = resources.getDimensionPixelSize(id2);
            } else {
                hasNavBar = 0;
            }

            if (displayMetrics.heightPixels % 10 != 0) {
                params.setMargins(0, statusBarHeight, 0, hasNavBar);
            } else {
                params.setMargins(0, statusBarHeight, hasNavBar, 0);
            }
        } else {
            params.setMargins(0, statusBarHeight, 0, 0);
        }

        controllerLayout.setLayoutParams(params);

        if (Build.VERSION.SDK_INT >= 21) {
            window = this.getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.systemBarBackground));
            window.setNavigationBarColor(getResources().getColor(R.color.systemBarBackground));
        }

        isLandScape = true;
        infoLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        // Below API 23 the bars are hidden in immersive mode at once. From 23 up only the layout
        // flags are set, so the bars stay shown until controllUI case 5 or 6 hides them.
        if (Build.VERSION.SDK_INT < 23) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // The resize is posted instead of done here, so it runs on the main thread after this
        // method returns.
        landscapeHandler.sendMessage(new Message());
    }

    /**
     * Sends one screen view whose name joins the saved channel language, resource, platform,
     * urlName and result. For example, language L, resource r, platform p and urlName u give
     * /L/r/p/u/true, and notify opens also insert the title before the result. isGa is false
     * between onPause and onResume, so nothing is sent while paused.
     */
    private void sendGa(Boolean result) {
        if (isGa) {
            sharedPreferences = getSharedPreferences("LANGUAGE", Context.MODE_PRIVATE);
            language = sharedPreferences.getString("channelLanguage", "");

            if (resource.equals("notify")) {
                tracker.setScreenName("/" + language + "/" + resource + "/" + platform + "/" + urlName + "/" + title + "/" + result);
            } else {
                tracker.setScreenName("/" + language + "/" + resource + "/" + platform + "/" + urlName + "/" + result);
            }

            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while locked only shows the controller, and only once the video has loaded.
        // Unlocked, back releases everything, returns to Main for notify opens and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isLock) {
                if (!isLoadVideo) {
                    controllUI(9);
                }

                controllerLayout.requestLayout();
                controllerLayout.invalidate();
            } else {
                release();

                if (resource.equals("notify")) {
                    intent = new Intent();
                    intent.setClass(this, Main.class);
                    startActivity(intent);
                }
                finish();

                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        }
        return false;
    }

    /**
     * Stops and releases the current player, then clears the field. A null field makes the call do
     * nothing, and errors from a player in a bad state are dropped so the caller can go on to
     * build a new one.
     */
    private void releaseMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
        }
    }

    /*

    Handler接口

     */

    private Handler detectTaskHandler = new Handler() {
        // Like the other Handlers here, this one is created with the no-argument constructor while
        // the activity is constructed on the main thread, so its messages run on the main thread,
        // where views may be changed.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages come from DetectTask: arg1 0 means the position did not move since the
            // previous tick, and arg1 1 means it did. A stall while the controller is hidden marks
            // the video as loading and shows the spinner. Movement while the controller is up and
            // the video is loading, outside a quality switch, hides the spinner and shows the play
            // button.
            switch (msg.arg1) {
                case 0:
                    if (controllerLayout.getVisibility() != View.VISIBLE) {
                        isLoadVideo = true;

                        controllUI(3);
                    }
                    break;
                case 1:
                    if (controllerLayout.getVisibility() == View.VISIBLE && isLoadVideo && !isQuality) {
                        isLoadVideo = false;

                        controllUI(4);
                    }
                    break;
            }

        }
    };

    /**
     * The current hide-controller thread; controllUI and the play button interrupt it before
     * starting a new one.
     */
    private Thread thread;
    private Runnable inVisibleRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Waits three seconds only when no load is running. An interrupt during the sleep
                // is caught, and then nothing is posted.
                if (!isLoadVideo && !isLoad) {
                    Thread.sleep(3000);
                    inVisibleHandler.sendMessage(new Message());
                }
            } catch (Exception e) {
            }
        }
    };
    private Handler inVisibleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                // The conditions are checked again after the wait, so a load or a pause that
                // started in the meantime keeps the controller up.
                if (!isLoadVideo && !isLoad) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            controllUI(5);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    };


    private Handler landscapeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The video box fills the screen, and the surface is centered with a 16:9 height from
            // the current width. A 1920-pixel landscape width gives 1920 / 16 * 9 = 1080 pixels.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoLayout.setLayoutParams(params);
            RelativeLayout.LayoutParams surfaceParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, displayMetrics.widthPixels / 16 * 9);
            surfaceParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            surfaceView.setLayoutParams(surfaceParams);
            if (surfaceHolder == null) {
                surfaceHolder = surfaceView.getHolder();
            }
            surfaceHolder.setFixedSize(params.width, params.height);
            // The icon switches to its exit form, then case 7 shows the controller.
            fullScreenButton.setImageResource(R.drawable.ic_fullscreen_exit_white_24dp);
            controllUI(7);
        }
    };

    private Handler portraitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Restores the portrait box: full width, 16:9 height and pinned to the top, the same
            // as onCreate first set it.
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, displayMetrics.widthPixels / 16 * 9);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            videoLayout.setLayoutParams(params);
            if (surfaceHolder == null) {
                surfaceHolder = surfaceView.getHolder();
            }
            surfaceHolder.setFixedSize(params.width, params.height);
            fullScreenButton.setImageResource(R.drawable.ic_fullscreen_white_24dp);
            controllUI(8);
        }
    };

    /**
     * Each timerGA tick turns into a successful-view hit on the main thread.
     */
    private Handler gaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            sendGa(true);
        }
    };

    private Handler settingSelectInputHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Marks the video as loading and as a quality switch, so the stall handler does not
            // replace the spinner. It then releases the old player on a background thread and
            // builds the new one back on the main thread in onPostExecute.
            try {
                isLoadVideo = true;
                isQuality = true;
                controllUI(2);

                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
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

    /**
     * Each timerInfo tick starts an UpdateInfoTask from the main thread.
     */
    private Handler updateInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            new UpdateInfoTask().execute();
        }
    };

    /*

    AsyncTask接口

     */

    private class LoadVideoPathTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // isLoad is set on the main thread before the load and cleared only after setUpMainUi.
            // In between, taps, follow actions and error reloads are blocked.
            isLoad = true;
        }

        @Override
        protected Void doInBackground(Void... voids) {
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

    private class ErrorRloadPathTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // isLoad stays true until the rebuild, so onError ignores further errors from the
            // failed player.
            isLoad = true;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                loadVideoMethod();
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                // The spinner is shown before the rebuild, because loadVideoMethod may have
                // replaced path with a fresh address. The failed player is released first.
                isLoadVideo = true;
                controllUI(3);

                releaseMediaPlayer();
                setUpMediaPlayer();
            } catch (Exception e) {
            }

            isLoad = false;
        }
    }

    private class UpdateInfoTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Reloads the whole channel data to refresh the info line. path, title and the
                // follow flags are overwritten too, but the running player keeps its address until
                // it is rebuilt.
                loadVideoMethod();
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Only the info line is redrawn here; the other refreshed fields are used the next
            // time something reads them.
            txtInfo.setText(getString(R.string.av_info_title, account, viewer));
        }
    }

    /*

    class

    */

    public class DetectTask extends TimerTask {
        @Override
        public void run() {
            // Runs every 200 ms on the timer thread once the player is prepared. The current
            // position is compared with the one saved on the previous tick: 5000 then 5000 sends
            // arg1 0, while 5000 then 5200 sends 1. Nothing is sent while the player is paused.
            try {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        Message message = new Message();

                        if (preTime == mediaPlayer.getCurrentPosition()) {
                            message.arg1 = 0;
                        } else {
                            message.arg1 = 1;
                        }

                        preTime = (int) mediaPlayer.getCurrentPosition();

                        detectTaskHandler.sendMessage(message);
                    }
                }
            } catch (Exception e) {
            }

            try {
                // The shared watch counter in Main grows by one per tick, about five per second
                // while this timer runs, paused or not.
                Main.watch_time += 1;
            } catch (Exception e) {
            }
        }
    }

    private class Chatroom {
        /**
         * type chooses the tab title and is passed to the chat fragment; url is passed to it as
         * the url argument.
         */
        String type, url;
    }

    /**
     * Pager adapter for the About tab and one tab per chatroom. fragments holds the fragment class
     * for each tab in order, so its size is the tab count.
     */
    private class TabAdapter extends FragmentStatePagerAdapter {

        private Context context;
        private ArrayList<Class<?>> fragments = new ArrayList<>();

        public TabAdapter(Context context, FragmentManager fragmentManager) {
            super(fragmentManager);
            this.context = context;
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            Bundle args = new Bundle();
            // Tab 0 gets aboutMe under about, and tab i > 0 gets the url and type of chatroom i -
            // 1. Chat fragments are cached in chatFragments, so the pager gets the same instance
            // back when it asks again. The About fragment is created anew on every call.
            args.putString(position == 0 ? "about" : "url", position == 0 ? aboutMe : chatrooms.get(position - 1).url);

            if (position != 0) {
                args.putString("type", chatrooms.get(position - 1).type);

                if (chatFragments[position - 1] == null) {
                    chatFragments[position - 1] = androidx.fragment.app.Fragment.instantiate(context, fragments.get(position).getName(), args);
                }

                return chatFragments[position - 1];
            } else {
                return androidx.fragment.app.Fragment.instantiate(context, fragments.get(position).getName(), args);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Known chatroom types map to display names; any other type is shown unchanged.
            return position == 0 ? getString(R.string.av_tab_about) : chatrooms.get(position - 1).type.equals("youtube") ? "Youtube" : chatrooms.get(position - 1).type.equals("twitch") ? "Twitch" : chatrooms.get(position - 1).type.equals("livehouse") ? "LIVEhouse.in" : chatrooms.get(position - 1).type.equals("ustream") ? "Ustream" : chatrooms.get(position - 1).type.equals("hitbox") ? "Hitbox" : chatrooms.get(position - 1).type;
        }

        public void addTab(Class<?> classObj) {
            fragments.add(classObj);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
