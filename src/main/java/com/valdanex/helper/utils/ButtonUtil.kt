package com.valdanex.helper.utils

import android.content.Context
import android.util.SparseArray
import android.view.View

import com.talvovan.boy.androidbase.kutils.currentTimeMillis
import com.valdanex.R

import toast.showToast

class ButtonUtil private constructor() {

    companion object {
        val instance = ButtonUtil()

    }

    private val MIN_DELAY_CLICK_TIME = 1500
    private val lastClickViewArray = SparseArray<Long>()


    /**
     * 防止快速重复点击事件(1.5秒内)
     * @param view view
     * @param context context为activity（只是吐司其他view点击）等都不攻击
     * @return 成功/失败
     */
    @Suppress("RedundantIf")
    fun checkViewNotRepeat(view: View, context: Context): Boolean {
        // The default of -1 makes the first click on any id pass. Views sharing an id share one
        // throttle.
        val currentClickTime = currentTimeMillis()
        val lastClickTime = lastClickViewArray.get(view.id, -1L)!!
        // A rejected click does not update the stored time, so the 1500 ms window counts from the
        // last accepted click.
        return if (currentClickTime - lastClickTime > MIN_DELAY_CLICK_TIME) {
            lastClickViewArray.put(view.id, currentClickTime)
            true
        } else {
            showToast(context, context.getString(R.string.not_frequently_repeat))
            false
        }
    }

    private val INTERVAL_CLICK_TIME = 500
    private val ContinuousClickViewArray = SparseArray<ContinuousClickItem>()
    //TODO: item這個Array需要清空嗎？

    /**
     * 指定view在时间段内连续点击多少次
     * @param view view对象
     * @param clickTimes 点击次数目标
     * @return 只有连续点击指定次数返回true，其余时候返回false
     */
    fun clickViewWithRepeatTime(view: View, clickTimes: Int): Boolean {
        val currentClickTime = currentTimeMillis()
        val item = ContinuousClickViewArray.get(view.id, ContinuousClickItem(-1, 0))

        // The first click starts a run with count 1; each later click within 500 ms adds one.
        // With clickTimes = 3, the third quick click returns true. A gap over 500 ms restarts the
        // count.
        if (currentClickTime - item.lastTime <= INTERVAL_CLICK_TIME && item.lastTime != 0L) {
            //筛掉第一次点击人为0的(免得本来点击次数就设定1，结果变成2)或者重複点的.
            ContinuousClickViewArray.put(
                view.id,
                ContinuousClickItem(currentClickTime, item.clickTime + 1)
            ) //更新该view item内容

            //達成目標時
            return item.clickTime + 1 == clickTimes
        } else {
            ContinuousClickViewArray.put(
                view.id,
                ContinuousClickItem(currentClickTime, 1)
            ) //重设该view item
        }
        return clickTimes == 1
    }
}
