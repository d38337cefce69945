/*
 * Builds a header with two horizontal channel lists, news and sport, both backed by a HotViewModel
 * taken from the given ViewModelStoreOwner. The view inflates a data-bound layout, binds the view
 * model and hands both adapters to it, so the view model fills them. Paging runs through each
 * adapter's load-more callback, which bumps a counter on the view model and asks for that page.
 * Tapping an item logs an analytics event and opens PlayerActivity with the channel's platform,
 * urlname and thumbnail.
 */
package com.valdanex.ui.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.valdanex.BR
import com.valdanex.R
import com.valdanex.helper.adapter.recyclerview.ChannelItemAdapter
import com.valdanex.helper.adapter.recyclerview.ChannelRoundItemAdapter
import com.valdanex.helper.bean.ChannelData
import com.valdanex.helper.ext.zoomAnimator
import com.valdanex.helper.utils.ButtonUtil
import com.valdanex.helper.utils.ScreenUtils
import com.valdanex.ui.hot.HotViewModel
import com.valdanex.ui.player.PlayerActivity
import databinding.FragmentMainHeaderBinding
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

@SuppressLint("ViewConstructor")
class NewsHeaderView(context: Context?, mViewModelStoreOwner: ViewModelStoreOwner) :
        LinearLayout(context) {

    private val analytics: FirebaseAnalytics = Firebase.analytics
    private lateinit var rootView: ViewGroup
    /**
     * Resolved lazily from the owner passed in, so views created with the same owner share one
     * HotViewModel.
     */
    private val hotViewModelLazy = lazy { ViewModelProvider(mViewModelStoreOwner).get(HotViewModel::class.java) }
    private val mViewModel: HotViewModel
        get() {
            return hotViewModelLazy.value
        }

    /**
     * Created on first use. The getter returns that same instance, so the list, its listeners and
     * the view model all hold one adapter.
     */
    private val newsAdapterLazy = lazy { ChannelRoundItemAdapter() }
    private val newsAdapter: ChannelRoundItemAdapter
        get() {
            return newsAdapterLazy.value
        }

    private val sportAdapterLazy = lazy { ChannelItemAdapter() }
    private val sportAdapter: ChannelItemAdapter
        get() {
            return sportAdapterLazy.value
        }

    init {
       setupViews()
    }

    private fun setupViews() {
        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Inflated with no parent, then added below with match-parent layout params.
        val binding = DataBindingUtil.inflate<FragmentMainHeaderBinding>(LayoutInflater.from(context), R.layout.fragment_main_header, null, false)
        rootView = binding.root as ViewGroup
        addView(rootView, params)

        gravity = Gravity.BOTTOM
        setBackgroundColor(Color.TRANSPARENT)

        // BR.viewModel is the binding variable id of the view model
        binding.setVariable(BR.viewModel, mViewModel)

        // Resets the news round to 1 and reloads the first page once the zoom animation ends.
        rootView.findViewById<AppCompatButton>(R.id.news_header_button).setOnClickListener { view ->
            zoomAnimator(view) {
                mViewModel.currentRound = 1
                mViewModel.loadNewsPage(mViewModel.currentRound)
            }
        }

        setupLists()
    }

    /**
     * Needs rootView, which setupViews assigns before calling this.
     */
    fun setupLists() {
        rootView.findViewById<RecyclerView>(R.id.news_list).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            setHasFixedSize(true)
            adapter = newsAdapter
        }

        rootView.findViewById<RecyclerView>(R.id.sport_list).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            setHasFixedSize(true)
            adapter = sportAdapter
        }

        // Adds an edge bounce to both lists when they are scrolled past their ends horizontally.
        OverScrollDecoratorHelper.setUpOverScroll(rootView.findViewById<RecyclerView>(R.id.news_list), OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL)
        OverScrollDecoratorHelper.setUpOverScroll(rootView.findViewById<RecyclerView>(R.id.sport_list), OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL)

        // checkViewNotRepeat drops repeated taps. The click logs the item's urlname, name and
        // title, counts the watch of the channel, then opens the player with a shared-element
        // transition on the title text.
        newsAdapter.setOnItemClickListener { adapter, view, position ->
            if (ButtonUtil.instance.checkViewNotRepeat(view, context)) {
                val e: ChannelData = adapter.getItem(position) as ChannelData
                analytics.logEvent("熱門新聞",
                        ParametersBuilder().apply {
                            param("Urlname", e.urlname)
                            param("直播主", e.name)
                            param("標題", e.title)
                        }.bundle
                )
                // Only news taps call loadChannelData before opening the player.
                mViewModel.loadChannelData(e)
                val intent = Intent(context, PlayerActivity::class.java).apply {
                    putExtra("from", "main")
                    putExtra("platform", e.platform)
                    putExtra("urlname", e.urlname)
                    putExtra("thumbnail", e.thumbnails.medium)
                }
                (context as AppCompatActivity).startActivity(intent,
                        ScreenUtils.getOption(context as Activity, view.findViewById(R.id.channel_poster_title_text)).toBundle())
            }
        }

        newsAdapter.loadMoreModule.apply {
            loadMoreView = LoadMoreView(context)
            // Asks for the next page while 5 items remain, before the list reaches its last item.
            preLoadNumber = 5
            setOnLoadMoreListener {
                // Pre-increments the round: after the header button sets it to 1, the first
                // load-more requests round 2.
                mViewModel.loadNewsPage(++mViewModel.currentRound)
            }
        }
        // Lets the view model put loaded news pages into this adapter.
        mViewModel.roundItemAdapter = newsAdapter

        // Unlike news taps, the repeat check here runs inside the zoom animation callback, and the
        // transition uses the poster image.
        sportAdapter.setOnItemClickListener { adapter, view, position ->
            zoomAnimator(view) {
                if (ButtonUtil.instance.checkViewNotRepeat(view, context)) {
                    val e: ChannelData = adapter.getItem(position) as ChannelData
                    analytics.logEvent("熱門體育",
                            ParametersBuilder().apply {
                                param("Urlname", e.urlname)
                                param("直播主", e.name)
                                param("標題", e.title)
                            }.bundle)
                    val intent = Intent(context, PlayerActivity::class.java).apply {
                        putExtra("from", "main")
                        putExtra("platform", e.platform)
                        putExtra("urlname", e.urlname)
                        putExtra("thumbnail", e.thumbnails.medium)
                    }
                    (context as AppCompatActivity).startActivity(intent,
                            ScreenUtils.getOption(context as Activity, view.findViewById(R.id.channel_poster_image)).toBundle())
                }
            }
        }

        sportAdapter.loadMoreModule.apply {
            loadMoreView = LoadMoreView(context)
            preLoadNumber = 5
            setOnLoadMoreListener {
                // pageIndex counts sport pages on its own, separate from the news round counter.
                mViewModel.loadSportPage(++mViewModel.pageIndex)
            }
        }
        // Lets the view model put loaded sport pages into this adapter.
        mViewModel.itemAdapter = sportAdapter
    }
}
