// Stand-in for CustomSwipeRefreshLayout: a vertical layout whose first row is the custom head view.
// Pulling the content down from its top opens the head; a release past the trigger distance refreshes
// until refreshComplete(). A CustomSwipeRefreshHeadLayout head is told each state and pull percent.
package com.reginald.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class CustomSwipeRefreshLayout extends LinearLayout {
    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface CustomSwipeRefreshHeadLayout {
        void onStateChange(State state, State lastState);
    }

    public static class State {
        public static final int STATE_NORMAL = 0;
        public static final int STATE_READY = 1;
        public static final int STATE_REFRESHING = 2;
        public static final int STATE_COMPLETE = 3;

        private final int refreshState;
        private final float percent;

        public State(int refreshState, float percent) {
            this.refreshState = refreshState;
            this.percent = percent;
        }

        public int getRefreshState() {
            return refreshState;
        }

        public float getPercent() {
            return percent;
        }
    }

    private static final long COMPLETE_SHOWN_MS = 500;

    private final FrameLayout head;
    private final int triggerDistance;
    private final int touchSlop;
    private OnRefreshListener listener;
    private State state = new State(State.STATE_NORMAL, 0f);
    private float downY;
    private boolean dragging;

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        triggerDistance = (int) (64 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        head = new FrameLayout(context);
        addView(head, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setCustomHeadview(View view) {
        head.removeAllViews();
        head.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void enableTopProgressBar(boolean enable) {
        // There is no progress bar; the head view shows the refresh.
    }

    private boolean isRefreshing() {
        return state.getRefreshState() == State.STATE_REFRESHING;
    }

    public void refreshComplete() {
        if (!isRefreshing()) return;
        setState(State.STATE_COMPLETE, 1f);
        postDelayed(() -> {
            setHeadHeight(0);
            setState(State.STATE_NORMAL, 0f);
        }, COMPLETE_SHOWN_MS);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        trackDrag(event);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackDrag(event);
        if (!dragging) return true;
        int action = event.getActionMasked();
        int distance = (int) Math.max(0, (event.getY() - downY) / 2);
        float percent = (float) distance / triggerDistance;
        if (action == MotionEvent.ACTION_MOVE) {
            setHeadHeight(distance);
            setState(percent >= 1f ? State.STATE_READY : State.STATE_NORMAL, percent);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            boolean refresh = percent >= 1f && action == MotionEvent.ACTION_UP;
            setHeadHeight(refresh ? triggerDistance : 0);
            setState(refresh ? State.STATE_REFRESHING : State.STATE_NORMAL, refresh ? 1f : 0f);
            if (refresh && listener != null) listener.onRefresh();
        }
        return true;
    }

    /** A drag starts on a pull down past the touch slop while the content is at its top. */
    private void trackDrag(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            View content = getChildCount() > 1 ? getChildAt(1) : null;
            dragging = event.getY() - downY > touchSlop && !isRefreshing()
                    && (content == null || !content.canScrollVertically(-1));
        }
    }

    private void setHeadHeight(int height) {
        LayoutParams params = (LayoutParams) head.getLayoutParams();
        params.height = height;
        head.setLayoutParams(params);
    }

    private void setState(int refreshState, float percent) {
        State last = state;
        state = new State(refreshState, percent);
        View headView = head.getChildAt(0);
        if (headView instanceof CustomSwipeRefreshHeadLayout) {
            ((CustomSwipeRefreshHeadLayout) headView).onStateChange(state, last);
        }
    }
}
