/*
 * Header with YouTube and Twitch tiles that run the zoom animation when tapped and open
 * CategoryActivity for that platform. Each handler puts type "platform" and the platform slug into
 * the intent extras, applies a slide transition and logs an analytics event with the platform as
 * its parameter. The two handlers differ only in the slug.
 */
package com.valdanex.ui.game

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.talvovan.boy.androidbase.kutils.LogUtils
import com.valdanex.R
import com.valdanex.helper.ext.zoomAnimator
import com.valdanex.ui.category.CategoryActivity

/**
 * twitch & youtube
 */
class PlatformHeaderView : LinearLayout {

    /**
     * Property initializers run before this body, so analytics is ready when initViews runs.
     */
    constructor(context: Context) : super(context) {
        initViews()
    }

    private val analytics = Firebase.analytics
    private lateinit var contentView: ViewGroup


    private fun initViews() {
        val lParam = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // Inflated with no parent, so the layout's own root params are dropped and the
        // MATCH_PARENT params above are used on addView.
        contentView = LayoutInflater.from(context).inflate(R.layout.recommend_game_platform_header, null) as ConstraintLayout
        addView(contentView, lParam)
        // Content sits at the bottom of this view, over a transparent background.
        gravity = Gravity.BOTTOM
        setBackgroundColor(Color.TRANSPARENT)

        contentView.findViewById<ConstraintLayout>(R.id.container_youtube).setOnClickListener {
            onYoutubeClick(it)
        }

        contentView.findViewById<ConstraintLayout>(R.id.container_twitch).setOnClickListener {
            onTwitchClick(it)
        }

    }

    private fun onYoutubeClick(view: View) {
        zoomAnimator(view) {
            // The view must be created with an AppCompatActivity context; the cast throws
            // ClassCastException otherwise.
            val activity = context as AppCompatActivity
            val params = arrayOf("type" to "platform", "slug" to "youtube")
            LogUtils.log(params.toString(), "alskdaol")
            Intent(activity, CategoryActivity::class.java).run {
                putExtras(bundleOf(*params))
                activity.startActivity(this)
            }
            (context as Activity).overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
            analytics.logEvent("遊戲分類") {
                param("平台", "youtube")
            }
        }

    }
    private fun onTwitchClick(view: View) {
        zoomAnimator(view) {
            val activity = context as AppCompatActivity
            // Same extras as the YouTube handler except the slug.
            val params = arrayOf("type" to "platform", "slug" to "twitch")
            LogUtils.log(params.toString(), "alskdaol")
            Intent(activity, CategoryActivity::class.java).run {
                putExtras(bundleOf(*params))
                activity.startActivity(this)
            }
            (context as Activity).overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
            analytics.logEvent("遊戲分類") {
                param("平台", "twitch")
            }
        }

    }
}
