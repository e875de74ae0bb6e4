/*
 * ListView with a pull-down header for refresh and a footer for loading more. The header hides
 * behind a negative top padding equal to its own height. Dragging down from the top shrinks that
 * padding and moves the state from DONE to PULL to RELEASE, and releasing in RELEASE switches to
 * REFRESHING and calls the refresh listener. Callers must end a refresh with onRefreshComplete and
 * a load with onLoadMoreComplete, since both states block new work until then. Loading more starts
 * from onScroll once the footer is visible and the last row is on screen.
 */
package com.norbeza.adeecar.customs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbeza.adeecar.R;

/**
 * 下拉刷新、滑到底部加载更多的ListView
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IOnRefreshListener {
		void onRefresh();
	}

	public interface IOnLoadMoreListener {
		void onLoadMore();
	}

	// 下拉状态
	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	private View headView, arrowView, headProgress, footView, loadingLayout;
	private TextView tipsTv, loadMoreTv;
	private int headHeight;
	/**
	 * Touch handling moves this between DONE, PULL and RELEASE and sets REFRESHING on a qualifying
	 * release. Only onRefreshComplete leaves REFRESHING.
	 */
	private int state = DONE;
	/**
	 * Y of the point where the current pull started, or -1 when no pull is tracked.
	 */
	private float startY = -1;
	/**
	 * loading stays true from the start of a load until onLoadMoreComplete. noMore blocks further
	 * loads until onLoadMoreComplete(false) or onRefreshComplete clears it.
	 */
	private boolean loading, noMore;

	private IOnRefreshListener refreshListener;
	private IOnLoadMoreListener loadMoreListener;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		headView = inflater.inflate(R.layout.xlistview_header, this, false);
		arrowView = headView.findViewById(R.id.head_arrowImageView);
		headProgress = headView.findViewById(R.id.head_progressBar);
		tipsTv = (TextView) headView.findViewById(R.id.head_tipsTextView);
		// Measuring with unspecified specs gives the header's natural height before layout. That
		// height is used both for hiding the header and as the release threshold.
		headView.measure(0, 0);
		headHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headHeight, 0, 0);
		addHeaderView(headView, null, false);

		footView = inflater.inflate(R.layout.xlistview_footer, this, false);
		loadMoreTv = (TextView) footView.findViewById(R.id.load_more_tv);
		loadingLayout = footView.findViewById(R.id.loading_layout);
		// Stays hidden until setFooterVisible, and onScroll loads only while it is visible.
		footView.setVisibility(View.GONE);
		addFooterView(footView, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(IOnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadMoreListener(IOnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	public void setFooterVisible() {
		footView.setVisibility(View.VISIBLE);
	}

	/**
	 * 加载结束, noMore为true表示已全部加载
	 */
	public void onLoadMoreComplete(boolean noMore) {
		loading = false;
		this.noMore = noMore;
		loadingLayout.setVisibility(View.GONE);
		loadMoreTv.setVisibility(View.VISIBLE);
		loadMoreTv.setText(noMore ? "已全部加载" : "加载更多");
	}

	public void onRefreshComplete() {
		noMore = false;
		setHeadState(DONE);
	}

	/**
	 * REFRESHING pins the header fully open and DONE hides it. PULL and RELEASE change only the
	 * arrow, progress and text, leaving the padding to onTouchEvent.
	 */
	private void setHeadState(int s) {
		state = s;
		arrowView.setVisibility(s == REFRESHING ? View.GONE : View.VISIBLE);
		headProgress.setVisibility(s == REFRESHING ? View.VISIBLE : View.GONE);
		if (s == RELEASE) {
			tipsTv.setText("松开刷新");
		} else if (s == REFRESHING) {
			tipsTv.setText("正在刷新...");
			headView.setPadding(0, 0, 0, 0);
		} else {
			tipsTv.setText("下拉刷新");
			if (s == DONE)
				headView.setPadding(0, -headHeight, 0, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull is tracked only when the gesture starts with the first row showing.
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// If the list reached the top during the gesture, tracking starts from the current
				// point.
				if (startY < 0 && getFirstVisiblePosition() == 0)
					startY = ev.getY();
				// The finger distance is halved. For example, a 300 px drag with a 120 px header
				// gives pull 150, which is at least 120, so the state becomes RELEASE and the top
				// padding becomes 150 - 120 = 30.
				int pull = startY < 0 ? 0 : (int) (ev.getY() - startY) / 2;
				if (pull > 0) {
					setHeadState(pull >= headHeight ? RELEASE : PULL);
					headView.setPadding(0, pull - headHeight, 0, 0);
					// Holds the list at the first row so the growing header stays in view.
					setSelection(0);
				} else if (state != DONE) {
					setHeadState(DONE);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				// Without a refresh listener, releasing in RELEASE only hides the header again.
				if (state == RELEASE && refreshListener != null) {
					setHeadState(REFRESHING);
					refreshListener.onRefresh();
				} else if (state != DONE) {
					setHeadState(DONE);
				}
				break;
			}
		}
		// Every event still reaches ListView, so normal scrolling works alongside the pull.
		return super.onTouchEvent(ev);
	}

	/**
	 * No load starts without a listener, while loading, after noMore, during a refresh, or while
	 * the footer is hidden. totalItemCount includes header and footer, so at least one real row is
	 * needed, and the last check means the final item is on screen. For example, with 1 header, 10
	 * rows and 1 footer the total is 12, and first 5 with 7 visible gives 5 + 7 - 1 = 11 = 12 - 1.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 滑到最后一项(底部)时加载更多
		if (loadMoreListener != null && !loading && !noMore && state != REFRESHING
				&& footView.getVisibility() == View.VISIBLE
				&& totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
			// Set before calling the listener so further scroll events cannot start a second load.
			loading = true;
			loadMoreTv.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			loadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
