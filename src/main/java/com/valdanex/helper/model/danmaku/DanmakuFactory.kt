/*
 * Sets up a scrolling-comment overlay on the given view and feeds chat text into it. The
 * constructor configures one shared DanmakuContext, registers a callback whose prepared() starts
 * the view, and then prepares the view with a parser that yields an empty Danmakus. Items
 * therefore arrive only through createDanmakuItem, which builds each one from that same context
 * and adds it just ahead of the view's current time.
 */
package com.valdanex.helper.model.danmaku

import android.graphics.Color

import master.flame.danmaku.controller.DrawHandler
import master.flame.danmaku.controller.IDanmakuView
import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.DanmakuTimer
import master.flame.danmaku.danmaku.model.android.DanmakuContext
import master.flame.danmaku.danmaku.model.android.Danmakus
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser

import kotlin.random.Random

class DanmakuFactory(val danmakuView: IDanmakuView) {
    private val danmakuContext = DanmakuContext.create()
    /**
     * Returns no items up front; its displayer density is read later when sizing each item's text.
     */
    private val mParser = object : BaseDanmakuParser() {
        override fun parse(): Danmakus {
            return Danmakus()
        }
    }
    /**
     * The map passed to setMaximumLines holds a single entry, key 1 mapped to 8.
     */
    init {
        // 彈幕設置
        danmakuContext.setDanmakuStyle( // 滾動彈幕最大顯示行數 若為 -1 為彈幕最大顯示布满
            2,
            10f // 滾動彈幕可容納的彈幕行數
        ).setDuplicateMergingEnabled(true) // 設置是否禁止重複彈幕。這意味著當播放一個已經在指定時間範圍内播放的彈幕時，它不會重複播放。
            .setScrollSpeedFactor(1.5f) // 設置彈幕速度。
            .setScaleTextSize(1.2f) // 描邊寬度為目前字體大小的正或負比。
            .setMaximumLines(HashMap<Int, Int>().also { it[1] = 8 }) // 滾動彈幕佔行數
            .setDanmakuMargin(40) // 彈幕顯示快取時間
        // 彈幕初始化
        danmakuView.setCallback(object : DrawHandler.Callback {
            override fun danmakuShown(danmaku: BaseDanmaku?) {

            }

            // Playback begins only once preparation reports back, never straight from the
            // constructor.
            override fun prepared() {
                // 開始生產彈幕
                danmakuView.start()
            }

            override fun updateTimer(timer: DanmakuTimer?) {

            }

            override fun drawingFinished() {

            }
        })
        // The callback is set first so that prepared() reaches the handler that calls start().
        danmakuView.prepare(mParser, danmakuContext)
        // 是否在繪製彈幕影片時顯示
        danmakuView.enableDanmakuDrawingCache(true)
    }

    // 發送彈幕
    fun createDanmakuItem(chat: String) {
        // 生成彈幕，執行套用設置
        danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL)?.let {
            it.text = chat
            it.padding = 5
            it.priority = 1
            it.isLive = true
            // Random.nextInt excludes its upper bound, so the offset is 1100 to 1299; a current
            // time of 5000 gives 6100 to 6299.
            it.time = danmakuView.currentTime + Random.nextInt(1100, 1300)
            // If the density is 1.0, this gives (1.0 - 0.6) * 25 = 10.
            it.textSize = (mParser.displayer.density - 0.6f) * (1 * 25)
            // Alpha is fixed at 255, and each colour channel is drawn from 100 to 255 inclusive,
            // which keeps colours away from black.
            it.textColor = Color.argb((255), (100..255).random(), (100..255).random(), (100..255).random())
            danmakuView.addDanmaku(it)
        }
    }
}
