package com.valdanex.helper.model.danmaku

import android.graphics.Color

import be.c_2
import be.f_2

import ce.d_2

import de.e_2

import master.flame.danmaku.danmaku.model.android.DanmakuContext
import master.flame.danmaku.danmaku.parser.a_2

import kotlin.random.Random

/**
 * The view is started only from this callback, once it reports prepared.
 */
class DanmakuFactory(val danmakuView: f_2) {
    private val danmakuContext = DanmakuContext.a()
    private val mParser = object : a_2() {
        override fun parse(): e_2 {
            return e_2()
        }
    }
    init {
        // 彈幕設置
        danmakuContext.p( // 滾動彈幕最大顯示行數 若為 -1 為彈幕最大顯示布满
            2,
            10f // 滾動彈幕可容納的彈幕行數
        ).u(true) // 設置是否禁止重複彈幕。這意味著當播放一個已經在指定時間範圍内播放的彈幕時，它不會重複播放。
            .y(1.5f) // 設置彈幕速度。
            .x(1.2f) // 描邊寬度為目前字體大小的正或負比。
            .w(HashMap<Int, Int>().also { it[1] = 8 }) // 滾動彈幕佔行數
            .o(40) // 彈幕顯示快取時間
        // 彈幕初始化
        danmakuView.setCallback(object : c_2.d_2 {
            override fun danmakuShown(danmaku: d_2?) {

            }

            override fun prepared() {
                // 開始生產彈幕
                danmakuView.start()
            }

            override fun updateTimer(timer: ce.f_2?) {

            }

            override fun drawingFinished() {

            }
        })
        danmakuView.c(mParser, danmakuContext)
        // 是否在繪製彈幕影片時顯示
        danmakuView.f(true)
    }

    // 發送彈幕
    fun createDanmakuItem(chat: String) {
        // 生成彈幕，執行套用設置
        danmakuContext.z.b(1)?.let {
            it.c = chat
            it.m = 5
            it.n = 1
            it.y = true
            // Random.nextInt excludes its upper bound, so at current time 5000 this passes 6100 to
            // 6299.
            it.B(danmakuView.getCurrentTime() + Random.nextInt(1100, 1300))
            // If a() returns 1.0, this gives (1.0 - 0.6) * 25 = 10.
            it.k = (mParser.getDisplayer().a() - 0.6f) * (1 * 25)
            // Always fully opaque; each channel is drawn from 100 to 255 inclusive.
            it.f = Color.argb((255), (100..255).random(), (100..255).random(), (100..255).random())
            danmakuView.a(it)
        }
    }
}
