package lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * A view model that follows the lifecycle of the screen that owns it.
 */
interface ViewModelLifecycle : LifecycleObserver {
    fun onLifecycleChanged(lifecycleOwner: LifecycleOwner, event: Lifecycle.Event)
    fun onCreate(lifecycleOwner: LifecycleOwner)
    fun onStart(lifecycleOwner: LifecycleOwner)
    fun onResume(lifecycleOwner: LifecycleOwner)
    fun onPause(lifecycleOwner: LifecycleOwner)
    fun onStop(lifecycleOwner: LifecycleOwner)
    fun onDestroy(lifecycleOwner: LifecycleOwner)
}
