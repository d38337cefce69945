package com.valdanex.ui.player

private object SourceFactoryProvider : (() -> e5.a_2.b_2) {
    /**
     * Returns a new e5.a_2.b_2 on every call; nothing is cached or shared.
     */
    override fun invoke(): e5.a_2.b_2 = e5.a_2.b_2()
}
