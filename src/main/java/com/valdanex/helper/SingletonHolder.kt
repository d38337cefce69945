/*
 * Lazily creates one instance with double-checked locking.
 */
package com.valdanex.helper

import kotlin.synchronized

abstract class SingletonHolder<T, in A>(private val creator: (A) -> T) {
    @Volatile protected var INSTANCE: T? = null
    fun getInstance(arg: A): T =
        INSTANCE  ?: synchronized(this) {
            // The check is repeated inside the lock so that only one thread runs creator. Later
            // calls ignore their argument.
            INSTANCE?: creator(arg).also { INSTANCE = it }
        }
}
