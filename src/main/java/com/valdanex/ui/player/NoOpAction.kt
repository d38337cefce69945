/*
 * A single shared instance whose invoke does nothing and returns Unit.
 */
package com.valdanex.ui.player

object NoOpAction : (() -> Unit) {
    override fun invoke() {
    }
}
