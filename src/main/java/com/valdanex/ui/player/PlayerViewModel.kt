/*
 * Backs the player screen as a view model. Data-binding flags describe which player, panels and
 * states are shown. Network calls are launched in viewModelScope, and their results surface
 * through the repository's LiveData getters. Following a channel updates the server, a Firebase
 * messaging topic and the local settings table, and a logged-in user's visit is written to the
 * cache table once the video loads. Chat is read from a WebView: loadChatroom sets up the page and
 * a JavaScript bridge, then a one-second polling loop injects a script whose results become
 * danmaku items, so initDanmaku must run first and release ends the loop.
 */
package com.valdanex.ui.player

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.talvovan.boy.androidbase.kutils.printLog
import com.valdanex.App
import com.valdanex.R
import com.valdanex.basev2.viewmodel.BaseViewModel
import com.valdanex.db.DataBase
import com.valdanex.db.FollowEntity
import com.valdanex.db.LiveEntity
import com.valdanex.helper.bean.Live
import com.valdanex.helper.login.LoginFactory
import com.valdanex.helper.model.danmaku.DanmakuFactory
import com.valdanex.helper.model.dialog.CustomDialogData
import com.valdanex.helper.model.dialog.DialogBox
import com.valdanex.helper.model.dialog.NotifyDialogData
import com.valdanex.helper.model.local.DataStore
import com.valdanex.helper.utils.ScreenUtils
import com.valdanex.helper.utils.StringUtils
import com.valdanex.ui.login.LoginActivity
import com.valdanex.ui.view.LollipopFixedWebView
import com.suke.widget.SwitchButton

import java.util.ArrayList
import java.util.Date

import kotlin.Pair

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import master.flame.danmaku.controller.IDanmakuView

/**
 * Most actions read currentLive and skip quietly when it is null. onVideoLoaded is the exception:
 * it asserts non-null for a logged-in user.
 */
class PlayerViewModel : BaseViewModel() {

    /**
     * Holds the results exposed by liveData, followResult, playUrlData and liveUpdateResult. The
     * fetch methods below only launch its calls.
     */
    val repository = PlayerRepository()

    val account: LoginFactory = LoginFactory.getInstance()
    /**
     * Used only by setAutoPlay, to subscribe to or unsubscribe from a channel's notification
     * topic.
     */
    private val messaging: FirebaseMessaging = FirebaseMessaging.getInstance()
    val dataBase: DataBase = DataBase.getInstance(App.getAppContext())
    /**
     * Receives the events logged by follow and setAutoPlay.
     */
    private val analytics: FirebaseAnalytics = Firebase.analytics

    val isShareShown: ObservableField<Boolean> = ObservableField(false)
    val chatVisible: ObservableField<Boolean> = ObservableField(true)
    val playing: ObservableField<Boolean> = ObservableField(false)
    val muted: ObservableField<Boolean> = ObservableField(false)
    val isDanmakuOpen: ObservableField<Boolean> = ObservableField(false)
    val isFullScreen: ObservableField<Boolean> = ObservableField(false)
    val savedDanmakuOpen: ObservableField<Boolean> = ObservableField(false)
    val isLocked: ObservableField<Boolean> = ObservableField(false)
    val chatReady: ObservableField<Boolean> = ObservableField(false)
    val isOverlayShown: ObservableField<Boolean> = ObservableField(false)
    val paused: ObservableField<Boolean> = ObservableField(false)
    val autoplay: ObservableField<Boolean> = ObservableField(true)
    val isFollow: ObservableField<Boolean> = ObservableField(false)
    val isAutoPlay: ObservableField<Boolean> = ObservableField(false)
    val chatLoading: ObservableField<Boolean> = ObservableField(false)
    val isWebPanelOpen: ObservableField<Boolean> = ObservableField(false) // web visible
    val chatUrl: ObservableField<String> = ObservableField("") // chat url
    val viewerCount: ObservableField<Int> = ObservableField(0)
    val chatLoaded: ObservableField<Boolean> = ObservableField(true)
    val mutedFlag: ObservableField<Boolean> = ObservableField(false)
    val isTwitchPlayer: ObservableField<Boolean> = ObservableField(false)
    val hidden: ObservableField<Boolean> = ObservableField(false)
    val isIframePlayer: ObservableField<Boolean> = ObservableField(false)
    val streamActive: ObservableField<Boolean> = ObservableField(false)
    val isTwitchPlatform: ObservableField<Boolean> = ObservableField(false)
    val isExoPlayer: ObservableField<Boolean> = ObservableField(false)
    val isYoutubePlayer: ObservableField<Boolean> = ObservableField(false)
    val isLinePlayer: ObservableField<Boolean> = ObservableField(false)
    val isLineFullScreen: ObservableField<Boolean> = ObservableField(false)
    val isLoading: ObservableField<Boolean> = ObservableField(false)
    val isShowRetry: ObservableField<Boolean> = ObservableField(false)
    val isPipMode: ObservableField<Boolean> = ObservableField(false)
    var needReloadChat = false

    /**
     * The channel being watched. It is read by follow, setAutoPlay, checkAutoPlay, onVideoLoaded,
     * the cast listener and the chat-tab dialog.
     */
    val currentLive: ObservableField<Live> = ObservableField()
    val tracks: ObservableField<List<HlsSource>> = ObservableField()
    val sourceIndex: ObservableField<Int> = ObservableField(0)

    /**
     * Each getter re-reads the repository's field on every access, so these only ever reflect what
     * the fetch methods below have produced.
     */
    val liveData get() = repository.liveResult
    val followResult get() = repository.followResult
    val playUrlData get() = repository.sourceResult

    val playErrorEvent = MutableLiveData(false)
    /**
     * Stays false until onBannerLoaded has waited about a minute.
     */
    val showCloseBanner = MutableLiveData(false)
    /**
     * Set to true by follow just before it opens LoginActivity for a logged-out user.
     */
    val isFromLogin = ObservableField(false)
    val liveUpdateResult get() = repository.liveUpdateResult

    // Sends the current live stream to the cast device once a session starts
    val castSessionListener: CastSessionListener = object : CastSessionListener() {
        // Uses whatever currentLive holds when the session starts. If nothing is set, no media is
        // sent and only the super call runs.
        override fun onSessionStarted(castSession: CastSession, sessionId: String) {
            currentLive.get()?.let {
                loadMedia(CastMediaInfo(it.name, it.title, it.userPicture, it.player.toString()))
            }
            super.onSessionStarted(castSession, sessionId)
        }
    }


    /**
     * Turned true by the chat page's onPageFinished and back to false when the injected script
     * finds no chat container. Polling ticks scrape only while it is true.
     */
    private var pageLoaded = false
    /**
     * Once true, the polling loop stops scheduling further ticks. enableChatScript and release set
     * it, and only setChatScriptFlag(false) clears it.
     */
    private var chatScriptFlag = false
    fun isPageLoaded(): Boolean {
        return pageLoaded
    }

    fun isChatScriptFlag(): Boolean {
        return chatScriptFlag
    }
    fun setChatScriptFlag(flag: Boolean) {
        chatScriptFlag = flag
    }
    fun setPageLoaded(loaded: Boolean) {
        pageLoaded = loaded
    }





    /**
     * Null until initDanmaku runs. Chat messages that arrive before then are dropped by the safe
     * call in onDataCallback.
     */
    var danmakuFactory: DanmakuFactory? = null
        private set
    /**
     * Replaced on every chat callback rather than appended to, so it only holds the latest batch.
     */
    var danmakuMessages: ArrayList<String> = ArrayList()

    fun enableChatScript() {
        chatScriptFlag = true
    }

    /**
     * When logged in, toggles following for currentLive; otherwise opens LoginActivity.
     * Unfollowing first asks for confirmation, and following turns notifications on through
     * setAutoPlay. The flag and the optional views change at once, without waiting for the
     * repository call to finish.
     */
    fun follow(context: AppCompatActivity, followImage: ImageView? = null, followText: TextView? = null, notificationSwitch: SwitchButton? = null) {
        if(account.isLogin()){
            if (isFollow.get()!!) {
                val customDialogData = CustomDialogData()
                customDialogData.context = context
                customDialogData.title = context.getString(R.string.title_remove_follow)
                customDialogData.content = context.getString(R.string.content_remove_follow, currentLive.get()?.name)
                customDialogData.checkText = context.getString(R.string.confirm_remove_follow)
                customDialogData.checkListener = View.OnClickListener {
                    val info = currentLive.get()
                    if (info != null) {
                        // Notifications are switched off together with the follow, so the topic
                        // subscription and the settings row are cleared as well.
                        if(isAutoPlay.get()!!) setAutoPlay(false, notificationSwitch)
                        viewModelScope.launch {
                            repository.followChannel(false, info.platform, info.urlname)
                        }
                        isFollow.set(false)
                        followImage?.setImageResource(R.drawable.icon_fllow_icon_d)
                        followText?.text = context.getString(R.string.home_btn_follow)
                    }
                }
                customDialogData.cancelText = context.getString(R.string.cancel_remove_follow)
                DialogBox.createDialog(R.layout.view_custom_dialog, customDialogData)
            } else {
                val info = currentLive.get()
                if (info != null) {
                    setAutoPlay(true, notificationSwitch)
                    viewModelScope.launch {
                        repository.followChannel(true, info.platform, info.urlname)
                    }
                    isFollow.set(true)
                    followImage?.setImageResource(R.drawable.icon_fllow_icon_c)
                    followText?.text = context.getString(R.string.home_btn_unfollow)
                }
            }
            // Runs right after the branch above, before any dialog choice is made, so the state
            // parameter records isFollow as it stands at this moment.
            currentLive.get()?.apply {
                analytics.logEvent("直播追隨", ParametersBuilder().apply {
                    param("Urlname", urlname)
                    param("標題", title)
                    param("狀態", if (isFollow.get() == true) "已追蹤" else "取消追蹤")
                }.bundle)

            }
        }else{
            isFromLogin.set(true)
            val pairs = arrayOf<Pair<String, Int>>()
            printLog(pairs.toString(), "alskdaol")
            context.startActivity(
                Intent(
                    context,
                    LoginActivity::class.java
                ).putExtras(bundleOf(*pairs))
            )
        }

    }

    /**
     * Each fetch returns its Job so the caller can wait on it or cancel it. The data itself
     * arrives through the repository getters above.
     */
    fun loadTracks(path: String, auto: String): Job =
        viewModelScope.launch {
            repository.requestStreamUrl(path, auto)
        }

    fun getLive(platform: String, urlname: String): Job =
        viewModelScope.launch {
            repository.fetchLiveInfo(platform, urlname)
        }

    fun fetchFollowStatus(platform: String, urlname: String): Job =
        viewModelScope.launch {
            repository.fetchFollowStatus(platform, urlname)
        }

    fun followChannel(following: Boolean, platform: String, urlname: String): Job =
        viewModelScope.launch {
            repository.followChannel(following, platform, urlname)
        }

    fun updateLive(platform: String, urlname: String): Job =
        viewModelScope.launch {
            repository.fetchLiveUpdate(platform, urlname)
        }

    /**
     * Retries the channel from the offline view.
     */
    fun reload(activity: PlayerActivity) {
        // Loading is shown and retry hidden before the fetch starts. The channel comes from the
        // activity's platform and urlName.
        isLoading.set(true)
        isShowRetry.set(false)
        getLive(activity.platform, activity.urlName)
    }

    fun setFollowStatus(status: Boolean) {
        // Changes only the in-memory Live; saveFollowStatus is the database counterpart.
        currentLive.get()?.isFavorite = status
    }

    /**
     * Keeps the follow flag of the channel's watch record in step.
     */
    fun saveFollowStatus(status: Boolean, platform: String, urlname: String) {
        // Only updates an existing row whose platform also matches. A channel with no row gets
        // none here; onVideoLoaded is what inserts rows.
        viewModelScope.launch(Dispatchers.IO) {
            dataBase.cacheDao.getLive(urlname)?.takeIf { it.platform == platform }?.let {
                it.follow = status
                dataBase.cacheDao.update(it)
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun loadChatroom(context: Context, wv: LollipopFixedWebView, chatUrl: String) {
        // chatLoaded starts as true. When it is false, the whole call does nothing, polling
        // included.
        if (chatLoaded.get() == true) {
            val webSettings = wv.settings
            webSettings.javaScriptEnabled = true
            webSettings.javaScriptCanOpenWindowsAutomatically = true
            webSettings.domStorageEnabled = true
            // The same fixed desktop user agent is sent with every request the chat WebView makes.
            webSettings.userAgentString =
                "Mozilla/5.0 (X11; Linux x86_64; rv:10.0) Gecko/20150101 Firefox/47.0 (Chrome)"
            wv.loadUrl(chatUrl)
            // onPageFinished is the only place pageLoaded becomes true, and that is what lets
            // polling ticks begin scraping.
            wv.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    pageLoaded = true
                }

                override fun onReceivedError(
                    view: WebView,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    // Only a failed chat page reloads it; a failed subresource does not.
                    if (request?.isForMainFrame == true) wv.reload()
                }
            }
            // Exposed to page scripts as the global androids, the name the injected script calls.
            // These methods are invoked on a WebView background thread, not the main thread.
            wv.addJavascriptInterface(object : Any() {
                @JavascriptInterface
                fun onContainerMissing() {
                    (context as PlayerActivity).runOnUiThread {
                        wv.reload()
                        pageLoaded = false
                    }
                }

                @JavascriptInterface
                fun onDataCallback(chat: String) {
                    Log.d("onnnndataaaa", "chat " + chat)
                    try {
                        // For input chat-message-text">hi</span>,chat-message-text">yo</span>,
                        // removing the prefix and splitting on "</span>," gives "hi" and
                        // "yo</span>".
                        danmakuMessages =
                            chat.replace("chat-message-text\">", "").split("</span>,") as ArrayList<String>
                    } catch (exception: Exception) {
                        // On any failure, the whole string becomes a single message with every
                        // prefix and closing span removed.
                        danmakuMessages =
                            arrayListOf(chat.replace("chat-message-text\">", "").replace("</span>", ""))
                    }

                    for (danmaku in danmakuMessages) {
                        // This strips the closing span that the last split piece keeps. Blank
                        // pieces, such as the one left by an empty match list, create no danmaku.
                        if (!StringUtils.isBlank(danmaku)) danmakuFactory?.createDanmakuItem(danmaku.replace("</span>", ""))
                    }
                }
            }, "androids")
            // Polling starts straight after setup, before the page has finished loading. Early
            // ticks just wait, because pageLoaded is still false.
            startChatPolling(context, wv)
        }
    }

    // Scrapes the chat page once per second until the chat script flag is set
    fun startChatPolling(context: Context, wv: LollipopFixedWebView) {
        // Each tick launches a new outer coroutine whose child waits one second and then, unless
        // chatScriptFlag is set, calls this method again. The loop therefore continues until the
        // flag is set or the current child is cancelled.
        viewModelScope.launch {
            job = launch {
                if (pageLoaded) {
                    (context as PlayerActivity).runOnUiThread {
                        scrapeChatMessages(wv)
                    }
                }
                delay(1000)
                // The recursive call replaces job, so job only ever holds the newest tick. That
                // tick is the one release cancels.
                if (!chatScriptFlag) startChatPolling(context, wv)
            }
            job?.start()
        }
    }

    private fun scrapeChatMessages(view: LollipopFixedWebView) {
        // The injected script calls onContainerMissing when no simplebar-content element exists.
        // Otherwise it joins the outerHTML of every chat-line__message element, regex-matches the
        // chat-message-text spans and passes the comma-joined matches to onDataCallback. It then
        // empties each message's parent so the next tick sees only new lines. Any thrown error
        // goes to window.HtmlGet.getHTML.
        view.loadUrl(
            "javascript:(function() { var result = '';try {   var container = document.getElementsByClassName('simplebar-content');   if( container.length == 0 ){       androids.onContainerMissing();    }else{       var collection = document.getElementsByClassName('chat-line__message');       var length = collection.length;       for( var i = 0 ; i < length ; i++ ){           result += collection[i].outerHTML;       }       androids.onDataCallback((result.match(/chat-message-text\">(.*?)<\\/span>/gusm) || []).toString());       for( var i = 0 ; i < length ; i++){           try {               while(collection[i].parentNode.firstChild){                   collection[i].parentNode.removeChild(collection[i].parentNode.firstChild);               }           } catch (e1) {           }       }   }} catch (e) {   window.HtmlGet.getHTML(e);}})()"
        )
    }

    @SuppressLint("RestrictedApi")
    fun setAutoPlay(following: Boolean, notificationSwitch: SwitchButton? = null) {
        val platform = currentLive.get()?.platform
        val user = currentLive.get()?.account
        if(platform != null && user != null){
            isAutoPlay.set(following)
            notificationSwitch?.setChecked(following)
            if (following) {
                // The topic is built as live_ plus the platform, underscore, then the account,
                // e.g. platform twitch and account abc give live_twitch_abc.
                messaging.subscribeToTopic("live_" + platform + "_" + user)
            } else {
                messaging.unsubscribeFromTopic("live_" + platform + "_" + user)
            }
            // Upserts by account. An existing row only gets its notification column changed,
            // stored as the string "true" or "false".
            viewModelScope.launch(Dispatchers.IO) {
                val item = dataBase.settingsDao.getFollow(user)
                if (null != item) {
                    item.notification = following.toString()
                    dataBase.settingsDao.update(item)
                } else {
                    val info = FollowEntity()
                    info.account = user
                    info.platform = platform
                    // A row created here records no follow. Only the notification column comes
                    // from this call.
                    info.follow = "false"
                    info.notification = following.toString()
                    dataBase.settingsDao.insert(info)
                }
            }
            // The state parameter reads isAutoPlay after it was set above, so it matches the
            // requested value.
            analytics.logEvent("開台通知", ParametersBuilder().apply {
                param("Urlname", currentLive.get()!!.urlname)
                param("標題", currentLive.get()!!.title)
                param("狀態", if (isAutoPlay.get() == true) "已開啟" else "取消通知")
            }.bundle)
        }else{
            // A missing platform or account undoes the toggle, leaving the switch showing the
            // state it had before.
            isAutoPlay.set(!following)
            notificationSwitch?.setChecked(!following)
        }
    }

    fun checkAutoPlay() {
        // Reads the stored notification setting for currentLive's account. The flag ends up false
        // when there is no live, no account or no stored row.
        viewModelScope.launch(Dispatchers.IO) {
            currentLive.get()?.apply {
                val user = account
                if (null != user) {
                    val item = dataBase.settingsDao.getFollow(user)
                    if (null != item) {
                        // toBoolean gives true only for "true" in any letter case; any other
                        // stored text reads as false.
                        isAutoPlay.set(item.notification.toBoolean())
                    } else {
                        isAutoPlay.set(false)
                    }
                } else {
                    isAutoPlay.set(false)
                }
            } ?: kotlin.run {
            isAutoPlay.set(false)
        }
        }
    }


    @SuppressLint("CheckResult")
    fun onVideoLoaded() {
        if (account.isLogin()) {
            // Throws if a logged-in user calls this before currentLive is set. The follow and
            // notification flags are read later, on the IO thread.
            val liveInfo = currentLive.get()!!
            viewModelScope.launch(Dispatchers.IO) {
                // Looked up by urlname alone, so an existing row is overwritten with the current
                // live's platform and details.
                var existItem = dataBase.cacheDao.getLive(liveInfo.urlname)
                if (existItem != null) {
                    existItem.platform = liveInfo.platform
                    existItem.account = liveInfo.account
                    existItem.name = liveInfo.name
                    // The string template turns a null medium thumbnail into the text "null".
                    existItem.thumbnail = "${liveInfo.thumbnails.medium}"
                    existItem.title = liveInfo.title
                    existItem.userPicture = liveInfo.userPicture
                    existItem.follow = isFollow.get() as Boolean
                    existItem.notification = isAutoPlay.get() as Boolean
                    // A millisecond timestamp keeps its first 10 digits, which for current
                    // 13-digit values is the time in whole seconds.
                    existItem.updateTime = Date().time.toString().substring(0,10)
                    dataBase.cacheDao.update(existItem)
                } else {
                    existItem = LiveEntity()
                    existItem.urlname = liveInfo.urlname
                    existItem.platform = liveInfo.platform
                    existItem.account = liveInfo.account
                    existItem.name = liveInfo.name
                    existItem.thumbnail = "${liveInfo.thumbnails.medium}"
                    existItem.title = liveInfo.title
                    existItem.userPicture = liveInfo.userPicture
                    existItem.follow = isFollow.get() as Boolean
                    existItem.notification = isAutoPlay.get() as Boolean
                    existItem.updateTime = Date().time.toString().substring(0,10)
                    dataBase.cacheDao.insert(existItem)
                }
            }
        }
    }

    fun initDanmaku(danmakuView: IDanmakuView){
        danmakuFactory = DanmakuFactory(danmakuView)
    }

    /**
     * True only when Play services report SUCCESS and CastContext.getSharedInstance returns
     * without throwing; any exception there gives false.
     */
    fun isCastAvailable(context: Context): Boolean {
        val available = GoogleApiAvailability
            .getInstance()
            .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
        return try {
            CastContext.getSharedInstance(context)
            available
        } catch (e: Exception) {
            false
        }
    }

    fun setProgress(slidingProgress: ProgressBar, num: Int) {
        // The target is num times 100, e.g. num 5 animates progress to 500 over one second. The
        // bar's max must be scaled to match.
        val animator: ObjectAnimator = ObjectAnimator.ofInt(slidingProgress, "progress", num * 100)
        animator.setDuration(1000)
        animator.start()
    }

    fun onBannerLoaded() {
        viewModelScope.launch(Dispatchers.IO) {
            // Sixty one-second delays, so the close-banner signal is posted about a minute after
            // the banner loads.
            for (i in 0 until 60) {
                delay(1000)
            }
            showCloseBanner.postValue(true)
        }
    }

    fun onChatTabClick(context: Context){
        // In debug mode, the info dialog opens directly. Otherwise a password dialog comes first,
        // and its callback enables debug mode.
        if(DataStore.isDebugMode){
            currentLive.get()?.run {
                val dialog = AlertDialog.Builder(context).create()
                // Twitch channels show the user picture; every other platform shows the medium
                // thumbnail.
                DialogBox.createNotifyDialog(context, dialog, NotifyDialogData(name, urlname,platform,title,"${if(platform == "twitch") userPicture else thumbnails.medium}"))
            }
        }else{
            currentLive.get()?.run {
                val dialog = AlertDialog.Builder(context).create()
                DialogBox.createPasswordDialog(context, dialog) {
                    val data = NotifyDialogData(name, urlname,platform,title,"${if(platform == "twitch") userPicture else thumbnails.medium}")
                    // Saved before the dialog is shown, so later taps skip the password prompt.
                    DataStore.saveDebugMode(true)
                    val dialog = AlertDialog.Builder(context).create()
                    DialogBox.createNotifyDialog(context, dialog, data)
                }
            }
        }

    }

    fun setViewHeight(frameLayout: FrameLayout, height: Int){
        // Only WRAP_CONTENT in isIframePlayer is replaced, with a fixed 250dp. Every other height is
        // used as given.
        frameLayout.layoutParams.height = if(height == ViewGroup.LayoutParams.WRAP_CONTENT && isIframePlayer.get() == true){
            ScreenUtils.dpToPx(250)
        } else {
            height
        }
    }


    fun showWebPanel(isWebVisible:Boolean, url: String = "about:blank") {
        // ObservableField.set only notifies when the value changes, so notifyChange forces bound
        // views to refresh even when the visibility is unchanged.
        viewerCount.notifyChange()
        isWebPanelOpen.set(isWebVisible)
        isWebPanelOpen.notifyChange()
        chatUrl.set(if(url.startsWith("http://")) url.replace("http://", "https://") else url)
    }


    fun reloadChatroom(context: Context, wv: LollipopFixedWebView) {
        // pageLoaded is not reset here, so polling keeps scraping the old page state until the
        // reload finishes.
        wv.reload()
    }

    /**
     * Stops reading the chat.
     */
    fun release() {
        // The flag is set first so a tick that is already running does not schedule another after
        // the cancel.
        enableChatScript()
        job?.cancel()
    }

    /**
     * The newest polling tick, replaced on every pass through startChatPolling and cancelled by
     * release.
     */
    private var job: Job? = null

}
