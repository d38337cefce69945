/*
 * Draws the pull-to-refresh header, which has an arrow icon, a status label and a progress
 * spinner, and is driven only by the state callbacks from CustomSwipeRefreshLayout. Each
 * onStateChange call reads the current and previous refresh state and the pull percentage. While
 * pulling, it rotates and tints the arrow on every callback. On each state transition it swaps
 * which of arrow and spinner is visible and rewrites the label. On completion a one-second
 * animator fades the label and arrow from the finish color to black, through a companion helper
 * that writes this view's private fields.
 */
package com.valdanex.ui.view

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.valdanex.R
import com.reginald.swiperefresh.CustomSwipeRefreshLayout

/**
 * The three lateinit view fields are assigned by initViews from init, so they are set before the
 * swipe layout can deliver any state callback.
 */
class RefreshHeadView(context: Context?) : LinearLayout(context), CustomSwipeRefreshLayout.CustomSwipeRefreshHeadLayout {
    private lateinit var arrowView: AppCompatImageView
    private lateinit var titleView: TextView
    private lateinit var progressBar: ProgressBar

    init {
        initViews()
    }

    private fun initViews() {
        // The layout is inflated with a null parent, so its root layout params are dropped and
        // addView supplies MATCH_PARENT instead; BOTTOM gravity keeps the content at the bottom
        // edge of this container whenever the container is taller.
        val head = LayoutInflater.from(context).inflate(R.layout.layout_header, null) as LinearLayout
        addView(head, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        gravity = Gravity.BOTTOM

        // These lookups search this view's hierarchy, so they resolve only because addView has
        // already attached the inflated head.
        arrowView = findViewById(R.id.iv_arrow)
        titleView = findViewById(R.id.indicator_tv)
        progressBar = findViewById(R.id.pbLoading)
    }

    /**
     * @param rotation Arrow view rotation, in degree from 0 to 360
     */
    private fun setImageRotation(rotation: Float) {
        arrowView.setRotation(rotation)
    }

    override fun onStateChange(
        state: CustomSwipeRefreshLayout.State, lastState: CustomSwipeRefreshLayout.State
    ) {
        // Comparing the current and last state lets each branch tell a fresh transition from a
        // repeated callback in the same state.
        val currentHeaderState = state.getRefreshState()
        val lastHeaderState = lastState.getRefreshState()

        val pullPercent = state.getPercent()

        when (currentHeaderState) {
            CustomSwipeRefreshLayout.State.STATE_NORMAL -> { // pulling
                // Worked example: at pullPercent 0.75 the offset is 0.25, so the rotation is 180 *
                // 0.25 / 0.5 = 90 degrees; at 1.0 it reaches 180.
                if (pullPercent > 0.5) { // animation from 0.5-1 rotating from 0-180 degrees
                    val offset = pullPercent - 0.5f
                    setImageRotation(180 * offset / 0.5f)

                    // Each channel scales linearly from 0 at the halfway point; at offset 0.25 the
                    // result is r=22, g=71, b=93, and at full pull it is r=44, g=142, b=186.
                    val r = (250 - 206) * offset / 0.5f
                    val g = (250 - 108) * offset / 0.5f
                    val b = (250 - 64) * offset / 0.5f

                    arrowView.setColorFilter(Color.argb(0xFF, r.toInt(), g.toInt(), b.toInt()))
                    titleView.setTextColor(Color.argb(0xFF, r.toInt(), g.toInt(), b.toInt()))
                } else { // begin to pull, display arrow view with default rotation
                    setImageRotation(0f)
                    arrowView.setColorFilter(Color.BLACK)
                    titleView.setTextColor(Color.BLACK)
                }

                // Rotation and color update on every NORMAL callback, but visibility and text are
                // reset only on entering NORMAL, for example when a pull is cancelled from READY.
                if (currentHeaderState != lastHeaderState) { // reset to normal state
                    arrowView.setVisibility(VISIBLE)
                    progressBar.setVisibility(INVISIBLE)

                    titleView.setText("  Pull to refresh    ") // header for pull-down action
                }
            }
            // READY snaps the arrow to 180 degrees once, so the gradual rotation from NORMAL ends
            // at the same angle.
            CustomSwipeRefreshLayout.State.STATE_READY -> if (currentHeaderState != lastHeaderState) { // ready to release
                arrowView.setVisibility(VISIBLE)
                progressBar.setVisibility(INVISIBLE)
                setImageRotation(180f)

                titleView.setText("Release to refresh") // header for pull-down action
                titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.red))
            }
            CustomSwipeRefreshLayout.State.STATE_REFRESHING -> if (currentHeaderState != lastHeaderState) { // refreshing
                // The arrow is hidden and the spinner shown for as long as the refresh runs; later
                // callbacks in this state change nothing.
                arrowView.clearAnimation()
                arrowView.setVisibility(INVISIBLE)
                progressBar.setVisibility(VISIBLE)

                titleView.setText("    Refreshing  ...    ") // header for pull-down action
                titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.red))
            }
            CustomSwipeRefreshLayout.State.STATE_COMPLETE -> { // refresh finished
                // The fade animator starts only on entering COMPLETE, so repeated COMPLETE
                // callbacks do not restart it; the label below is set on every callback.
                if (currentHeaderState != lastHeaderState) {
                    setImageRotation(0f) // reset the arrow rotation
                    arrowView.setVisibility(VISIBLE)
                    progressBar.setVisibility(INVISIBLE)

                    // show finish color with text
                    val finishColor: Int = ContextCompat.getColor(getContext(), R.color.red)
                    val evaluator = ArgbEvaluator()

                    // fade from the finish color to black
                    val colorAnim: ValueAnimator =
                        ValueAnimator.ofObject(evaluator, finishColor, Color.BLACK)
                    // Every animation frame pushes the interpolated ARGB Int to both the label and
                    // the arrow tint.
                    colorAnim.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animator: ValueAnimator ->
                        updateTextAndIconColor(this, animator)
                    })

                    colorAnim.setDuration(1000)
                    colorAnim.start()
                }

                titleView.setText(" Refresh  complete") // header for pull-down action
            }
        }
    }

    companion object {
        /**
         * The helper lives in the companion and takes the view explicitly; it can still reach the
         * private fields because it is declared inside the same class.
         */
        private fun updateTextAndIconColor(
            refreshHeadView: RefreshHeadView, animator: ValueAnimator
        ) {
            refreshHeadView.titleView.setTextColor((animator.getAnimatedValue() as Int))
            refreshHeadView.arrowView.setColorFilter(animator.getAnimatedValue() as Int)
        }
    }
}
