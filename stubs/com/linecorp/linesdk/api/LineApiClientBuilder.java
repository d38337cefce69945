// Stand-in for the LINE SDK's LineApiClientBuilder.
package com.linecorp.linesdk.api;

import android.content.Context;
import android.util.Log;

public class LineApiClientBuilder {
    private final String channelId;

    public LineApiClientBuilder(Context context, String channelId) {
        this.channelId = channelId;
    }

    /**
     * Logs only; real logout revokes the token.
     */
    public LineApiClient build() {
        return () -> Log.d("LineApiClient", "stand-in: logged out of channel " + channelId);
    }
}
