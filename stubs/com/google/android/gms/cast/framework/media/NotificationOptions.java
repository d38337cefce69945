// Stand-in for the Cast framework's NotificationOptions: nothing reads the options without a device.
package com.google.android.gms.cast.framework.media;

import java.util.List;

public class NotificationOptions {
    private NotificationOptions() {
    }

    public static class Builder {
        public Builder setActions(List<String> actions, int[] compatActionIndices) {
            return this;
        }

        public Builder setSkipStepMs(long skipStepMs) {
            return this;
        }

        public NotificationOptions build() {
            return new NotificationOptions();
        }
    }
}
