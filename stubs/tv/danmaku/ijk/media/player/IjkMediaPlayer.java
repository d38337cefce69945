// Stand-in for ijkplayer's IjkMediaPlayer (a native FFmpeg player): decodes nothing, so options,
// display and background mode are accepted and ignored. prepareAsync reports prepared on the main
// looper, or an error (then completion, unless the error listener returns true) when there is no
// data source; start/pause/stop keep the play state and the position clock.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.IOException;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Uri dataSource;
    private boolean released;
    private long playingSince = -1;
    private long positionMs;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;

    public void setOption(int category, String name, long value) {
    }

    public void setOption(int category, String name, String value) {
    }

    public void setKeepInBackground(boolean keepInBackground) {
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        dataSource = uri;
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void prepareAsync() {
        mainHandler.post(() -> {
            if (released) return;
            if (dataSource == null || dataSource.toString().isEmpty()) {
                boolean handled = onErrorListener != null && onErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, 0);
                if (!handled && onCompletionListener != null) onCompletionListener.onCompletion(this);
            } else if (onPreparedListener != null) {
                onPreparedListener.onPrepared(this);
            }
        });
    }

    /**
     * Position grows without end and completion is never reported for a valid source, unlike the
     * library, which reports completion at the end of the media.
     */
    public void start() {
        if (playingSince < 0 && !released) playingSince = SystemClock.elapsedRealtime();
    }

    public void pause() {
        positionMs = getCurrentPosition();
        playingSince = -1;
    }

    public void stop() {
        // Only pauses, so start resumes from the same position, whereas the library needs a new
        // prepare after stop.
        pause();
    }

    public void release() {
        stop();
        released = true;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public boolean isPlaying() {
        return playingSince >= 0;
    }

    public long getCurrentPosition() {
        return playingSince < 0 ? positionMs : positionMs + SystemClock.elapsedRealtime() - playingSince;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }
}
