/*
 * Abstract base for view models that inherits the lifecycle callbacks unchanged.
 */
package com.valdanex.basev2.viewmodel

abstract class BaseViewModel: LifecycleBaseViewModel() {
}
