/*
 * Runs the app's main screen, where a bottom navigation bar switches among five tab fragments that
 * share one container. Each tab is added once under its menu item id as the tag, and later it is
 * only shown or hidden. The visible tag and RemoteUtils.key are saved in onSaveInstanceState and
 * read back in initView, so the same tab returns after the activity is recreated. Toolbar buttons
 * open search, a channel-language picker and a night-theme toggle. View-model live data drives an
 * expired-login flow, and onResume handles the update badge, channel refresh and ad loading.
 */
package com.valdanex.ui.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.goodiebag.horizontalpicker.HorizontalPicker
import com.google.android.material.navigation.NavigationBarView
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.talvovan.boy.androidbase.kutils.eChat
import com.valdanex.App
import com.valdanex.BR
import com.valdanex.R
import com.valdanex.basev2.BaseActivity
import com.valdanex.basev2.EditableFragment
import com.valdanex.helper.ext.hoverView
import com.valdanex.helper.ext.iconZoomAnimator
import com.valdanex.helper.ext.rotateAnimator
import com.valdanex.helper.login.LoginFactory
import com.valdanex.helper.model.data.InitData
import com.valdanex.helper.model.dialog.CustomDialogData
import com.valdanex.helper.model.dialog.DialogBox
import com.valdanex.helper.model.local.DataStore
import com.valdanex.helper.utils.ListenerUtils
import com.valdanex.helper.utils.RemoteUtils
import com.valdanex.ui.favorite.FavoriteFragment
import com.valdanex.ui.game.GameFragment
import com.valdanex.ui.hot.HotFragment
import com.valdanex.ui.login.LoginActivity
import com.valdanex.ui.news.NewsFragment
import com.valdanex.ui.search.SearchActivity
import com.valdanex.ui.set.SettingsFragment
import databinding.ActivityMainBinding

class MainActivity : BaseActivity<ActivityMainBinding>() {
    /**
     * Set when the theme button is tapped, so that onDestroy can tell a recreation caused by the
     * theme switch apart from a real close.
     */
    private var themeChange = false
    private val viewModel by lazy { createViewModel(MainViewModel::class.java) }

    /**
     * These instances are built with every activity instance, but the navigation listener looks up
     * a fragment by tag first. So after recreation the fragment manager's restored copy is used,
     * and a map entry is used only for a tab that has not been added yet.
     */
    private val fragments: Map<Int, Fragment> = mapOf(
        R.id.tabHot to HotFragment(),
        R.id.tabGames to GameFragment(),
        R.id.tabNews to NewsFragment(),
        R.id.tabFollows to FavoriteFragment(),
        R.id.tabManage to SettingsFragment(),
    )
    private val mFirebaseAnalytics = Firebase.analytics
    /**
     * Holds the menu item id as a string, which is also the fragment's tag. The default matches
     * the hot fragment that initView adds on a fresh start.
     */
    private var currentFragment: String = R.id.tabHot.toString()

    /**
     * The same tag lookup is repeated to compute isAdded. If a fragment is found, showFragment
     * only shows it; if not, it adds the map instance. Returning true lets the bar mark the item
     * as selected.
     */
    private val navigationListener = NavigationBarView.OnItemSelectedListener { item ->
        val fragment = supportFragmentManager.findFragmentByTag(item.itemId.toString())
            ?: fragments.getValue(item.itemId)
        showFragment(
            fragment,
            supportFragmentManager.findFragmentByTag(item.itemId.toString()) != null,
            item.itemId.toString().also { currentFragment = it }
        )
        true
    }

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initView(savedInstanceState: Bundle?) {

        binding.setVariable(BR.viewModel, viewModel)
        showMarquee()
        // On recreation the fragment manager has already restored every tab added earlier, so all
        // of them are hidden and only the saved tag is shown. The !! requires that fragment to
        // have been restored.
        if (savedInstanceState != null) {
            if (RemoteUtils.key == "") {
                // getString returns null for a missing key, and toString turns null into the text
                // "null".
                RemoteUtils.key = savedInstanceState.getString("REMOTE").toString()
            }
            currentFragment =
                savedInstanceState.getString("SAVE_FRAGMENT_TAG") ?: R.id.tabHot.toString()
            with(supportFragmentManager.beginTransaction()) {
                supportFragmentManager.fragments.forEach {
                    hide(it)
                }
                show(supportFragmentManager.findFragmentByTag(currentFragment)!!)
                commit()
            }
        } else {
            // Only the hot tab is added on a fresh start. selectedItemId is set before the
            // listener is attached below, so this first selection does not run navigationListener.
            with(supportFragmentManager.beginTransaction()) {
                add(R.id.frm_content_layout, HotFragment(), R.id.tabHot.toString())
                binding.bottomNavigation.selectedItemId = R.id.tabHot
                commit()
            }
        }

        binding.bottomNavigation.setOnItemSelectedListener(navigationListener)
        setSupportActionBar(binding.toolbar)
        // The !! depends on setSupportActionBar having run on the line above.
        supportActionBar!!.run {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(false)
            setDisplayShowCustomEnabled(true)
        }
        binding.searchIcon.setOnClickListener {
            iconZoomAnimator(it) {
                val params = arrayOf<Pair<String, Any?>>()
                eChat(params.toString(), "alskdaol")
                val intent = Intent(this, SearchActivity::class.java)
                intent.putExtras(bundleOf(*params))
                startActivity(intent)
            }
        }
        // The icon follows the current default night mode, which onCreate sets to yes when
        // DataStore holds the night theme.
        binding.themeBtn.setImageDrawable(if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) ContextCompat.getDrawable(
            context,
            R.drawable.ic_night_theme
        ) else ContextCompat.getDrawable(context, R.drawable.ic_light_theme))
        binding.themeBtn.setOnClickListener {
            themeChange = true
            // The target is 180 degrees while the night theme is stored and 0 otherwise.
            // ToggleNightThemeAction is handed to rotateAnimator.
            val rotation =
                when (DataStore.isNightTheme) {
                    true -> 180f
                    else -> 0f
                }
            rotateAnimator(it, rotation, ToggleNightThemeAction)
        }
        setupLanguagePicker()
        binding.languageBtn.setOnClickListener {
            iconZoomAnimator(it) {
                binding.languagePickerLayout.visibility = View.VISIBLE
            }
        }
        // Tapping the overlay around the picker closes it.
        binding.languagePickerLayout.setOnClickListener {
            it.visibility = View.GONE
        }
        hoverView(binding.themeBtn, binding.languageBtn, binding.searchIcon)

        App.refreshTimer.start()
        Message().run {
            what = 1
        }
        // The result arrives through doneLiveData, which observeViewModel handles.
        if (LoginFactory.getInstance().isLogin())
            viewModel.loadDoneStatus()
    }

    /**
     * A failed home-screen launch with ACTION_MAIN, such as the ones from handleBackNavigation,
     * falls back to the default back handling. All other intents pass through unchanged.
     */
    override fun startActivity(intent: Intent?) {
        Log.d("mainmain", "startActivity: " + intent?.component?.className)
        if (intent?.action == Intent.ACTION_MAIN) {
            try {
                super.startActivity(intent)
            } catch (e: Exception) {
                super.onBackPressed()
            }
        } else super.startActivity(intent)
    }

    override fun observeViewModel() {
        // Only a true value restarts login through the view model and logs a logout event with an
        // expiry status.
        viewModel.doneLiveData.observe(this, Observer {
            if (it) {
                viewModel.startLogin(this@MainActivity, true)
                mFirebaseAnalytics.logEvent("登出", ParametersBuilder().run {
                    param("狀態", "過期登出")
                    bundle
                })
            }
        })
        // Any emission, whatever its value, opens the expired-account dialog, whose confirm button
        // starts LoginActivity. No listener is set for cancel.
        viewModel.loginEventLiveData.observe(this, Observer {
            CustomDialogData().apply {
                context = this@MainActivity
                title = getString(R.string.remark)
                content = getString(R.string.account_expired)
                checkText = getString(R.string.goToLogin)
                checkListener = View.OnClickListener {
                    val params = arrayOf<Pair<String, Any?>>()
                    eChat(params.toString(), "alskdaol")
                    val intent = Intent(this@MainActivity, LoginActivity::class.java)
                    intent.putExtras(bundleOf(*params))
                    startActivity(intent)
                }
                cancelText = getString(R.string.cancel)
            }.let {
                DialogBox.createDialog(R.layout.item_state_dialog, it)
            }
        })
    }

    /**
     * While the settings fragment is an EditableFragment and feedback editing is on, back only
     * turns editing off. In every other case it goes to handleBackNavigation.
     */
    override fun onBackPressed() {
        (fragments[R.id.tabManage] as EditableFragment?)?.let {
            if (viewModel.feedbackEnabled.get()) {
                viewModel.feedbackEnabled.set(false)
            } else {
                handleBackNavigation()
            }
        } ?: handleBackNavigation()
    }

    /**
     * From any other tab, back returns to the hot tab. Setting selectedItemId fires the listener,
     * and menu item 0 is then passed to it once more, which hides and shows the fragment again.
     */
    private fun handleBackNavigation() {
        if (currentFragment != R.id.tabHot.toString()) {
            binding.bottomNavigation.selectedItemId = R.id.tabHot
            navigationListener.onNavigationItemSelected(binding.bottomNavigation.menu.getItem(0))
        } else {
            // On the hot tab, back sends the task to the home screen instead of finishing the
            // activity. With the "zh" system language and the flag set, the beta-update dialog is
            // shown once first; its button does the same home launch. If anything throws, the
            // activity finishes.
            try {
                App.apply {
                    if (showBetaUpdateDialog && systemLanguage == "zh") {
                        showBetaUpdateDialog = false
                        CustomDialogData().apply {
                            context = this@MainActivity
                            title = getString(R.string.betaUpdate)
                            content = getString(R.string.betaUpdateMsg)
                            checkText = getString(R.string.gotIt)
                            checkListener = View.OnClickListener {
                                val intent = Intent(Intent.ACTION_MAIN)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                intent.addCategory(Intent.CATEGORY_HOME)
                                startActivity(intent)
                            }
                        }.let {
                            DialogBox.createDialog(R.layout.update_dialog, it)
                        }
                    } else {
                        val intent = Intent(Intent.ACTION_MAIN)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.addCategory(Intent.CATEGORY_HOME)
                        startActivity(intent)
                    }
                }
            } catch (e: Exception) {
                finish()
            }

        }
    }

    /**
     * Read back in initView to restore the shown tab and RemoteUtils.key.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("SAVE_FRAGMENT_TAG", currentFragment)
        outState.putString("REMOTE", RemoteUtils.key)
        super.onSaveInstanceState(outState)
    }

    /**
     * A stored night theme is applied after super.onCreate, and the navigation bar is given the
     * white color resource.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (DataStore.isNightTheme) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            window.navigationBarColor = ContextCompat.getColor(context, R.color.white)
        }
    }

    override fun onDestroy() {
        // A destroy caused by the theme toggle skips the app-close notification and keeps the
        // channel refresh listener.
        if (!themeChange) {
            ListenerUtils.notifyAppClose()
            ListenerUtils.removeOnChannelRefreshListener()
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        val app = App
        // The settings tab gets a badge whenever the installed version name differs from the
        // latest weak-update version name in InitData.
        if (app.getVersionName() != InitData.data.weakUpdate.latestVersionName) {
            binding.bottomNavigation.getOrCreateBadge(R.id.tabManage).backgroundColor = ContextCompat.getColor(context, R.color.ctoImg)
        } else binding.bottomNavigation.removeBadge(R.id.tabManage)

        when {
            // A pending channel refresh is handled once: the flag is cleared and the refresh timer
            // is restarted.
            app.needChannelRefresh -> {
                ListenerUtils.notifyChannelRefresh()
                app.needChannelRefresh = false
                app.refreshTimer.start()
            }
        }
        when {
            //當 App 第一次開啟
            app.isFirstOpen -> {
                Log.d("tokenExpired", "is first open")
                viewModel.run {
                    checkAppUpdate(this@MainActivity)
                    when (defineDaysAndTimes(this@MainActivity)) {
                        true -> {
                            app.adsUtils.loadAd(this@MainActivity)
                        }
                        else -> {}
                    }
                }
                app.isFirstOpen = false
            }
            app.needLoadAd -> {
                app.adsUtils.loadAd(this)
            }
        }
    }

    private fun showFragment(
        fragment: Fragment,
        isAdded: Boolean,
        tag: String
    ) {
        // One transaction hides every visible fragment, adds the target under its tag if it is not
        // in the manager yet, and shows it.
        with(supportFragmentManager.beginTransaction()) {
            supportFragmentManager.fragments.forEach {
                if (!it.isHidden) hide(it)
            }
            if (!isAdded) add(R.id.frm_content_layout, fragment, tag)
            show(fragment)
            commit()
        }
    }

    /**
     * A version-specific marquee wins over the default one and returns early, so the default is
     * never applied over it. Only that path sets isSelected, which a TextView needs before it
     * scrolls a marquee. A tap opens the URL only when it is non-null and non-empty, and any
     * exception from the launch is swallowed.
     */
    private fun showMarquee() {
        InitData.data.marquee?.versionName.apply {
            this?.let {
                binding.marqueeLayout.visibility = View.VISIBLE
                binding.marqueeText.run {
                    text = it.marqueeMessage
                    isSelected = true
                }
                if (it.marqueeUrl != null && it.marqueeUrl != "")
                    binding.marqueeLayout.setOnClickListener { _ ->
                        try {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it.marqueeUrl)))
                        } catch (e: Exception) {
                        }
                    }
                return
            }
        }
        InitData.data.marquee?.default.apply {
            this?.let {
                binding.marqueeLayout.visibility = View.VISIBLE
                binding.marqueeText.text = it.marqueeMessage
                if (it.marqueeUrl != null && it.marqueeUrl != "")
                    binding.marqueeLayout.setOnClickListener { _ ->
                        try {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it.marqueeUrl)))
                        } catch (e: Exception) {
                        }
                    }
            }
        }
    }

    //setup language picker
    private fun setupLanguagePicker() {
        val picker = findViewById<HorizontalPicker>(2131362522)
        val list = mutableListOf<HorizontalPicker.TextItem>()
        // Item order in the string array must match the indexes used here: zh is 0, en 1, ja 2 and
        // ko 3.
        picker.resources.getStringArray(R.array.picker_choice).forEach {
            list.add(HorizontalPicker.TextItem(it))
        }
        // When the channel language equals the system language, the start index is read from a
        // string resource parsed as Int. Otherwise it is mapped from the code; for example "ja"
        // gives index 2, and an unknown code gives 0.
        val checkIndex: Int = when (App.channelLanguage == App.systemLanguage) {
            true -> picker.resources.getString(R.string.chinese).toInt()
            else -> {
                when (App.channelLanguage) {
                    "zh" -> 0
                    "en" -> 1
                    "ja" -> 2
                    "ko" -> 3
                    else -> 0
                }
            }

        }
        picker.setItems(list, checkIndex)
        // Choosing index 3 stores "ko" in App and DataStore, notifies channel refresh listeners
        // and logs the choice. Any index outside 0 to 3 falls back to "zh".
        picker.setChangeListener { picker, value ->
            binding.languagePickerLayout.visibility = View.GONE
            val currentChannelLanguageCode = when (value) {
                0 -> "zh"
                1 -> "en"
                2 -> "ja"
                3 -> "ko"
                else -> "zh"
            }
            App.channelLanguage = currentChannelLanguageCode
            DataStore.saveChannelLanguage(App.channelLanguage)
            ListenerUtils.notifyChannelRefresh()
            mFirebaseAnalytics.logEvent("頻道語系", ParametersBuilder().run {
                param("語系", App.channelLanguage)
                bundle
            })
        }
    }

    companion object
}
