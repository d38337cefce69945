/*
 * Builds and shows the app's modal dialogs: a generic one or two button dialog, a feedback form, a
 * notification composer, an admin password prompt and a star rating dialog. Each create method
 * inflates a layout and wires click and text listeners that capture its local views and state. It
 * then attaches the view to the AlertDialog it is given or builds, and shows it only when the
 * context is an Activity that is not finishing. Feedback and rating choices log Firebase Analytics
 * events and store the next prompt time, in epoch seconds, through DataStore. sentSuggest and
 * sentFirebaseReport post through RemoteApi from GlobalScope on the IO dispatcher, and sentSuggest
 * retries using the shared errorCount.
 */
package com.valdanex.helper.model.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.bumptech.glide.Glide
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.talvovan.boy.androidbase.kutils.currentTimeMillis
import com.valdanex.App
import com.valdanex.R
import com.valdanex.helper.ext.zoomAnimator
import com.valdanex.helper.model.local.DataStore
import com.valdanex.helper.model.remote.RemoteApi
import com.valdanex.helper.network.HttpResult
import com.valdanex.helper.network.loadAwait
import com.valdanex.helper.utils.RemoteUtils

import java.net.URLEncoder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.FormBody

import databinding.DialogStarBinding

object DialogBox {
    /**
     * Layout resource ids meant to be passed as the layout argument of createDialog; each layout
     * needs the header_title, dialog_content and check views that method looks up.
     */
    const val DIALOG_CANCEL = R.layout.dialog_cancel
    const val DIALOG_CHECK = R.layout.dialog_check
    const val DIALOG_OKAY = R.layout.dialog_okay

    private val firebaseAnalytics: FirebaseAnalytics = Firebase.analytics
    /**
     * Shared by sentFirebaseReport and sentSuggest; obtained once, when the object is first used.
     */
    internal val remote: RemoteApi = App.remoteApi()

    /**
     * 86,400 seconds; multiplied by a day count and added to currentTimeMillis() / 1000, e.g. 20
     * days adds 1,728,000 seconds.
     */
    private const val daySeconds: Int = 24 * 60 * 60

    /**
     * Day counts for the next rating prompt: nextDay after the first "later" choice, refuseNextDay
     * after a later one (see the later buttons in createStarDialog).
     */
    private const val nextDay = 20
    private const val refuseNextDay = 40
    /**
     * Consecutive sentSuggest failures, shared by every call because it lives on the object; set
     * back to 0 on any success or once it reaches 3.
     */
    internal var errorCount = 0
    /**
     * Keeps the last warning toast so a new one can cancel it first, instead of queueing behind
     * it.
     */
    var toast: Toast? = null

    /**
     * Does nothing when data.context is null. The layout is inflated against a throwaway
     * FrameLayout with attachToRoot false, so its root layout params resolve without the view
     * being attached anywhere.
     */
    fun createDialog(layout: Int, data: CustomDialogData) {
        val dataContext = data.context
        if (dataContext != null) {
            val dialogView = LayoutInflater.from(dataContext)
                .inflate(layout, FrameLayout(dataContext), false)

            with(dialogView) {
                findViewById<TextView>(R.id.header_title).text = data.title
                // data.content is parsed as HTML, using the flagged overload from API 24 (N) on
                // and the single-argument form below that.
                findViewById<TextView>(R.id.dialog_content).setText(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        Html.fromHtml(data.content, Html.FROM_HTML_MODE_LEGACY)
                    else
                        Html.fromHtml(data.content),
                    TextView.BufferType.SPANNABLE
                )

                // Inside with(dialogView), context is the view's context, i.e. the dataContext it
                // was inflated with.
                val alertDialog = AlertDialog.Builder(context).create()
                alertDialog.setCanceledOnTouchOutside(false)
                // Replaces the default window background with a transparent one, so only the
                // inflated layout draws; the window is available right after create().
                alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                alertDialog.setView(dialogView)
                // With a non-Activity context, or a finishing Activity, the dialog is built and
                // wired but never shown.
                if (data.context is Activity) {
                    if (!(data.context as Activity).isFinishing) alertDialog.show()
                }

                // The check button is always configured: its click plays zoomAnimator on the
                // button, and the block calls data.checkListener and then cancels the dialog.
                findViewById<AppCompatButton>(R.id.check).apply {
                    text = data.checkText
                    setOnClickListener {
                        zoomAnimator(it) {
                            data.checkListener.onClick(this)
                            alertDialog.cancel()
                        }
                    }
                }
                // With an empty cancelText this whole block is skipped, so the cancel view keeps
                // its layout text and gets no listener from here.
                if (data.cancelText != "")
                    findViewById<AppCompatButton>(R.id.cancel).apply {
                        text = data.cancelText
                        setOnClickListener {
                            zoomAnimator(it) {
                                data.cancelListener.onClick(this)
                                alertDialog.cancel()
                            }
                        }
                    }
            }
        }
    }

    /**
     * Writes the next prompt time 20 days ahead as soon as the dialog is built, before the user
     * chooses anything. Send needs non-empty text; fb_no only logs and thanks. The dialog cannot
     * be closed by back or an outside tap, so it ends only through one of these two buttons.
     */
    @SuppressLint("ApplySharedPref")
    fun createFeedbackDialog(context: Context, dialog: AlertDialog) {
        // E.g. now = 1,000,000 s gives a stored value of 1,000,000 + 20 × 86,400 = 2,728,000.
        DataStore.saveFeedBackNextDay((currentTimeMillis() / 1000) + (20 * daySeconds))

        val rootView = FrameLayout(context)
        val dialogView = LayoutInflater.from(context).inflate(R.layout.feedback_dialog, rootView, false)
        with(dialogView) {
            // Only recolors the send button, grey while empty and cyan otherwise; the click
            // handler checks for empty text again on its own.
            findViewById<EditText>(R.id.feedback_edittext).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    if (findViewById<EditText>(R.id.feedback_edittext).text.toString() == "") findViewById<AppCompatButton>(R.id.feedback_send_button).setTextColor(ContextCompat.getColor(context, R.color.button_non_check_color))
                    else findViewById<AppCompatButton>(R.id.feedback_send_button).setTextColor(ContextCompat.getColor(context, R.color.theme_cyan))
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
            findViewById<AppCompatButton>(R.id.feedback_send_button).setOnClickListener {
                if (findViewById<EditText>(R.id.feedback_edittext).text.toString() == ""){
                    toast?.cancel()
                    // Cancels the previous warning so repeated taps show one toast.
                    toast = Toast.makeText(context,"您還沒輸入您的內容唷!", Toast.LENGTH_SHORT)
                    toast!!.show()
                }else{
                    val bundle = ParametersBuilder().run {
                        param("狀態","寶貴意見送出")
                        this.bundle
                    }
                    // The event is logged and the dialog dismissed before the message is encoded
                    // and sent.
                    firebaseAnalytics.logEvent("意見回饋",bundle)
                    dialog.dismiss()
                    // A literal '+' is already encoded as %2B, so the replace below only affects
                    // spaces: "a b+c" becomes "a+b%2Bc", then "a%20b%2Bc".
                    var sendMsg = URLEncoder.encode(findViewById<EditText>(R.id.feedback_edittext).text.toString(), "UTF-8")
                    // URLEncoder turns spaces into '+'
                    sendMsg = sendMsg.replace("+", "%20")
                    sentSuggest(context, sendMsg)
                }

            }

            findViewById<AppCompatButton>(R.id.fb_no).setOnClickListener {
                val bundle = ParametersBuilder().run {
                    param("狀態","沒什麼問題")
                    this.bundle
                }
                firebaseAnalytics.logEvent("意見回饋",bundle)
                Toast.makeText(context, "謝謝你的支持，皮克愛你！", Toast.LENGTH_LONG).show()
                dialog.dismiss()
            }

            dialog.setView(dialogView)
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            if (context is Activity) {
                if (!context.isFinishing) dialog.show()
            }
        }
    }

    /**
     * Runs a two-step send. hasCheck starts false; the first send press switches to a confirm
     * state, and the second press posts the notification. The two edit fields are mirrored live
     * into the preview text views, and the preview texts are what gets sent.
     */
    fun createNotifyDialog(context: Context, dialog: AlertDialog, data: NotifyDialogData) {
        var hasCheck = false
        val rootView = FrameLayout(context)
        val dialogView = LayoutInflater.from(context).inflate(R.layout.notify_dialog, rootView, false)
        with(dialogView) {
            val channelBadgeImage = findViewById<ImageView>(R.id.channel_badge)
            // Only the two known platform strings set a badge; any other value leaves the layout's
            // default image.
            if (data.platform == "twitch") channelBadgeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_twitch_badge))
            else if (data.platform == "youtube") channelBadgeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.youtube_badge))

            // Math.random() is in [0, 1), so titleState is 0 to 3 and the else branch never runs;
            // e.g. 0.73 × 4 = 2.92 gives 2, which picks title_content3.
            val titleState = (Math.random() * 4).toInt()
            val title = when(titleState) {
                0 -> context.getString(R.string.title_content1, data.name)
                1 -> context.getString(R.string.title_content2, data.name)
                2 -> context.getString(R.string.title_content3, data.name)
                3 -> context.getString(R.string.title_content4, data.name)
                else -> ""
            }

            findViewById<TextView>(R.id.channel_name).text = data.name
            val notifyTitle = findViewById<EditText>(R.id.edit_title)
            notifyTitle.setText(title)
            val notifySubTitle = findViewById<EditText>(R.id.edit_subtitle)
            notifySubTitle.setText(data.title)

            // Sets both buttons explicitly on every change. The checked state of true_button is
            // later sent as the sound field.
            findViewById<RadioGroup>(R.id.radio_group).setOnCheckedChangeListener { group, checkedId ->
                when(checkedId) {
                    R.id.true_button -> {
                        findViewById<RadioButton>(R.id.false_botton).isChecked = false
                        findViewById<RadioButton>(R.id.true_button).isChecked = true
                    }
                    R.id.false_botton -> {
                        findViewById<RadioButton>(R.id.true_button).isChecked = false
                        findViewById<RadioButton>(R.id.false_botton).isChecked = true
                    }
                }
            }

            // The previews start with the same texts as the edit fields, so sending without
            // editing still posts the generated title and data.title.
            val title1 = findViewById<TextView>(R.id.noti_title_1)
            title1.text = title
            val title2 = findViewById<TextView>(R.id.noti_title_2)
            title2.text = data.title
            val picEmpty = findViewById<ImageView>(R.id.noti_pic)
            // The same picture loads into both previews; the more button shows one and hides the
            // other.
            Glide.with(context).load(data.userPic).into(picEmpty)
            val picEmpty2 = findViewById<ImageView>(R.id.noti_pic2)
            Glide.with(context).load(data.userPic).into(picEmpty2)
            val moreButton = findViewById<ImageView>(R.id.more_button)
            moreButton.setOnClickListener {
                // check is true when the second picture is hidden: the arrow turns 0→180 and that
                // picture replaces the first; the next tap reverses it.
                val check = picEmpty2.visibility != View.VISIBLE

                moreButton.startAnimation(getNotifyMoreRotate(check))
                picEmpty2.visibility = if (check) View.VISIBLE else View.GONE
                picEmpty.visibility = if (check) View.GONE else View.VISIBLE
            }

            notifyTitle.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Copies the field on every keystroke, so title1 always holds what will be
                    // sent as the title.
                    title1.text = notifyTitle.text
                }
            })

            notifySubTitle.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    title2.text = notifySubTitle.text
                }
            })

            dialog.setCanceledOnTouchOutside(false)
            dialog.setView(dialogView)

            if (context is Activity) {
                if (!context.isFinishing) dialog.show()
            }

            val sendButton = findViewById<TextView>(R.id.send_button)
            val cancelButton = findViewById<TextView>(R.id.cancel_button)

            // Confirm state: dismiss and post the current preview texts, not the original
            // data.title. First press: hide the tip box, relabel both buttons and arm hasCheck.
            sendButton.setOnClickListener {
                if (hasCheck) {
                    Toast.makeText(context, "發送囉✈️", Toast.LENGTH_SHORT).show()
                    dialog.dismiss()
                    val title = title1.text.toString()
                    val body = title2.text.toString()
                    val platform = data.platform
                    val account = data.urlname
                    val pic = data.userPic
                    // isChecked.toString() yields "true" or "false", which is passed as the sound
                    // argument.
                    val setColor = findViewById<RadioButton>(R.id.true_button).isChecked.toString()
                    sentFirebaseReport(title, body, account, platform, pic, setColor)
                } else {
                    findViewById<ConstraintLayout>(R.id.notify_tip_box).visibility = View.GONE
                    sendButton.text = "再次確認"
                    cancelButton.text = "返回上一步"
                    hasCheck = true
                }
            }

            // In the confirm state this restores the tip box, labels and hasCheck; only in the
            // first state does it close the dialog.
            cancelButton.setOnClickListener{
                if (hasCheck){
                    findViewById<ConstraintLayout>(R.id.notify_tip_box).visibility = View.VISIBLE
                    sendButton.text = "確認送出"
                    cancelButton.text = "反悔取消"
                    hasCheck = false
                }else{
                    Toast.makeText(context, "沒事的，不怪你\uD83D\uDE03", Toast.LENGTH_SHORT).show()
                    dialog.dismiss()
                }
            }
        }
    }

    /**
     * Allows three wrong entries: checkTimes drops 3→2→1 with a remaining count toast, and the
     * third miss hits 0, shows a final toast and dismisses. On a match the dialog is dismissed
     * before doWhenPwCorrect runs.
     */
    @SuppressLint("ApplySharedPref")
    fun createPasswordDialog(context: Context, dialog: AlertDialog, doWhenPwCorrect: () -> Unit) {
        var checkTimes = 3
        val rootView = FrameLayout(context)
        val dialogView = LayoutInflater.from(context).inflate(R.layout.password_dialog, rootView, false)
        with(dialogView) {
            dialog.setCanceledOnTouchOutside(false)
            dialog.setView(dialogView)

            if (context is Activity) {
                if (!context.isFinishing) dialog.show()
            }

            val passwordEdit = dialogView.findViewById<EditText>(R.id.edit_password)
            dialogView.findViewById<TextView>(R.id.send_password_button).setOnClickListener {
                if (checkTimes >= 0){
                    if (passwordEdit.text.toString() == "ADMIN_PASSWORD_PLACEHOLDER") {
                        dialog.dismiss()
                        doWhenPwCorrect()
                    } else {
                        // Pre-decrement, so the test and the toast use the reduced count.
                        if (--checkTimes > 0) Toast.makeText(context, "密碼錯誤❌，剩餘次數${checkTimes}次", Toast.LENGTH_SHORT).show()
                        else {
                            Toast.makeText(context, "別裝了，你不是管理者吧\uD83D\uDE0F", Toast.LENGTH_SHORT).show()
                            dialog.dismiss()
                        }
                    }
                }
            }

            dialogView.findViewById<TextView>(R.id.cancel_password_button).setOnClickListener {
                dialog.dismiss()
            }
        }
    }

    /**
     * Holds both the rating step and the suggestion step in one binding. starMode, a binding
     * variable, starts false and is set true after a 1–4 star send. When isTwiceGave is true,
     * neither later button writes a next prompt time.
     */
    @SuppressLint("ApplySharedPref", "ResourceType")
    fun createStarDialog(context: Context, dialog: AlertDialog, isTwiceGave: Boolean) {
        val bindingView: DialogStarBinding =
            DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_star, null, false)
        bindingView.starMode = false

        // The event is logged with the star count before the branch, so it is also logged for 0
        // stars.
        bindingView.starSendButton.setOnClickListener {

            val bundle = ParametersBuilder().run {
                param("星星數", bindingView.ratingView.star.toString())
                this.bundle
            }
            firebaseAnalytics.logEvent("評分與建議", bundle)

            // 0 only warns and keeps the dialog open. 5 stores the flag, sets the next prompt 20
            // days ahead, opens the google_play_url string with ACTION_VIEW and closes. 1–4 store
            // false and switch to the suggestion step without closing.
            when(bindingView.ratingView.star) {
                0 -> {
                    toast?.cancel()
                    toast = Toast.makeText(context, "您還沒給星星唷~", Toast.LENGTH_SHORT).apply { show() }
                }
                5 -> {
                    DataStore.saveFiveStarGave(true)
                    DataStore.saveFeedBackNextDay((currentTimeMillis() / 1000) + (20 * daySeconds))
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.google_play_url))))
                    dialog.dismiss()
                }
                else -> {
                    DataStore.saveFiveStarGave(false)
                    bindingView.starMode = true
                }
            }
        }

        bindingView.laterButton.setOnClickListener {
            val bundle = ParametersBuilder().run {
                param("星星數", "X")
                this.bundle
            }
            firebaseAnalytics.logEvent("評分與建議", bundle)
            // First decline, when no cancel count is stored: save count 1 and the flag false, next
            // prompt in 20 days. Later declines: 40 days, e.g. now + 3,456,000 s. Nothing is
            // rescheduled when isTwiceGave is true.
            if (!isTwiceGave){
                if (!DataStore.containCancelTimes) {
                    DataStore.saveFiveStarGave(false)
                    DataStore.saveCancelTimes(1)
                    DataStore.saveFeedBackNextDay((currentTimeMillis() / 1000) + (nextDay * daySeconds))
                }
                else {
                    DataStore.saveFeedBackNextDay((currentTimeMillis() / 1000) + (refuseNextDay * daySeconds))
                }
            }
            Toast.makeText(context, "下次要給我們評價唷，皮克才有進步的空間，愛你！", Toast.LENGTH_LONG).show()
            dialog.dismiss()
        }

        bindingView.feedbackEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (bindingView.feedbackEdit.text.toString() == "") bindingView.feedbackSendButton.setTextColor(ContextCompat.getColor(context, R.color.button_non_check_color))
                else bindingView.feedbackSendButton.setTextColor(ContextCompat.getColor(context, R.color.theme_cyan))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        bindingView.feedbackSendButton.setOnClickListener {
            if (bindingView.feedbackEdit.text.toString() == ""){
                toast?.cancel()
                toast = Toast.makeText(context, "您還沒輸入您的內容唷!", Toast.LENGTH_SHORT).apply { show() }
            } else {
                val bundle = ParametersBuilder().run {
                    param("建議", "O")
                    this.bundle
                }
                firebaseAnalytics.logEvent("評分與建議", bundle)

                // Same 20 day reschedule as a 5 star rating, then the same encoding and send as
                // the feedback dialog.
                DataStore.saveFeedBackNextDay((currentTimeMillis() / 1000) + (20 * daySeconds))
                dialog.dismiss()

                var sendMsg = URLEncoder.encode(bindingView.feedbackEdit.text.toString(), "UTF-8")
                // URLEncoder turns spaces into '+'
                sendMsg = sendMsg.replace("+", "%20")
                sentSuggest(context, sendMsg)
            }
        }

        bindingView.suggestLaterButton.setOnClickListener {
            val bundle = ParametersBuilder().run {
                param("建議", "X")
                this.bundle
            }
            firebaseAnalytics.logEvent("評分與建議", bundle)

            // Same scheduling rule as laterButton, except that the five-star flag is not written
            // here.
            if (!isTwiceGave) {
                if (!DataStore.containCancelTimes) {
                    DataStore.saveCancelTimes(1)
                    DataStore.saveFeedBackNextDay((currentTimeMillis() / 1000) + (nextDay * daySeconds))
                } else DataStore.saveFeedBackNextDay((currentTimeMillis() / 1000) + (refuseNextDay * daySeconds))
            }

                Toast.makeText(context, "下次要給我們意見唷，皮克才有進步的空間，愛你！", Toast.LENGTH_LONG).show()
                dialog.dismiss()
        }

        // Any rating change turns the send button cyan; nothing here turns it back to grey.
        bindingView.ratingView.setOnChangeListener {
            bindingView.starSendButton.setTextColor(ContextCompat.getColor(context, R.color.theme_cyan))
        }

        dialog.setView(bindingView.root)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        if (context is Activity) {
            if (!context.isFinishing) dialog.show()
        }
    }

    /**
     * Fire and forget: builds the form and posts it on the IO dispatcher, and the HttpResult from
     * loadAwait is ignored. The topic field holds a fixed condition that requires both topics, and
     * channelId is a fixed value.
     */
    private fun sentFirebaseReport(title: String,
                                   message: String,
                                   urlName: String,
                                   platform: String,
                                   thumbnail: String,
                                   sound: String,
    ) {
        val formBody = FormBody.Builder()
            .add("title", title)
            .add("message", message)
            .add("urlname", urlName)
            .add("platform", platform)
            .add("topic", "'availableDevice' in topics && 'important' in topics")
            .add("thumbnail", thumbnail)
            .add("sound", sound)
            .add("channelId", "重大通知")
            .build()

        GlobalScope.launch(Dispatchers.IO) {
            loadAwait(remote.sentFirebaseNotify(formBody = formBody))
        }
    }

    /**
     * Runs the request on the IO dispatcher. On success errorCount resets and, if the server
     * reports isDone, a toast is shown on the UI thread. Each failure increments the shared
     * counter and retries by calling itself again, which launches a new coroutine. Starting from 0
     * that makes at most three attempts: failures one and two retry, and the third resets the
     * counter and stops. Concurrent sends share the same counter.
     */
    internal fun sentSuggest(context: Context, message: String) {
        GlobalScope.launch(Dispatchers.IO) {
            when (val result = loadAwait(remote.sentSuggest(message))){
                is HttpResult.onSuccess -> {
                    errorCount = 0
                    // The success toast needs an Activity context: the cast supplies
                    // runOnUiThread, because the toast cannot be shown from the IO thread.
                    if (result.data.isDone) {
                        (context as Activity).runOnUiThread{
                            Toast.makeText(context, context.resources.getString(R.string.feedback_sent), Toast.LENGTH_LONG).show()
                        }
                    }
                }
                is HttpResult.onError -> {
                    errorCount++

                    Log.d("SearchRepositoryImpl", "error -> " + result.code + " time -> " + errorCount)

                    // give up after three failed attempts in a row
                    if (errorCount >= 3){
                        // Reset so the next message starts a fresh count of three attempts.
                        errorCount = 0
                        return@launch
                    }

                    // A 403 triggers RemoteUtils.getUserIP() before the retry; other error codes
                    // retry straight away.
                    if (result.code == 403) RemoteUtils.getUserIP()

                    sentSuggest(context, message)
                }
            }
        }
    }
}

/**
 * open turns 0→180° and the reverse turns 180→0°, both around the view's centre. duration 0 makes
 * the turn instant, and fillAfter keeps the end angle instead of snapping back.
 */
private fun getNotifyMoreRotate(open: Boolean): RotateAnimation {
    return if (open) {
        RotateAnimation(
            0f,
            180f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        ).apply {
            duration = 0
            repeatCount = 0
            fillAfter = true
        }
    } else {
        RotateAnimation(
            180f,
            0f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        ).apply {
            duration = 0
            repeatCount = 0
            fillAfter = true
        }
    }
}
