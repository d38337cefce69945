/*
 * Shows search results as a grid of channel cards with a loading footer, and loads them page by
 * page in background tasks. The first-load task builds the adapter, layout manager, spacing
 * decoration and scroll listener. Scrolling down near the end loads the next page.
 * Pull-to-refresh, the retry layout and reload() each fetch a fresh first page. Every task writes
 * its results into the shared searchBox on the main thread, and the adapter reads that list
 * directly. The isLoad flag lets only one next-page load run at a time, and the isAnimation flag
 * blocks a new scroll-triggered button animation while one is running.
 */
package com.valdanex.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.valdanex.R;
import com.valdanex.activity.VideoPlay;
import com.valdanex.activity.VideoPlayVaughn;
import com.valdanex.model.SearchBox;

/**
 * Handles clicks itself for two views: the scroll-to-top floating button and the retry layout.
 */
public class SearchFragment extends Fragment implements View.OnClickListener {

    private FragmentActivity fragmentActivity;
    private View view;
    private RecyclerViewAdapter recyclerViewAdapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView txtNoContent;
    private LinearLayout loadingLayout, reloadLayout;
    /**
     * searchBox is the list the adapter reads. searchBoxReload receives a refresh or re-search
     * result in the background, and that result is copied into searchBox only in onPostExecute.
     */
    private SearchBox searchBox, searchBoxReload;
    private SpacesItemDecoration spacesItemDecoration;

    /**
     * isSoft is passed to every SearchBox. isLoad is true while a next-page load is pending.
     * isAnimation is true while the floating button is scaling in or out.
     */
    private Boolean isSoft = false, isLoad = false, isAnimation = false;

    private RelativeLayout relativeLayout;
    private FloatingActionButton floatingActionButton;
    private GoogleAnalytics googleAnalytics;
    private Tracker tracker;

    private GridLayoutManager gridLayoutManager;
    /**
     * query, language, resource and screenName come from the fragment arguments, and reload() can
     * replace query. languageTitle is derived from language for the empty-result message.
     */
    private String query = "", language = "", languageTitle = "", resource = "", screenName = "";
    /**
     * firstVisibleItem is updated on every scroll and reused after a configuration change.
     * visibleItemCount and totalItemCount change only on downward scrolls, so the upward check
     * uses the values from the last downward scroll.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * Thumbnails show a placeholder while loading, for an empty URI and on failure. Logos have no
     * placeholder. Both fade in over one second and are cached in memory and on disk.
     */
    private DisplayImageOptions displayImageOptionsImage, displayImageOptionsLogo;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        fragmentActivity = getActivity();

        googleAnalytics = GoogleAnalytics.getInstance(fragmentActivity);
        // The tracker built here is used only by ReloadTask, which sends one screen view on each
        // pull-to-refresh.
        tracker = googleAnalytics.newTracker(getString(R.string.ga_track_id));
        tracker.enableAdvertisingIdCollection(true);

        // getArguments() must return a bundle here. language is later compared with equals, so the
        // bundle is expected to carry it.
        query = getArguments().getString("query");
        language = getArguments().getString("language");
        isSoft = getArguments().getBoolean("isSoft", isSoft);
        resource = getArguments().getString("resource");
        screenName = getArguments().getString("screenName");

        displayImageOptionsImage = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_pre_loading)
                .showImageForEmptyUri(R.drawable.ic_pre_loading)
                .showImageOnFail(R.drawable.ic_pre_loading)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(1000))
                .build();
        displayImageOptionsLogo = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(1000))
                .build();

        // The SearchBox is created before the view exists, so the first-load task started in
        // onCreateView already has it to fill.
        searchBox = new SearchBox(fragmentActivity, query, language, isSoft, screenName);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_live, container, false);

        floatingActionButton = (FloatingActionButton) view.findViewById(R.id.floatingActionButton);
        reloadLayout = (LinearLayout) view.findViewById(R.id.reloadLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        txtNoContent = (TextView) view.findViewById(R.id.txtNoContent);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_orange_light);
        // Pull-to-refresh keeps the current list on screen while ReloadTask fetches, and swaps the
        // list only when that task ends.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new ReloadTask().execute();
            }
        });
        floatingActionButton.setOnClickListener(this);
        reloadLayout.setOnClickListener(this);
        // A first load starts every time the view is created, and it rebuilds the adapter and the
        // layout manager when it ends.
        new LoadChannelFirstListTask().execute();
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            // Rounds the first visible position down to the start of its row, using the column
            // count for the new configuration. With 3 columns and firstVisibleItem 7, 7 - 7 % 3 =
            // 6.
            int prePosition = firstVisibleItem - firstVisibleItem % fragmentActivity.getResources().getInteger(R.integer.fl_recyclerView_count);
            // Builds a new layout manager with the column count read again from resources. The
            // footer, view type 1, spans the whole row.
            recyclerView.setLayoutManager(null);
            gridLayoutManager = new GridLayoutManager(fragmentActivity, fragmentActivity.getResources().getInteger(R.integer.fl_recyclerView_count));
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return recyclerViewAdapter.getItemViewType(position) == 1 ? fragmentActivity.getResources().getInteger(R.integer.fl_recyclerView_count) : 1;
                }
            });

            // The old decoration is removed before the new one is added, so spacing is never
            // applied twice. The spacing is read again from resources for the new configuration.
            recyclerView.removeItemDecoration(spacesItemDecoration);
            spacesItemDecoration = new SpacesItemDecoration(fragmentActivity.getResources().getDimensionPixelSize(R.dimen.am_viewPager_padding_left_right));

            // The adapter is detached and then set again after the decoration and layout manager
            // change, so the grid is laid out again with the new span count.
            recyclerView.setAdapter(null);
            recyclerView.addItemDecoration(spacesItemDecoration);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(recyclerViewAdapter);
            recyclerViewAdapter.notifyDataSetChanged();
            // Restores the row-aligned position computed above, so the same items stay near the
            // top after the column count changes.
            gridLayoutManager.scrollToPosition(prePosition);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Walks the refresh layout's children, and for each child that is not the list, stops
        // refreshing, hides it and clears its drawing cache and animation.
        for (int i = 0; i < swipeRefreshLayout.getChildCount(); i++) {
            View view = swipeRefreshLayout.getChildAt(i);
            if (!(view instanceof RecyclerView)) {
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.getChildAt(i).setVisibility(View.INVISIBLE);
                swipeRefreshLayout.getChildAt(i).destroyDrawingCache();
                swipeRefreshLayout.getChildAt(i).clearAnimation();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.floatingActionButton:
                // Scrolls smoothly back to the first item. The scroll listener then hides the
                // button once position 0 is the first visible item.
                recyclerView.smoothScrollToPosition(0);
                break;
            case R.id.reloadLayout:
                // A retry starts from a new SearchBox, so the load does not build on the state of
                // the empty one.
                searchBox = new SearchBox(fragmentActivity, query, language, isSoft, screenName);
                new LoadChannelFirstListTask().execute();
                break;
        }
    }

    /**
     * Hides the list, retry layout and message, and shows the full loading view. Then it loads the
     * first page and builds the whole list setup on the main thread.
     */
    private class LoadChannelFirstListTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            loadingLayout.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.INVISIBLE);
            reloadLayout.setVisibility(View.INVISIBLE);
            txtNoContent.setVisibility(View.INVISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                searchBox.loadData();
                // An empty result holds the background thread one more second before the retry
                // layout is shown.
                if (searchBox.getSize() == 0)
                    Thread.sleep(1000);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            recyclerView.setHasFixedSize(true);
            recyclerViewAdapter = new RecyclerViewAdapter(fragmentActivity);
            // The footer's span size equals the column count, so it fills a row of its own. Every
            // card spans one column.
            gridLayoutManager = new GridLayoutManager(fragmentActivity, fragmentActivity.getResources().getInteger(R.integer.fl_recyclerView_count));
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return recyclerViewAdapter.getItemViewType(position) == 1 ? fragmentActivity.getResources().getInteger(R.integer.fl_recyclerView_count) : 1;
                }
            });
            // A repeated first load, from the retry layout, replaces the decoration and the scroll
            // listener of the one before instead of adding a second of each.
            recyclerView.removeItemDecoration(spacesItemDecoration);
            recyclerView.clearOnScrollListeners();
            spacesItemDecoration = new SpacesItemDecoration(fragmentActivity.getResources().getDimensionPixelSize(R.dimen.am_viewPager_padding_left_right));
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(recyclerViewAdapter);
            recyclerView.addItemDecoration(spacesItemDecoration);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // This listener owns firstVisibleItem, and onConfigurationChanged later reads
                    // it.
                    firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
                    // At the very top the button is hidden. This check ignores isAnimation, so it
                    // can start a hide while another animation runs.
                    if (firstVisibleItem == 0 && floatingActionButton.getVisibility() == View.VISIBLE) {
                        controlFloatActionButton(false);
                    }
                    if (dy < 0) {
                        // Scrolling up shows the button once the visible end passes 29 items. For
                        // example, visibleItemCount 6 and firstVisibleItem 24 give 30, so the
                        // button appears.
                        if ((visibleItemCount + firstVisibleItem) > 29 && !isAnimation && floatingActionButton.getVisibility() == View.INVISIBLE) {
                            controlFloatActionButton(true);
                        }
                    } else if (dy > 0) {
                        // Any downward scroll hides a visible button, unless a button animation is
                        // already running.
                        if (floatingActionButton.getVisibility() == View.VISIBLE && !isAnimation) {
                            controlFloatActionButton(false);
                        }
                        visibleItemCount = gridLayoutManager.getChildCount();
                        totalItemCount = gridLayoutManager.getItemCount();
                        // A next page is fetched when fewer than 20 items lie past the visible
                        // ones, no load is pending, and current is below total_pages. With 41
                        // items counting the footer, 6 visible and first visible 16, 41 - 22 = 19,
                        // so a load starts. isLoad is set before execute, so later scroll events
                        // cannot start a second task.
                        if ((totalItemCount - (visibleItemCount + firstVisibleItem)) < 20 && !isLoad && searchBox.current < searchBox.total_pages) {
                            isLoad = true;
                            new LoadChannelNextListTask().execute();
                        }
                    }
                }
            });
            // getString needs an attached fragment, and the task can finish after detach. Any
            // language other than the three listed keeps the previous languageTitle, which starts
            // out empty.
            if (isAdded()) {
                if (language.equals("zh"))
                    languageTitle = getString(R.string.fs_zh_title);
                else if (language.equals("en"))
                    languageTitle = getString(R.string.fs_en_title);
                else if (language.equals("ja"))
                    languageTitle = getString(R.string.fs_ja_title);
                txtNoContent.setText(getString(R.string.fs_no_more_language_content_message, languageTitle));
            }

            // The footer shows a spinner while pages remain, and its end text once current reaches
            // total_pages.
            if (searchBox.current >= searchBox.total_pages)
                recyclerViewAdapter.hideLoadingView();
            else
                recyclerViewAdapter.showLoadingView();
            loadingLayout.setVisibility(View.INVISIBLE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);

            // An empty first page replaces the list with the retry layout and the no-content
            // message.
            if (searchBox.getSize() == 0) {
                swipeRefreshLayout.setVisibility(View.INVISIBLE);
                reloadLayout.setVisibility(View.VISIBLE);
                txtNoContent.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Requires the first load to have finished, because onPostExecute uses gridLayoutManager and
     * recyclerViewAdapter. The fresh SearchBox is built in onPreExecute on the main thread.
     */
    private class ReloadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            searchBoxReload = new SearchBox(fragmentActivity, query, language, isSoft, screenName);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                tracker.setScreenName(screenName + "refresh");
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
                searchBoxReload.loadData();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The result is copied into the existing searchBox, and its channelItems list is
            // cleared and refilled in place. The adapter keeps its reference to that same object
            // and now sees the new data.
            searchBox.current = searchBoxReload.current;
            searchBox.total_pages = searchBoxReload.total_pages;
            searchBox.channelItems.clear();
            searchBox.channelItems.addAll(searchBoxReload.channelItems);

            // Jumps to the top before the full redraw, because the new list can be shorter than
            // the old scroll position.
            gridLayoutManager.scrollToPosition(0);
            recyclerViewAdapter.updateAll();

            if (searchBox.current >= searchBox.total_pages)
                recyclerViewAdapter.hideLoadingView();
            else
                recyclerViewAdapter.showLoadingView();
            // An empty or failed refresh hides the list and shows the retry layout and message.
            if (searchBox.getSize() == 0) {
                swipeRefreshLayout.setVisibility(View.INVISIBLE);
                reloadLayout.setVisibility(View.VISIBLE);
                txtNoContent.setVisibility(View.VISIBLE);
            }
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Starts a new search with the current query and isSoft, as set by reload(). It shows the full
     * loading view instead of the pull-to-refresh spinner.
     */
    private class ReSearchTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingLayout.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.INVISIBLE);
            reloadLayout.setVisibility(View.INVISIBLE);
            txtNoContent.setVisibility(View.INVISIBLE);
            // The new SearchBox reads query and isSoft at this point, after reload() has updated
            // them.
            searchBoxReload = new SearchBox(fragmentActivity, query, language, isSoft, screenName);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                searchBoxReload.loadData();
                // An empty result holds the background thread one more second before the retry
                // layout is shown, as in the first load.
                if (searchBoxReload.getSize() == 0)
                    Thread.sleep(1000);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The copy keeps the adapter's searchBox object and list, so a full notify is enough
            // to redraw.
            searchBox.current = searchBoxReload.current;
            searchBox.total_pages = searchBoxReload.total_pages;
            searchBox.channelItems.clear();
            searchBox.channelItems.addAll(searchBoxReload.channelItems);

            gridLayoutManager.scrollToPosition(0);
            recyclerViewAdapter.updateAll();

            if (searchBox.current >= searchBox.total_pages)
                recyclerViewAdapter.hideLoadingView();
            else
                recyclerViewAdapter.showLoadingView();

            // The loading view is swapped for the list first. The empty check just below can then
            // hide the list again.
            loadingLayout.setVisibility(View.INVISIBLE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);

            if (searchBox.getSize() == 0) {
                swipeRefreshLayout.setVisibility(View.INVISIBLE);
                reloadLayout.setVisibility(View.VISIBLE);
                txtNoContent.setVisibility(View.VISIBLE);
            }
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private class LoadChannelNextListTask extends AsyncTask<Void, Void, Void> {
        // The next page loads into its own SearchBox, so the shown list changes only here on the
        // main thread. current is the page count the load started from.
        private SearchBox searchBoxPage;
        private int current;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // isLoad is already set by the scroll listener. Setting it here also covers a task
            // started some other way.
            isLoad = true;
            recyclerViewAdapter.showLoadingView();
            // The page loads into a separate SearchBox that begins from the shown list's current
            // and total_pages. current keeps that starting value for the check in onPostExecute.
            searchBoxPage = new SearchBox(fragmentActivity, query, language, isSoft, screenName);
            current = searchBoxPage.current = searchBox.current;
            searchBoxPage.total_pages = searchBox.total_pages;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                searchBoxPage.loadData();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A refresh that replaced the list while the page loaded leaves the page out.
            if (searchBox.current == current) {
                // After the append, updateItems from the page tells updateItemsView where the
                // inserted range starts. If the size becomes 60 and updateItems is 20, items 40 to
                // 59 are reported as inserted.
                searchBox.current = searchBoxPage.current;
                searchBox.total_pages = searchBoxPage.total_pages;
                searchBox.updateItems = searchBoxPage.updateItems;
                searchBox.channelItems.addAll(searchBoxPage.channelItems);
                recyclerViewAdapter.updateItemsView();
            }
            // The footer state is set again even when the page was dropped, using searchBox's own
            // counters.
            if (searchBox.current >= searchBox.total_pages)
                recyclerViewAdapter.hideLoadingView();
            else
                recyclerViewAdapter.showLoadingView();
            // Cleared in every case, including a dropped or failed page, so the next scroll can
            // try again.
            isLoad = false;
        }
    }

    /**
     * Gives each cell half the spacing on every side, and a full space on the grid's outer left
     * and right edges and above the first row.
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // With 3 columns and space 16, position 0 gets left 16, top 8, right 8, bottom 8, and
            // its top then becomes 16 because it is in the first row. Position 2 gets left 8 and
            // right 16. With 1 column, every position takes the first branch. The footer's
            // position is counted too.
            int count = fragmentActivity.getResources().getInteger(R.integer.fl_recyclerView_count);
            int position = parent.getChildAdapterPosition(view);
            if ((position % count) == 0) {
                outRect.set(space, (space / 2), (space / 2), (space / 2));
            } else if (((position + 1) % count) == 0) {
                outRect.set((space / 2), (space / 2), space, (space / 2));
            } else {
                outRect.set((space / 2), (space / 2), (space / 2), (space / 2));
            }
            if (position < count)
                outRect.top = space;
        }
    }

    /**
     * Reads its items straight from searchBox, and adds one footer after the last item.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private LayoutInflater layoutInflater;
        /**
         * loadingHolder is the last footer holder bound, so showLoadingView and hideLoadingView
         * can change it at once. isHideLoading keeps the state for the next time the footer is
         * bound.
         */
        private LoadingHolder loadingHolder;
        private Boolean isHideLoading = false;

        public RecyclerViewAdapter(Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case 0:
                    view = layoutInflater.inflate(R.layout.item_recycler_live, parent, false);
                    holder = new ViewHolder(view);
                    break;
                case 1:
                    view = layoutInflater.inflate(R.layout.item_recycler_live_loading, parent, false);
                    holder = new LoadingHolder(view);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder base, int position) {
            if (base instanceof ViewHolder) {
                ViewHolder holder = (ViewHolder) base;

                // Items whose platform is one of the two listed values are fitted whole into the
                // thumbnail. All other items are center-cropped.
                if (searchBox.getItem(position).platform.equals("bobo") || searchBox.getItem(position).platform.equals("rcshow")) {
                    holder.imgThumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    holder.imgThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                // If any of these calls throws, ImageLoader is initialized with its default
                // configuration. The same five calls then run again, outside any catch.
                try {
                    ImageLoader.getInstance().displayImage(searchBox.getItem(position).platformImage, holder.imgLogo, displayImageOptionsLogo);
                    ImageLoader.getInstance().displayImage(searchBox.getItem(position).image, holder.imgThumbnail, displayImageOptionsImage);
                    holder.txtTitle.setText(searchBox.getItem(position).title);
                    holder.txtAccount.setText(searchBox.getItem(position).displayName);
                    holder.txtViewer.setText(searchBox.getItem(position).viewers);

                } catch (Exception e) {

                    ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(fragmentActivity));

                    ImageLoader.getInstance().displayImage(searchBox.getItem(position).platformImage, holder.imgLogo, displayImageOptionsLogo);
                    ImageLoader.getInstance().displayImage(searchBox.getItem(position).image, holder.imgThumbnail, displayImageOptionsImage);
                    holder.txtTitle.setText(searchBox.getItem(position).title);
                    holder.txtAccount.setText(searchBox.getItem(position).displayName);
                    holder.txtViewer.setText(searchBox.getItem(position).viewers);
                }

                // The offLayout overlay is hidden only when viewers parses as an int. For example
                // "120" hides it, while null or "12k" shows it.
                if (searchBox.getItem(position).viewers != null) {
                    try {
                        Integer.valueOf(searchBox.getItem(position).viewers);
                        holder.offLayout.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        holder.offLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.offLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // Any holder that is not a card is the footer, and it is bound from the
                // isHideLoading state.
                loadingHolder = (LoadingHolder) base;
                if (isHideLoading) {
                    loadingHolder.progressBar.setVisibility(View.INVISIBLE);
                    loadingHolder.txtLoading.setVisibility(View.VISIBLE);
                } else {
                    loadingHolder.progressBar.setVisibility(View.VISIBLE);
                    loadingHolder.txtLoading.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Sets the footer to the spinner now if a footer holder exists. Otherwise only the flag is
         * set, and the next bind shows the spinner.
         */
        public void showLoadingView() {
            isHideLoading = false;
            if (loadingHolder != null) {
                loadingHolder.progressBar.setVisibility(View.VISIBLE);
                loadingHolder.txtLoading.setVisibility(View.INVISIBLE);
            }

        }

        /**
         * Sets the footer to the end text now if a footer holder exists. Otherwise only the flag
         * is set, and the next bind shows the text.
         */
        public void hideLoadingView() {
            isHideLoading = true;
            if (loadingHolder != null) {
                loadingHolder.progressBar.setVisibility(View.INVISIBLE);
                loadingHolder.txtLoading.setVisibility(View.VISIBLE);
            }

        }

        /**
         * Must run after searchBox.channelItems and updateItems are updated, because the inserted
         * range is counted back from the new size.
         */
        public void updateItemsView() {
            notifyItemRangeInserted((searchBox.getSize() - searchBox.updateItems), searchBox.updateItems);
        }

        @Override
        public int getItemViewType(int position) {
            // The footer sits at position getSize(), one past the last item. View type 1 is the
            // footer and 0 is a card, as onCreateViewHolder and the span lookups expect.
            return position == searchBox.getSize() ? 1 : 0;
        }

        public void updateAll() {
            notifyDataSetChanged();
        }

        // One extra item at the end for the loading footer
        @Override
        public int getItemCount() {
            return searchBox.getSize() + 1;
        }

        /**
         * A click plays a 100 ms scale to 110% around the card's center, and opens the player only
         * when that animation ends.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            Intent intent;
            ImageView imgLogo, imgThumbnail;
            TextView txtTitle, txtAccount, txtViewer;
            FrameLayout offLayout;

            ViewHolder(View view) {
                super(view);
                imgLogo = (ImageView) view.findViewById(R.id.imgLogo);
                imgThumbnail = (ImageView) view.findViewById(R.id.imgThumbnail);
                offLayout = (FrameLayout) view.findViewById(R.id.offLayout);
                txtTitle = (TextView) view.findViewById(R.id.txtTitle);
                txtAccount = (TextView) view.findViewById(R.id.txtAccount);
                txtViewer = (TextView) view.findViewById(R.id.txtViewer);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                Animation animation = new ScaleAnimation(1.00f, 1.10f, 1.00f, 1.10f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(100);
                animation.setRepeatCount(0);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        intent = new Intent();
                        // Items whose platform is "vaughn" open VideoPlayVaughn, and all other
                        // items open VideoPlay. The item is looked up by the holder's adapter
                        // position at animation end, not at the moment of the click.
                        if (searchBox.getItem(getAdapterPosition()).platform.equals("vaughn")) {
                            intent.setClass(fragmentActivity, VideoPlayVaughn.class);
                        } else {
                            intent.setClass(fragmentActivity, VideoPlay.class);
                        }

                        // The player gets the item's urlname, title and platform, plus the
                        // resource value from this fragment's arguments.
                        intent.putExtra("urlName", searchBox.getItem(getAdapterPosition()).urlname);
                        intent.putExtra("title", searchBox.getItem(getAdapterPosition()).title);
                        intent.putExtra("platform", searchBox.getItem(getAdapterPosition()).platform);
                        intent.putExtra("resource", resource);
                        startActivity(intent);
                        // Replaces the default activity transition with slide-in-from-right and
                        // slide-out-to-left animations.
                        fragmentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                v.startAnimation(animation);
            }
        }

        public class LoadingHolder extends RecyclerView.ViewHolder {
            ProgressBar progressBar;
            TextView txtLoading;

            public LoadingHolder(View itemView) {
                super(itemView);
                txtLoading = (TextView) itemView.findViewById(R.id.txtLoading);
                progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            }
        }
    }

    /**
     * Sets isAnimation at once, and only the end listener clears it, so the scroll listener starts
     * no competing show or hide in the meantime.
     */
    private void controlFloatActionButton(Boolean isShow) {
        isAnimation = true;
        ObjectAnimator scaleX, scaleY, translationY;
        AnimatorSet animatorSet = new AnimatorSet();
        if (isShow) {
            scaleX = ObjectAnimator.ofFloat(floatingActionButton, "scaleX", 0, 1);
            scaleY = ObjectAnimator.ofFloat(floatingActionButton, "scaleY", 0, 1);
            // Moves the button so its bottom edge sits at 78% of the layout height. With a layout
            // 1000 px tall and a button 100 px tall, Y becomes 780 - 100 = 680.
            translationY = ObjectAnimator.ofFloat(floatingActionButton, "Y", ((relativeLayout.getHeight() * 78) / 100) - floatingActionButton.getHeight());
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The button is made visible at the start of the show, so the scale-up can be
                    // seen.
                    floatingActionButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimation = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            scaleX = ObjectAnimator.ofFloat(floatingActionButton, "scaleX", 1, 0);
            scaleY = ObjectAnimator.ofFloat(floatingActionButton, "scaleY", 1, 0);
            // Hiding slides the button down to the layout's bottom edge, and it is made invisible
            // only when the animation ends.
            translationY = ObjectAnimator.ofFloat(floatingActionButton, "Y", relativeLayout.getHeight());
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    floatingActionButton.setVisibility(View.INVISIBLE);
                    isAnimation = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        // All three animators run together for 500 ms with deceleration.
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleX).with(scaleY).with(translationY);
        animatorSet.start();
    }

    /**
     * Replaces query and isSoft but keeps language, then runs ReSearchTask. The first load must
     * have finished, because that task's onPostExecute uses the layout manager and the adapter.
     */
    public void reload(String query, Boolean isSoft) {
        this.isSoft = isSoft;
        this.query = query;
        new ReSearchTask().execute();
    }
}
