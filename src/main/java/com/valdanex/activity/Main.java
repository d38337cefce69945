/*
 * Runs the app's main screen: a navigation drawer list beside a tab pager of LiveFragment pages.
 * Nothing is shown until DownloadFirstDataTask has checked the server, renewed any stored login
 * and loaded the drawer and tab data on the first onResume. Drawer rows are collected in
 * drawerItems and drawn by RecyclerViewAdapter, whose clicks pick a pager mode (main, follow,
 * platform, category) that setupTab installs through TabAdapter; preClickPosition records which
 * row is highlighted. The activity also gates a rewarded video ad on stored timestamps, sends
 * screen views after a three-second settle delay, shows rating and update prompts, checks a
 * downloaded update package before opening the installer, and reacts to spoken phrases. Scratch
 * fields such as intent, sharedPreferences and getServer are reassigned by many handlers, so the
 * last writer decides what they hold.
 */
package com.valdanex.activity;

import android.animation.Animator;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.core.view.MenuItemCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valdanex.R;
import com.valdanex.fragment.LiveFragment;
import com.valdanex.model.DrawerContentBox;
import com.valdanex.model.TabHotBox;
import com.valdanex.service.RegistrationIntentService;
import com.valdanex.util.GetServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class Main extends AppCompatActivity implements View.OnClickListener {
    /**
     * Keywords from the search-tip response. Being public and static, the list outlives this
     * activity instance. It is cleared and refilled only when a response actually carries a
     * keywords array, so a failed request keeps the previous list.
     */
    public static ArrayList<String> searchTips = new ArrayList<>();
    /**
     * Compared with 60 in onResume before a rewarded video may show. It is set to 0 when a video
     * starts and to 1000 when a video is closed before its reward, and 1000 alone already clears
     * that threshold. Being public and static, it may also change outside this class.
     */
    public static int watch_time = 0;
    /**
     * Ad switches read from the config response at data.ads.android (list and live). When that
     * part of the response is missing or cannot be parsed, each flag keeps whatever value it last
     * had. Only isLiveAd is read in this class, in the onResume ad gate.
     */
    public static Boolean isListAd = false;
    public static Boolean isLiveAd = false;
    private TabLayout tabLayout;
    public ViewPager viewPager;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private RecyclerView recyclerView;
    private RecyclerViewAdapter recyclerViewAdapter;
    private TabAdapter tabAdapter;

    /**
     * Result flags of the startup load. isLoginStatus false means a stored login could not be
     * renewed and was dropped, which triggers a notice. isSeverStatus false means the server check
     * or a required request failed, and it makes the next onResume run the load again. isLogin
     * records that the drawer opened Login, so onResume can open the follow tabs on return.
     */
    private Boolean isLoginStatus = true, isSeverStatus = true, isLogin = false;
    /**
     * isFirst lets only the first onResume start the load unconditionally. isTopic comes from the
     * launching intent and asks setupMainUi to jump to the page named by type, slug and childSlug.
     */
    private Boolean isFirst = true, isTopic = false;
    /**
     * Whether the follow pages are in notification-editing mode. The notify bar toggles it. Every
     * navigation that opens or leaves the follow tabs resets it to false and then refreshes both
     * follow fragments so they redraw.
     */
    public Boolean isEditNotify = false;
    /**
     * Checked after a successful load to decide whether to show the update dialog. It is reset at
     * the start of each load and again when a download finishes.
     */
    private Boolean isUpdate = false;
    private TabHotBox tabHotBox;
    public DrawerContentBox drawerContentBox;
    /**
     * An empty update title or message falls back to a string resource in showUpdate. downloadUrl
     * is the address handed to DownloadManager in downloadApkTask.
     */
    private String updateTitle = "", updateMessage = "", downloadUrl = "http://download.example/download/app_android.php";
    private GetServer getServer;
    private ImageLoader imageLoader;
    private GoogleAnalytics googleAnalytics;
    private Tracker tracker;
    /**
     * One field is reused for several preference files (LANGUAGE, GCM, ACCOUNT), so it points to
     * whichever file was assigned last. Code that needs a specific file assigns it again right
     * before use.
     */
    private SharedPreferences sharedPreferences;
    private String screenName, channelLanguage, userLanguage;
    /**
     * Drawer rows in display order, rebuilt on each load. RecyclerViewAdapter reads them by
     * position through fixed offsets (mainIndex, followIndex, preCategoryCount and the others),
     * and those offsets only hold for the exact order DownloadFirstDataTask adds rows in.
     */
    private ArrayList<DrawerItem> drawerItems = new ArrayList<>();
    /**
     * Scratch Intent, reassigned before each navigation. onCreate first uses it to read the
     * launching intent's topic extras, and then reuses it for the registration service.
     */
    private Intent intent;
    private TextView txtLogin;
    private FrameLayout loginLayout;
    public RelativeLayout loadingView;
    private LinearLayoutManager linearLayoutManager;
    private AlertDialog alertDialog, alertDialogPrefer;
    private SoundPool soundPool;
    private int soundSurprise;
    private EditText editText;
    /**
     * Read by the back key and by tab selection to decide whether to collapse the search action
     * view.
     */
    private Boolean isSearch = false;
    private SearchView searchView;
    private MenuItem searchItem = null;
    /**
     * Message shown over the toolbar when the load returns one. A failed search-tip request leaves
     * the previous value here.
     */
    private String searchTip = "";
    private View viewWhole;
    private FrameLayout viewListener;
    /**
     * Deep-link target from the launching intent, used only when isTopic is true. type picks the
     * pager mode; slug and childSlug pick the page within it.
     */
    private String type, slug, childSlug;
    private LinearLayout channelNotifyLayout;
    private TextView txtChannelNotify, txtSearchTip;
    private ImageView imgChannelNotify;
    private PopupMenu popupmenu;
    private TextView txtTitle;
    /**
     * True from the moment a rewarded video starts until an ad loads again or a reward is given.
     * While it is true, onResume does not show another video.
     */
    private Boolean isAd = false;
    private RewardedVideoAd mRewardedVideoAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ads SDK is initialized before the rewarded instance is fetched. The listener is
        // attached before the first loadAd below, so load callbacks reach it.
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // A freshly loaded ad clears isAd, which is one of the conditions onResume checks
                // before showing a video.
                isAd = false;
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
                try{
                    // Resets the watch counter and stores the start time in the AD preferences.
                    // onResume requires 3600000 ms (one hour) from this stamp before showing
                    // another video. Storage errors are ignored so the notice below still appears.
                    watch_time = 0;
                    SharedPreferences operateDate = getSharedPreferences("AD",MODE_PRIVATE);
                    operateDate.edit().putLong("SystemDate", System.currentTimeMillis()).commit();
                } catch (Exception e) {
                }
                // The notice is shown again on each one-second tick of a three-second timer and
                // cancelled when the timer finishes. This keeps the text on screen for about three
                // seconds.
                final Toast toast = Toast.makeText(Main.this, getString(R.string.ad_word), Toast.LENGTH_LONG);
                toast.show();
                new CountDownTimer(3000, 1000)
                {
                    public void onTick(long millisUntilFinished) {
                        try{
                            toast.show();
                        } catch (Exception e) {
                        }
                    }
                    public void onFinish() {
                        try{
                            toast.cancel();
                        } catch (Exception e) {
                        }
                    }
                }.start();
                // Marks a video as in progress. onRewarded, or a later successful load, clears the
                // mark.
                isAd = true;
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.d("!!!!!!!!!!!!!!!!!", "onRewardedVideoAdClosed");
                // If isAd is still true here, the video was closed without onRewarded having run.
                // A new ad is requested and watch_time jumps to 1000, so the 60 threshold is
                // already met once the hour has passed. When a reward was given, onRewarded has
                // already cleared isAd and reloaded.
                if(isAd) {
                    mRewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build());
                    watch_time=1000;
                }
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Log.d("!!!!!!!!!!!!!!!!!", "onRewarded");
                // A completed reward clears the in-progress mark and preloads the next video.
                isAd = false;
                mRewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build());
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                // Leaving the app through the ad also requests a fresh ad.
                mRewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build());
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // Each load failure immediately requests another load, with no delay between
                // attempts.
                mRewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build());
            }
        });
        // First ad request. A video is only ever shown later, from the gate in onResume.
        mRewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build());


        // Initialized here, before onResume calls AppEventsLogger.activateApp.
        FacebookSdk.sdkInitialize(getApplicationContext());

        googleAnalytics = GoogleAnalytics.getInstance(this);
        // This tracker sends every analytics event in the class and the delayed screen views
        // posted through handler. Advertising-ID collection is switched on for it.
        tracker = googleAnalytics.newTracker(getString(R.string.ga_track_id));
        tracker.enableAdvertisingIdCollection(true);

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        intent = getIntent();
        // Deep-link extras. topic true makes setupMainUi jump to the page named by type, slug and
        // childSlug. On a normal launch topic is false and the three strings are whatever the
        // intent carries, usually null.
        isTopic = intent.getBooleanExtra("topic", false);
        type = intent.getStringExtra("type");
        slug = intent.getStringExtra("slug");
        childSlug = intent.getStringExtra("childSlug");

        // The layout must be set before any findViewById below; each lookup depends on it.
        setContentView(R.layout.activity_old_main);
        tabLayout = (TabLayout)findViewById(R.id.tabLayout);
        viewPager = (ViewPager)findViewById(R.id.viewPager);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        drawerLayout = (DrawerLayout)findViewById(R.id.drawerLayout);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        txtLogin = (TextView)findViewById(R.id.txtLogin);
        loginLayout = (FrameLayout)findViewById(R.id.loginLayout);
        loadingView = (RelativeLayout)findViewById(R.id.loadingView);
        appBarLayout = (AppBarLayout)findViewById(R.id.appBarLayout);
        txtTitle = (TextView)findViewById(R.id.txtTitle);
        viewWhole = findViewById(R.id.viewWhole);
        viewListener = (FrameLayout)findViewById(R.id.viewListener);
        channelNotifyLayout = (LinearLayout)findViewById(R.id.channelNotifyLayout);
        txtChannelNotify = (TextView)findViewById(R.id.txtChannelNotify);
        txtSearchTip = (TextView)findViewById(R.id.txtSearchTip);
        imgChannelNotify = (ImageView)findViewById(R.id.imgChannelNotify);

        // The notify bar starts in its idle look: icon and text tinted with the non-selected tab
        // color and the idle label. These same steps recur wherever editing mode is reset.
        Drawable drawable = imgChannelNotify.getDrawable();
        drawable.setColorFilter(getResources().getColor(R.color.tabNonSelectedTextColor), PorterDuff.Mode.SRC_ATOP);
        imgChannelNotify.setImageDrawable(drawable);
        txtChannelNotify.setTextColor(getResources().getColor(R.color.tabNonSelectedTextColor));
        txtChannelNotify.setText(getString(R.string.am_notify_setting));

        txtSearchTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the tip opens the toolbar's search action view.
                MenuItemCompat.expandActionView(searchItem);
            }
        });

        viewListener.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                // Any touch on the overlay fades the search tip out over one second. The overlay
                // hides itself as soon as the fade starts, so it reacts to one touch only. The tip
                // itself becomes INVISIBLE when the fade ends.
                txtSearchTip.animate().alpha(0.0F).setDuration(1000).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        v.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        txtSearchTip.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                // Returning false leaves the touch unconsumed by this listener.
                return false;
            }
        });

        channelNotifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles editing mode and recolors the bar: primary color and the editing label
                // while editing, the non-selected tab color and the idle label otherwise. Both
                // follow fragments are then refreshed so they redraw for the new mode. Either
                // reference may be null until its page has been created, hence the checks.
                isEditNotify = !isEditNotify;
                if(isEditNotify) {
                    Drawable drawable = imgChannelNotify.getDrawable();
                    drawable.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                    imgChannelNotify.setImageDrawable(drawable);
                    txtChannelNotify.setTextColor(getResources().getColor(R.color.colorPrimary));
                    txtChannelNotify.setText(getString(R.string.am_notify_settinging));
                } else {
                    Drawable drawable = imgChannelNotify.getDrawable();
                    drawable.setColorFilter(getResources().getColor(R.color.tabNonSelectedTextColor), PorterDuff.Mode.SRC_ATOP);
                    imgChannelNotify.setImageDrawable(drawable);
                    txtChannelNotify.setTextColor(getResources().getColor(R.color.tabNonSelectedTextColor));
                    txtChannelNotify.setText(getString(R.string.am_notify_setting));
                }
                if(tabAdapter != null) {
                    if(tabAdapter.followOffline != null) {
                        ((LiveFragment)tabAdapter.followOffline).refreshRecycler();
                    }
                    if(tabAdapter.followOnline != null) {
                        ((LiveFragment)tabAdapter.followOnline).refreshRecycler();
                    }
                }
            }
        });

        txtTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PermanentMarker.ttf"));
        // Picks a text size by character set. Spaces are first replaced with 'a', so a title made
        // only of ASCII letters, digits and spaces matches the pattern and gets the title size;
        // any other character gives the text size. For example, 'Top Live' becomes 'TopaLive',
        // which matches. The same expression recurs wherever the title changes.
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize((txtTitle.getText().toString().replace(" ","a")).matches("[a-zA-Z0-9]+") ? R.dimen.am_txtTitle_titleSize :  R.dimen.am_txtTitle_textSize));
        setSupportActionBar(toolbar);
        // The toolbar's own title is hidden; txtTitle shows the page name instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The data holders exist before the first load. DownloadFirstDataTask replaces
        // drawerContentBox with a fresh one on every run.
        tabHotBox = new TabHotBox(this);
        drawerContentBox = new DrawerContentBox(this);
        getServer = new GetServer(this);

        // The toggle ties the toolbar's home button to the drawer. syncState sets the icon to
        // match the drawer's current state.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        actionBarDrawerToggle.syncState();
        drawerLayout.setDrawerListener(actionBarDrawerToggle);

        sharedPreferences = getSharedPreferences("LANGUAGE", MODE_PRIVATE);
        // Device languages other than zh and ja fall back to en; for example fr becomes en. The
        // value is sent with every startup request as the language parameter.
        userLanguage = Locale.getDefault().getLanguage();
        if(!(userLanguage.equals("zh") || userLanguage.equals("ja"))) {
            userLanguage = "en";
        }
        sharedPreferences.edit().putString("userLanguage",userLanguage).commit();
        // The channel language starts from a resource and can later be changed through the header
        // spinner.
        channelLanguage = getString(R.string.channelLanguage);
        sharedPreferences.edit().putString("channelLanguage",channelLanguage).commit();

        txtLogin.setOnClickListener(this);
        loginLayout.setOnClickListener(this);

        sharedPreferences = getSharedPreferences("GCM", MODE_PRIVATE);
        // The registration service starts only when no registration has been recorded and Play
        // services are usable. checkPlayServices may show an error dialog or finish the activity
        // while deciding.
        if(!sharedPreferences.getBoolean("isGcm",false) && checkPlayServices()) {
            intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }

        // A pool with at most one stream, used for the surprise sound. It is released in
        // onDestroy.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC,5);
        soundSurprise = soundPool.load(this, R.raw.hydra, 1);



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // The menu's search item holds a SearchView; its inner text field is recolored white.
        searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView)MenuItemCompat.getActionView(searchItem);
        SearchView.SearchAutoComplete theTextArea=(SearchView.SearchAutoComplete)searchView.findViewById(R.id.search_src_text);
        theTextArea.setTextColor(Color.WHITE);
        try {
            // Sets the cursor drawable through a private TextView field by reflection. Any
            // failure, such as the field not existing, is ignored and the default cursor stays.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(theTextArea, R.drawable.cursor_color);
        } catch (Exception e) {}


        // Tapping the overlay closes the search view.
        viewWhole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuItemCompat.collapseActionView(searchItem);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting collapses the search view, hides the overlay and opens Search with
                // the text as the query extra. Returning false leaves the SearchView's default
                // submit handling in place.
                MenuItemCompat.collapseActionView(searchItem);
                viewWhole.setVisibility(View.INVISIBLE);
                intent = new Intent();
                intent.setClass(Main.this, Search.class);
                intent.putExtra("query", s);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Sets the listener on every direct child of v. It recurses only into LinearLayout and
     * RelativeLayout children, so children of other container types are not reached. A v that is
     * not a ViewGroup gets nothing.
     */
    public void setSearchViewOnClickListener(View v, View.OnClickListener listener) {
        if(v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)v;
            for(int i = 0, count = vg.getChildCount(); i < count; ++i) {
                View view = vg.getChildAt(i);
                if(view instanceof LinearLayout || view instanceof RelativeLayout) {
                    this.setSearchViewOnClickListener(view, listener);
                }
                view.setOnClickListener(listener);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login state can change in other screens, so the login bar visibility is recomputed on
        // every resume.
        AppEventsLogger.activateApp(getApplication());
        if(!getServer.isLogin()) {
            loginLayout.setVisibility(View.VISIBLE);
        } else {
            loginLayout.setVisibility(View.GONE);
        }

        // recyclerViewAdapter stays null until the first successful load; after that switchLog
        // refreshes the login row and header. switchLog runs while isLogin is still true, so after
        // a drawer-started login it also scrolls the drawer back to the top.
        if(recyclerViewAdapter != null) {
            recyclerViewAdapter.switchLog();

            // isLogin is set when the drawer sent the user to Login. If the login succeeded, the
            // follow tabs open in idle notify mode; otherwise the flag is simply cleared.
            if(isLogin) {
                isLogin = false;
                if(getServer.isLogin()) {
                    isEditNotify = false;
                    if(tabAdapter != null) {
                        if(tabAdapter.followOffline != null) {
                            ((LiveFragment)tabAdapter.followOffline).refreshRecycler();
                        }
                        if(tabAdapter.followOnline != null) {
                            ((LiveFragment)tabAdapter.followOnline).refreshRecycler();
                        }
                    }

                    channelNotifyLayout.setVisibility(View.VISIBLE);
                    Drawable drawable = imgChannelNotify.getDrawable();
                    drawable.setColorFilter(getResources().getColor(R.color.tabNonSelectedTextColor), PorterDuff.Mode.SRC_ATOP);
                    imgChannelNotify.setImageDrawable(drawable);
                    txtChannelNotify.setTextColor(getResources().getColor(R.color.tabNonSelectedTextColor));
                    txtChannelNotify.setText(getString(R.string.am_notify_setting));

                    recyclerViewAdapter.jumpToFollow();
                }
            }
        }

        // The first resume always starts the load. Later resumes repeat it only when the last run
        // marked the server as failed, for example after the failure dialog was cancelled in
        // onPause.
        if(isFirst) {
            isFirst = false;
            new DownloadFirstDataTask().execute();
        } else if(!isSeverStatus) {
            new DownloadFirstDataTask().execute();
        }

        try {
            // The ad gate shows a loaded video only when all of these hold: the config enabled
            // live ads, at least 3600000 ms have passed since the stored start stamp, no video is
            // marked in progress, and watch_time is at least 60. When no stamp is stored, the
            // default 0 makes the time test pass. Any error leaves the ad unshown.
            SharedPreferences operateDate = getSharedPreferences("AD",MODE_PRIVATE);
            long date = operateDate.getLong("SystemDate", 0);
            Log.d("!!!!!!!!!!", "Now:" + System.currentTimeMillis());
            Log.d("!!!!!!!!!!", "Old:" + date);
            Log.d("!!!!!!!!!!", "Difference:" + (System.currentTimeMillis()-date));
            Log.d("!!!!!!!!!!", "Watch:" + watch_time);

            if(isLiveAd == true && (System.currentTimeMillis()-date) >= 3600000 && !isAd && watch_time >= 60) {
                Log.d("!!!!!!!!!!", "do it");
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The server-failure dialog is cancelled on pause. Because isSeverStatus is still false,
        // the next onResume runs the load again.
        if(alertDialog != null) {
            alertDialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the sound pool loaded in onCreate.
        soundPool.release();
    }

    /**
     * Returns true only when Play services report SUCCESS. For a user-resolvable error it shows
     * the platform's error dialog with request code 9000; for any other error it finishes the
     * activity. Both error cases return false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if(googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, 9000).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    public void setOnlineFollow(String onlineFollow) {
        // Updates the visible first tab's text right away and the adapter's stored title, which
        // getPageTitle uses on later rebuilds. The count check skips the tab when none exist yet.
        if(tabLayout.getTabCount() > 0) {
            tabLayout.getTabAt(0).setText(onlineFollow);
        }
        if(tabAdapter != null) {
            tabAdapter.setOnlineFollow(onlineFollow);
            tabAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Same as setOnlineFollow, but for the second tab (index 1) and the offline title.
     */
    public void setOfflineFollow(String offlineFollow) {
        if(tabLayout.getTabCount() > 1) {
            tabLayout.getTabAt(1).setText(offlineFollow);
        }
        if(tabAdapter != null) {
            tabAdapter.setOfflineFollow(offlineFollow);
            tabAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Both the login text and its surrounding bar open Login, passing the login source label
        // for analytics.
        switch(v.getId()) {
            case R.id.txtLogin:
            case R.id.loginLayout:
                intent = new Intent();
                intent.setClass(this, Login.class);
                intent.putExtra("from", getString(R.string.ga_login));
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
        }
    }

    /**
     * An empty title or message falls back to a resource. The dialog is not cancelable, so only
     * its two buttons close it. The positive button leads to checkPermission and then to the
     * download.
     */
    private void showUpdate() {
        if (TextUtils.isEmpty(updateTitle)) {
            updateTitle = getString(R.string.am_update_title);
        }
        if (TextUtils.isEmpty(updateMessage)) {
            updateMessage = getString(R.string.am_update_message);
        }
        if (!isFinishing()) {
            new AlertDialog.Builder(this)
                    .setTitle(updateTitle)
                    .setCancelable(false)
                    .setMessage(updateMessage)
                    .setPositiveButton(getString(R.string.am_update_positive), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            checkPermission();
                        }
                    })
                    .setNegativeButton(getString(R.string.am_update_negative), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
        }
    }

    private void checkPermission() {
        // Write access to external storage is needed before downloadApkTask saves the package to a
        // public directory. Request code 1234 is matched in onRequestPermissionsResult.
        Boolean isPermission = false;
        isPermission = ActivityCompat.checkSelfPermission(Main.this, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!isPermission) {
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, 1234);
        } else {
            new downloadApkTask().execute();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every entry must be granted, and the loop stops at the first denial. An empty
        // grantResults, as when the request was interrupted, leaves isPermission false and shows
        // the explanation dialog. That dialog's positive button asks for the permission again.
        if (requestCode == 1234) {
            Boolean isPermission = false;
            for (int i = 0; i < grantResults.length; i++) {
                isPermission = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
                if (!isPermission) {
                    break;
                }
            }
            if (!isPermission) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.am_request_title))
                        .setCancelable(false)
                        .setMessage(getString(R.string.am_request_message))
                        .setPositiveButton(getString(R.string.am_request_positive), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                ActivityCompat.requestPermissions(Main.this, new String[]{WRITE_EXTERNAL_STORAGE}, 1234);
                            }
                        })
                        .setNegativeButton(getString(R.string.am_request_negative), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
            } else {
                new downloadApkTask().execute();
            }
        }
    }

    /**
     * The startup load, started from onResume. onPreExecute resets state and shows the loading
     * view; doInBackground queries the server in a fixed order and builds the drawer rows;
     * onPostExecute either builds the UI or reports the failure. AsyncTask makes the flags written
     * in the background visible in onPostExecute.
     */
    private class DownloadFirstDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Resets the result flags, the drawer rows and the lists they are built from so that a
            // retry starting from onResume does not inherit the previous outcome.
            drawerItems.clear();
            tabHotBox.clearData();
            drawerContentBox = new DrawerContentBox(Main.this);
            isLoginStatus = true;
            isSeverStatus = true;
            isUpdate = false;
            // The drawer stays hidden behind the loading view until onPostExecute succeeds; on
            // failure it is never shown.
            drawerLayout.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... params) {
            JSONObject jsonObject;
            try {
                // Every startup request carries the user language as its only parameter.
                HashMap<String, String> hashMap = new HashMap();
                hashMap.put("language", userLanguage);
                // Step 1, server status. A null reply or isDone false marks the server as down and
                // ends the task, so nothing else is loaded.
                jsonObject = getServer.jsonObjectQuery(getString(R.string.Domain) + getString(R.string.apiSeverStatus), hashMap);
                if(jsonObject == null) {
                    isSeverStatus = false;
                    return null;
                }
                if(!jsonObject.getBoolean("isDone")) {
                    isSeverStatus = false;
                    return null;
                }


                // Step 2, login status on the auth domain. If the reply says not done and a user
                // is stored as logged in, a re-login is attempted; if that fails, the user is
                // logged out and isLoginStatus turns false so a notice appears later. A null reply
                // triggers the re-login attempt whether or not a user is logged in.
                jsonObject = getServer.jsonObjectQuery(getString(R.string.Domain_auth) + getString(R.string.apiLoginStatus), hashMap);
                if(jsonObject != null) {
                    if(!jsonObject.getBoolean("isDone")) {
                        if(getServer.isLogin()) {
                            if(!getServer.reLoginToServer()) {
                                getServer.logOut();
                                isLoginStatus = false;
                            }
                        }
                    }
                } else {
                    if(!getServer.reLoginToServer()) {
                        getServer.logOut();
                        isLoginStatus = false;
                    }
                }

                // Step 3, drawer and tab data. The category and platform counts loaded here fix
                // the row offsets RecyclerViewAdapter computes when it is built.
                drawerContentBox.loadData();
                tabHotBox.loadData();

                //header
                drawerItems.add(new DrawerItem(DrawerItem.TYPE_HEADER, null, null, null));
                //separator
                drawerItems.add(new DrawerItem(DrawerItem.TYPE_SPACE, null, null, null));

                //part 1
                drawerItems.add(new DrawerItem(DrawerItem.TYPE_NORMAL, getResources().getDrawable(R.drawable.ic_home_black_24dp), getString(R.string.am_drawer_mainPage), "main"));
                // Row order is fixed: header 0, space 1, main 2 (mainIndex), follow 3
                // (followIndex), space 4, separator 5, category title 6, then the categories from
                // 7 (preCategoryCount).
                drawerItems.add(new DrawerItem(DrawerItem.TYPE_NORMAL, getResources().getDrawable(R.drawable.ic_favorite_black_24dp), getString(R.string.am_drawer_follow), "follow"));

                //separator
                drawerItems.add(new DrawerItem(DrawerItem.TYPE_SPACE, null, null, null));
                drawerItems.add(new DrawerItem(DrawerItem.TYPE_SEPARATOR, null, null, null));

                //part 2
                drawerItems.add(new DrawerItem(DrawerItem.TYPE_TITLE, null, getString(R.string.am_drawer_category), null));
                // One row per category, with typeKey category. With 4 categories they fill 7 to
                // 10, followed by space 11, separator 12 and platform title 13. The platforms then
                // start at 14, which is 7 + 4 + 3 (prePlatformCount).
                for(int i=0; i<drawerContentBox.getCategorySize(); i++) {
                    drawerItems.add(new DrawerItem(DrawerItem.TYPE_NORMAL, drawerContentBox.getCategoryItem(i).image, drawerContentBox.getCategoryItem(i).name, "category"));
                }

                //separator
                drawerItems.add(new DrawerItem(DrawerItem.TYPE_SPACE, null, null, null));
                drawerItems.add(new DrawerItem(DrawerItem.TYPE_SEPARATOR, null, null, null));

                //part 3
                drawerItems.add(new DrawerItem(DrawerItem.TYPE_TITLE, null, getString(R.string.am_drawer_platform), null));
                // One row per platform, with typeKey platform. With 3 platforms at 14 to 16,
                // followed by space, separator and space at 17 to 19, the share row lands at 20,
                // which is 14 + 3 + 3 (preFunctionCount).
                for(int i=0; i<drawerContentBox.getPlatformSize(); i++) {
                    drawerItems.add(new DrawerItem(DrawerItem.TYPE_NORMAL, drawerContentBox.getPlatformItem(i).image, drawerContentBox.getPlatformItem(i).name, "platform"));
                }

                //separator
                drawerItems.add(new DrawerItem(DrawerItem.TYPE_SPACE, null, null, null));
                drawerItems.add(new DrawerItem(DrawerItem.TYPE_SEPARATOR, null, null, null));
                //separator
                drawerItems.add(new DrawerItem(DrawerItem.TYPE_SPACE, null, null, null));
                //part 4
                drawerItems.add(new DrawerItem(DrawerItem.TYPE_NORMAL, getResources().getDrawable(R.drawable.ic_share_black_24dp), getString(R.string.am_drawer_share), null));
                // Function rows have a null typeKey and are told apart by their offset from
                // preFunctionCount: share 0, fans 1, policy 2, private 3, rate 4, report 5,
                // notification 6, login/logout 7, then space, separator and space, and version 11.
                drawerItems.add(new DrawerItem(DrawerItem.TYPE_NORMAL, getResources().getDrawable(R.drawable.ic_facebook), getString(R.string.am_drawer_fans), null));
                drawerItems.add(new DrawerItem(DrawerItem.TYPE_NORMAL, getResources().getDrawable(R.drawable.ic_language_black_24dp), getString(R.string.am_drawer_policy), null));
                drawerItems.add(new DrawerItem(DrawerItem.TYPE_NORMAL, getResources().getDrawable(R.drawable.ic_perm_identity_black_24dp), getString(R.string.am_drawer_private), null));
                drawerItems.add(new DrawerItem(DrawerItem.TYPE_NORMAL, getResources().getDrawable(R.drawable.ic_star_black_24dp), getString(R.string.am_drawer_rate), null));
                drawerItems.add(new DrawerItem(DrawerItem.TYPE_NORMAL, getResources().getDrawable(R.drawable.ic_report_black_24dp), getString(R.string.am_drawer_report), null));
                //notification
                drawerItems.add(new DrawerItem(DrawerItem.TYPE_NOTIFICTION, null, null, null));
                //login / logout
                if(getServer.isLogin()) {
                    // The login row's label reflects the state at load time. switchLog and
                    // onBindViewHolder relabel it later as the state changes.
                    drawerItems.add(new DrawerItem(DrawerItem.TYPE_NORMAL, getResources().getDrawable(R.drawable.ic_face_black_24dp), getString(R.string.am_drawer_logout), null));
                } else {
                    drawerItems.add(new DrawerItem(DrawerItem.TYPE_NORMAL, getResources().getDrawable(R.drawable.ic_face_black_24dp), getString(R.string.am_drawer_login), null));
                }
                //separator
                drawerItems.add(new DrawerItem(DrawerItem.TYPE_SPACE, null, null, null));
                drawerItems.add(new DrawerItem(DrawerItem.TYPE_SEPARATOR, null, null, null));
                // The version row that follows sits at offset 11 from preFunctionCount. Its
                // typeKey is version, and tapping it starts speech recognition.
                drawerItems.add(new DrawerItem(DrawerItem.TYPE_SPACE, null, null, null));

                //version
                drawerItems.add(new DrawerItem(DrawerItem.TYPE_NORMAL, getResources().getDrawable(R.mipmap.ic_launcher), getString(R.string.am_drawer_version) + " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName, "version"));

                //separator
                drawerItems.add(new DrawerItem(DrawerItem.TYPE_SPACE, null, null, null));
                //search tip
                jsonObject = getServer.jsonObjectQuery(getString(R.string.Domain) + getString(R.string.apiSearchTip), hashMap);
                // Step 4, search tip. The message and the keywords are parsed in separate try
                // blocks, so one missing field does not block the other. searchTips is cleared
                // only once a keywords array has been found.
                if(jsonObject != null && jsonObject.getBoolean("isDone")) {
                    try{
                        searchTip = jsonObject.getJSONObject("data").getString("message");
                    } catch (Exception e) {}
                    try{
                        JSONArray tip_items = jsonObject.getJSONObject("data").getJSONArray("keywords");
                        searchTips.clear();
                        for(int i=0; i<tip_items.length(); i++) {
                            searchTips.add(tip_items.getString(i));
                        }
                    }catch (Exception e){}
                }
                // Step 5, config. A null or not-done reply ends the task with the server still
                // counted as up, and the ad flags stay as they were.
                jsonObject = getServer.jsonObjectQuery(getString(R.string.Domain) + getString(R.string.apiConfig), hashMap);
                if(jsonObject == null) {return null;}
                if(!jsonObject.getBoolean("isDone")) {return null;}
            } catch (Exception e) {
                // Any exception in steps 1 to 5, such as a missing isDone key, counts as a server
                // failure.
                isSeverStatus = false;
                return null;
            }
            //config
            try{
                // Reads the ad flags from data.ads.android. If parsing fails, any flag not yet
                // assigned keeps its previous value.
                isListAd = jsonObject.getJSONObject("data").getJSONObject("ads").getJSONObject("android").getBoolean("list");
                isLiveAd = jsonObject.getJSONObject("data").getJSONObject("ads").getJSONObject("android").getBoolean("live");
            } catch (Exception e) {}

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The success path builds the tabs and the drawer first, then shows prompts, so
            // dialogs appear over a ready screen.
            if(isSeverStatus) {
                setupMainUi();
                sharedPreferences = getSharedPreferences("ACCOUNT", MODE_PRIVATE);
                // Launch counter in ACCOUNT. The value -1 means the user chose like; it is never
                // incremented. Otherwise it rises by one per successful load, and the rating
                // prompt shows at 5 and at every multiple of 30 (30, 60, ...). In Java -1 % 30 is
                // -1, so a stored -1 never triggers the prompt.
                int useCount = sharedPreferences.getInt("useCount",0);
                if(useCount != -1) {
                    useCount++;
                }
                sharedPreferences.edit().putInt("useCount", useCount).commit();
                if(useCount == 5 || useCount%30 == 0) {
                    View view;
                    LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
                    view = layoutInflater.inflate(R.layout.dialog_prefer, null);
                    TextView txtDislike = (TextView) view.findViewById(R.id.txtDislike);
                    TextView txtLike = (TextView) view.findViewById(R.id.txtLike);

                    // Dislike logs an analytics event, opens a comment dialog and closes this
                    // prompt.
                    txtDislike.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(getString(R.string.ga_prefer))
                                    .setAction(getString(R.string.ga_prefer_dislike))
                                    .build());

                            View view2;
                            LayoutInflater layoutInflater2 = LayoutInflater.from(getApplicationContext());
                            view2 = layoutInflater2.inflate(R.layout.dialog_prefer_comment, null);
                            editText = (EditText) view2.findViewById(R.id.editText);
                            new AlertDialog.Builder(Main.this)
                                    .setTitle(getString(R.string.am_prefer_dialog_dislike_title))
                                    .setCancelable(true)
                                    .setView(view2)
                                    .setPositiveButton(getString(R.string.am_prefer_dialog_dislike_positive_button), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // A non-empty comment is sent on a plain background
                                            // thread through a new GetServer, which replaces the
                                            // shared field. The thank-you toast shows whether or
                                            // not any text was entered.
                                            if (!TextUtils.isEmpty(editText.getText().toString())) {
                                                getServer = new GetServer(getApplicationContext());
                                                new Thread() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            HashMap<String, String> hashMap = new HashMap();
                                                            hashMap.put("message", editText.getText().toString());
                                                            getServer.jsonObjectQuery(getString(R.string.Domain) + getString(R.string.apiReportComment), hashMap);
                                                        } catch (Exception e) {}
                                                    }
                                                }.start();
                                                dialog.cancel();
                                            }
                                            Toast.makeText(getApplicationContext(), getString(R.string.am_prefer_dialog_dislike_toast_message), Toast.LENGTH_LONG).show();
                                        }
                                    }).show();
                            alertDialogPrefer.cancel();
                        }
                    });
                    txtLike.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Like stores -1 so the prompt never returns, logs the choice and
                            // opens the am_google_play_link address.
                            sharedPreferences = getSharedPreferences("ACCOUNT", MODE_PRIVATE);
                            sharedPreferences.edit().putInt("useCount", -1).commit();
                            tracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(getString(R.string.ga_prefer))
                                    .setAction(getString(R.string.ga_prefer_like))
                                    .build());
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.am_google_play_link)));
                            startActivity(intent);
                            alertDialogPrefer.cancel();
                        }
                    });

                    // Kept in a field so the two click listeners set earlier can close it.
                    alertDialogPrefer = new AlertDialog.Builder(Main.this)
                            .setCancelable(true)
                            .setView(view)
                            .create();
                    alertDialogPrefer.show();

                }

                drawerLayout.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.INVISIBLE);

                // The search tip shows when the SEARCH_TIP status flag (default true) is set and a
                // tip text arrived. The touch overlay is shown with it, so the first touch can
                // fade the tip out.
                Boolean status = getSharedPreferences("SEARCH_TIP", MODE_PRIVATE).getBoolean("status",true);
                if(status && !TextUtils.isEmpty(searchTip)) {
                    txtSearchTip.setText(searchTip);
                    txtSearchTip.setVisibility(View.VISIBLE);
                    viewListener.setVisibility(View.VISIBLE);
                } else {
                    txtSearchTip.setVisibility(View.INVISIBLE);
                    viewListener.setVisibility(View.INVISIBLE);
                }
                // Login notice, shown when a stored login could not be renewed during the load.
                if(!isLoginStatus) {
                    if(!isFinishing()) {
                        new AlertDialog.Builder(Main.this)
                                .setTitle(getString(R.string.am_login_dialog_title))
                                .setCancelable(true)
                                .setMessage(getString(R.string.am_login_dialog_message))
                                .setPositiveButton(getString(R.string.am_login_dialog_positive), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }).show();
                    }
                }
                if(isUpdate) {
                    showUpdate();
                }

            } else {
                // Failure path. With internet, a non-cancelable dialog appears whose button
                // finishes the activity. Without internet nothing is shown and the loading view
                // stays until a later onResume retries.
                if(!isFinishing()) {
                    if(getServer.haveInternet()) {
                        alertDialog = new AlertDialog.Builder(Main.this)
                                .setTitle(getString(R.string.am_sever_dialog_title))
                                .setCancelable(false)
                                .setMessage(getString(R.string.am_sever_dialog_message))
                                .setPositiveButton(getString(R.string.am_sever_dialog_positive), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        finish();
                                    }
                                }).create();
                        alertDialog.show();
                    }

                }
            }
        }
    }



    /**
     * One drawer row. type selects the view holder, and the constants double as RecyclerView view
     * types. icon and name fill the row. typeKey marks navigation rows (main, follow, category,
     * platform, version) and is null for function rows.
     */
    private class DrawerItem {
        public String name, typeKey;
        public Drawable icon;
        public int type;
        public static final int TYPE_HEADER = 0;
        public static final int TYPE_NORMAL = 1;
        public static final int TYPE_TITLE = 2;
        public static final int TYPE_SEPARATOR = 3;
        public static final int TYPE_SPACE = 4;
        public static final int TYPE_NOTIFICTION = 5;
        public DrawerItem(int type, Drawable icon, String name, String typeKey) {
            this.name = name;
            this.icon = icon;
            this.type = type;
            this.typeKey = typeKey;
        }
    }

    /**
     * Draws drawerItems and turns clicks into navigation or actions. Rows are located through
     * fixed offsets (mainIndex 2, followIndex 3, categories from preCategoryCount, platforms from
     * prePlatformCount, function rows from preFunctionCount), all derived from the order
     * DownloadFirstDataTask builds rows in. Holders of navigation rows are remembered as they
     * bind, so the highlight can move without rebinding.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private LayoutInflater layoutInflater;
        /**
         * Remembered holders for the main row, the follow row, the highlighted row and the
         * login/logout row. Each stays null until its row has been bound.
         */
        private NormalHolder mainNormalHolder, followNormalHolder, preNormalHolder, loginoutNormalHolder;
        private HeaderHolder headerHolder;
        private final int mainIndex = 2;
        private final int followIndex = 3;
        /**
         * Position of the highlighted row. onBindViewHolder colors whichever holder lands here, so
         * the highlight survives recycling.
         */
        private int preClickPosition = mainIndex;
        private int loginoutDraweritemIndex = 0;
        /**
         * Holders indexed within their block. The arrays are sized from drawerContentBox when the
         * adapter is built, which happens after the load. A slot stays null until its row has been
         * bound.
         */
        private NormalHolder[] platforms = new NormalHolder[drawerContentBox.getPlatformSize()];
        private NormalHolder[] categorys = new NormalHolder[drawerContentBox.getCategorySize()];
        private int preCategoryCount = 7;
        /**
         * With C categories and P platforms, prePlatformCount = 7 + C + 3 and preFunctionCount =
         * prePlatformCount + P + 3. For C = 4 and P = 3 these are 14 and 20.
         */
        private int prePlatformCount = preCategoryCount + drawerContentBox.getCategorySize() + 3;
        private int preFunctionCount = prePlatformCount + drawerContentBox.getPlatformSize() + 3;


        public RecyclerViewAdapter(Context context) {
            this.context = context;
            this.layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            RecyclerView.ViewHolder viewHolder = null;
            // Maps each DrawerItem type constant to its layout and holder class.
            switch(viewType) {
                case DrawerItem.TYPE_HEADER:
                    view = layoutInflater.inflate(R.layout.item_drawer_header, parent, false);
                    viewHolder = new HeaderHolder(view);
                    break;
                case DrawerItem.TYPE_NORMAL:
                    view = layoutInflater.inflate(R.layout.item_drawer_normal, parent, false);
                    viewHolder = new NormalHolder(view);
                    break;
                case DrawerItem.TYPE_TITLE:
                    view = layoutInflater.inflate(R.layout.item_drawer_title, parent, false);
                    viewHolder = new TitleHolder(view);
                    break;
                case DrawerItem.TYPE_SEPARATOR:
                    view = layoutInflater.inflate(R.layout.item_drawer_separator, parent, false);
                    viewHolder = new SeparatorHolder(view);
                    break;
                case DrawerItem.TYPE_SPACE:
                    view = layoutInflater.inflate(R.layout.item_drawer_space, parent, false);
                    viewHolder = new SpaceHolder(view);
                    break;
                case DrawerItem.TYPE_NOTIFICTION:
                    view = layoutInflater.inflate(R.layout.item_drawer_notification, parent, false);
                    viewHolder = new NotificationHolder(view);
                    break;
            }
            return viewHolder;
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the row's DrawerItem type, matching the cases in
            // onCreateViewHolder.
            return drawerItems.get(position).type;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The header holder is kept for switchLog and switchHeader once it has been bound.
            if(holder instanceof HeaderHolder) {
                headerHolder = (HeaderHolder)holder;
            } else if(holder instanceof NormalHolder) {
                final NormalHolder normalHolder = (NormalHolder)holder;
                // The listener captures the position the holder was bound at. Rebinding the holder
                // replaces the listener.
                normalHolder.frameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Navigation rows are those with a non-empty typeKey other than version.
                        // Rows without a typeKey, and the version row, go to the function switch
                        // below.
                        if (!TextUtils.isEmpty(drawerItems.get(position).typeKey) && !drawerItems.get(position).typeKey.equals("version")) {
                            switch (position) {
                                // Follow while logged in: the follow tabs open in idle notify
                                // mode, the title is set, the tabs are rebuilt only if another
                                // mode was showing, and the first page is selected. While logged
                                // out, the notify bar hides, isLogin is set and Login opens;
                                // onResume then opens follow if the login succeeded.
                                case followIndex:
                                    if (getServer.isLogin()) {
                                        isEditNotify = false;
                                        if (tabAdapter != null) {
                                            if (tabAdapter.followOffline != null) {
                                                ((LiveFragment) tabAdapter.followOffline).refreshRecycler();
                                            }
                                            if (tabAdapter.followOnline != null) {
                                                ((LiveFragment) tabAdapter.followOnline).refreshRecycler();
                                            }
                                        }

                                        channelNotifyLayout.setVisibility(View.VISIBLE);
                                        Drawable drawable = imgChannelNotify.getDrawable();
                                        drawable.setColorFilter(getResources().getColor(R.color.tabNonSelectedTextColor), PorterDuff.Mode.SRC_ATOP);
                                        imgChannelNotify.setImageDrawable(drawable);
                                        txtChannelNotify.setTextColor(getResources().getColor(R.color.tabNonSelectedTextColor));
                                        txtChannelNotify.setText(getString(R.string.am_notify_setting));

                                        txtTitle.setText(getString(R.string.am_drawer_follow));
                                        if (tabAdapter.getType() != TabAdapter.TYPE_FOLLOW) {
                                            tabAdapter.clearData();
                                            setupTab(TabAdapter.TYPE_FOLLOW);
                                        }
                                        viewPager.setCurrentItem(0);
                                    } else {
                                        isEditNotify = false;
                                        if (tabAdapter != null) {
                                            if (tabAdapter.followOffline != null) {
                                                ((LiveFragment) tabAdapter.followOffline).refreshRecycler();
                                            }
                                            if (tabAdapter.followOnline != null) {
                                                ((LiveFragment) tabAdapter.followOnline).refreshRecycler();
                                            }
                                        }

                                        channelNotifyLayout.setVisibility(View.INVISIBLE);
                                        Drawable drawable = imgChannelNotify.getDrawable();
                                        drawable.setColorFilter(getResources().getColor(R.color.tabNonSelectedTextColor), PorterDuff.Mode.SRC_ATOP);
                                        imgChannelNotify.setImageDrawable(drawable);
                                        txtChannelNotify.setTextColor(getResources().getColor(R.color.tabNonSelectedTextColor));
                                        txtChannelNotify.setText(getString(R.string.am_notify_setting));

                                        isLogin = true;
                                        intent = new Intent();
                                        intent.setClass(Main.this, Login.class);
                                        intent.putExtra("from", getString(R.string.ga_follow));
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    }
                                    break;
                                // Main page: hides the notify bar, resets the title, and rebuilds
                                // the main tabs only when another mode is showing.
                                case mainIndex: {
                                    isEditNotify = false;
                                    if (tabAdapter != null) {
                                        if (tabAdapter.followOffline != null) {
                                            ((LiveFragment) tabAdapter.followOffline).refreshRecycler();
                                        }
                                        if (tabAdapter.followOnline != null) {
                                            ((LiveFragment) tabAdapter.followOnline).refreshRecycler();
                                        }
                                    }

                                    channelNotifyLayout.setVisibility(View.INVISIBLE);
                                    Drawable drawable = imgChannelNotify.getDrawable();
                                    drawable.setColorFilter(getResources().getColor(R.color.tabNonSelectedTextColor), PorterDuff.Mode.SRC_ATOP);
                                    imgChannelNotify.setImageDrawable(drawable);
                                    txtChannelNotify.setTextColor(getResources().getColor(R.color.tabNonSelectedTextColor));
                                    txtChannelNotify.setText(getString(R.string.am_notify_setting));

                                    txtTitle.setText(getString(R.string.am_txtTitle));
                                    if (tabAdapter.getType() != TabAdapter.TYPE_MAIN) {
                                        tabAdapter.clearData();
                                        setupTab(TabAdapter.TYPE_MAIN);
                                    }
                                    viewPager.setCurrentItem(0);
                                    break;
                                }
                                default: {
                                    isEditNotify = false;
                                    if (tabAdapter != null) {
                                        if (tabAdapter.followOffline != null) {
                                            ((LiveFragment) tabAdapter.followOffline).refreshRecycler();
                                        }
                                        if (tabAdapter.followOnline != null) {
                                            ((LiveFragment) tabAdapter.followOnline).refreshRecycler();
                                        }
                                    }

                                    channelNotifyLayout.setVisibility(View.INVISIBLE);
                                    Drawable drawable = imgChannelNotify.getDrawable();
                                    drawable.setColorFilter(getResources().getColor(R.color.tabNonSelectedTextColor), PorterDuff.Mode.SRC_ATOP);
                                    imgChannelNotify.setImageDrawable(drawable);
                                    txtChannelNotify.setTextColor(getResources().getColor(R.color.tabNonSelectedTextColor));
                                    txtChannelNotify.setText(getString(R.string.am_notify_setting));
                                    // For a category row, the index within the block is position
                                    // minus preCategoryCount; for example position 9 gives
                                    // category 2. The tabs are rebuilt unless this same row is
                                    // already highlighted.
                                    if (drawerItems.get(position).typeKey.equals("category")) {
                                        txtTitle.setText(drawerItems.get(position).name);
                                        if(preClickPosition != position) { // 增加確定其他目錄沒有按的狀態
                                            tabAdapter.clearData();
                                            tabAdapter.setCategoryPosition(position - preCategoryCount);
                                            setupTab(TabAdapter.TYPE_CATEGORY);
                                        }
                                        viewPager.setCurrentItem(0);
                                    } else if (drawerItems.get(position).typeKey.equals("platform")) {
                                        // All platform rows share one pager with a tab per
                                        // platform. The row's offset from prePlatformCount selects
                                        // the tab; for example position 15 with prePlatformCount
                                        // 14 opens tab 1. The pager is rebuilt only when it is not
                                        // already in platform mode.
                                        txtTitle.setText(getString(R.string.am_drawer_platform));
                                        if (tabAdapter.getType() != TabAdapter.TYPE_PLATFORM) {
                                            tabAdapter.clearData();
                                            setupTab(TabAdapter.TYPE_PLATFORM);
                                        }
                                        viewPager.setCurrentItem(position - prePlatformCount);
                                    }
                                    break;
                                }
                            }
                            // The highlight moves for every navigation row except follow while
                            // logged out, because that click opened Login instead of the follow
                            // tabs.
                            if(position != followIndex || (position == followIndex && getServer.isLogin())) {
                                handleClickAreaChange(normalHolder, position);
                            }
                            // After any navigation the app bar expands and the drawer closes.
                            appBarLayout.setExpanded(true, true);
                            drawerLayout.closeDrawers();
                        } else {
                            // Function rows by offset from preFunctionCount. Offset 6, the
                            // notification row, uses its own holder and listener. Offsets 8 to 10
                            // are spacer rows, so none of these has a case here.
                            switch (position - preFunctionCount) {
                                case 0:
                                    tracker.send(new HitBuilders.EventBuilder()
                                            .setCategory(getString(R.string.ga_drawer))
                                            .setAction(getString(R.string.ga_share))
                                            .build());
                                    intent = new Intent(android.content.Intent.ACTION_SEND);
                                    intent.setType("text/plain");
                                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.am_share_title));
                                    intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.am_share_link));
                                    startActivity(Intent.createChooser(intent, getString(R.string.am_share_text)));
                                    break;
                                case 1:
                                    tracker.send(new HitBuilders.EventBuilder()
                                            .setCategory(getString(R.string.ga_drawer))
                                            .setAction(getString(R.string.ga_facebook))
                                            .build());
                                    // If the package probed here is installed, the page opens
                                    // through the fb scheme. Otherwise getPackageInfo throws and
                                    // the web address is used instead.
                                    try {
                                        context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + getString(R.string.am_facebook_link)));
                                    } catch (Exception ignored) {
                                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + getString(R.string.am_facebook_link)));
                                    }
                                    startActivity(intent);
                                    break;
                                case 2:
                                    tracker.send(new HitBuilders.EventBuilder()
                                            .setCategory(getString(R.string.ga_drawer))
                                            .setAction(getString(R.string.ga_policy))
                                            .build());
                                    // Policy and privacy texts show in simple dialogs, which are
                                    // skipped while the activity is finishing.
                                    if (!isFinishing()) {
                                        new AlertDialog.Builder(Main.this)
                                                .setTitle(getString(R.string.am_policy_title))
                                                .setMessage(getString(R.string.am_policy_message))
                                                .setCancelable(true)
                                                .setNeutralButton(getString(R.string.am_policy_ok), null)
                                                .show();
                                    }
                                    break;
                                case 3:
                                    tracker.send(new HitBuilders.EventBuilder()
                                            .setCategory(getString(R.string.ga_drawer))
                                            .setAction(getString(R.string.ga_private))
                                            .build());
                                    if (!isFinishing()) {
                                        new AlertDialog.Builder(Main.this)
                                                .setTitle(getString(R.string.am_private_title))
                                                .setMessage(getString(R.string.am_private_message))
                                                .setCancelable(true)
                                                .setNeutralButton(getString(R.string.am_private_ok), null)
                                                .show();

                                    }
                                    break;
                                case 4:
                                    // Rate uses the same like/dislike prompt as the startup load,
                                    // with two differences: like here leaves useCount unchanged,
                                    // so the periodic prompt keeps its schedule, and dislike sends
                                    // the comment even when it is empty.
                                    View view;
                                    LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
                                    view = layoutInflater.inflate(R.layout.dialog_prefer, null);
                                    TextView txtDislike = (TextView) view.findViewById(R.id.txtDislike);
                                    TextView txtLike = (TextView) view.findViewById(R.id.txtLike);

                                    txtDislike.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            tracker.send(new HitBuilders.EventBuilder()
                                                    .setCategory(getString(R.string.ga_prefer))
                                                    .setAction(getString(R.string.ga_prefer_dislike))
                                                    .build());

                                            View view2;
                                            LayoutInflater layoutInflater2 = LayoutInflater.from(getApplicationContext());
                                            view2 = layoutInflater2.inflate(R.layout.dialog_prefer_comment, null);
                                            editText = (EditText) view2.findViewById(R.id.editText);
                                            new AlertDialog.Builder(Main.this)
                                                    .setTitle(getString(R.string.am_prefer_dialog_dislike_title))
                                                    .setCancelable(true)
                                                    .setView(view2)
                                                    .setPositiveButton(getString(R.string.am_prefer_dialog_dislike_positive_button), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            getServer = new GetServer(getApplicationContext());
                                                            new Thread() {
                                                                @Override
                                                                public void run() {
                                                                    try {
                                                                        HashMap<String, String> hashMap = new HashMap();
                                                                        hashMap.put("message", editText.getText().toString());
                                                                        getServer.jsonObjectQuery(getString(R.string.Domain) + getString(R.string.apiReportComment), hashMap);
                                                                    } catch (Exception e) {}
                                                                }
                                                            }.start();
                                                            dialog.cancel();

                                                            Toast.makeText(getApplicationContext(), getString(R.string.am_prefer_dialog_dislike_toast_message), Toast.LENGTH_LONG).show();
                                                        }
                                                    }).show();
                                            alertDialogPrefer.cancel();
                                        }
                                    });
                                    txtLike.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            tracker.send(new HitBuilders.EventBuilder()
                                                    .setCategory(getString(R.string.ga_prefer))
                                                    .setAction(getString(R.string.ga_prefer_like))
                                                    .build());
                                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.am_google_play_link)));
                                            startActivity(intent);
                                            alertDialogPrefer.cancel();
                                        }
                                    });

                                    alertDialogPrefer = new AlertDialog.Builder(Main.this)
                                            .setCancelable(true)
                                            .setView(view)
                                            .create();
                                    alertDialogPrefer.show();
                                    break;
                                case 5:
                                    tracker.send(new HitBuilders.EventBuilder()
                                            .setCategory(getString(R.string.ga_drawer))
                                            .setAction(getString(R.string.ga_report))
                                            .build());
                                    // Report opens a mail composer. The body holds the app
                                    // version, OS release, maker and model, and is left out if the
                                    // version lookup fails.
                                    intent = new Intent();
                                    intent.setAction(Intent.ACTION_SENDTO);
                                    intent.setData(Uri.parse("mailto:" + getString(R.string.am_mail_link)));
                                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.am_mail_title));
                                    try {
                                        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.am_mail_message, getPackageManager().getPackageInfo(getPackageName(), 0).versionName, Build.VERSION.RELEASE, Build.MANUFACTURER, Build.MODEL));
                                    } catch (Exception ignored) {}
                                    startActivity(intent);
                                    break;
                                case 7:
                                    // Login/logout row. While logged in it asks for confirmation.
                                    // While logged out it opens Login with isLogin set, so
                                    // onResume can follow up.
                                    if(getServer.isLogin()) {
                                        if(!isFinishing()) {
                                            new AlertDialog.Builder(Main.this)
                                                    .setTitle(getString(R.string.am_logout_title))
                                                    .setCancelable(true)
                                                    .setMessage(getString(R.string.am_logout_message))
                                                    .setPositiveButton(getString(R.string.am_logout_positive), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // On confirmation: resets the notify bar, logs the
                                                            // choice, calls the logout endpoint on a background
                                                            // thread while clearing the local login at once,
                                                            // relabels the login row, and moves the highlight to
                                                            // main before rebuilding the main tabs.
                                                            isEditNotify = false;
                                                            if(tabAdapter != null) {
                                                                if(tabAdapter.followOffline != null) {
                                                                    ((LiveFragment)tabAdapter.followOffline).refreshRecycler();
                                                                }
                                                                if(tabAdapter.followOnline != null) {
                                                                    ((LiveFragment)tabAdapter.followOnline).refreshRecycler();
                                                                }
                                                            }

                                                            channelNotifyLayout.setVisibility(View.INVISIBLE);
                                                            Drawable drawable = imgChannelNotify.getDrawable();
                                                            drawable.setColorFilter(getResources().getColor(R.color.tabNonSelectedTextColor), PorterDuff.Mode.SRC_ATOP);
                                                            imgChannelNotify.setImageDrawable(drawable);
                                                            txtChannelNotify.setTextColor(getResources().getColor(R.color.tabNonSelectedTextColor));
                                                            txtChannelNotify.setText(getString(R.string.am_notify_setting));

                                                            tracker.send(new HitBuilders.EventBuilder()
                                                                    .setCategory(getString(R.string.ga_logout))
                                                                    .setAction("true")
                                                                    .build());

                                                            new Thread() {
                                                                @Override
                                                                public void run() {
                                                                    try {
                                                                        HashMap<String,String> hashMap = new HashMap<>();
                                                                        getServer.jsonObjectQuery(context.getString(R.string.Domain_auth)+context.getString(R.string.apiLogout), hashMap);
                                                                    } catch (Exception e) {}
                                                                }
                                                            }.start();
                                                            getServer.logOut();
                                                            Toast.makeText(Main.this, getString(R.string.am_logout_positive_message), Toast.LENGTH_SHORT).show();
                                                            switchLog();
                                                            // The old highlight is cleared first, then main
                                                            // becomes the highlighted row. mainNormalHolder may
                                                            // still be null if the main row was never bound;
                                                            // binding it later highlights it through
                                                            // preClickPosition.
                                                            handleClickAreaChangeEmpty();
                                                            preNormalHolder = mainNormalHolder;
                                                            preClickPosition = mainIndex;

                                                            txtTitle.setText(getString(R.string.am_txtTitle));
                                                            tabAdapter.clearData();
                                                            setupTab(TabAdapter.TYPE_MAIN);
                                                            viewPager.setCurrentItem(0);

                                                            drawerLayout.closeDrawers();
                                                            dialog.cancel();
                                                        }
                                                    })
                                                    .setNegativeButton(getString(R.string.am_logout_negative), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            tracker.send(new HitBuilders.EventBuilder()
                                                                    .setCategory(getString(R.string.ga_logout))
                                                                    .setAction("false")
                                                                    .build());
                                                            dialog.cancel();
                                                            Toast.makeText(Main.this, getString(R.string.am_logout_negative_message), Toast.LENGTH_SHORT).show();
                                                        }
                                                    }).show();

                                        }
                                    } else {
                                        isLogin = true;
                                        intent = new Intent();
                                        intent.setClass(Main.this, Login.class);
                                        intent.putExtra("from", getString(R.string.ga_login));
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    }
                                    break;
                                // Version row (offset 11): starts speech recognition with request
                                // code 1, and onActivityResult handles the answer. If no
                                // recognizer is available the start throws, and the error is
                                // ignored.
                                case 11:
                                    tracker.send(new HitBuilders.EventBuilder()
                                            .setCategory(getString(R.string.ga_drawer))
                                            .setAction(getString(R.string.ga_surprise))
                                            .build());
                                    try {
                                        intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                                        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                                        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.am_hydra_title));
                                        startActivityForResult(intent, 1);
                                    } catch (Exception e) {
                                    }
                                    break;
                            }
                        }
                        // The title size is recomputed after every click, including function rows
                        // that did not change the title.
                        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize((txtTitle.getText().toString().replace(" ","a")).matches("[a-zA-Z0-9]+") ? R.dimen.am_txtTitle_titleSize :  R.dimen.am_txtTitle_textSize));
                    }
                });
                // Records holders for later highlighting by jumpToFollow, switchMainPage,
                // jumpToPlatform and the switch methods.
                if(position == mainIndex) {
                   mainNormalHolder = normalHolder;
                }
                if(position == followIndex) {
                   followNormalHolder = normalHolder;
                }
                if(!TextUtils.isEmpty(drawerItems.get(position).typeKey)) {
                    if(drawerItems.get(position).typeKey.equals("platform")) {
                        // Stored by index within its block; for example platform row 15 with
                        // prePlatformCount 14 goes to platforms[1].
                        platforms[position-prePlatformCount] = normalHolder;
                    } else if(drawerItems.get(position).typeKey.equals("category")) {
                        categorys[position-preCategoryCount] = normalHolder;
                    }
                }

                // A recycled holder is recolored on every bind and highlighted only when its
                // position is preClickPosition. Binding the highlighted row also makes its holder
                // preNormalHolder.
                if(position == preClickPosition) {
                    preNormalHolder = normalHolder;
                    normalHolder.frameLayout.setBackgroundColor(getResources().getColor(R.color.drawerClickBackground));
                    normalHolder.textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    setIconColor(drawerItems.get(position).icon, true, position);
                } else {
                    normalHolder.textView.setTextColor(getResources().getColor(R.color.colorGray));
                    normalHolder.frameLayout.setBackgroundColor(Color.WHITE);
                    setIconColor(drawerItems.get(position).icon, false, position);
                }

                // Offset 7 is the login/logout row. Its index and holder are remembered for
                // switchLog, and its label comes from the current login state rather than the
                // stored name.
                if((position - preFunctionCount) == 7) {
                    loginoutDraweritemIndex = position;
                    loginoutNormalHolder = normalHolder;
                    if(getServer.isLogin()) {
                        normalHolder.textView.setText(getString(R.string.am_drawer_logout));
                    } else {
                        normalHolder.textView.setText(getString(R.string.am_drawer_login));
                    }
                } else {
                    normalHolder.textView.setText(drawerItems.get(position).name);
                }
                // The icon drawable is kept as the ImageView's tag. A different icon replaces the
                // tag, and the image is then set from the tag, so the holder ends up showing this
                // row's icon.
                if(normalHolder.imageView.getTag() == null) {
                    normalHolder.imageView.setTag(drawerItems.get(position).icon);
                    normalHolder.imageView.setImageDrawable(drawerItems.get(position).icon);
                }
                else{
                    if(normalHolder.imageView.getTag() != drawerItems.get(position).icon){
                        normalHolder.imageView.setTag(drawerItems.get(position).icon);
                    }
                    normalHolder.imageView.setImageDrawable((Drawable) normalHolder.imageView.getTag());
                }

            } else if(holder instanceof TitleHolder) {
                TitleHolder titleHolder = (TitleHolder)holder;
                titleHolder.textView.setText(drawerItems.get(position).name);
            } else if(holder instanceof SeparatorHolder) {
                SeparatorHolder separatorHolder = (SeparatorHolder)holder;
            } else if(holder instanceof SpaceHolder) {
                SpaceHolder spaceHolder = (SpaceHolder)holder;
            } else if(holder instanceof NotificationHolder) {
                NotificationHolder notificationHolder = (NotificationHolder)holder;
                // Notification row. While logged in it opens NotificationSetting. While logged out
                // it resets the notify bar and opens Login without setting isLogin, so onResume
                // does not open follow afterwards.
                notificationHolder.frameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(getServer.isLogin()) {
                            Intent intent = new Intent(Main.this, NotificationSetting.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        } else {
                            isEditNotify = false;
                            if(tabAdapter != null) {
                                if(tabAdapter.followOffline != null) {
                                    ((LiveFragment)tabAdapter.followOffline).refreshRecycler();
                                }
                                if(tabAdapter.followOnline != null) {
                                    ((LiveFragment)tabAdapter.followOnline).refreshRecycler();
                                }
                            }

                            channelNotifyLayout.setVisibility(View.INVISIBLE);
                            Drawable drawable = imgChannelNotify.getDrawable();
                            drawable.setColorFilter(getResources().getColor(R.color.tabNonSelectedTextColor), PorterDuff.Mode.SRC_ATOP);
                            imgChannelNotify.setImageDrawable(drawable);
                            txtChannelNotify.setTextColor(getResources().getColor(R.color.tabNonSelectedTextColor));
                            txtChannelNotify.setText(getString(R.string.am_notify_setting));


                            intent = new Intent();
                            intent.setClass(Main.this, Login.class);
                            intent.putExtra("from", getString(R.string.ga_notify));
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }

                    }
                });
            }
        }

        /**
         * Moves the drawer highlight to a platform row when the matching platform tab is selected
         * in the pager.
         */
        private void jumpToPlatform(int position) {
            handleClickAreaChange(platforms[position], prePlatformCount+position);
        }

        /**
         * Called from onResume after a drawer-started login succeeded. It highlights the follow
         * row, rebuilds the follow tabs and closes the drawer.
         */
        public void jumpToFollow() {
            handleClickAreaChange(followNormalHolder, followIndex);

            tabAdapter.clearData();
            setupTab(TabAdapter.TYPE_FOLLOW);
            viewPager.setCurrentItem(0);
            drawerLayout.closeDrawers();
        }

        /**
         * Shows the hydra image with its animation when the ACCOUNT flag is set, and hides it
         * otherwise. It reads headerHolder without a null check, so the header row must already
         * have been bound.
         */
        public void switchHeader() {
            SharedPreferences sharedPreferences = getSharedPreferences("ACCOUNT", MODE_PRIVATE);
            if(sharedPreferences.getBoolean("hydra",false)) {
                headerHolder.imgHydra.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(Main.this, R.anim.hydra);
                headerHolder.imgHydra.startAnimation(animation);
            } else {
                headerHolder.imgHydra.setVisibility(View.INVISIBLE);
            }
            recyclerViewAdapter.notifyDataSetChanged();
        }

        /**
         * Removes the highlight from the row at preClickPosition. Errors, such as a null holder
         * for a row never bound, are ignored.
         */
        private void handleClickAreaChangeEmpty() {
            try{
                preNormalHolder.frameLayout.setBackgroundColor(Color.WHITE);
                preNormalHolder.textView.setTextColor(getResources().getColor(R.color.colorGray));
                setIconColor(drawerItems.get(preClickPosition).icon, false, preClickPosition);
                preNormalHolder.imageView.setImageDrawable(drawerItems.get(preClickPosition).icon);
            } catch (Exception e) {}
        }

        /**
         * Highlights the row at preClickPosition, ignoring the same errors as
         * handleClickAreaChangeEmpty.
         */
        private void handleClickAreaChangeClick() {
            try{
                preNormalHolder.frameLayout.setBackgroundColor(getResources().getColor(R.color.drawerClickBackground));
                preNormalHolder.textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                setIconColor(drawerItems.get(preClickPosition).icon, true, preClickPosition);
                preNormalHolder.imageView.setImageDrawable(drawerItems.get(preClickPosition).icon);
            } catch (Exception e) {}
        }

        /**
         * Order matters: the old row is cleared while preClickPosition still points to it, then
         * both fields move to the new row, which is highlighted. A null holder still updates
         * preClickPosition, so onBindViewHolder highlights the row when it is bound.
         */
        private void handleClickAreaChange(NormalHolder normalHolder, int position) {
            handleClickAreaChangeEmpty();
            preClickPosition = position;
            preNormalHolder = normalHolder;
            handleClickAreaChangeClick();
        }

        /**
         * Returns to the main page from the back key: resets the title and its size, rebuilds the
         * main tabs only if needed, selects page 0, highlights main and closes the drawer.
         */
        public void switchMainPage() {
            txtTitle.setText(getString(R.string.am_txtTitle));
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize((txtTitle.getText().toString().replace(" ","a")).matches("[a-zA-Z0-9]+") ? R.dimen.am_txtTitle_titleSize :  R.dimen.am_txtTitle_textSize));
            if (tabAdapter.getType() != TabAdapter.TYPE_MAIN) {
                tabAdapter.clearData();
                setupTab(TabAdapter.TYPE_MAIN);
            }
            viewPager.setCurrentItem(0);
            handleClickAreaChange(mainNormalHolder, mainIndex);
            appBarLayout.setExpanded(true, true);
            drawerLayout.closeDrawers();
            recyclerViewAdapter.notifyDataSetChanged();
        }

        /**
         * Deep link to a main page. The tabs are always rebuilt; then the tab whose slug equals
         * slug is selected, or tab 0 when slug is empty or nothing matches.
         */
        public void switchMainPage(String slug) {
            txtTitle.setText(getString(R.string.am_txtTitle));
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize((txtTitle.getText().toString().replace(" ","a")).matches("[a-zA-Z0-9]+") ? R.dimen.am_txtTitle_titleSize :  R.dimen.am_txtTitle_textSize));
            tabAdapter.clearData();
            setupTab(TabAdapter.TYPE_MAIN);
            int target = 0;
            if(!TextUtils.isEmpty(slug)) {
                for(int i=0; i<tabAdapter.getCount(); i++) {
                    if(tabAdapter.getPageSlug(i).equals(slug)) {
                        target = i;
                        break;
                    }
                }
            }
            viewPager.setCurrentItem(target);
            handleClickAreaChange(mainNormalHolder, mainIndex);
            appBarLayout.setExpanded(true, true);
            drawerLayout.closeDrawers();
            recyclerViewAdapter.notifyDataSetChanged();
        }

        /**
         * Deep link to a platform. The index of the matching tab also indexes platforms, so the
         * row at prePlatformCount + target is highlighted; for example target 2 with
         * prePlatformCount 14 highlights row 16.
         */
        public void switchPlatform(String slug) {
            txtTitle.setText(getString(R.string.am_drawer_platform));
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize((txtTitle.getText().toString().replace(" ","a")).matches("[a-zA-Z0-9]+") ? R.dimen.am_txtTitle_titleSize :  R.dimen.am_txtTitle_textSize));
            tabAdapter.clearData();
            setupTab(TabAdapter.TYPE_PLATFORM);
            int target = 0;
            if(!TextUtils.isEmpty(slug)) {
                for(int i=0; i<tabAdapter.getCount(); i++) {
                    if(tabAdapter.getPageSlug(i).equals(slug)) {
                        target = i;
                        break;
                    }
                }
            }
            viewPager.setCurrentItem(target);
            handleClickAreaChange(platforms[target], prePlatformCount+target);
            appBarLayout.setExpanded(true, true);
            drawerLayout.closeDrawers();
            recyclerViewAdapter.notifyDataSetChanged();
        }

        /**
         * Finds the category whose slug matches, or index 0 if none does, rebuilds its tabs, then
         * selects the child tab. Children start at tab 1 because tab 0 is the whole-category list:
         * for children a, b, c and childSlug b the target is 2. A category without children has
         * only tab 0.
         */
        public void switchCategory(String slug, String childSlug) {
            int targetFather = 0;
            if(!TextUtils.isEmpty(slug)) {
                for(int i=0; i<drawerContentBox.getCategorySize(); i++) {
                    if(drawerContentBox.getCategoryItem(i).slug.equals(slug)) {
                        targetFather = i;
                        break;
                    }
                }
            }
            // The title comes from the category's drawer row at preCategoryCount + index.
            txtTitle.setText(drawerItems.get(preCategoryCount + targetFather).name);
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize((txtTitle.getText().toString().replace(" ", "a")).matches("[a-zA-Z0-9]+") ? R.dimen.am_txtTitle_titleSize : R.dimen.am_txtTitle_textSize));

            tabAdapter.clearData();
            tabAdapter.setCategoryPosition(targetFather);
            setupTab(TabAdapter.TYPE_CATEGORY);
            int targetChild = 0;
            if(!TextUtils.isEmpty(childSlug) && drawerContentBox.getCategoryItem(targetFather).categoryChilds != null) {
                for(int i=0; i<drawerContentBox.getCategoryItem(targetFather).categoryChilds.size(); i++) {
                    if (drawerContentBox.getCategoryItem(targetFather).categoryChilds.get(i).slug.equals(childSlug)) {
                        targetChild = i + 1;
                        break;
                    }
                }
            }
            viewPager.setCurrentItem(targetChild);
            handleClickAreaChange(categorys[targetFather], preCategoryCount + targetFather);
            appBarLayout.setExpanded(true, true);
            drawerLayout.closeDrawers();
            recyclerViewAdapter.notifyDataSetChanged();
        }

        /**
         * Brings the drawer in line with the login state: the login row's text and stored name,
         * the login bar, and the header. The header shows the nickname plus the cover and photo
         * decoded from base64 in ACCOUNT when logged in, and default images and name otherwise.
         */
        public void switchLog() {
            if(getServer.isLogin()) {
                if(loginoutNormalHolder != null) {
                    loginoutNormalHolder.textView.setText(getString(R.string.am_drawer_logout));
                }
                drawerItems.get(loginoutDraweritemIndex).name = getString(R.string.am_drawer_logout);
                loginLayout.setVisibility(View.GONE);
                if(headerHolder != null) {
                    SharedPreferences sharedPreferences = getSharedPreferences("ACCOUNT", MODE_PRIVATE);
                    headerHolder.txtName.setText(sharedPreferences.getString("nickName", ""));
                    if(!TextUtils.isEmpty(sharedPreferences.getString("cover", ""))) {
                        headerHolder.headerLayout.setBackground(new BitmapDrawable(decodeBase64(sharedPreferences.getString("cover", ""))));
                    } else {
                        headerHolder.headerLayout.setBackgroundResource(R.drawable.ic_header);
                    }
                    if(!TextUtils.isEmpty(sharedPreferences.getString("photo", ""))) {
                        headerHolder.imgHeader.setImageBitmap(decodeBase64(sharedPreferences.getString("photo", "")));
                    } else {
                        headerHolder.imgHeader.setImageResource(R.drawable.ic_person_white_48dp);
                    }
                }
            } else {
                if(loginoutNormalHolder != null) {
                    loginoutNormalHolder.textView.setText(getString(R.string.am_drawer_login));
                }
                drawerItems.get(loginoutDraweritemIndex).name = getString(R.string.am_drawer_login);
                loginLayout.setVisibility(View.VISIBLE);
                if(headerHolder != null) {
                    headerHolder.imgHeader.setImageResource(R.drawable.ic_person_white_48dp);
                    headerHolder.txtName.setText(getString(R.string.am_drawer_name));
                    headerHolder.headerLayout.setBackgroundResource(R.drawable.ic_header);
                }
            }
            // After a drawer-started login the list scrolls back to the top, where the refreshed
            // header row is.
            if(isLogin) {
               recyclerView.scrollToPosition(0);
            }

            recyclerViewAdapter.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return drawerItems.size();
        }

        /**
         * Tints a drawable with the primary color when highlighted and gray otherwise. Null icons
         * are skipped.
         */
        public void setIconColor(Drawable icon, Boolean isTouch, int position) {
            if(icon == null) {
                return;
            }
            String typeKey = drawerItems.get(position).typeKey;
            // category, platform and version icons keep their own colors
            if(!TextUtils.isEmpty(typeKey) && (typeKey.equals("platform") || typeKey.equals("category") || typeKey.equals("version"))) {
                return;
            }
            if(isTouch) {
                icon.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
            } else {
                icon.setColorFilter(getResources().getColor(R.color.colorGray), PorterDuff.Mode.SRC_ATOP);
            }
        }

        /**
         * Header row with the profile picture, name, cover background, hydra image and the channel
         * language spinner.
         */
        private class HeaderHolder extends RecyclerView.ViewHolder {
            public ImageView imgCover, imgHeader, imgHydra;
            public TextView txtName;
            private Spinner spinner;
            private RelativeLayout headerLayout;
            private Boolean isFirst = true;
            private SharedPreferences sharedPreferences;

            public HeaderHolder(View itemView) {
                super(itemView);
                imgCover = (ImageView)itemView.findViewById(R.id.imgCover);
                imgHeader = (ImageView)itemView.findViewById(R.id.imgHeader);
                spinner = (Spinner)itemView.findViewById(R.id.spinner);
                headerLayout = (RelativeLayout)itemView.findViewById(R.id.headerLayout);
                txtName = (TextView)itemView.findViewById(R.id.txtName);
                imgHydra = (ImageView)itemView.findViewById(R.id.imgHydra);


                // The hydra image's visibility is set from the ACCOUNT flag when the holder is
                // created; switchHeader changes it later.
                sharedPreferences = getSharedPreferences("ACCOUNT", MODE_PRIVATE);
                if(sharedPreferences.getBoolean("hydra",false)) {
                    imgHydra.setVisibility(View.VISIBLE);
                } else {
                    imgHydra.setVisibility(View.INVISIBLE);
                }

                // The name and the picture both open Login, but only while logged out.
                txtName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!getServer.isLogin()) {
                            intent = new Intent();
                            intent.setClass(Main.this, Login.class);
                            intent.putExtra("from", getString(R.string.ga_image));
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                    }
                });

                imgHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!getServer.isLogin()) {
                            final Intent intent = new Intent();
                            intent.setClass(Main.this, Login.class);
                            intent.putExtra("from", getString(R.string.ga_image));
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                    }
                });

                if(getServer.isLogin()) {
                    sharedPreferences = getSharedPreferences("ACCOUNT", MODE_PRIVATE);
                    txtName.setText(sharedPreferences.getString("nickName", ""));
                    if(!TextUtils.isEmpty(sharedPreferences.getString("cover",""))) {
                        headerLayout.setBackground(new BitmapDrawable(decodeBase64(sharedPreferences.getString("cover", ""))));
                    } else {
                        headerLayout.setBackgroundResource(R.drawable.ic_header);
                    }
                    if(!TextUtils.isEmpty(sharedPreferences.getString("photo", ""))) {
                        imgHeader.setImageBitmap(decodeBase64(sharedPreferences.getString("photo", "")));
                    } else {
                        imgHeader.setImageResource(R.drawable.ic_person_white_48dp);
                    }
                } else {
                    imgHeader.setImageResource(R.drawable.ic_person_white_48dp);
                    txtName.setText(getString(R.string.am_drawer_name));
                    headerLayout.setBackgroundResource(R.drawable.ic_header);
                }

                // Spinner entries come from languageArray. Selection positions 0, 1 and 2 map to
                // zh, en and ja below.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.item_spinner_textview, getResources().getStringArray(R.array.languageArray));
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);

                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The first selection event is skipped through isFirst; the initial
                        // setSelection below produces such an event. Later selections store the
                        // channel language, rebuild the current mode's tabs and return to the page
                        // that was showing.
                        if(!isFirst) {
                            sharedPreferences = getSharedPreferences("LANGUAGE", MODE_PRIVATE);
                            switch(position) {
                                case 0:
                                    channelLanguage = "zh";
                                    sharedPreferences.edit().putString("channelLanguage",channelLanguage).commit();
                                    break;
                                case 1:
                                    channelLanguage = "en";
                                    sharedPreferences.edit().putString("channelLanguage",channelLanguage).commit();
                                    break;
                                case 2:
                                    channelLanguage = "ja";
                                    sharedPreferences.edit().putString("channelLanguage",channelLanguage).commit();
                                    break;
                            }

                            int preSee = viewPager.getCurrentItem();
                            setupTab(tabAdapter.getType());
                            viewPager.setCurrentItem(preSee);
                            drawerLayout.closeDrawers();
                        } else {
                            isFirst = false;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
               // The initial selection is the index stored in the channelSequence string resource,
               // parsed as an integer.
               spinner.setSelection(Integer.valueOf(getString(R.string.channelSequence)));
            }
        }

        public class NormalHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;
            private TextView textView;
            private FrameLayout frameLayout;

            public NormalHolder(View itemView) {
                super(itemView);
                imageView = (ImageView)itemView.findViewById(R.id.imageView);
                textView = (TextView)itemView.findViewById(R.id.textView);
                frameLayout = (FrameLayout)itemView.findViewById(R.id.frameLayout);
            }
        }

        public class TitleHolder extends RecyclerView.ViewHolder {
            private TextView textView;
            public TitleHolder(View itemView) {
                super(itemView);
                textView = (TextView)itemView.findViewById(R.id.textView);

            }
        }

        public class SeparatorHolder extends RecyclerView.ViewHolder {
            public SeparatorHolder(View itemView) {
                super(itemView);
            }
        }

        public class SpaceHolder extends RecyclerView.ViewHolder {
            public SpaceHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Notification row. Its icon is tinted gray once when the holder is created; the click
         * listener is set in onBindViewHolder.
         */
        public class NotificationHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;
            private FrameLayout frameLayout;
            public NotificationHolder(View itemView) {
                super(itemView);

                imageView = (ImageView)itemView.findViewById(R.id.imageView);
                frameLayout = (FrameLayout)itemView.findViewById(R.id.frameLayout);
                Drawable drawable = imageView.getDrawable();
                drawable.setColorFilter(getResources().getColor(R.color.colorGray), PorterDuff.Mode.SRC_ATOP);
                imageView.setImageDrawable(drawable);
            }
        }

    }

    /**
     * Pager adapter whose pages depend on type: main tabs from tabHotBox, two follow tabs, one tab
     * per platform, or the pages of a single category. fragments holds one class per page, filled
     * by setupTab, and each page is instantiated from it with arguments describing its source.
     */
    private class TabAdapter extends FragmentStatePagerAdapter {
        public static final int TYPE_MAIN = 0;
        public static final int TYPE_FOLLOW = 1;
        public static final int TYPE_PLATFORM = 2;
        public static final int TYPE_CATEGORY = 3;
        /**
         * Current mode, changed only through setType, which setupTab calls.
         */
        private int type = TYPE_MAIN;
        private ArrayList<Class<?>> fragments = new ArrayList<>();
        /**
         * Index of the category whose pages are shown in category mode.
         */
        private int categoryPosition = 0;
        /**
         * Follow tab titles; setOnlineFollow and setOfflineFollow replace them.
         */
        private String onlineFollow = getString(R.string.am_tab_online), offlineFollow = getString(R.string.am_tab_offline);
        private Context context;
        /**
         * The most recently created follow pages, kept so notify-mode changes can refresh them.
         * Each is null until its page has been created.
         */
        public Fragment followOnline, followOffline;

        public TabAdapter(Context context, FragmentManager fragmentManager) {
            super(fragmentManager);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            // Arguments for the page: type, slug, a resource label for analytics, and the screen
            // name '/language/label/slug/'.
            Bundle bundle = new Bundle();
            switch(type) {
                case TYPE_MAIN:
                    bundle.putString("type",tabHotBox.getItem(position).type);
                    bundle.putString("slug",getPageSlug(position).toString());
                    bundle.putString("resource", getString(R.string.ga_main));
                    bundle.putString("screenName", "/" + channelLanguage + "/" + getString(R.string.ga_main) + "/" + tabAdapter.getPageSlug(position) +"/");
                    break;
                case TYPE_FOLLOW:
                    // Follow pages: position 0 is online and position 1 is offline.
                    bundle.putString("type",position==0?"online":"offline");
                    bundle.putString("resource", getString(R.string.ga_follow));
                    bundle.putString("screenName", "/" + channelLanguage + "/" + getString(R.string.ga_follow) + "/" + tabAdapter.getPageSlug(position) +"/");
                    break;
                case TYPE_PLATFORM:
                    bundle.putString("type","platform");
                    bundle.putString("slug",getPageSlug(position).toString());
                    bundle.putString("languages", drawerContentBox.getPlatformItem(position).languages);
                    bundle.putString("resource", getString(R.string.ga_platform));
                    bundle.putString("screenName", "/" + channelLanguage + "/" + getString(R.string.ga_platform) + "/" + tabAdapter.getPageSlug(position) +"/");
                    break;
                case TYPE_CATEGORY:
                    bundle.putString("type","category");
                    bundle.putString("slug",getPageSlug(position).toString());
                    bundle.putInt("categoryPosition", categoryPosition);
                    bundle.putString("resource", getString(R.string.ga_category));
                    bundle.putString("screenName", "/" + channelLanguage + "/" + getString(R.string.ga_category) + "/" + tabAdapter.getPageSlug(position) +"/");
                    break;
            }
            Fragment fragment;
            // Follow fragments are stored as they are created; pages of other modes are only
            // returned.
            if(type == TYPE_FOLLOW) {
                if(position == 0) {
                    followOnline = Fragment.instantiate(context, fragments.get(position).getName(), bundle);
                    fragment = followOnline;
                } else {
                    followOffline = Fragment.instantiate(context, fragments.get(position).getName(), bundle);
                    fragment = followOffline;
                }
            } else {
                fragment = Fragment.instantiate(context, fragments.get(position).getName(), bundle);
            }
           return fragment;

        }

        @Override
        public int getCount() {
            // Category mode has the whole-category page plus one page per child: 3 children give 4
            // pages, none gives 1.
            int count = 0;
            switch(type) {
                case TYPE_MAIN:
                    count = tabHotBox.getSize();
                    break;
                case TYPE_PLATFORM:
                    count = drawerContentBox.getPlatformSize();
                    break;
                case TYPE_FOLLOW:
                    count = 2;
                    break;
                case TYPE_CATEGORY:
                    count = drawerContentBox.getCategoryItem(categoryPosition).categoryChilds != null ? drawerContentBox.getCategoryItem(categoryPosition).categoryChilds.size()+1 : 1;
                    break;
            }
            return count;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence charSequence = null;
            switch(type) {
                case TYPE_MAIN:
                    // Main tab 0 always uses the main-page label; the other tabs use the hot-box
                    // name.
                    charSequence = position==0?getString(R.string.am_drawer_mainPage):tabHotBox.getItem(position).name;
                    break;
                case TYPE_PLATFORM:
                    charSequence = drawerContentBox.getPlatformItem(position).name;
                    break;
                case TYPE_FOLLOW:
                    charSequence = position==0?onlineFollow:offlineFollow;
                    break;
                case TYPE_CATEGORY:
                    charSequence = drawerContentBox.getCategoryItem(categoryPosition).categoryChilds != null ? (position==0?getResources().getString(R.string.am_total_list):drawerContentBox.getCategoryItem(categoryPosition).categoryChilds.get(position-1).name) : drawerContentBox.getCategoryItem(categoryPosition).name;
                    break;
            }
            return charSequence;
        }

        /**
         * Slug used to find tabs and passed to each page. In category mode with children, page 0
         * is mainCategory and page n is child n-1.
         */
        public CharSequence getPageSlug(int position) {
            CharSequence charSequence = null;
            switch(type) {
                case TYPE_MAIN:
                    charSequence = tabHotBox.getItem(position).slug;
                    break;
                case TYPE_PLATFORM:
                    charSequence = drawerContentBox.getPlatformItem(position).platform;
                    break;
                case TYPE_FOLLOW:
                    charSequence = position==0?"online":"offline";
                    break;
                case TYPE_CATEGORY:
                    charSequence = drawerContentBox.getCategoryItem(categoryPosition).categoryChilds != null ? (position==0?"mainCategory":drawerContentBox.getCategoryItem(categoryPosition).categoryChilds.get(position-1).slug) : drawerContentBox.getCategoryItem(categoryPosition).slug;
                    break;
            }
            return charSequence;
        }

        /**
         * Like getPageSlug, but for analytics names: a category child's name includes its parent.
         * Parent p and child c give p/c, where getPageSlug gives c.
         */
        public String getPageName(int position) {
            String name = null;
            switch(type) {
                case TYPE_MAIN:
                    name = tabHotBox.getItem(position).slug;
                    break;
                case TYPE_PLATFORM:
                    name = drawerContentBox.getPlatformItem(position).platform;
                    break;
                case TYPE_FOLLOW:
                    name = position==0?"online":"offline";
                    break;
                case TYPE_CATEGORY:
                    name = drawerContentBox.getCategoryItem(categoryPosition).categoryChilds  != null ? (position==0?"mainCategory": drawerContentBox.getCategoryItem(categoryPosition).slug + "/" + drawerContentBox.getCategoryItem(categoryPosition).categoryChilds.get(position-1).slug) : drawerContentBox.getCategoryItem(categoryPosition).slug;
                    break;
            }
            return name;
        }

        /**
         * Returning null means the adapter saves no fragment state for the pager.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        public void setOnlineFollow(String onlineFollow) {
            this.onlineFollow = onlineFollow;
        }

        public void setOfflineFollow(String offlineFollow) {
            this.offlineFollow = offlineFollow;
        }
        /**
         * Empties the class list. setupTab only appends to it, so callers clear it before
         * switching modes.
         */
        public void clearData() {
           fragments.clear();
        }
        public int getType() {
            return type;
        }

        /**
         * Must be set before setupTab(TYPE_CATEGORY), because getCount reads it when the pages are
         * counted.
         */
        public void setCategoryPosition(int categoryPosition) {
            this.categoryPosition = categoryPosition;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void addTab(Class<?> classType) {
            fragments.add(classType);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key works down a chain: close the drawer, else go to tab 0, else return from
        // another mode to main, else collapse search, else ask to exit. Before the first load,
        // when there is no tabAdapter, only the drawer, search and exit steps apply. Every key
        // returns false.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(tabAdapter != null) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawers();
                } else if(viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(0);
                } else if(tabAdapter.getType() != TabAdapter.TYPE_MAIN) {
                    // Leaving follow or any other mode resets notify editing before switching to
                    // main.
                    isEditNotify = false;
                    if(tabAdapter != null) {
                        if(tabAdapter.followOffline != null) {
                            ((LiveFragment)tabAdapter.followOffline).refreshRecycler();
                        }
                        if(tabAdapter.followOnline != null) {
                            ((LiveFragment)tabAdapter.followOnline).refreshRecycler();
                        }
                    }

                    channelNotifyLayout.setVisibility(View.INVISIBLE);
                    Drawable drawable = imgChannelNotify.getDrawable();
                    drawable.setColorFilter(getResources().getColor(R.color.tabNonSelectedTextColor), PorterDuff.Mode.SRC_ATOP);
                    imgChannelNotify.setImageDrawable(drawable);
                    txtChannelNotify.setTextColor(getResources().getColor(R.color.tabNonSelectedTextColor));
                    txtChannelNotify.setText(getString(R.string.am_notify_setting));

                    recyclerViewAdapter.switchMainPage();
                } else if(isSearch) {
                    MenuItemCompat.collapseActionView(searchItem);
                }
                else {
                    if(!isFinishing()) {
                        new AlertDialog.Builder(this)
                                .setTitle(getString(R.string.am_exit_dialog_title))
                                .setCancelable(true)
                                .setMessage(getString(R.string.am_exit_dialog_message))
                                .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                                .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }).show();
                    }
                }
            } else {
                if(drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawers();
                } else if(isSearch) {
                    MenuItemCompat.collapseActionView(searchItem);
                }
                else {
                    if(!isFinishing()) {
                        new AlertDialog.Builder(this)
                                .setTitle(getString(R.string.am_exit_dialog_title))
                                .setCancelable(true)
                                .setMessage(getString(R.string.am_exit_dialog_message))
                                .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                                .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }).show();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Downloads the update through DownloadManager while showing progress, and opens the package
     * installer only if the file matches this app's package name and signatures.
     */
    private class downloadApkTask extends AsyncTask<URL, Integer, Integer> {
        private long downloadId;
        private DownloadManager downloadManager;
        private ProgressDialog downloadProgressBar;

        @Override
        protected void onPreExecute() {
            downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            String apkUrl = downloadUrl;
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
            // The file goes to a public external directory named by resources. downloadId
            // identifies the download in every later query.
            request.setDestinationInExternalPublicDir(getString(R.string.am_file_folder), getString(R.string.am_file_name));
            downloadId = downloadManager.enqueue(request);

            downloadProgressBar = new ProgressDialog(Main.this);
            downloadProgressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            downloadProgressBar.setMessage(getString(R.string.am_update_progress_message));
            // The progress dialog cannot be dismissed by the user; onPostExecute closes it.
            downloadProgressBar.setCancelable(false);
            downloadProgressBar.show();
        }

        @Override
        protected Integer doInBackground(URL... params) {
            // Polls DownloadManager with no delay between queries and exits when the status is
            // SUCCESSFUL or FAILED, or is the 0 returned when no row is found (the download was
            // removed). Any other status keeps the loop running.
            while (true) {
                int[] bytesAndStatus = getBytesAndStatus(downloadId);
                // Percent done is downloaded bytes times 100 divided by total bytes. The
                // multiplication is done in long so large files do not overflow int: 5242880 of
                // 10485760 bytes gives 50.
                publishProgress((int) ((bytesAndStatus[0] * 100L) / bytesAndStatus[1]));
                if (bytesAndStatus[2] == DownloadManager.STATUS_SUCCESSFUL || bytesAndStatus[2] == DownloadManager.STATUS_FAILED || bytesAndStatus[2] == 0) {
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            downloadProgressBar.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The stored title is read only for a successful download; otherwise it stays empty.
            String title = "";
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cur = null;
            try {
                cur = downloadManager.query(query);
                int index = cur.getColumnIndex(DownloadManager.COLUMN_STATUS);
                if (cur.moveToFirst() && (cur.getInt(index) == DownloadManager.STATUS_SUCCESSFUL)) {
                    title = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_TITLE));
                }
            } catch (Exception e) {
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
            downloadProgressBar.cancel();
            // With an empty title the path is the Download directory itself rather than a file, so
            // the signature check returns false and nothing is opened.
            isUpdate = false;
            File apkFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/" + title);
            if (!isSignedLikeThisApp(apkFile)) {
                return;
            }
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        /**
         * Returns true only when the file exists, the archive can be read, both signature sets are
         * non-empty, the package name equals this app's, and the signature arrays are equal
         * element by element in order. Any exception gives false.
         */
        private boolean isSignedLikeThisApp(File apkFile) {
            try {
                if (!apkFile.isFile()) {
                    return false;
                }
                PackageManager packageManager = getPackageManager();
                PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
                PackageInfo installedInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
                if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                        || installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                    return false;
                }
                return getPackageName().equals(archiveInfo.packageName)
                        && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Returns downloaded bytes, total bytes and status. The defaults -1, -1 and 0 stay when
         * the query finds no row, and that 0 status ends the polling loop.
         */
        private int[] getBytesAndStatus(long id) {
            int[] bytesAndStatus = new int[]{-1, -1, 0};
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
            Cursor c = null;
            try {
                c = downloadManager.query(query);
                if (c != null && c.moveToFirst()) {
                    bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return bytesAndStatus;
        }
    }

    /**
     * Turns base64 text stored in preferences into a bitmap. BitmapFactory returns null when the
     * bytes are not an image.
     */
    private Bitmap decodeBase64(String input) {
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the speech recognizer started from the version row. The first
        // recognized phrase is checked for substrings from two resource arrays.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String tmp = data.getStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS).get(0);
            Boolean tempJudge = false;
            Boolean tmppFilter = false;

            // Any surpriseHydra phrase sets the hydra flag, shows the header image, plays the
            // sound, scrolls to the header and vibrates for 3000 ms.
            for(String str:getResources().getStringArray(R.array.surpriseHydra)) {
                if(tmp.contains(str)) {
                    tempJudge = true;
                    SharedPreferences sharedPreferences = getSharedPreferences("ACCOUNT", MODE_PRIVATE);
                    sharedPreferences.edit().putBoolean("hydra",true).commit();
                    recyclerViewAdapter.switchHeader();
                    Toast.makeText(getApplicationContext(), getString(R.string.am_hydra_information), Toast.LENGTH_LONG).show();
                    soundPool.play(soundSurprise, 1, 1, 0, 0, 1);
                    recyclerView.smoothScrollToPosition(0);

                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(3000);
                }
            }

            // Any surpriseGCM phrase copies the stored GCMID to the clipboard.
            for(String str:getResources().getStringArray(R.array.surpriseGCM)) {
                if(tmp.contains(str)) {
                    tempJudge = true;
                    SharedPreferences sharedPreferences = getSharedPreferences("ACCOUNT", MODE_PRIVATE);
                    ClipboardManager clipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                    clipboardManager.setText(sharedPreferences.getString("GCMID", ""));
                    Toast.makeText(getApplicationContext(), getString(R.string.surprise_GCM), Toast.LENGTH_LONG).show();
                }
            }

            // If no phrase matched, the hydra flag is cleared and the header image hides again.
            if(!tempJudge) {
                SharedPreferences sharedPreferences = getSharedPreferences("ACCOUNT", MODE_PRIVATE);
                sharedPreferences.edit().putBoolean("hydra", false).commit();
                recyclerViewAdapter.switchHeader();
            }
            // tmppFilter stays false, so the recognized text is sent as an analytics event action
            // every time.
            if(!tmppFilter) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ga_surprise_voice))
                        .setAction(tmp)
                        .build());
            }

        }
        // A cancelled or failed recognition also clears the hydra flag.
        if (requestCode == 1 && resultCode != RESULT_OK) {
            SharedPreferences sharedPreferences = getSharedPreferences("ACCOUNT", MODE_PRIVATE);
            sharedPreferences.edit().putBoolean("hydra",false).commit();
            recyclerViewAdapter.switchHeader();
        }
    }

    /**
     * Builds the main tabs and the drawer list after a successful load. The drawer adapter has to
     * be created after the load because its arrays and offsets are sized from drawerContentBox.
     */
    private void setupMainUi() {
        tabAdapter = new TabAdapter(this, getSupportFragmentManager());
        setupTab(TabAdapter.TYPE_MAIN);

        recyclerViewAdapter = new RecyclerViewAdapter(this);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(recyclerViewAdapter);

        // Topic launch: type mainPage, platform or category picks the switch method. Any other
        // type maps to -1 and leaves the main page as set up above.
        if(isTopic) {
            int mode=0;
            switch(type) {
                case "mainPage":
                    mode = TabAdapter.TYPE_MAIN;
                    break;
                case "platform":
                    mode = TabAdapter.TYPE_PLATFORM;
                    break;
                case "category":
                    mode = TabAdapter.TYPE_CATEGORY;
                    break;
                default:
                    mode = -1;
                    break;
            }
            switch(mode) {
                case TabAdapter.TYPE_MAIN:
                    recyclerViewAdapter.switchMainPage(slug);
                    break;
                case TabAdapter.TYPE_PLATFORM:
                    recyclerViewAdapter.switchPlatform(slug);
                    break;
                case TabAdapter.TYPE_CATEGORY:
                    recyclerViewAdapter.switchCategory(slug, childSlug);
                    break;
            }
        }

    }

    /**
     * Waits 3 s, then asks the handler to send a screen view. setupTab and tab selection interrupt
     * the previous thread before starting a new one, which ends a sleeping thread without sending.
     * As a result only a page shown for 3 s is reported: moving from tab 1 to tab 2 within a
     * second reports tab 2 alone.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(3000);
                handler.sendMessage(new Message());
            } catch (Exception e) {
                return;
            }
        }
    };

    /**
     * Builds '/channelLanguage/label/pageName/' for the given page of the current mode. With
     * language en in category mode on child c of parent p, the result is /en/, then the category
     * label, then /p/c/.
     */
    private void setupScreenName(int position) {
        switch(tabAdapter.getType()){
            case TabAdapter.TYPE_MAIN:
                screenName = "/" + channelLanguage + "/" + getString(R.string.ga_main) + "/" + tabAdapter.getPageName(position) +"/";
                break;
            case TabAdapter.TYPE_FOLLOW:
                screenName = "/" + channelLanguage + "/" + getString(R.string.ga_follow) + "/" + tabAdapter.getPageName(position) +"/";
                break;
            case TabAdapter.TYPE_PLATFORM:
                screenName = "/" + channelLanguage + "/" + getString(R.string.ga_platform) + "/" + tabAdapter.getPageName(position) +"/";
                break;
            case TabAdapter.TYPE_CATEGORY:
                screenName = "/" + channelLanguage + "/" + getString(R.string.ga_category) + "/" + tabAdapter.getPageName(position) +"/";
                break;
        }

    }

    /**
     * Created together with the activity on the main thread, so screen views are sent from there.
     * It reads screenName at send time, which is the value from the latest setupScreenName.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                tracker.setScreenName(screenName);
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
            } catch (Exception e) {}
            super.handleMessage(msg);
        }
    };
    private Thread thread;

    /**
     * Switches TabAdapter to a mode and installs it. It adds one LiveFragment class per page, so
     * callers clear the list first; sets the screen name for page 0 and restarts the delayed
     * screen-view thread; then reattaches the adapter and the tab listeners.
     */
    private void setupTab(int type) {
        tabAdapter.setType(type);
        for(int i=0; i<tabAdapter.getCount(); i++) {
            tabAdapter.addTab(LiveFragment.class);
        }
        setupScreenName(0);
        if(thread != null) {
            thread.interrupt();
        }
        thread = new Thread(runnable);
        thread.start();


        // Setting the adapter again makes the pager rebuild its pages for the new mode.
        viewPager.setAdapter(tabAdapter);
        // The listener of an earlier setup goes, so each setup leaves one.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setupWithViewPager(viewPager);
        // Selecting a tab collapses search, expands the app bar, moves the drawer highlight in
        // platform mode, and reports the new page after the three-second delay.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                if(isSearch) {
                    MenuItemCompat.collapseActionView(searchItem);
                }
                appBarLayout.setExpanded(true, true);
                if(tabAdapter.getType() == TabAdapter.TYPE_PLATFORM) {
                    recyclerViewAdapter.jumpToPlatform(tab.getPosition());
                }
                setupScreenName(tab.getPosition());
                if(thread != null) {
                    thread.interrupt();
                }
                thread = new Thread(runnable);
                thread.start();
            }
        });
    }



}
