/*
 * Shows a hidden overlay that lists share targets in a grid and sends the current message to the
 * one the user taps. Callers hand over entries with updateShareWays, optionally set the message
 * and topic with bindTopic, then call bindShareWays, which builds the grid, wires clicks and makes
 * the view visible. The close button hides it again. Each share method reads message and topic at
 * click time, so a bindTopic call made before the tap is reflected. Each share method builds an
 * ACTION_SEND text intent, which is pinned to one app package except in shareToOther, opens it
 * through a chooser and logs an analytics event tagged with the topic and a channel label.
 */
package com.valdanex.ui.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.valdanex.App
import com.valdanex.R
import com.valdanex.helper.adapter.recyclerview.ShareEntity
import com.valdanex.helper.adapter.recyclerview.ShareItemAdapter
import com.valdanex.helper.ext.zoomAnimator

class ShareView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var contentView: ViewGroup? = null
    var recyclerView: RecyclerView? = null

    var size: Int = 0

    /**
     * Stays the default text until bindTopic replaces it with a formatted resource string.
     */
    var message = "I found something to share with you.!!!"

    /**
     * Only read as an analytics parameter; when bindTopic has not run, topic.toString() logs the
     * literal "null".
     */
    var topic: String? = null

    /**
     * The entries shown by the grid; they are read only when bindShareWays runs.
     */
    var shareWays: ArrayList<ShareEntity> = ArrayList()

    val firebaseAnalytics: FirebaseAnalytics = Firebase.analytics

    init {
        initView()
    }

    private val shareAdapter: ShareItemAdapter by lazy { ShareItemAdapter() }

    /**
     * Only swaps the reference; the grid shows the new list only after bindShareWays runs again.
     */
    fun updateShareWays(shareEntities: ArrayList<ShareEntity>) {
        this.shareWays = shareEntities
    }

    fun bindShareWays() {
        recyclerView?.let {
            // Column count follows the entry count: 1 entry gives 1 column, 2 or 4 give 2 (so 4
            // forms a 2x2 grid), and 3, 5 or more give 3.
            it.layoutManager = GridLayoutManager(it.context, when (shareWays.size) {
                1 -> 1
                2, 4 -> 2
                else -> 3
            })
            it.setHasFixedSize(true)
            val adapter = shareAdapter
            adapter.setOnItemClickListener { baseQuickAdapter: BaseQuickAdapter<*, *>, _: View, i: Int ->
                val entity = baseQuickAdapter.data[i] as ShareEntity
                // Type 0 runs the entry's own action; any other type is matched against string
                // resource ids, and an id not listed here does nothing on tap.
                when (entity.type) {
                    0 -> {
                        entity.customAction.invoke()
                    }
                    R.string.fb_share -> {
                        shareToFacebook()
                    }
                    R.string.line_share -> {
                        shareToLine()
                    }
                    R.string.other_share -> {
                        shareToOther()
                    }
                    R.string.copy_link -> {
                        copyLink()
                    }
                    R.string.messenger_share -> {
                        shareToMessenger()
                    }
                    R.string.telegram_share -> {
                        shareToTelegram()
                    }
                }
            }
            // setList replaces whatever the adapter already holds, so a second call still shows
            // the list once.
            adapter.setList(shareWays)
            adapter.notifyDataSetChanged()
            it.adapter = adapter
        }
        // Runs even when recyclerView is null, so the overlay can appear with an empty grid.
        show()
    }

    fun bindTopic(@StringRes res: Int, topicTitle: String?, topicUrl: String? = null) {
        this.topic = topicTitle
        // The resource must be a format string taking the title and URL as arguments; a null
        // topicUrl formats as "null" under %s.
        message = context.resources.getString(res, topicTitle, topicUrl)
        findViewById<TextView>(R.id.topic).text = context.getString(R.string.shareSubTitle, topicTitle)
    }

    fun initView() {
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        contentView =
            LayoutInflater.from(context).inflate(R.layout.view_share, null) as ConstraintLayout
        addView(contentView, params)
        setBackgroundColor(Color.TRANSPARENT)
        // Looked up on the inflated content; bindShareWays does nothing to the grid if this id is
        // absent.
        recyclerView = contentView?.findViewById(R.id.share_ways_list)
        // Close hides this view from the zoomAnimator callback. The view stays attached and show
        // can make it visible again.
        findViewById<AppCompatImageView>(R.id.close).setOnClickListener { view -> // 關閉視窗
            zoomAnimator(view) {
                visibility = GONE
            }
        }
        // The overlay starts hidden and appears only through show, which bindShareWays calls.
        visibility = GONE
    }

    fun show() {
        visibility = VISIBLE
    }

    // 分享至臉書
    private fun shareToFacebook() {
        val intent = Intent(Intent.ACTION_SEND)
        // Single-top applies to the target intent; the chooser wrapper carries its own flags.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        intent.putExtra(Intent.EXTRA_TEXT, message)
        intent.type = "text/plain"
        // Pinning the package limits the chooser to that one app.
        intent.setPackage("com.facebook.katana")

        context?.let { ctx ->
            ctx.startActivity(Intent.createChooser(intent, ctx.resources.getString(R.string.share)))
        }
        
        // 分享事件觸發
        firebaseAnalytics.logEvent("分享") {
            // The event name and keys are shared by all share paths, so only the second parameter
            // tells the channels apart.
            param("直播主", topic.toString())
            param("種類", "FB")
        }
    }

    private fun shareToLine() {
        val intent = Intent(Intent.ACTION_SEND)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        intent.putExtra(Intent.EXTRA_TEXT, message)
        intent.type = "text/plain"
        intent.setPackage("jp.naver.line.android")
        context?.let { ctx ->
            ctx.startActivity(Intent.createChooser(intent, ctx.resources.getString(R.string.share)))
        }
        // 分享事件觸發
        firebaseAnalytics.logEvent("分享") {
            param("直播主", topic.toString())
            param("種類", "LINE")
        }
    }

    // 複製連結
    private fun copyLink() {
        // Clipboard and toast use the application context obtained from App rather than this
        // view's context.
        val application = App
        (application.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(
            ClipData.newPlainText("piko_share", message)
        )
        Toast.makeText(application.getAppContext(), "鏈結已複製", Toast.LENGTH_LONG).show()
        // 分享事件觸發
        firebaseAnalytics.logEvent("分享") {
            param("直播主", topic.toString())
            param("種類", "Hyper Link")
        }
    }

    // 分享至Messenger
    private fun shareToMessenger() {
        // Unlike the first two share paths, this intent sets no flags.
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_TEXT, message)
        intent.type = "text/plain"
        intent.setPackage("com.facebook.orca")
        context?.let { ctx ->
            ctx.startActivity(Intent.createChooser(intent, ctx.resources.getString(R.string.share)))
        }
        // 分享事件觸發
        firebaseAnalytics.logEvent("分享") {
            param("直播主", topic.toString())
            param("種類", "Messenger")
        }
    }

    // 分享至其他(允許使用者選擇連接方式資訊)
    private fun shareToOther() {
        // No package is set, so the chooser lists every app that accepts text/plain.
        val intent = Intent(Intent.ACTION_SEND).apply {
            this.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            this.putExtra(Intent.EXTRA_TEXT, message)
            this.type = "text/plain"
        }
        context?.let { ctx ->
            ctx.startActivity(Intent.createChooser(intent, ctx.resources.getString(R.string.share)))
        }
        // 分享事件觸發
        firebaseAnalytics.logEvent("分享") {
            param("直播主", topic.toString())
            param("種類", "Other")
        }
    }
    
    // 分享至Telegram
    private fun shareToTelegram() {
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_TEXT, message)
        intent.type = "text/plain"
        intent.setPackage("org.telegram.messenger")
        context?.let { ctx ->
            ctx.startActivity(Intent.createChooser(intent, ctx.resources.getString(R.string.share)))
        }
        // 分享事件觸發
        firebaseAnalytics.logEvent("分享") {
            param("直播主", topic.toString())
            param("種類", "Telegram")
        }
    }

    companion object
}
