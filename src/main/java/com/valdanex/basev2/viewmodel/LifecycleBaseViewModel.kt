/*
 * Gives view models no-op lifecycle callbacks for subclasses to override. It also tracks the
 * current owner, which is set on create and cleared on destroy.
 */
package com.valdanex.basev2.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import lifecycle.ViewModelLifecycle

/**
 * ViewModel的生命周期监听封装
 *
 */
abstract class LifecycleBaseViewModel : ViewModel(), ViewModelLifecycle {
    /**
     * Holds a value only between onCreate and onDestroy and is null outside that window, so the
     * view model does not keep the owner after destruction.
     */
    private var lifecycleOwner: LifecycleOwner? = null

    override fun onLifecycleChanged(lifecycleOwner: LifecycleOwner, event: Lifecycle.Event) {}

    override fun onCreate(lifecycleOwner: LifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner
    }

    override fun onDestroy(lifecycleOwner: LifecycleOwner) {
        this.lifecycleOwner = null
    }

    override fun onResume(lifecycleOwner: LifecycleOwner) {

    }

    override fun onPause(lifecycleOwner: LifecycleOwner) {

    }

    override fun onStart(lifecycleOwner: LifecycleOwner) {

    }

    override fun onStop(lifecycleOwner: LifecycleOwner) {

    }
}
