// Stand-in for DanmakuFlameMaster's DanmakuFactory: makes right-to-left scrolling danmaku only.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {
    DanmakuFactory() {
    }

    /** Returns null for a type other than BaseDanmaku.TYPE_SCROLL_RL. */
    public BaseDanmaku createDanmaku(int type) {
        return type == BaseDanmaku.TYPE_SCROLL_RL ? new BaseDanmaku() : null;
    }
}
