// Stand-in for the Cast framework's RemoteMediaClient: there is no receiver, so a load goes nowhere.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;

public class RemoteMediaClient {
    RemoteMediaClient() {
    }

    public void load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
    }
}
