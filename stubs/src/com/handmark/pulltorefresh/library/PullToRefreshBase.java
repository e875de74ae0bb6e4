// Stand-in for the PullToRefresh library: a layout around a scrolling view reporting pull-down at its start and pull-up at its end.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public enum Mode {
		BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	final T refreshableView;
	private final float threshold;
	private Mode mode;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	private boolean downAtStart;
	private float downY;
	private int pull;

	PullToRefreshBase(Context context, AttributeSet attrs, T view) {
		super(context, attrs);
		refreshableView = view;
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		threshold = 60 * getResources().getDisplayMetrics().density;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public final void onRefreshComplete() {
		refreshing = false;
	}

	abstract boolean isReadyForPullStart();

	abstract boolean isReadyForPullEnd();

	final void refresh(boolean start) {
		if (refreshing || mode != Mode.BOTH || listener == null) {
			return;
		}
		refreshing = true;
		if (start) {
			listener.onPullDownToRefresh(this);
		} else {
			listener.onPullUpToRefresh(this);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			downAtStart = isReadyForPullStart();
			pull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			pull = dy > threshold ? 1 : dy < -threshold ? -1 : 0;
			break;
		case MotionEvent.ACTION_UP:
			if (pull > 0 && downAtStart) {
				refresh(true);
			} else if (pull < 0 && isReadyForPullEnd()) {
				refresh(false);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
