// Stand-in for DanmakuFlameMaster's Danmakus: a list of danmaku (what a parser returns).
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class Danmakus extends ArrayList<BaseDanmaku> {
}
