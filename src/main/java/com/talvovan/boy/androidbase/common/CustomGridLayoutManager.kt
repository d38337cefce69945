/*
 * Wraps GridLayoutManager so that any exception thrown during a layout pass is logged at debug
 * level instead of propagating.
 */
package com.talvovan.boy.androidbase.common

import android.util.Log

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CustomGridLayoutManager protected constructor() : GridLayoutManager(null, 0) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Log.d(e.toString(),  "GridLayoutManager出現錯誤")
        } catch (e: Exception) {
            Log.d(e.toString(), "GridLayoutManager出現錯誤")
        }
    }
}
