/*
 * Holds the main screen's observable UI state and runs its startup checks. checkAppUpdate reads
 * InitData and shows at most one dialog per call, in priority order: an always-on announcement, a
 * forced update, an optional update, then a once-per-version announcement. loadDoneStatus turns a
 * repository result into doneLiveData. defineDaysAndTimes counts launches and elapsed days to
 * choose between a rating or feedback dialog and allowing ads. The login LiveData, reset and
 * startLogin all delegate to a SetRepository.
 */
package com.valdanex.ui.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Html
import android.util.Log
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.talvovan.boy.androidbase.kutils.currentTimeMillis
import com.talvovan.boy.androidbase.kutils.openUrl
import com.valdanex.App
import com.valdanex.R
import com.valdanex.basev2.viewmodel.BaseViewModel
import com.valdanex.helper.bean.CommonBean
import com.valdanex.helper.login.LoginFactory
import com.valdanex.helper.model.data.InitData
import com.valdanex.helper.model.dialog.CustomDialogData
import com.valdanex.helper.model.dialog.DialogBox
import com.valdanex.helper.model.local.DataStore
import com.valdanex.helper.network.HttpResult
import com.valdanex.ui.set.SetRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainViewModel: BaseViewModel() {

    val dataStore = DataStore

    val topBarVisible = ObservableBoolean(true)
    val loginFactory = LoginFactory.getInstance()
    /**
     * The getter reads repository on each access, so it always returns the repository's current
     * LiveData rather than a copy taken at construction.
     */
    val loginEventLiveData: LiveData<*> get() {
        return repository.getLoginEventLiveData()
    }
    val loginMessageLiveData: LiveData<*> get() {
        return repository.getLoginMessageLiveData()
    }
    val titleField = ObservableField("")
    val subtitleField = ObservableField("")
    val cacheSizeField = ObservableField("0.0Byte") //应用缓存大小
    val hintField = ObservableField(App.getAppContext().getString(R.string.my_global_hint)) //未开启远程控制至顶提示
    val userPhotoField = ObservableField(dataStore.getUserPhoto)
    val feedbackEnabled = ObservableBoolean(false) //是否开启反馈
    val loadingShown = ObservableBoolean(false) //开屏加载
    val downloading = ObservableBoolean(false) //下载中
    val loginVisible = ObservableBoolean(true) //未登录显示 登录/注册按钮
    val switchEnabled = ObservableBoolean(true) //显示权限同步，自动同步开关
    val adVisible = ObservableBoolean(true)
    val refreshing = ObservableBoolean(false)
    val doneLiveData = MutableLiveData<Boolean>() //应用评价状态值

    /**
     * Shared by the login getters, reset, loadDoneStatus and startLogin; all of them act on this
     * one instance.
     */
    private val repository = SetRepository()

    fun reset(){
        repository.reset()
    }

    /**
     * Nothing shown ever sets this back to false, so once a dialog has been shown, later
     * defineDaysAndTimes calls on this instance skip the ad check and return false.
     */
    private var dialogShown = false

    fun checkAppUpdate(mContext: Context){
        val data = InitData
        // When always is true, the update checks are skipped entirely and only the announcement is
        // shown.
        if (data.data.announce.always == true){
            showAnnouncement(mContext)
            return
        }

        val strongVersion = data.data.strongUpdate.version
        if (strongVersion != null){
            // The comparison is strict: installed 11 with strong version 12 forces the dialog, but
            // installed 12 does not.
            if (App.versionCode < strongVersion.toInt()){
                DialogBox.createDialog(
                    R.layout.dialog_version_force_update,
                    CustomDialogData().also {
                        it.context = mContext
                        it.title = data.data.strongUpdate.title
                        // The two-argument fromHtml needs API 24; older devices use the
                        // single-argument form. toString keeps the text and drops the markup
                        // spans.
                        it.content = if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.N){
                            Html.fromHtml(data.data.strongUpdate.message,Html.FROM_HTML_MODE_LEGACY).toString()
                        }else{
                            Html.fromHtml(data.data.strongUpdate.message).toString()
                        }
                        // mContext must be an AppCompatActivity, or this cast throws.
                        it.checkText =  (mContext as AppCompatActivity).getString(R.string.lb_confirm)
                        it.checkListener=View.OnClickListener {v-> openMarketForStrongUpdate(mContext,v)}
                    })
                return
            }
        }

        val weakVersion = data.data.weakUpdate.version
        if (weakVersion != null){
            // Unlike the forced check, this uses <=, so installed 12 with weak version 12 still
            // prompts. This dialog also gets a cancel button.
            if (App.versionCode <= weakVersion.toInt()){
                DialogBox.createDialog(
                    R.layout.dialog_version_update,
                    CustomDialogData().also {
                        it.context = mContext
                        it.title = data.data.weakUpdate.title
                        it.content = if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.N){
                            Html.fromHtml(data.data.weakUpdate.message,Html.FROM_HTML_MODE_LEGACY).toString()
                        }else{
                            Html.fromHtml(data.data.weakUpdate.message).toString()
                        }
                        it.checkText =  (mContext as AppCompatActivity).getString(R.string.lb_confirm)
                        it.checkListener=View.OnClickListener {v-> openMarketForWeakUpdate(mContext,v)}
                        it.cancelText = mContext.getString(R.string.lb_cancel)
                    })
                return
            }
        }

        val announceVersion = data.data.announce.version
        if (announceVersion != null){
            val announceVerCode = announceVersion.toInt()
            // The version is saved before the dialog is shown, so each announcement appears once.
            // With stored 3 and announced 4, it saves 4 and shows; on the next call 4 < 4 is
            // false.
            if (dataStore.getAnnVersion< announceVerCode){
                dataStore.saveAnnVersion(announceVerCode) //版本记录
                showAnnouncement(mContext)
            }
        }
    }
    fun loadDoneStatus() {
        viewModelScope.launch {
            when (val it = repository.requestDoneStatus()) {
                is HttpResult.onSuccess -> {
                    // The LiveData receives the inverse of isDone: isDone true posts false. An
                    // error also posts false, and any other result leaves the value unchanged.
                    doneLiveData.postValue(!(it.data as CommonBean).isDone)
                }
                is HttpResult.onError -> {
                    doneLiveData.postValue(false)
                }
                else -> {}
            }
        }
    }

    private fun openMarketForWeakUpdate(context: Context, view: View) {
        // Both market handlers open the same market URL resource with ACTION_VIEW.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.lb_market_url))))
    }

    private fun openMarketForStrongUpdate(context: Context, view: View) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.lb_market_url))))
    }

    private fun showAnnouncement(context: Context) {
        val data = InitData
        // A non-empty url gives a dialog whose confirm button opens that url, plus a cancel
        // button. Otherwise the force-update layout is used with a cancel-labelled button and no
        // listener.
        if (data.data.announce.url!=null&& data.data.announce.url.toString()!=""){
            DialogBox.createDialog(
                R.layout.dialog_version_update,
                CustomDialogData().also {
                    it.context = context
                    it.title = data.data.announce.title
                    it.content = data.data.announce.message
                    it.checkText = context.getString(R.string.lb_confirm)
                    it.checkListener=View.OnClickListener {v-> openAnnouncementUrl(context,v)}
                    it.cancelText = context.getString(R.string.lb_cancel)
                })
        }else{
            DialogBox.createDialog(
                R.layout.dialog_version_force_update,
                CustomDialogData().also {
                    it.context = context
                    it.title = data.data.announce.title
                    it.content = data.data.announce.message
                    it.checkText = context.getString(R.string.lb_cancel)
                })
        }
    }

    private fun openAnnouncementUrl(context: Context, v:View) {
         context.openUrl(InitData.data.announce.url.toString())
    }

    fun startLogin(activity: AppCompatActivity, fromTokenExpired: Boolean = false) =
        viewModelScope.launch(Dispatchers.Main) {
            repository.startLogin(activity, fromTokenExpired)
        }

    fun defineDaysAndTimes(context: Context): Boolean {

        var startTimes = dataStore.startTimes
        startTimes += 1 //每次启动累加
        // Whole days since adCountFirstDay, in seconds: now 1,000,000 and first day 395,200 gives
        // 604,800 / 86400 = 7.
        var minus: Int = (((currentTimeMillis()/1000)-dataStore.adCountFirstDay)/86400).toInt()

        Log.d("defineDaysAndTimes", "startTimes->$startTimes minus->$minus hasFiveStar->${dataStore.hasGaveFiveStar} " +
                "current-> ${currentTimeMillis()/1000} next->${dataStore.getFeedBackNextDay}")
        // Saved before any decision, so every call counts as one launch, whatever it returns.
        dataStore.saveStartTimes(startTimes)

        // Lazy, so the AlertDialog is built only when one of the dialog branches uses it.
        val alertDialog: AlertDialog by lazy {
            AlertDialog.Builder(context).create()
        }
        //第一次回拨：启动5次以上，并且还未给五星，7天后回拨
        if (startTimes >= 5 && minus>=7 && !dataStore.hasGaveFiveStar) {
            // First prompt: from the fifth launch, at least 7 days in, with no five-star given
            // yet. The given flag is stored as false before the star dialog opens.
            dialogShown = true
            dataStore.saveFiveStarGave(false)
            DialogBox.createStarDialog(context,alertDialog,false)
        //第N次回拨
        }else if (dataStore.hasGaveFiveStar
            && (currentTimeMillis()/1000) > dataStore.getFeedBackNextDay) {
            // Later prompts happen once the current time in seconds passes the stored
            // next-feedback time. getFiveStarGave then chooses between the feedback dialog and the
            // star dialog.
            dialogShown = true
            if (dataStore.getFiveStarGave){
                DialogBox.createFeedbackDialog(context,alertDialog)
            }else{
                DialogBox.createStarDialog(context,alertDialog,false)
            }
        }
        //未弹出评价框时，判断是否可以播放广告
        if (false == dialogShown) {
            // A stored permission to play ads wins immediately, without recomputing launches or
            // days.
            if (true == dataStore.canPlayAds) {
                return true
            }
            if (true == !dataStore.hasCanPlayAds) {
                // Needs both 7 days and 3 launches; for example startTimes 3 and minus 7 gives
                // true, which is then persisted.
                val canPlayAds = minus>=7 && startTimes>=3
                if (canPlayAds){
                    dataStore.saveCanPlayAds(true)
                }else if (!dataStore.hasAdCountFirstDay){
                    // Records the first-day timestamp only if none exists yet, so minus keeps
                    // counting from the first launch that failed the check.
                    dataStore.saveAdCountFirstDay(currentTimeMillis()/1000)
                }
                return canPlayAds
            }
        }
        // Reached when a dialog was shown, or when hasCanPlayAds is true but canPlayAds is not.
        return false
    }

}
