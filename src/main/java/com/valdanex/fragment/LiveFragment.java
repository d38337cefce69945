/*
 * Shows one tab of channels in a RecyclerView: a paged grid of live channels from a ChannelBox
 * with ad rows mixed in, an optional auto-advancing picture carousel as row 0, a one-column follow
 * list with notification switches, or, in main-category mode, a grid of category tiles read from
 * Main. onCreate picks the mode, onCreateView starts LoadChannelFirstListTask, and its
 * onPostExecute builds the adapter, layout manager, decoration and scroll listener. Scrolling near
 * the end runs LoadChannelNextListTask, while pull-to-refresh and five minutes after the last
 * refresh run ReloadTask. channelBox and the row list channelBoxI change together on the main
 * thread, and isBigBlock shifts every row by one.
 */
package com.valdanex.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.valdanex.R;
import com.valdanex.activity.Main;
import com.valdanex.activity.VideoPlay;
import com.valdanex.activity.VideoPlayVaughn;
import com.valdanex.model.ChannelBox;
import com.valdanex.util.GetServer;
import com.valdanex.view.FixedScaleLiveImageView;
import com.valdanex.view.FixedScaleMainCategoryImageView;
import com.valdanex.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks on the floating button and the reload view through onClick near the end of the
 * class; clicks on list rows are handled by the row holders instead.
 */
public class LiveFragment extends Fragment implements View.OnClickListener {

    // fragment
    private FragmentActivity fragmentActivity;

    // getServer
    private GetServer getServer;

    // sharedPreferences
    private SharedPreferences sharedPreferencesLanguage;

    // recyclerViewAdapter
    private RecyclerViewAdapter recyclerViewAdapter;
    /**
     * gridLayoutManager is rebuilt on each first load and each configuration change.
     * spacesItemDecoration is kept in a field so the old decoration can be removed before a new
     * one is added.
     */
    private GridLayoutManager gridLayoutManager;
    private SpacesItemDecoration spacesItemDecoration;
    /**
     * These three are written only by the scroll listener. firstVisibleItem is also read in
     * onConfigurationChanged to restore the scroll position.
     */
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;

    // ChannelBox
    private ChannelBox channelBox;
    /**
     * Row types for the adapter, one per channel or ad row, without the carousel header or the
     * loading footer. LoadChannelFirstListTask fills it, and ReloadTask, LoadChannelNextListTask
     * and onConfigurationChanged rebuild it.
     */
    private ArrayList<Integer> channelBoxI;
    /**
     * ReloadTask loads into these two fresh objects off the main thread and copies them into
     * channelBox and channelBoxI only in onPostExecute, so a refresh changes the shown rows only
     * on the main thread.
     */
    private ChannelBox channelBoxReload;
    private ArrayList<Integer> channelBoxReloadI;

    // 大圖資料
    private JSONArray jsonArray;

    // 任意會用到的View
    private View view;

    // imageLoader
    private DisplayImageOptions displayImageOptionsHeader;
    private DisplayImageOptions displayImageOptionsLogo;
    private DisplayImageOptions displayImageOptionsImage;

    // 由 Main 所傳進來的參數
    private String type = "";            // 網站類型
    private String slug = "";            // 得到列表的ID看是要列出哪個平台，無資料則全部列出
    private String languages = "";       // 得到目前所有的語言
    private String resource = "";        // 由哪個功能進入影片
    private String screenName = "";      // 廣播類別的名稱
    private int categoryPosition = 0;     // 主類別當下所在的Position

    // layout
    private LinearLayout loadingLayout;               // 初次讀取時顯示讀取中動畫的layout
    private LinearLayout reloadLayout;                // 無資料時顯示讓使用者重整的layout
    private RelativeLayout relativeLayout;
    private RecyclerView recyclerView;
    private TextView txtNoContent;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FloatingActionButton floatingActionButton;

    // bigBlock
    private int bigBlockWidth = 0;
    /**
     * Pixel size of the first carousel image, written by the carousel thread in onCreate. Case 3
     * of onCreateViewHolder scales the header's height from their ratio.
     */
    private int bigBlockHeight = 0;

    // adRow
    private int adRow = 5;

    // toast 使用者切換通知開關時所顯示的訊息
    private Toast toast;

    // boolean
    private Boolean isPlatform = false;      // 如果是平台則執行判斷式
    private Boolean isFollow = false;        // 是否是在追蹤界面內
    private Boolean isLoad = false;          // 是否正在加載下一頁資料
    private Boolean isAnimation = false;     // 是否正在執行浮動按鈕的動畫
    private Boolean isMainCategory = false;  // 判斷是否進入主類別
    private Boolean isBigBlock = false;      // 判斷是否有大圖

    // 記錄上次刷新的時間，超過5分鐘才刷新列表
    private long compareTime = 0;

    // extra
    private int navigationBarWidth = 0;      // 虛擬導航列的寬度，用來修正浮動按鈕的位置

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity is cached here and used by the tasks and the adapter for resources, for
        // starting activities and, cast to Main, for shared state.
        fragmentActivity = getActivity();
        // getArguments must be non-null, since every key is read from it without a check.
        // languages is read only for the platform type and with no default, so it can stay null;
        // the later check uses TextUtils.isEmpty, which accepts null.
        type = getArguments().getString("type", "");
        slug = getArguments().getString("slug", "");
        resource = getArguments().getString("resource", "");
        screenName = getArguments().getString("screenName", "");
        categoryPosition = getArguments().getInt("categoryPosition", 0);

        getServer = new GetServer(fragmentActivity);

        // Main-category mode builds no ChannelBox and no row list. Its adapter reads the tile list
        // from Main's drawerContentBox at categoryPosition, and only the placeholder image options
        // in the else branch are set.
        if (type.equals("category") && slug.equals("mainCategory"))
            isMainCategory = true;

        if (!isMainCategory) {
            if (type.equals("platform")) {
                isPlatform = true;
                languages = getArguments().getString("languages");
                // 只在首頁列表初始化執行
                if (TextUtils.isEmpty(slug) && resource.equals("mainPage")) {
                    // Runs only for the unfiltered platform list opened from the main page. It
                    // writes jsonArray, bigBlockWidth and bigBlockHeight from this background
                    // thread and hands isBigBlock to the main thread, where the adapter reads it
                    // when it counts rows and lays out the header.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                // The reply's "data" array becomes the carousel items.
                                // getJSONArray throws when the key is missing, and that lands in
                                // the catch below.
                                jsonArray = getServer.jsonObjectQuery(getString(R.string.Domain) + getString(R.string.apiBigBlock), new HashMap<String, String>()).getJSONArray("data");
                                Boolean isCheck = false;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Only the first item's imageWidth and imageHeight size the
                                    // header, so every carousel image is shown in that one ratio.
                                    if (i == 0) {
                                        bigBlockWidth = jsonObject.getInt("imageWidth");
                                        bigBlockHeight = jsonObject.getInt("imageHeight");
                                    }
                                    // The header is used only when every item has type "image":
                                    // [image, image] sets isCheck true, while [image, video] stops
                                    // at the second item with isCheck false and leaves isBigBlock
                                    // unchanged. An empty array never enters the loop, so isCheck
                                    // stays false.
                                    if (jsonObject.getString("type").equals("image"))
                                        isCheck = true;
                                    else {
                                        isCheck = false;
                                        break;
                                    }
                                }
                                if (isCheck)
                                    setBigBlock(true);
                            } catch (Exception e) {
                                // A failed request or malformed item turns the header off;
                                // setBigBlock(false) also refreshes the adapter if it already
                                // exists.
                                setBigBlock(false);
                            }
                        }
                    }.start();
                }
            } else {
                if (resource.equals("follow"))
                    isFollow = true;
            }
            // Holds the language saved under "channelLanguage". It is compared with languages in
            // LoadChannelFirstListTask.
            sharedPreferencesLanguage = fragmentActivity.getSharedPreferences("LANGUAGE", Context.MODE_PRIVATE);
            // One ChannelBox per tab, keyed by type, slug and screenName. LoadChannelFirstListTask
            // fills it, and later tasks add to it or replace its items in place.
            channelBox = new ChannelBox(fragmentActivity, type, slug, screenName);
            channelBoxI = new ArrayList<>();
            // Logos fade in with no placeholder. Thumbnails and follow-list avatars below show a
            // fixed drawable while loading, for an empty URI and on failure. All three cache in
            // memory and on disk and honour EXIF orientation.
            displayImageOptionsLogo = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(1000))
                    .build();
            displayImageOptionsImage = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_pre_loading)
                    .showImageForEmptyUri(R.drawable.ic_pre_loading)
                    .showImageOnFail(R.drawable.ic_pre_loading)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(1000))
                    .build();
            displayImageOptionsHeader = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_person_black_36dp)
                    .showImageForEmptyUri(R.drawable.ic_person_black_36dp)
                    .showImageOnFail(R.drawable.ic_person_black_36dp)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(1000))
                    .build();
        } else {
            // Tiles use their own placeholder drawable. The logo and header options stay null in
            // this mode because only tile rows are built.
            displayImageOptionsImage = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_pre_category_loading)
                    .showImageForEmptyUri(R.drawable.ic_pre_category_loading)
                    .showImageOnFail(R.drawable.ic_pre_category_loading)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(1000))
                    .build();
        }

        // 判斷螢幕上是否顯示虛擬導航列，並取得其寬度
        calculateNavigationBarWidth();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            // Starting the clock here means the five-minute check in onResume and
            // setUserVisibleHint does not reload a list the first load has just fetched.
            compareTime = System.currentTimeMillis();
        } catch (Exception e) {
            compareTime = 0;
        }

        // Only the live layout has pull-to-refresh, the floating button and the reload view. The
        // main-category layout has just the list and the loading view, so those other fields stay
        // null in that mode.
        if (!isMainCategory) {
            view = inflater.inflate(R.layout.fragment_live, container, false);
            floatingActionButton = view.findViewById(R.id.floatingActionButton);
            reloadLayout = view.findViewById(R.id.reloadLayout);
            recyclerView = view.findViewById(R.id.recyclerView);
            txtNoContent = view.findViewById(R.id.txtNoContent);
            swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
            loadingLayout = view.findViewById(R.id.loadingLayout);
            relativeLayout = view.findViewById(R.id.relativeLayout);
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_orange_light);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Each pull starts a new ReloadTask, and that task's onPostExecute stops the
                    // spinner.
                    new ReloadTask().execute();
                }
            });
            floatingActionButton.setOnClickListener(this);
            reloadLayout.setOnClickListener(this);
            new LoadChannelFirstListTask().execute();
        } else {
            view = inflater.inflate(R.layout.fragment_main_category, container, false);
            recyclerView = view.findViewById(R.id.recyclerView);
            loadingLayout = view.findViewById(R.id.loadingLayout);
            new LoadChannelFirstListTask().execute();
        }

        return view;
    }

    /**
     * Sets navigationBarWidth, which controlFloatActionButton subtracts from the button's target
     * Y. The field keeps its last value unless the system reports a navigation bar and the screen
     * test below passes.
     */
    private void calculateNavigationBarWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        fragmentActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Resources resources = getResources();
        int navigationBar = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        // The width is taken only when config_showNavigationBar is true and pixel height plus
        // width is not a multiple of 10. For example 1920 by 1080 sums to 3000 and fails, while
        // 1794 by 1080 sums to 2874 and passes.
        if (navigationBar > 0 && resources.getBoolean(navigationBar) && (displayMetrics.heightPixels + displayMetrics.widthPixels) % 10 != 0) {
            int dimen = resources.getIdentifier("navigation_bar_width", "dimen", "android");
            if (dimen > 0)
                navigationBarWidth = resources.getDimensionPixelSize(dimen);
            // A pixel height that is itself a multiple of 10 clears the width again: 1800 by 1084
            // passes the sum test with 2884 but ends with 0.
            if (displayMetrics.heightPixels % 10 == 0)
                navigationBarWidth = 0;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // The button is hidden because its Y came from the previous screen height. It shows
            // again on the next qualifying upward scroll.
            controlFloatActionButton(false);

            // Rounds the first visible row down to the start of its grid row: with 3 columns and
            // firstVisibleItem 7 it gives 6. firstVisibleItem counts header and ad rows too.
            int prePosition = (firstVisibleItem / fragmentActivity.getResources().getInteger(R.integer.fl_recyclerView_count)) * fragmentActivity.getResources().getInteger(R.integer.fl_recyclerView_count);
            // The layout manager and adapter are detached first, so every row is created and bound
            // again for the new column count and decoration.
            recyclerView.setLayoutManager(null);
            gridLayoutManager = new GridLayoutManager(fragmentActivity, fragmentActivity.getResources().getInteger(R.integer.fl_recyclerView_count));
            // The loading footer (type 1), the header (3) and ad rows (5) span the whole width.
            // Channel, follow and tile rows take one column.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (recyclerViewAdapter.getItemViewType(position) == 1 || recyclerViewAdapter.getItemViewType(position) == 3 || recyclerViewAdapter.getItemViewType(position) == 5) ? fragmentActivity.getResources().getInteger(R.integer.fl_recyclerView_count) : 1;
                }
            });
            // The decoration is replaced because its space comes from a dimension resource that
            // can differ per configuration. Removing the old one first keeps a single decoration
            // on the list.
            recyclerView.removeItemDecoration(spacesItemDecoration);
            spacesItemDecoration = new SpacesItemDecoration(fragmentActivity.getResources().getDimensionPixelSize(R.dimen.am_viewPager_padding_left_right));
            recyclerView.setAdapter(null);
            // The follow list gets a one-column LinearLayoutManager with no decoration and no row
            // rebuild, because its rows map one-to-one to channelBox items.
            if (isFollow)
                recyclerView.setLayoutManager(new LinearLayoutManager(fragmentActivity));
            else {
                channelBoxI.clear();
                int count = adRow * fragmentActivity.getResources().getInteger(R.integer.fl_recyclerView_count);
                // channelBoxI holds one view type per list row: 0 for a channel and 5 for an ad.
                // An ad follows every count channels. With adRow 5 and 2 columns, count is 10, so
                // 25 channels give 25 + 25 / 10 = 27 rows, with ads at indexes 10 and 21. When
                // Main.isListAd is off, only the 25 channel rows are built, all of them 0.
                int total = channelBox.getSize() + (Main.isListAd ? channelBox.getSize() / count : 0);
                for (int i = 0; i < total; i++) {
                    if (Main.isListAd)
                        if (i % (count + 1) == count)
                            channelBoxI.add(5);
                        else
                            channelBoxI.add(0);
                    else
                        channelBoxI.add(0);
                }
                recyclerView.addItemDecoration(spacesItemDecoration);
                recyclerView.setLayoutManager(gridLayoutManager);
            }
            recyclerView.setAdapter(recyclerViewAdapter);
            recyclerViewAdapter.notifyDataSetChanged();
            // The row index is shifted by one for the header, except at 0, so the header itself
            // stays in view: prePosition 6 with the header scrolls to row 7.
            gridLayoutManager.scrollToPosition((isBigBlock) ? ((prePosition == 0) ? 0 : prePosition + 1) : prePosition);
            // Recomputed after the change, so the next show of the button uses the new screen
            // size.
            calculateNavigationBarWidth();
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter recycles every row, which stops the big-block header's timer.
        recyclerView.setAdapter(null);
        // swipeRefreshLayout is null in main-category mode, so this cleanup runs only for the live
        // layout. It turns off the refresh indicator and hides every child that is not the
        // RecyclerView.
        if (swipeRefreshLayout != null) {
            for (int i = 0; i < swipeRefreshLayout.getChildCount(); i++) {
                final View view = swipeRefreshLayout.getChildAt(i);
                if (!(view instanceof RecyclerView)) {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.getChildAt(i).setVisibility(View.INVISIBLE);
                    swipeRefreshLayout.getChildAt(i).destroyDrawingCache();
                    swipeRefreshLayout.getChildAt(i).clearAnimation();
                }
            }
        }
    }

    /**
     * Spaces grid rows: outer edges get the full space and inner edges half, so two neighbouring
     * cells share one full space between them. Ad rows span the width, and the header gets only a
     * gap below.
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int count = fragmentActivity.getResources().getInteger(R.integer.fl_recyclerView_count);
            int position = parent.getChildAdapterPosition(view);

            if (!isBigBlock) {
                if (!isMainCategory && !isFollow) {
                    int channelsPerAd = adRow * fragmentActivity.getResources().getInteger(R.integer.fl_recyclerView_count);
                    // An ad row sits at every index where position % (channelsPerAd + 1) ==
                    // channelsPerAd, matching how channelBoxI is built: with channelsPerAd 10 that
                    // is 10, 21 and 32. The last row of channelBoxI gets full space below.
                    if (position % (channelsPerAd + 1) == channelsPerAd)
                        if (position == channelBoxI.size() - 1)
                            outRect.set(space, space / 2, space, space);
                        else
                            outRect.set(space, space / 2, space, space / 2);
                    else {
                        // Counts the ad rows up to this position to turn the row index into a
                        // channel index. The catch covers the loading footer, whose index lies
                        // past the end of channelBoxI.
                        int x = 0;
                        for (int i = 0; i <= position; i++) {
                            try {
                                if (channelBoxI.get(i) == 5)
                                    x++;
                            } catch (Exception e) {

                            }
                        }
                        position -= x;
                        // With 2 columns and position 12, the one ad at 10 gives channel 11, which
                        // is in the right column (11 % 2 == 1) and gets the full right space.
                        if (position % count == 0)
                            outRect.set(space, space / 2, space / 2, space / 2);
                        else if (position % count == (count - 1))
                            outRect.set(space / 2, space / 2, space, space / 2);
                        else
                            outRect.set(space / 2, space / 2, space / 2, space / 2);
                        // Channels in the first grid row also get a full gap above.
                        if (position < count)
                            outRect.top = space;
                    }
                } else {
                    // This branch serves the main-category grid, which has no ads, so the row
                    // index is the column index directly. The follow list never gets this
                    // decoration.
                    if (position % count == 0)
                        outRect.set(space, space / 2, space / 2, space / 2);
                    else if (position % count == (count - 1))
                        outRect.set(space / 2, space / 2, space, space / 2);
                    else
                        outRect.set(space / 2, space / 2, space / 2, space / 2);
                    if (position < count)
                        outRect.top = space;
                }
            } else {
                // With the header at row 0, subtracting one makes the arithmetic below match the
                // channelBoxI indexes.
                position -= 1;
                int channelsPerAd = adRow * fragmentActivity.getResources().getInteger(R.integer.fl_recyclerView_count);
                // Row 0 is the header: no space at the sides or top, half space below.
                if ((position + 1) == 0)
                    outRect.set(0, 0, 0, space / 2);
                else if (position % (channelsPerAd + 1) == channelsPerAd)
                    if (position == channelBoxI.size() - 1)
                        outRect.set(space, space / 2, space, space);
                    else
                        outRect.set(space, space / 2, space, space / 2);
                else {
                    int x = 0;
                    for (int i = 0; i <= position; i++) {
                        try {
                            if (channelBoxI.get(i) == 5)
                                x++;
                        } catch (Exception e) {

                        }
                    }
                    position -= x;
                    if (position % count == 0)
                        outRect.set(space, space / 2, space / 2, space / 2);
                    else if (position % count == (count - 1))
                        outRect.set(space / 2, space / 2, space, space / 2);
                    else
                        outRect.set(space / 2, space / 2, space / 2, space / 2);
                    if (position < count)
                        outRect.top = space;
                }
            }
        }
    }

    // isBigBlock changes the adapter's row count and the type of row 0, so it is set on the main
    // thread and the adapter, once it exists, is told that its rows changed.
    private void setBigBlock(final Boolean bigBlock) {
        fragmentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isBigBlock = bigBlock;
                if (recyclerViewAdapter != null)
                    recyclerViewAdapter.updateAll();
            }
        });
    }

    /**
     * Maps row types to holders: 0 channel card, 1 loading footer, 2 category tile, 3 carousel
     * header, 4 follow card, 5 ad card. getItemViewType and getItemCount decide which rows exist
     * from the mode flags, channelBox and channelBoxI.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private LayoutInflater layoutInflater;
        /**
         * The last bound loading footer, kept so showLoadingView and hideLoadingView can change it
         * without a rebind.
         */
        private LoadingHolder loadingHolder;
        /**
         * Remembers whether the footer should show the end text instead of the spinner, so a
         * footer bound later matches the last call.
         */
        private Boolean isHideLoading = false;

        public RecyclerViewAdapter(Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            switch (viewType) {
                case 0:
                    View liveView;
                    // The slug "pikoteach" gets a second card layout. Both layouts must carry the
                    // same view IDs, since LiveViewHolder looks them up the same way.
                    if (slug.equals("pikoteach"))
                        liveView = layoutInflater.inflate(R.layout.item_recycler_live2, parent, false);
                    else
                        liveView = layoutInflater.inflate(R.layout.item_recycler_live, parent, false);
                    viewHolder = new LiveViewHolder(liveView);
                    break;
                case 1:
                    View loadingView = layoutInflater.inflate(R.layout.item_recycler_live_loading, parent, false);
                    viewHolder = new LoadingHolder(loadingView);
                    break;
                case 2:
                    View categoryView = layoutInflater.inflate(R.layout.item_recycler_main_category, parent, false);
                    viewHolder = new CategoryViewHolder(categoryView);
                    break;
                case 3:
                    View bigBlockView = layoutInflater.inflate(R.layout.item_recycler_big_block_picture, parent, false);
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    fragmentActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    RelativeLayout relativeLayout = bigBlockView.findViewById(R.id.relativeLayout);
                    LinearLayout linearLayout = bigBlockView.findViewById(R.id.linearLayout);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) relativeLayout.getLayoutParams();
                    // The header keeps the first image's ratio across the full screen width: 1080
                    // pixels wide with a 750 by 300 image gives 1080 * 300 / 750 = 432. The dot
                    // bar is a third of the width (360) and an eighth of that height (54).
                    layoutParams.height = (displayMetrics.widthPixels * bigBlockHeight) / bigBlockWidth;
                    relativeLayout.setLayoutParams(layoutParams);
                    RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
                    layoutParam.width = (displayMetrics.widthPixels / 3);
                    layoutParam.height = ((displayMetrics.widthPixels * bigBlockHeight) / bigBlockWidth) / 8;
                    linearLayout.setLayoutParams(layoutParam);
                    viewHolder = new BigBlockPictureHolder(bigBlockView);
                    break;
                case 4:
                    View followView = layoutInflater.inflate(R.layout.item_recycler_follow, parent, false);
                    viewHolder = new FollowHolder(followView);
                    break;
                case 5:
                    View adView = layoutInflater.inflate(R.layout.item_recycler_ad, parent, false);
                    viewHolder = new AdViewHolder(adView);
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof LiveViewHolder) {
                final LiveViewHolder liveViewHolder = (LiveViewHolder) holder;
                // Turns the row index into a channel index: drop the header, then subtract the ad
                // rows at or before it. With 2 columns, the header and row 13, the index becomes
                // 12, the ad at 10 is counted, and channel 11 is shown.
                int x = 0;
                if (isBigBlock)
                    position -= 1;
                for (int i = 0; i <= position; i++) {
                    try {
                        if (channelBoxI.get(i) == 5)
                            x++;
                    } catch (Exception e) {

                    }
                }
                final ChannelBox.ChannelItem channelItem = channelBox.getItem(position - x);

                // Thumbnails of these two platforms are letterboxed with FIT_CENTER; all others
                // are stretched to the view with FIT_XY.
                if ((channelItem.platform.equals("bobo") || channelItem.platform.equals("rcshow")))
                    liveViewHolder.imgThumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
                else
                    liveViewHolder.imgThumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.getInstance().displayImage(channelItem.platformImage, liveViewHolder.imgLogo, displayImageOptionsLogo);
                ImageLoader.getInstance().displayImage(channelItem.image, liveViewHolder.imgThumbnail, displayImageOptionsImage);
                liveViewHolder.txtTitle.setText(channelItem.title);
                liveViewHolder.txtAccount.setText(channelItem.displayName);
                // Videos show a fixed label and hide the viewer icon instead of showing a viewer
                // count.
                if (channelItem.isVideo) {
                    liveViewHolder.txtViewer.setText(getString(R.string.fl_video));
                    liveViewHolder.imgViewer.setVisibility(View.INVISIBLE);
                } else {
                    liveViewHolder.txtViewer.setText(channelItem.viewers);
                    liveViewHolder.imgViewer.setVisibility(View.VISIBLE);
                }

                // The listener is set on every bind so that it holds this row's channelItem; a
                // recycled card opens the channel it shows now.
                liveViewHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // isClick is set when the pulse starts and cleared after the player opens,
                        // so taps during the animation are ignored.
                        if (!liveViewHolder.isClick) {
                            AnimatorSet animatorSet = new AnimatorSet();
                            ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 1.1f);
                            ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 1.1f);
                            ObjectAnimator reverseX = ObjectAnimator.ofFloat(v, "scaleX", 1.1f, 1.0f);
                            ObjectAnimator reverseY = ObjectAnimator.ofFloat(v, "scaleY", 1.1f, 1.0f);
                            animatorSet.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                    liveViewHolder.isClick = true;
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    Intent intent = new Intent();
                                    // Channels on platform "vaughn" open VideoPlayVaughn and all
                                    // others VideoPlay, with the same four extras.
                                    if (channelItem.platform.equals("vaughn"))
                                        intent.setClass(fragmentActivity, VideoPlayVaughn.class);
                                    else
                                        intent.setClass(fragmentActivity, VideoPlay.class);
                                    intent.putExtra("urlName", channelItem.urlname);
                                    intent.putExtra("title", channelItem.title);
                                    intent.putExtra("platform", channelItem.platform);
                                    intent.putExtra("resource", resource);
                                    startActivity(intent);
                                    fragmentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    liveViewHolder.isClick = false;
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });
                            animatorSet.setDuration(100);
                            animatorSet.setInterpolator(new DecelerateInterpolator());
                            // Grows to 1.1 on both axes, then both reverse animators start
                            // together after it. Each step lasts 100 ms, so the player opens about
                            // 200 ms after the tap.
                            animatorSet.play(scaleX).with(scaleY).before(reverseX).before(reverseY);
                            animatorSet.start();
                        }
                    }
                });
            } else if (holder instanceof LoadingHolder) {
                loadingHolder = (LoadingHolder) holder;
                if (isFollow);
                // With no channels the footer is hidden entirely, so an empty list shows neither
                // spinner nor end text.
                if (channelBox.getSize() != 0) {
                    if (isHideLoading) {
                        loadingHolder.progressBar.setVisibility(View.INVISIBLE);
                        loadingHolder.txtLoading.setVisibility(View.VISIBLE);
                    } else {
                        loadingHolder.progressBar.setVisibility(View.VISIBLE);
                        loadingHolder.txtLoading.setVisibility(View.INVISIBLE);
                    }
                } else
                    loadingHolder.view.setVisibility(View.INVISIBLE);
            } else if (holder instanceof CategoryViewHolder) {
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
                // Tiles read Main's drawerContentBox directly, so the activity must be Main and
                // its category at categoryPosition must still hold the children counted in
                // getItemCount.
                ImageLoader.getInstance().displayImage(((Main) fragmentActivity).drawerContentBox.getCategoryItem(categoryPosition).categoryChilds.get(position).image, categoryViewHolder.imgThumbnail, displayImageOptionsImage);
                categoryViewHolder.txtTitle.setText(((Main) fragmentActivity).drawerContentBox.getCategoryItem(categoryPosition).categoryChilds.get(position).name);
            } else if (holder instanceof BigBlockPictureHolder) {
                BigBlockPictureHolder bigBlockPictureHolder = (BigBlockPictureHolder) holder;
                // A header bound again after it was recycled starts a new auto-advance timer.
                if (bigBlockPictureHolder.timer == null) {
                    bigBlockPictureHolder.timer = new Timer(true);
                    bigBlockPictureHolder.timer.schedule(bigBlockPictureHolder.new ViewPagerTask(), 5000, 5000);
                }
            } else if (holder instanceof FollowHolder) {
                final FollowHolder followHolder = (FollowHolder) holder;
                if (TextUtils.isEmpty(channelBox.getItem(position).imgHeader)) {
                    followHolder.imgHeader.setVisibility(View.INVISIBLE);
                    followHolder.imgHeaderEmpty.setVisibility(View.VISIBLE);
                } else {
                    followHolder.imgHeader.setVisibility(View.VISIBLE);
                    followHolder.imgHeaderEmpty.setVisibility(View.INVISIBLE);
                    ImageLoader.getInstance().displayImage(channelBox.getItem(position).imgHeader, followHolder.imgHeader, displayImageOptionsHeader);
                }
                // The old listener is removed before setChecked, so restoring the state of a
                // recycled row does not fire it and send an add or remove request.
                followHolder.btnSwitch.setOnCheckedChangeListener(null);
                if (channelBox.getItem(position).isChannelNotify)
                    followHolder.btnSwitch.setChecked(true);
                else
                    followHolder.btnSwitch.setChecked(false);
                // The row index is the channel index here because the follow list has no header or
                // ad rows: isBigBlock can only become true for the platform type, and isFollow
                // only for other types.
                final int finalPosition = position;
                followHolder.btnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The item flag changes at once. The server call runs on its own thread,
                        // and any exception it throws is caught and dropped.
                        channelBox.getItem(finalPosition).isChannelNotify = isChecked;
                        if (isChecked) {
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        HashMap<String, String> param = new HashMap<>();
                                        param.put("platform", channelBox.getItem(finalPosition).platform);
                                        param.put("urlname", channelBox.getItem(finalPosition).urlname);
                                        getServer.jsonObjectQuery(getString(R.string.Domain) + getString(R.string.apiNotificateAdd), param);
                                    } catch (Exception e) {

                                    }
                                }
                            }.start();
                            // The toast shows only while the switches are visible. One Toast is
                            // reused, so a new message replaces the previous text.
                            if (followHolder.channelSwitchLayout.getVisibility() == View.VISIBLE) {
                                if (toast == null)
                                    toast = Toast.makeText(fragmentActivity, getString(R.string.fl_switch_channel_set), Toast.LENGTH_LONG);
                                else
                                    toast.setText(getString(R.string.fl_switch_channel_set));
                                toast.show();
                            }
                        } else {
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        HashMap<String, String> param = new HashMap<>();
                                        param.put("platform", channelBox.getItem(finalPosition).platform);
                                        param.put("urlname", channelBox.getItem(finalPosition).urlname);
                                        getServer.jsonObjectQuery(getString(R.string.Domain) + getString(R.string.apiNotificateRemove), param);
                                    } catch (Exception e) {

                                    }
                                }
                            }.start();
                            if (followHolder.channelSwitchLayout.getVisibility() == View.VISIBLE) {
                                if (toast == null)
                                    toast = Toast.makeText(fragmentActivity, getString(R.string.fl_switch_channel_off_set), Toast.LENGTH_LONG);
                                else
                                    toast.setText(getString(R.string.fl_switch_channel_off_set));
                                toast.show();
                            }
                        }
                    }
                });
                ImageLoader.getInstance().displayImage(channelBox.getItem(position).platformImage, followHolder.imgLogo, displayImageOptionsLogo);
                ImageLoader.getInstance().displayImage(channelBox.getItem(position).image, followHolder.imgThumbnail, displayImageOptionsImage);
                followHolder.txtTitle.setText(channelBox.getItem(position).title);
                followHolder.txtAccount.setText(channelBox.getItem(position).displayName);

                // Switch visibility follows Main.isEditNotify at bind time; refreshRecycler
                // rebinds the rows to pick up a change.
                if (((Main) fragmentActivity).isEditNotify)
                    followHolder.channelSwitchLayout.setVisibility(View.VISIBLE);
                else
                    followHolder.channelSwitchLayout.setVisibility(View.INVISIBLE);
            } else if (holder instanceof AdViewHolder) {
                AdViewHolder adViewHolder = (AdViewHolder) holder;
                // An AdView is created and loaded only for an empty card, so a recycled ad card
                // keeps its loaded ad and is not requested again.
                if (adViewHolder.cardView.getChildCount() < 1) {
                    adViewHolder.cardView.removeAllViews();
                    AdView adView = new AdView(fragmentActivity);
                    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                    adView.setAdSize(AdSize.LARGE_BANNER);
                    adViewHolder.cardView.addView(adView);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                }
            }
        }

        /**
         * Both this method and hideLoadingView first record the state, so a footer bound later
         * shows it too, then update the current footer if one was bound. With no channels the
         * footer is hidden.
         */
        public void showLoadingView() {
            isHideLoading = false;
            if (loadingHolder != null) {
                if (channelBox.getSize() != 0) {
                    loadingHolder.view.setVisibility(View.VISIBLE);
                    loadingHolder.progressBar.setVisibility(View.VISIBLE);
                    loadingHolder.txtLoading.setVisibility(View.INVISIBLE);
                } else
                    loadingHolder.view.setVisibility(View.INVISIBLE);
            }
        }

        public void hideLoadingView() {
            isHideLoading = true;
            if (loadingHolder != null) {
                if (channelBox.getSize() != 0) {
                    loadingHolder.view.setVisibility(View.VISIBLE);
                    loadingHolder.progressBar.setVisibility(View.INVISIBLE);
                    loadingHolder.txtLoading.setVisibility(View.VISIBLE);
                } else
                    loadingHolder.view.setVisibility(View.INVISIBLE);
            }
        }

        public void hideAllLoadingView() {
            if (loadingHolder != null)
                loadingHolder.view.setVisibility(View.INVISIBLE);
        }

        public void updateItemsView() {
            // Assumes the last loadData appended channelBox.updateItems items at the end and
            // channelBoxI was rebuilt for the new size. The rows of the earlier items, their ads
            // and the big-block header stay, and every row after them is announced as inserted.
            // For example, count 10, size 40 with updateItems 20, ads on and no header announces
            // rows 22 to 43 as inserted.
            int count = adRow * fragmentActivity.getResources().getInteger(R.integer.fl_recyclerView_count);
            int rows = (channelBox.getSize() - channelBox.updateItems) + (Main.isListAd ? (channelBox.getSize() - channelBox.updateItems) / count : 0);
            notifyItemRangeInserted(rows + (isBigBlock ? 1 : 0), channelBoxI.size() - rows);
        }

        @Override
        public int getItemViewType(int position) {
            // Checks for the loading footer first, then the header, then the mode. Without the
            // header, 27 rows put the footer at 27 and read types 0 and 5 from channelBoxI; with
            // it, the footer is at 28, row 0 is type 3 and row n reads channelBoxI[n - 1]. Follow
            // lists place the footer at the channelBox size and use 4 for every other row;
            // main-category mode always returns 2.
            return (!isMainCategory) ? ((position == channelBox.getSize() && isFollow) || (position == channelBoxI.size() && !isBigBlock && !isFollow) || (position == (channelBoxI.size() + 1) && isBigBlock)) ? 1 : (position == 0 && isBigBlock) ? 3 : (isFollow) ? 4 : (isBigBlock) ? channelBoxI.get(position - 1) : channelBoxI.get(position) : 2;
        }

        public void updateAll() {
            notifyDataSetChanged();
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            // A header that is recycled, or dropped when the list is rebuilt or its view
            // destroyed, stops its auto-advance timer.
            if (holder instanceof BigBlockPictureHolder && ((BigBlockPictureHolder) holder).timer != null) {
                ((BigBlockPictureHolder) holder).timer.cancel();
                ((BigBlockPictureHolder) holder).timer = null;
            }
        }

        @Override
        public int getItemCount() {
            // Adds the footer row, plus the header when present: 27 rows become 28 without the
            // header and 29 with it. The follow list counts channelBox items plus one, and
            // main-category mode counts the tiles with no footer.
            return (!isMainCategory) ? (isBigBlock) ? channelBoxI.size() + 2 : (isFollow) ? channelBox.getSize() + 1 : channelBoxI.size() + 1 : ((Main) fragmentActivity).drawerContentBox.getCategoryItem(categoryPosition).categoryChilds.size();
        }

        /**
         * Holds a channel card's views. The click listener is attached in onBindViewHolder rather
         * than here because it needs the bound channel.
         */
        public class LiveViewHolder extends RecyclerView.ViewHolder {

            private View view;
            private ImageView imgLogo, imgViewer;
            private FixedScaleLiveImageView imgThumbnail;
            private TextView txtTitle, txtAccount, txtViewer;
            private Boolean isClick = false;
            private Intent intent;

            LiveViewHolder(View itemView) {
                super(itemView);
                view = itemView;
                imgLogo = (ImageView) itemView.findViewById(R.id.imgLogo);
                imgThumbnail = (FixedScaleLiveImageView) itemView.findViewById(R.id.imgThumbnail);
                imgViewer = (ImageView) itemView.findViewById(R.id.imgViewer);
                txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
                txtAccount = (TextView) itemView.findViewById(R.id.txtAccount);
                txtViewer = (TextView) itemView.findViewById(R.id.txtViewer);
            }

        }

        public class AdViewHolder extends RecyclerView.ViewHolder{
            public CardView cardView;

            public AdViewHolder(View itemView) {
                super(itemView);
                cardView = itemView.findViewById(R.id.ad_card_view);
            }
        }

        /**
         * Follow cards open the player from their own click handler, using the adapter position as
         * the channel index.
         */
        public class FollowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private View view;
            private LinearLayout channelSwitchLayout;
            private RoundImageView imgHeader;
            private ImageView imgLogo, imgThumbnail, imgHeaderEmpty;
            private TextView txtTitle, txtAccount, txtSwitch;
            private SwitchCompat btnSwitch;
            private Intent intent;

            public FollowHolder(View itemView) {
                super(itemView);
                view = itemView;
                channelSwitchLayout = itemView.findViewById(R.id.channelSwitchLayout);
                imgThumbnail = (ImageView) itemView.findViewById(R.id.imgThumbnail);
                imgLogo = (ImageView) itemView.findViewById(R.id.imgLogo);
                txtAccount = (TextView) itemView.findViewById(R.id.txtAccount);
                txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
                txtSwitch = itemView.findViewById(R.id.txtSwitch);
                btnSwitch = itemView.findViewById(R.id.btnSwitch);
                imgHeader = itemView.findViewById(R.id.imgHeader);
                imgHeaderEmpty = itemView.findViewById(R.id.imgHeaderEmpty);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                intent = new Intent();
                if (channelBox.getItem(getAdapterPosition()).platform.equals("vaughn"))
                    intent.setClass(fragmentActivity, VideoPlayVaughn.class);
                else
                    intent.setClass(fragmentActivity, VideoPlay.class);
                intent.putExtra("urlName", channelBox.getItem(getAdapterPosition()).urlname);
                intent.putExtra("title", channelBox.getItem(getAdapterPosition()).title);
                intent.putExtra("platform", channelBox.getItem(getAdapterPosition()).platform);
                intent.putExtra("resource", resource);
                startActivity(intent);
                fragmentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        }

        /**
         * Both footer parts start hidden; onBindViewHolder and the show and hide methods decide
         * which one appears.
         */
        public class LoadingHolder extends RecyclerView.ViewHolder {

            private TextView txtLoading;
            private ProgressBar progressBar;
            private View view;

            public LoadingHolder(View itemView) {
                super(itemView);
                view = itemView;
                txtLoading = (TextView) itemView.findViewById(R.id.txtLoading);
                progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
                txtLoading.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Category tiles pulse like channel cards but in 50 ms steps, then move Main's viewPager
         * to the page one after this tile's position. isClick blocks taps during the pulse.
         */
        public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private Boolean isClick = false;
            private FixedScaleMainCategoryImageView imgThumbnail;
            private TextView txtTitle;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                imgThumbnail = (FixedScaleMainCategoryImageView) itemView.findViewById(R.id.imgThumbnail);
                txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(final View view) {
                if(!isClick){
                    AnimatorSet animatorSet = new AnimatorSet();
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.1f);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.1f);
                    ObjectAnimator reverseX = ObjectAnimator.ofFloat(view, "scaleX", 1.1f, 1.0f);
                    ObjectAnimator reverseY = ObjectAnimator.ofFloat(view, "scaleY", 1.1f, 1.0f);
                    animatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            isClick = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            ((Main)fragmentActivity).viewPager.setCurrentItem(getAdapterPosition()+1);
                            isClick = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    animatorSet.setDuration(50);
                    animatorSet.setInterpolator(new DecelerateInterpolator());
                    animatorSet.play(scaleX).with(scaleY).before(reverseX).before(reverseY);
                    animatorSet.start();
                }
            }
        }

        /**
         * The carousel header: an endless ViewPager of BigBlockPictureFragment pages, a row of
         * dots with one enabled, and a Timer that advances a page every five seconds. The timer
         * stops while the pager is touched and when the holder is recycled.
         */
        public class BigBlockPictureHolder extends RecyclerView.ViewHolder {

            private ViewPager viewPager;
            private ViewPagerAdapter viewPagerAdapter;
            private LinearLayout linearLayout;
            private Timer timer;
            private int prePosition = 0;

            /**
             * Runs on the main thread that created the holder and moves the enabled dot and the
             * page together. Timer threads only post messages here, because the views must be
             * changed on that thread.
             */
            private Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    linearLayout.getChildAt(prePosition).setEnabled(false);
                    // With 4 images, dot 3 wraps to 0 while the page still moves forward, since
                    // the pager has no last page.
                    if (prePosition == jsonArray.length() - 1)
                        prePosition = 0;
                    else
                        prePosition++;
                    linearLayout.getChildAt(prePosition).setEnabled(true);
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            };

            public BigBlockPictureHolder(View view) {
                super(view);
                viewPager = view.findViewById(R.id.viewPager);
                linearLayout = view.findViewById(R.id.linearLayout);
                View dot;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(fragmentActivity.getResources().getDimensionPixelSize(R.dimen.fl_dots_width_height), fragmentActivity.getResources().getDimensionPixelSize(R.dimen.fl_dots_width_height));
                params.leftMargin = fragmentActivity.getResources().getDimensionPixelSize(R.dimen.fl_dots_marginLeft);
                // One dot per carousel item. The header relies on jsonArray having at least one
                // item, which holds whenever isBigBlock is true.
                for (int i = 0; i < jsonArray.length(); i++) {
                    dot = new View(fragmentActivity);
                    dot.setBackgroundResource(R.drawable.dot_bg_selector);
                    dot.setEnabled(false);
                    dot.setLayoutParams(params);
                    linearLayout.addView(dot);
                }

                // Any touch other than ACTION_UP stops the timer, and lifting the finger starts a
                // new one, so the carousel waits five seconds after the user lets go. Returning
                // false leaves the touch to the pager for swiping.
                viewPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            timer = new Timer(true);
                            timer.schedule(new ViewPagerTask(), 5000, 5000);
                        } else {
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                        }
                        return false;
                    }
                });

                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        // Keeps the dots in step with swipes: page 23 with 4 images enables dot 3.
                        linearLayout.getChildAt(prePosition).setEnabled(false);
                        prePosition = i % jsonArray.length();
                        linearLayout.getChildAt(prePosition).setEnabled(true);
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });

                viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
                viewPager.setAdapter(viewPagerAdapter);
                // Starting at length * 5 leaves pages to swipe back into, and since that index is
                // a multiple of the length, page and dot both start at the first image: 4 images
                // start at page 20.
                viewPager.setCurrentItem(jsonArray.length() * 5);
                linearLayout.getChildAt(prePosition).setEnabled(true);
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                // The first auto-advance runs five seconds after the header is built and then
                // every five seconds. The timer thread is a daemon, so it does not keep the
                // process alive.
                timer = new Timer(true);
                timer.schedule(new ViewPagerTask(), 5000, 5000);
            }

            /**
             * Creates a page fragment for any index by wrapping it with position % length, so the
             * pager cycles through the items without end.
             */
            public class ViewPagerAdapter extends FragmentStatePagerAdapter {

                public ViewPagerAdapter(FragmentManager fragmentManager) {
                    super(fragmentManager);
                }

                @Override
                public Parcelable saveState() {
                    // Returning null means the pager saves no page states when the fragment state
                    // is saved.
                    return null;
                }

                @Override
                public Fragment getItem(int position) {
                    Bundle bundle = new Bundle();
                    try {
                        // image and eventUrl are read in the outer try and title, urlname and
                        // platform in the inner one: a missing title still leaves eventUrl, but a
                        // missing image skips eventUrl too.
                        bundle.putString("imageSrc", jsonArray.getJSONObject(position % jsonArray.length()).getString("image"));
                        try {
                            bundle.putString("title", jsonArray.getJSONObject(position % jsonArray.length()).getString("title"));
                            bundle.putString("urlName", jsonArray.getJSONObject(position % jsonArray.length()).getString("urlname"));
                            bundle.putString("platform", jsonArray.getJSONObject(position % jsonArray.length()).getString("platform"));
                        } catch (Exception e) {

                        }
                        bundle.putString("eventUrl", jsonArray.getJSONObject(position % jsonArray.length()).getString("eventUrl"));
                    } catch (Exception e) {

                    }
                    return BigBlockPictureFragment.instantiate(context, BigBlockPictureFragment.class.getName(), bundle);
                }

                @Override
                public int getCount() {
                    // Integer.MAX_VALUE pages let the loop run on in both directions from the
                    // start page.
                    return Integer.MAX_VALUE;
                }
            }

            public class ViewPagerTask extends TimerTask {

                @Override
                public void run() {
                    try {
                        // Runs on the timer thread and only posts a message; the handler does the
                        // view work.
                        handler.sendMessage(new Message());
                    } catch (Exception e) {

                    }
                }
            }
        }

    }

    /**
     * isAnimation is set before the animation and cleared at its end. The scroll listener's up and
     * down checks start no other show or hide while it is true.
     */
    private void controlFloatActionButton(Boolean isShow) {
        isAnimation = true;
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX;
        ObjectAnimator scaleY;
        ObjectAnimator translationY;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        fragmentActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (isShow) {
            scaleX = ObjectAnimator.ofFloat(floatingActionButton, "scaleX", 0.0f, 1.0f);
            scaleY = ObjectAnimator.ofFloat(floatingActionButton, "scaleY", 0.0f, 1.0f);
            // Shows at 65 % of the screen height in landscape and 80 % otherwise, less the button
            // height and navigationBarWidth: 1920 high with a 168-pixel button and no bar gives
            // 1536 - 168 = 1368.
            if (getResources().getBoolean(R.bool.isLandScape))
                translationY = ObjectAnimator.ofFloat(floatingActionButton, "Y", (displayMetrics.heightPixels * 65 / 100 - floatingActionButton.getHeight()) - navigationBarWidth);
            else
                translationY = ObjectAnimator.ofFloat(floatingActionButton, "Y", (displayMetrics.heightPixels * 80 / 100 - floatingActionButton.getHeight()) - navigationBarWidth);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    floatingActionButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    isAnimation = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        } else {
            scaleX = ObjectAnimator.ofFloat(floatingActionButton, "scaleX", 1.0f, 0.0f);
            scaleY = ObjectAnimator.ofFloat(floatingActionButton, "scaleY", 1.0f, 0.0f);
            // Hiding moves the button to the bottom edge of the screen while it shrinks, and it
            // becomes invisible only when the animation ends.
            translationY = ObjectAnimator.ofFloat(floatingActionButton, "Y", displayMetrics.heightPixels);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    floatingActionButton.setVisibility(View.INVISIBLE);
                    isAnimation = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleX).with(scaleY).with(translationY);
        animatorSet.start();
    }

    /**
     * Runs when the pager shows this tab. compareTime is reset at once, so a second call within
     * the window starts nothing; the first load and every ReloadTask also reset it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (System.currentTimeMillis() - compareTime >= 300000) {
                try {
                    compareTime = System.currentTimeMillis();
                } catch (Exception e) {
                    compareTime = 0;
                }
                try {
                    // swipeRefreshLayout is null before the view exists and in main-category mode;
                    // the NullPointerException is caught there and no ReloadTask starts, though
                    // compareTime has already moved.
                    swipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(true);
                        }
                    });
                    new ReloadTask().execute();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Same five-minute check as setUserVisibleHint, for when the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (System.currentTimeMillis() - compareTime >= 300000) {
            try {
                compareTime = System.currentTimeMillis();
            } catch (Exception e) {
                compareTime = 0;
            }
            try {
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                });
                new ReloadTask().execute();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Refreshes the whole list: loads into fresh objects off the main thread, then replaces
     * channelBox's items, its paging counters and channelBoxI on the main thread.
     */
    private class ReloadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            channelBoxReload = new ChannelBox(fragmentActivity, type, slug, screenName);
            channelBoxReloadI = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // If loadData throws, the catch skips the loop and channelBoxReloadI stays empty.
                channelBoxReload.loadData();
                int count = adRow * fragmentActivity.getResources().getInteger(R.integer.fl_recyclerView_count);
                int total = channelBoxReload.getSize() + (Main.isListAd ? channelBoxReload.getSize() / count : 0);
                for (int i = 0; i < total; i++) {
                    if (Main.isListAd)
                        if (i % (count + 1) == count)
                            channelBoxReloadI.add(5);
                        else
                            channelBoxReloadI.add(0);
                    else
                        channelBoxReloadI.add(0);
                }
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                compareTime = System.currentTimeMillis();
            } catch (Exception e) {
                compareTime = 0;
            }
            // Only current, total_pages and the items are copied; updateItems keeps its earlier
            // value.
            channelBox.current = channelBoxReload.current;
            channelBox.total_pages = channelBoxReload.total_pages;
            channelBox.channelItems.clear();
            channelBox.channelItems.addAll(channelBoxReload.channelItems);
            channelBoxI.clear();
            channelBoxI.addAll(channelBoxReloadI);
            gridLayoutManager.scrollToPosition(0);
            recyclerViewAdapter.updateAll();
            // Follow tabs update their titles in Main with the new count, the tab name followed by
            // the count in parentheses.
            if (isFollow) {
                if (type.equals("online"))
                    ((Main) fragmentActivity).setOnlineFollow(fragmentActivity.getString(R.string.am_tab_online) + " (" + channelBox.getSize() + ")");
                else if (type.equals("offline"))
                    ((Main) fragmentActivity).setOfflineFollow(fragmentActivity.getString(R.string.am_tab_offline) + " (" + channelBox.getSize() + ")");
            }
            // Once current reaches total_pages the footer shows the end text instead of the
            // spinner.
            if (channelBox.current >= channelBox.total_pages)
                recyclerViewAdapter.hideLoadingView();
            else
                recyclerViewAdapter.showLoadingView();
            // An empty result hides the list and shows the tap-to-reload view. A result with items
            // shows the list again.
            if (channelBox.getSize() == 0) {
                swipeRefreshLayout.setVisibility(View.INVISIBLE);
                reloadLayout.setVisibility(View.VISIBLE);
                txtNoContent.setVisibility(View.VISIBLE);
            } else {
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                reloadLayout.setVisibility(View.INVISIBLE);
                txtNoContent.setVisibility(View.INVISIBLE);
            }
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private class LoadChannelNextListTask extends AsyncTask<Void, Void, Void> {
        // The next page loads into its own ChannelBox, so the shown list changes only here on the
        // main thread. current is the page count the load started from.
        private ChannelBox channelBoxPage;
        private int current;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isLoad = true;
            recyclerViewAdapter.showLoadingView();
            channelBoxPage = new ChannelBox(fragmentActivity, type, slug, screenName);
            // Copies the shown list's paging state into the page box before it loads, and keeps
            // current to compare in onPostExecute.
            current = channelBoxPage.current = channelBox.current;
            channelBoxPage.total_pages = channelBox.total_pages;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // A failed page load is dropped here; onPostExecute then appends channelBoxPage's
                // items, if any, and takes over its paging counters.
                channelBoxPage.loadData();
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A refresh that replaced the list while the page loaded leaves the page out, and no
            // rows are announced as inserted.
            if (channelBox.current == current) {
                channelBox.current = channelBoxPage.current;
                channelBox.total_pages = channelBoxPage.total_pages;
                channelBox.updateItems = channelBoxPage.updateItems;
                channelBox.channelItems.addAll(channelBoxPage.channelItems);
            } else
                channelBox.updateItems = 0;
            // channelBoxI is rebuilt from the whole list after each page, not extended. This
            // keeps ad positions aligned with the new total. The adapter reads it, so it changes
            // on the main thread together with the notification.
            channelBoxI.clear();
            int count = adRow * fragmentActivity.getResources().getInteger(R.integer.fl_recyclerView_count);
            int total = channelBox.getSize() + (Main.isListAd ? channelBox.getSize() / count : 0);
            for (int i = 0; i < total; i++) {
                if (Main.isListAd)
                    if (i % (count + 1) == count)
                        channelBoxI.add(5);
                    else
                        channelBoxI.add(0);
                else
                    channelBoxI.add(0);
            }
            recyclerViewAdapter.updateItemsView();
            if (channelBox.current >= channelBox.total_pages)
                recyclerViewAdapter.hideLoadingView();
            else
                recyclerViewAdapter.showLoadingView();
            // isLoad is cleared only here, after the rows are announced, so the scroll listener
            // cannot start a second page load while one runs.
            isLoad = false;
        }
    }

    /**
     * Loads the first page, shows the list and wires the scroll behaviour. It runs from
     * onCreateView and again from the reload view, replacing the adapter and layout manager each
     * time.
     */
    private class LoadChannelFirstListTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // The loading view covers the list until onPostExecute; in main-category mode the list
            // itself is hidden meanwhile.
            loadingLayout.setVisibility(View.VISIBLE);
            if (!isMainCategory) {
                swipeRefreshLayout.setVisibility(View.INVISIBLE);
                reloadLayout.setVisibility(View.INVISIBLE);
                txtNoContent.setVisibility(View.INVISIBLE);
            } else
                recyclerView.setVisibility(View.INVISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Main-category mode loads nothing here; its tiles are read from Main when they are
            // bound.
            if (!isMainCategory) {
                try {
                    channelBox.loadData();
                    // An empty first result waits one second before the task finishes, so the
                    // loading view stays up that much longer.
                    if (channelBox.getSize() == 0)
                        Thread.sleep(1000);
                    int count = adRow * fragmentActivity.getResources().getInteger(R.integer.fl_recyclerView_count);
                    int total = channelBox.getSize() + (Main.isListAd ? channelBox.getSize() / count : 0);
                    for (int i = 0; i < total; i++) {
                        if (Main.isListAd)
                            if (i % (count + 1) == count)
                                channelBoxI.add(5);
                            else
                                channelBoxI.add(0);
                        else
                            channelBoxI.add(0);
                    }
                } catch (Exception e) {

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            recyclerView.setHasFixedSize(true);
            // The adapter is created only now, after channelBox holds its first page, so a
            // setBigBlock call before this point only stores the flag.
            recyclerViewAdapter = new RecyclerViewAdapter(fragmentActivity);
            gridLayoutManager = new GridLayoutManager(fragmentActivity, fragmentActivity.getResources().getInteger(R.integer.fl_recyclerView_count));
            // Built with the column count of the current configuration; onConfigurationChanged
            // builds a new one when the configuration changes.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (recyclerViewAdapter.getItemViewType(position) == 3 || recyclerViewAdapter.getItemViewType(position) == 1 || recyclerViewAdapter.getItemViewType(position) == 5) ? fragmentActivity.getResources().getInteger(R.integer.fl_recyclerView_count) : 1;
                }
            });
            // A repeated first load, from the reload view, replaces the decoration and the scroll
            // listener of the one before instead of adding a second of each.
            recyclerView.removeItemDecoration(spacesItemDecoration);
            recyclerView.clearOnScrollListeners();
            spacesItemDecoration = new SpacesItemDecoration(fragmentActivity.getResources().getDimensionPixelSize(R.dimen.am_viewPager_padding_left_right));
            if (isFollow)
                recyclerView.setLayoutManager(new LinearLayoutManager(fragmentActivity));
            else {
                recyclerView.addItemDecoration(spacesItemDecoration);
                recyclerView.setLayoutManager(gridLayoutManager);
            }
            recyclerView.setAdapter(recyclerViewAdapter);
            if (!isMainCategory) {
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Every scroll records the first visible row; reaching row 0 hides the
                        // button even while another animation runs.
                        firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
                        if (firstVisibleItem == 0) {
                            if (floatingActionButton.getVisibility() == View.VISIBLE) {
                                controlFloatActionButton(false);
                            }
                        }
                        if (dy < 0) {
                            // Scrolling up shows the button once the last visible row index passes
                            // 29; visibleItemCount here is the value saved by the most recent
                            // downward scroll.
                            if (visibleItemCount + firstVisibleItem > 29 && !isAnimation && floatingActionButton.getVisibility() == View.INVISIBLE) {
                                controlFloatActionButton(true);
                            }
                        }

                        if (dy > 0) {
                            if (floatingActionButton.getVisibility() == View.VISIBLE && !isAnimation) {
                                controlFloatActionButton(false);
                            }
                            visibleItemCount = gridLayoutManager.getChildCount();
                            totalItemCount = gridLayoutManager.getItemCount();
                            // Loads the next page when fewer than 20 rows lie beyond the visible
                            // ones: 43 rows with 6 visible from row 20 leaves 17, so it loads.
                            // Follow lists never page, and current must be below total_pages.
                            if ((totalItemCount - (visibleItemCount + firstVisibleItem) < 20) && !isFollow && !isLoad && channelBox.current < channelBox.total_pages) {
                                isLoad = true;
                                new LoadChannelNextListTask().execute();
                            }
                        }
                    }
                });
                // isAdded guards the getString calls below, which need the fragment to be attached
                // to its activity.
                if (isAdded()) {
                    if (isFollow) {
                        if (type.equals("online"))
                            ((Main) fragmentActivity).setOnlineFollow(fragmentActivity.getString(R.string.am_tab_online) + " (" + channelBox.getSize() + ")");
                        else if (type.equals("offline"))
                            ((Main) fragmentActivity).setOfflineFollow(fragmentActivity.getString(R.string.am_tab_offline) + " (" + channelBox.getSize() + ")");
                        txtNoContent.setText(getString(R.string.fl_no_follow_message));
                    }

                    if (isPlatform) {
                        if (!TextUtils.isEmpty(languages)) {
                            String language = sharedPreferencesLanguage.getString("channelLanguage", "");
                            // When the saved channel language is not in languages, the no-content
                            // text names it: "zh", "en" and "ja" become their display titles, and
                            // any other code is shown as stored.
                            if (!languages.contains(language)) {
                                if (language.equals("zh"))
                                    language = getString(R.string.fl_zh_title);
                                else if (language.equals("en"))
                                    language = getString(R.string.fl_en_title);
                                else if (language.equals("ja"))
                                    language = getString(R.string.fl_ja_title);
                                txtNoContent.setText(getString(R.string.fl_no_more_language_content_message, language));
                            }
                        }
                    }
                }
                if (channelBox.current >= channelBox.total_pages)
                    recyclerViewAdapter.hideLoadingView();
                else
                    recyclerViewAdapter.showLoadingView();

                if (channelBox.getSize() == 0) {
                    swipeRefreshLayout.setVisibility(View.INVISIBLE);
                    reloadLayout.setVisibility(View.VISIBLE);
                    txtNoContent.setVisibility(View.VISIBLE);
                }
                swipeRefreshLayout.setVisibility(View.VISIBLE);
            } else
                recyclerView.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // The floating button scrolls smoothly back to the first row; the reload view starts a new
        // first load.
        switch (view.getId()) {
            case R.id.floatingActionButton: {
                recyclerView.smoothScrollToPosition(0);
                break;
            }
            case R.id.reloadLayout: {
                // A fresh ChannelBox replaces the old one before the first-load task runs again.
                // The reload view is shown only for an empty list, so channelBoxI is already empty
                // when the task appends to it.
                channelBox = new ChannelBox(fragmentActivity, type, slug, screenName);
                new LoadChannelFirstListTask().execute();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Public hook that rebinds every row without loading anything; follow rows then re-read
     * Main.isEditNotify.
     */
    public void refreshRecycler() {
        recyclerViewAdapter.notifyDataSetChanged();
    }

}
