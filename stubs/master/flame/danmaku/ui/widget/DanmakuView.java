// Stand-in for DanmakuFlameMaster's DanmakuView: a transparent overlay that scrolls each added
// danmaku's text from right to left across its lines, starting at the danmaku's time on its clock.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Never calls updateTimer or drawingFinished on the callback, which the library's view calls from
 * its drawing loop.
 */
public class DanmakuView extends View implements IDanmakuView {
    private static final long BASE_DURATION_MS = 3800;

    private final List<BaseDanmaku> items = new ArrayList<>();
    private final Map<BaseDanmaku, Integer> lineOf = new IdentityHashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DrawHandler.Callback callback;
    private DanmakuContext config = DanmakuContext.create();
    private long startedAt = -1;
    private int nextLine;

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        this.config = config;
        float density = getResources().getDisplayMetrics().density;
        parser.setDisplayer(() -> density);
        synchronized (items) {
            items.addAll(parser.getDanmakus());
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.prepared();
        });
    }

    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
        // Text is drawn straight to the canvas; there is no cache to turn on.
    }

    @Override
    public void start() {
        startedAt = SystemClock.uptimeMillis();
        postInvalidate();
    }

    @Override
    public long getCurrentTime() {
        return startedAt < 0 ? 0 : SystemClock.uptimeMillis() - startedAt;
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        synchronized (items) {
            items.add(item);
        }
        postInvalidate();
    }

    @Override
    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        synchronized (items) {
            items.clear();
            lineOf.clear();
        }
        postInvalidate();
    }

    @Override
    public void release() {
        removeAllDanmakus(true);
        startedAt = -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (startedAt < 0) return;
        long now = getCurrentTime();
        long duration = (long) (BASE_DURATION_MS * config.scrollSpeedFactor);
        Integer maxLines = config.maximumLines.get(BaseDanmaku.TYPE_SCROLL_RL);
        boolean pending = false;
        synchronized (items) {
            for (Iterator<BaseDanmaku> it = items.iterator(); it.hasNext(); ) {
                BaseDanmaku item = it.next();
                if (now < item.getTime()) {
                    pending = true;
                    continue;
                }
                paint.setTextSize(Math.max(1f, item.textSize * config.scaleTextSize));
                String text = String.valueOf(item.text);
                float width = paint.measureText(text);
                float x = getWidth() - (now - item.getTime()) * (getWidth() + width) / duration;
                if (x + width < 0) {
                    it.remove();
                    lineOf.remove(item);
                    continue;
                }
                Integer line = lineOf.get(item);
                if (line == null) {
                    // With no positive limit set, every danmaku shares one line, whereas the
                    // library without a limit uses as many lines as fit.
                    line = nextLine++ % (maxLines == null || maxLines <= 0 ? 1 : maxLines);
                    lineOf.put(item, line);
                    if (callback != null) callback.danmakuShown(item);
                }
                float y = (line + 1) * (paint.getTextSize() + 2 * item.padding + config.danmakuMargin);
                paint.setColor(item.textColor);
                canvas.drawText(text, x, y, paint);
                pending = true;
            }
        }
        if (pending) postInvalidateOnAnimation();
    }
}
