package com.valdanex.basev2

import android.os.Bundle

/**
 * The hooks BaseActivity calls in onCreate, in this order: initView, observeViewModel, initData.
 */
interface BaseContract {
    fun getLayoutId(): Int

    fun initView(savedInstanceState: Bundle?)

    fun observeViewModel() {}

    fun initData() {}
}
