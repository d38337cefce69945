/*
 * Shows a five-star rating picker inflated from a layout and reports the chosen rating. Tapping
 * the nth star passes updateStars(n) to iconZoomAnimator; updateStars stores the rating, notifies
 * the listener and then redraws all five images. setOnChangeListener installs the single listener,
 * which fires only for positive ratings.
 */
package com.valdanex.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.valdanex.R
import com.valdanex.helper.ext.iconZoomAnimator

class StarsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var contentView: ViewGroup? = null

    /**
     * Holds the last tapped rating, 1 to 5, and stays 0 until the first tap.
     */
    var star = 0

    var stars: List<ImageView> = listOf()

    private var starChangeListener: StarChangeListener? = null

    interface StarChangeListener {
        fun onStarChanged(star: Int)
    }

    init {
        initView()
    }

    /**
     * The star field is written before the listener runs, so a callback that reads star sees the
     * new rating.
     */
    private fun updateStars(star: Int) {
        this.star = star

        // 暫存紀錄目前星等
        notifyStarChanged(star)

        var i = 0
        // Images are filled by position: with star 3, images 1 to 3 become full and 4 to 5 empty.
        for (imageView in stars) {
            i += 1

            // 根據選擇星等設定顯示圖案
            imageView.setImageResource(if (i <= star) R.drawable.rate_star_full else R.drawable.rate_star_empty)
        }
    }

    // 觀察者(Observer)設定
    private fun notifyStarChanged(star: Int) {
        this.star = star
        starChangeListener?.onStarChanged(star)
    }

    /**
     * The listener replaces any earlier one and is also returned; the callback receives no value,
     * so callers read star for the rating.
     */
    fun setOnChangeListener(change: () -> Unit) =
        object : StarChangeListener {
            override fun onStarChanged(star: Int) {
                if (star > 0) change()
            }
        }.apply { starChangeListener = this }

    // 初始化星星物件(圖案/點擊事件)
    fun initView() {
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        contentView =
            LayoutInflater.from(context).inflate(R.layout.layout_payment_stars, null) as ConstraintLayout
        addView(contentView, params)
        setBackgroundColor(Color.TRANSPARENT)
        val first = findViewById<ImageView>(R.id.star_1)
        val second = findViewById<ImageView>(R.id.star_2)
        val third = findViewById<ImageView>(R.id.star_3)
        val fourth = findViewById<ImageView>(R.id.star_4)
        val fifth = findViewById<ImageView>(R.id.star_5)
        // List order must match star order, because updateStars fills images by their index in
        // this list.
        stars = listOf(first, second, third, fourth, fifth)
        
        // 1~5星點擊事件
        first.setOnClickListener { iconZoomAnimator(it) { updateStars(1) } }
        second.setOnClickListener { iconZoomAnimator(it) { updateStars(2) } }
        third.setOnClickListener { iconZoomAnimator(it) { updateStars(3) } }
        fourth.setOnClickListener { iconZoomAnimator(it) { updateStars(4) } }
        fifth.setOnClickListener { iconZoomAnimator(it) { updateStars(5) } }
    }

}
