package com.valdanex.ui.player

import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection

object SourceFactoryProvider : (() -> AdaptiveTrackSelection.Factory) {
    /**
     * Returns a new AdaptiveTrackSelection.Factory on every call; nothing is cached or shared.
     */
    override fun invoke(): AdaptiveTrackSelection.Factory = AdaptiveTrackSelection.Factory()
}
