package com.valdanex.basev2

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

abstract class BaseActivity<VB : ViewDataBinding> : AppCompatActivity(), BaseContract {
    protected lateinit var mBinding: VB
    protected lateinit var mContext: Context;

    private fun initBinding() {
        mBinding = DataBindingUtil.setContentView(this, getLayoutId())
        // Lets LiveData used in the layout update the views only while this activity is active.
        mBinding.setLifecycleOwner(this)
    }

    protected fun createViewModel(cls: Class<*>): ViewModel {
        return ViewModelProvider(this).get(cls as Class<out ViewModel>)
    }

    open fun onPrepare() {

    }

    /**
     * The order matters: mContext and mBinding must be set before onPrepare, initView and
     * initData, which may read them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        initBinding()
        onPrepare()
        initView(savedInstanceState)
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        mBinding.H()
    }
}
