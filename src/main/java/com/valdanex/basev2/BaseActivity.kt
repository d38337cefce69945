/*
 * Gives activities a fixed setup sequence: a data-binding content view, then the BaseContract
 * hooks for views, observers and data. It also gives them an activity-scoped ViewModel factory and
 * unbinds in onDestroy.
 */
package com.valdanex.basev2

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

abstract class BaseActivity<VB : ViewDataBinding> : AppCompatActivity(), BaseContract {
    /**
     * Set only in onCreate through initBinding, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var binding: VB
    protected lateinit var context: Context;

    private fun initBinding() {
        binding = DataBindingUtil.setContentView(this, getLayoutId())
        // Lets LiveData used in binding expressions update the layout while the activity is
        // active.
        binding.setLifecycleOwner(this)
    }

    protected fun <T : ViewModel> createViewModel(cls: Class<T>): T {
        // The model is scoped to this activity, so the same instance comes back after a
        // configuration change.
        return ViewModelProvider(this).get(cls)
    }

    open fun onPrepare() {

    }

    /**
     * The order matters: context and binding must be set before onPrepare, initView,
     * observeViewModel and initData, which may read them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = this
        initBinding()
        onPrepare()
        initView(savedInstanceState)
        observeViewModel()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the binding's references to views and observers when the activity is destroyed.
        binding.unbind()
    }
}
