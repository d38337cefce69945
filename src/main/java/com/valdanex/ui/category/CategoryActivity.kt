/*
 * Shows a paged grid of channels for one category or platform, chosen by the "type" and "slug"
 * extras. initView reads those extras, binds the view model to the layout and requests page 1.
 * observeViewModel receives each loaded page and either replaces or appends the adapter's data,
 * while this activity tracks the current page number. Pull-to-refresh resets to page 1, and the
 * adapter's load-more callback moves on to the next page. Tapping an item logs an analytics event
 * and opens PlayerActivity with options built from the item's player_container view.
 */
package com.valdanex.ui.category

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.valdanex.App
import com.valdanex.BR
import com.valdanex.R
import com.valdanex.basev2.BaseActivity
import com.valdanex.helper.adapter.recyclerview.ChannelItemUserPictureAdapter
import com.valdanex.helper.bean.ChannelData
import com.valdanex.helper.ext.iconZoomAnimator
import com.valdanex.helper.ext.zoomAnimator
import com.valdanex.helper.model.local.DataStore
import com.valdanex.helper.utils.ButtonUtil
import com.valdanex.helper.utils.ListenerUtils
import com.valdanex.helper.utils.ScreenUtils
import com.valdanex.ui.player.PlayerActivity
import com.valdanex.ui.view.RefreshHeadView
import com.reginald.swiperefresh.CustomSwipeRefreshLayout
import databinding.ActivityCategoryBinding
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class CategoryActivity : BaseActivity<ActivityCategoryBinding>(),
    CustomSwipeRefreshLayout.OnRefreshListener {

    private val viewModel: CategoryViewModel by lazy {
        createViewModel(CategoryViewModel::class.java)
    }
    private var type = ""
    private var slug = ""
    /**
     * Page most recently requested, starting at 1. When it is 1, the next non-empty result
     * replaces the list instead of being appended to it.
     */
    private var page = 1
    private val adapter: ChannelItemUserPictureAdapter by lazy {
        ChannelItemUserPictureAdapter()
    }
    private val analytics: FirebaseAnalytics = Firebase.analytics

    override fun getLayoutId(): Int {
        return R.layout.activity_category
    }

    override fun onResume() {
        super.onResume()
        // Reloads from page 1 when the app-wide flag is set and notifies channel listeners. It
        // then clears the flag so this runs once per request, and restarts App.refreshTimer.
        if (App.needChannelRefresh) {
            onRefresh()
            ListenerUtils.notifyChannelRefresh()
            App.needChannelRefresh = false
            App.refreshTimer.start()
        }
        if (App.needLoadAd) {
            App.adsUtils.loadAd(this)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

        // bind the view model to the layout
        binding.setVariable(BR.viewModel, viewModel)

        if (DataStore.isNightTheme){
            window.navigationBarColor = ContextCompat.getColor(context, R.color.color_121826)
        }

        // When extras exist, both "type" and "slug" must be present because the !! operator throws
        // if either is missing. Without extras, both keep their initial values.
        intent?.let {
            it.extras?.let { bundle ->
                type = bundle.getString("type")!!
                slug = bundle.getString("slug")!!
            }
        }
        viewModel.getSlug().set(slug)
        viewModel.loadChannels(type, slug, page)

        initViews()

        binding.backButton.setOnClickListener { view -> onIconClick(view) }
    }

    override fun onRefresh() {
        page = 1
        viewModel.loadChannels(type, slug, page)
    }

    override fun observeViewModel() {
        viewModel.observeChannels().observe(this) {
            viewModel.getLoadingState().set(false)
            binding.refreshLayout.refreshComplete()
            // An empty result shows the empty state only on page 1. On any page it ends load-more,
            // so the adapter stops asking for further pages.
            if (it.isEmpty()){
                if (page == 1){
                    viewModel.getEmptyState().set(it.isEmpty())
                }
                adapter.loadMoreModule.loadMoreEnd()
                return@observe
            }else{
                // A refresh replaces everything. For example, after pages 1 to 3 are loaded,
                // onRefresh sets page to 1 and the next non-empty result clears all items before
                // adding the new ones, while pages 2 and above append.
                if (page == 1){
                    adapter.data.clear()
                }
                adapter.addData(it)
                adapter.loadMoreModule.loadMoreComplete()
            }
        }
    }

    private fun initViews() {
        binding.refreshLayout.run {
            setOnRefreshListener(this@CategoryActivity)
            setCustomHeadview(RefreshHeadView(context))
            enableTopProgressBar(false)
        }

        binding.backToTopButton.setOnClickListener { view -> scrollToTop(view) }

        binding.recyclerView.run {
            layoutManager = GridLayoutManager(context, App.getSpanCount())
            setHasFixedSize(true)
            adapter = this@CategoryActivity.adapter

            // The back-to-top state is recomputed from the total vertical scroll offset on each
            // scroll. For example, an offset of 1300 shows it and 800 hides it.
            setOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(
                    recyclerView: RecyclerView,
                    dx: Int,
                    dy: Int
                ) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (recyclerView.computeVerticalScrollOffset() > 1200) {
                        viewModel.getBackToTopState().set(true)
                    } else {
                        viewModel.getBackToTopState().set(false)
                    }
                }
            })
        }

        OverScrollDecoratorHelper.setUpOverScroll(binding.recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL)

        adapter.run {
            setOnItemClickListener { adapter, view, position -> onItemClick(adapter, view, position) }
            // Starts loading the next page when the list comes within five items of its end, so
            // new data arrives before the user reaches the bottom.
            loadMoreModule.preLoadNumber = 5
            loadMoreModule.setOnLoadMoreListener {
                loadNextPage()
            }
        }
    }

    private fun scrollToTop(view: View?) {
        binding.recyclerView.smoothScrollToPosition(0)
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        zoomAnimator(view) {
            ButtonUtil.instance.run {
                // Navigation goes ahead only when checkViewNotRepeat returns true for this view.
                // Otherwise the zoom animation plays and nothing else happens.
                if (!checkViewNotRepeat(view, context)) return@run
                val channel = adapter.getItem(position) as ChannelData

                analytics.logEvent("遊戲CategoryItem") {
                    param("Urlname", channel.urlname)
                    param("直播主", channel.name)
                    param("標題", channel.title)
                }

                // PlayerActivity receives the fixed origin "main" plus the channel's platform,
                // urlname and medium thumbnail.
                val intent = Intent(this@CategoryActivity, PlayerActivity::class.java)
                intent.putExtra("from", "main")
                intent.putExtra("platform", channel.platform)
                intent.putExtra("urlname", channel.urlname)
                intent.putExtra("thumbnail", channel.thumbnails.medium)
                startActivity(
                        intent,
                        ScreenUtils.getOption(
                                this@CategoryActivity,
                                view.findViewById<View>(R.id.player_container)
                        ).toBundle()
                )
            }
        }
    }

    private fun loadNextPage() {
        // The page is incremented before the request, so the observer sees a page above 1 and
        // appends the results instead of replacing them.
        page++
        viewModel.loadChannels(type, slug, page)
    }

    private fun onIconClick(view: View?) {
        // Plays the icon zoom animation first, then performs the back navigation.
        iconZoomAnimator(view!!) { onBackPressed() }
    }
}
