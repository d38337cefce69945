// Stand-in for Crosswalk's XWalkPreferences: global switches; XWalkView applies ENABLE_JAVASCRIPT (on
// by default) to its WebView, the others have no WebView meaning.
package org.xwalk.core;

import java.util.HashMap;
import java.util.Map;

public class XWalkPreferences {
    public static final String REMOTE_DEBUGGING = "remote-debugging";
    public static final String ANIMATABLE_XWALK_VIEW = "animatable-xwalk-view";
    public static final String ENABLE_JAVASCRIPT = "enable-javascript";
    public static final String SUPPORT_MULTIPLE_WINDOWS = "support-multiple-windows";

    private static final Map<String, Boolean> values = new HashMap<>();

    private XWalkPreferences() {
    }

    public static synchronized void setValue(String key, boolean enabled) {
        values.put(key, enabled);
    }

    public static synchronized boolean getValue(String key) {
        return values.getOrDefault(key, ENABLE_JAVASCRIPT.equals(key));
    }
}
