// Stand-in for Crosswalk's XWalkUIClient: the app sets one but overrides nothing on it.
package org.xwalk.core;

public class XWalkUIClient {
    public XWalkUIClient(XWalkView view) {
    }
}
