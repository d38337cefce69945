/*
 * Runs the search screen: it shows search history and popular suggestions from SearchViewModel and
 * shows results by placing a SearchResultFragment in a container. A tap on a history or popular
 * item, or the keyboard's search action, goes through search(), which logs an analytics event,
 * records the keyword in history and commits the result fragment with the query. The
 * resultFragment field is shared state, and closeResultFragment removes it, swaps in a new
 * instance and clears the view model cache. The back button and the clear button close a shown
 * result first, so two back presses are needed to leave once a result is shown.
 */
package com.valdanex.ui.search

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.valdanex.App
import com.valdanex.BR
import com.valdanex.R
import com.valdanex.basev2.BaseActivity
import com.valdanex.helper.adapter.recyclerview.HistoryItemAdapter
import com.valdanex.helper.adapter.recyclerview.PopItemAdapter
import com.valdanex.helper.adapter.recyclerview.PopSearchEntity
import com.valdanex.helper.ext.iconZoomAnimator
import com.valdanex.helper.ext.zoomAnimator
import com.valdanex.helper.model.dialog.CustomDialogData
import com.valdanex.helper.model.dialog.DialogBox
import com.valdanex.helper.model.local.DataStore
import com.valdanex.helper.utils.ButtonUtil
import com.valdanex.helper.utils.ScreenUtils
import com.valdanex.helper.utils.StringUtils
import databinding.ActivitySearchBinding2

class SearchActivity : BaseActivity<ActivitySearchBinding2>() {
    override fun getLayoutId(): Int = R.layout.activity_search

    private val viewModel: SearchViewModel by lazy { createViewModel(SearchViewModel::class.java) }
    private val historyAdapter: HistoryItemAdapter by lazy { HistoryItemAdapter() }
    private val popAdapter: PopItemAdapter by lazy { PopItemAdapter() }
    private val analytics: FirebaseAnalytics = Firebase.analytics

    /**
     * Schedules removal of the current fragment, then calls onDestroy on it, assigns a new
     * unattached instance so later isAdded checks return false, and clears the view model cache.
     */
    private fun closeResultFragment() {
        supportFragmentManager.beginTransaction().apply {
            remove(resultFragment)
            commit()
        }.also {
            resultFragment.onDestroy()
            resultFragment = SearchResultFragment()
            viewModel.clearCache()
        }
    }

    override fun onBackPressed() {
        // If a result is showing, only that result is closed and the activity stays open;
        // otherwise the keyboard is hidden before finishing.
        if (resultFragment.isAdded) closeResultFragment()
        else {
            inputMethodManager?.hideSoftInputFromWindow(window.decorView.windowToken, 0)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (DataStore.isNightTheme) {
            window.navigationBarColor = ContextCompat.getColor(context, R.color.pangea_black)
        }
    }

    /**
     * Declared as var because closeResultFragment assigns a new instance after each close.
     */
    private var resultFragment = SearchResultFragment()
    /**
     * Stays null until initView sets it, and every use goes through ?. so any earlier call does
     * nothing.
     */
    private var inputMethodManager: InputMethodManager? = null

    override fun onResume() {
        super.onResume()
        with(App) {
            // Checked on every resume, so an ad load starts each time the screen returns while
            // App.needLoadAd is true.
            if (needLoadAd) {
                adsUtils.loadAd(this@SearchActivity)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // binds the view model to the layout's data binding variable
        binding.setVariable(BR.viewModel, viewModel)
        viewModel.refresh()
        setupSearchBar()

        binding.clearHistoryButton.setOnClickListener {
            zoomAnimator(it) {
                DialogBox.createDialog(R.layout.dialog_custom, CustomDialogData().apply {
                    context = this@SearchActivity
                    title = getString(R.string.clear_history_title)
                    content = getString(R.string.clear_history_content)
                    checkText = getString(R.string.dialog_confirm)
                    // Only the confirm button clears history; the dialog sets no listener for
                    // cancel.
                    checkListener = View.OnClickListener { viewModel.clearHistory() }
                    cancelText = getString(R.string.dialog_cancel)
                })
            }
        }

        historyAdapter.setOnItemClickListener { adapter, view, position ->
            zoomAnimator(view) {
                // Ignores repeated taps, as judged by checkViewNotRepeat, and taps while the
                // activity is finishing; the second argument labels the source in the analytics
                // event.
                if (ButtonUtil.instance.checkViewNotRepeat(view, context) && !isFinishing) {
                    search((adapter as HistoryItemAdapter).data[position], "歷史紀錄")
                }
            }
        }

        popAdapter.setOnItemClickListener { adapter, view, position ->
            zoomAnimator(view) {
                if (ButtonUtil.instance.checkViewNotRepeat(view, context) && !isFinishing) {
                    search(
                        (adapter as PopItemAdapter).data[position].name, "熱門"
                    )
                }
            }
        }

        binding.historyList.apply {
            // Row-direction flexbox lays the history items out in rows, while popular items use a
            // two-column grid.
            layoutManager = FlexboxLayoutManager(this@SearchActivity, FlexDirection.ROW)
            setHasFixedSize(true)
            adapter = historyAdapter
        }

        binding.popularList.apply {
            layoutManager = GridLayoutManager(context, 2)
            setHasFixedSize(true)
            adapter = popAdapter
        }

        inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    }

    override fun observeViewModel() {
        viewModel.getHistory().observe(this) {
            // The cast expects the LiveData value to be a mutable list of strings; an empty list
            // sets emptyHistory to true.
            historyAdapter.setNewData(it as MutableList<String>)
            viewModel.emptyHistory.set(it.isEmpty())
        }

        viewModel.getSuggestions().observe(this) {
            popAdapter.setList(it as Collection<PopSearchEntity>)
            // The loading flag is cleared only once suggestions arrive.
            viewModel.loading.set(false)
        }
    }

    private fun setupSearchBar() {
        binding.searchBar.apply {
            backButton.setOnClickListener {
                iconZoomAnimator(it) { this@SearchActivity.onBackPressed() }
            }

            searchInput.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A keyword of "   " passes the empty-string check but fails the blank check,
                    // so no search runs.
                    if (viewModel.keyword.get() != "" && StringUtils.isBlank(viewModel.keyword.get().toString()).not()) {
                        search(viewModel.keyword.get()!!, "搜尋欄")
                    }
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                false
            }

            searchInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int
                ) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // The clear button is visible whenever the text is non-empty, e.g. after
                    // typing one character.
                    clearButton.visibility = if (s.toString() == "") View.INVISIBLE else View.VISIBLE
                }

                override fun afterTextChanged(s: Editable?) {}
            })

            // Runs on every layout pass of the input's view tree and treats keyboard presence as
            // the open state: cancel is enabled and white while the keyboard shows, and disabled
            // and gray otherwise.
            searchInput.viewTreeObserver.addOnGlobalLayoutListener {
                val isOpen = ScreenUtils.hasKeyBoard(window)

                cancelText.isEnabled = isOpen
                cancelText.setTextColor(
                    if (isOpen) Color.WHITE
                    else ContextCompat.getColor(context, R.color.pangea_gray2).also {
                        // This runs only in the keyboard-closed branch, hiding the clear button
                        // and removing the input background when the text is empty.
                        if (searchInput.text.toString() == "") {
                            clearButton.visibility = View.INVISIBLE
                            searchInput.background = null
                        }
                    }
                )

            }

            cancelText.setOnClickListener {
                // Hiding the keyboard lets the layout listener grey out and disable cancel on its
                // next pass.
                inputMethodManager?.hideSoftInputFromWindow(window.decorView.windowToken, 0)
                if (searchInput.text.toString() == "") {
                    clearButton.visibility = View.INVISIBLE
                    searchInput.background = null
                }
            }

            clearButton.setOnClickListener {
                zoomAnimator(it) {
                    viewModel.keyword.set("")
                    it.visibility = View.INVISIBLE
                    searchInput.background = null
                    // If results are shown, they are closed and the keyboard is forced open again,
                    // with cancel re-enabled so the user can dismiss it.
                    if (resultFragment.isAdded) {
                        closeResultFragment()
                        inputMethodManager?.showSoftInput(
                            window.decorView, InputMethodManager.SHOW_FORCED
                        )
                        cancelText.isEnabled = true
                        cancelText.setTextColor(Color.WHITE)
                    }
                }

            }
        }

    }

    /**
     * type names the search source, such as history, popular or the search bar, and goes with the
     * keyword into the analytics event.
     */
    private fun search(keyword: String, type: String) {
        analytics.logEvent("搜尋") {
            param("種類", type)
            param("關鍵字", keyword)
        }
        inputMethodManager?.hideSoftInputFromWindow(window.decorView.windowToken, 0)
        viewModel.keyword.set(keyword)
        viewModel.addHistory(keyword)
        // The old result is closed first, so the fragment used below is a new instance that is not
        // attached.
        if (resultFragment.isAdded) {
            closeResultFragment()
            binding.searchBar.cancelText.isEnabled = true
            binding.searchBar.cancelText.setTextColor(Color.WHITE)
        }
        resultFragment.apply {
            // The result fragment receives the keyword through its arguments under the "query"
            // key.
            arguments = Bundle().apply { putString("query", keyword) }
        }
        // commitAllowingStateLoss lets the transaction commit even after state is saved, at the
        // risk of losing it on restore.
        supportFragmentManager.beginTransaction().replace(R.id.searchContainer, resultFragment).commitAllowingStateLoss()
        // Clearing focus after the search keeps the input from showing as active while results are
        // on screen.
        binding.searchBar.searchInput.clearFocus()
    }
}
