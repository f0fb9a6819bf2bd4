/*
 * Touch events move the header through its states: ACTION_DOWN or the first ACTION_MOVE at the top
 * records startY, moves grow the header's top padding, and ACTION_UP or ACTION_CANCEL either
 * starts a refresh or collapses it. setHeaderState is the only place that sets the header's text
 * and padding. The footer needs initLoadingViews before showFooterView or setFooterViewVisiable is
 * called. Scroll events reach the owner through a forwarding listener that the list installs on
 * itself.
 */
package com.ts.zys.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的列表。The refresh header is the list's position 0: pulling it down past
 * its own height and letting go calls onRefresh, and it reads "refreshing" until
 * onRefreshComplete. The footer comes from initLoadingViews and shows one of three states.
 */
public class WaderRefreshListView extends ListView {

	/** The scroll events of the list, for its owner. */
	public interface MyOnScrollListener extends AbsListView.OnScrollListener {
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * Header states; headerState is only assigned inside setHeaderState.
	 */
	private static final int STATE_DONE = 0;
	private static final int STATE_PULL_TO_REFRESH = 1;
	private static final int STATE_RELEASE_TO_REFRESH = 2;
	private static final int STATE_REFRESHING = 3;
	/** The header follows the finger at a third of its travel. */
	private static final int PULL_RATIO = 3;

	/**
	 * Footer states for showFooterView; any other value falls to the "all loaded" text.
	 */
	public static final int FOOTER_LOADING = 1;
	public static final int FOOTER_FAILED = 2;
	public static final int FOOTER_ALL_LOADED = 3;

	private LinearLayout headerView;
	private TextView tvHeader;
	private int headerHeight;
	private int headerState = STATE_DONE;
	/**
	 * -1 means no pull is being tracked; otherwise it is the touch y in view pixels where the pull
	 * began.
	 */
	private float startY = -1;

	private View footerView;
	private View footerProgress;
	private TextView tvFooter;
	/**
	 * Starts at 0, which matches no FOOTER_ constant, so footer taps do nothing until
	 * showFooterView is called.
	 */
	private int footerState;
	private OnClickListener footerClickListener;

	private OnRefreshListener refreshListener;
	private MyOnScrollListener scrollListener;

	public WaderRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public WaderRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 50dp converted to pixels, e.g. 150 at a density of 3.
		headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				getResources().getDisplayMetrics());
		tvHeader = new TextView(context);
		tvHeader.setGravity(Gravity.CENTER);
		headerView = new LinearLayout(context);
		headerView.addView(tvHeader, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));
		// A top padding of minus the text's height gives the header zero visible height.
		headerView.setPadding(0, -headerHeight, 0, 0);
		// Added as an unselectable header, so adapter rows start at list position 1.
		addHeaderView(headerView, null, false);

		// Calling the inherited setter with a plain OnScrollListener would replace this forwarder;
		// owners use the MyOnScrollListener overload instead.
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollListener != null) {
					scrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (scrollListener != null) {
					scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	public void setOnScrollListener(MyOnScrollListener listener) {
		scrollListener = listener;
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/** 加载更多的底部视图：布局，及其中的进度条和文字 */
	public void initLoadingViews(int layoutRes, int progressId, int textId) {
		// The list is passed as the parent only so that the layout's root params are read; it is
		// not attached here.
		footerView = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		footerProgress = footerView.findViewById(progressId);
		tvFooter = (TextView) footerView.findViewById(textId);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// only a failed load is retried by a tap
				if (footerState == FOOTER_FAILED && footerClickListener != null) {
					footerClickListener.onClick(v);
				}
			}
		});
		// Calling initLoadingViews twice would add a second footer.
		addFooterView(footerView, null, false);
		footerView.setVisibility(View.GONE);
	}

	public void setOnFooterClicklistener(OnClickListener listener) {
		footerClickListener = listener;
	}

	/** @param state 1 正在加载, 2 加载失败（点击重试）, 3 已全部加载 */
	public void showFooterView(int state) {
		footerState = state;
		// footerProgress and tvFooter are null until initLoadingViews has run, so calling this
		// earlier throws a NullPointerException.
		footerProgress.setVisibility(state == FOOTER_LOADING ? View.VISIBLE : View.GONE);
		switch (state) {
		case FOOTER_LOADING:
			tvFooter.setText("正在加载...");
			break;
		case FOOTER_FAILED:
			tvFooter.setText("加载失败，点击重试");
			break;
		default:
			tvFooter.setText("已全部加载");
			break;
		}
	}

	public void setFooterViewVisiable() {
		footerView.setVisibility(View.VISIBLE);
	}

	/**
	 * The owner must call this after onRefresh; until it does, the header stays open and pulls are
	 * ignored.
	 */
	public void onRefreshComplete() {
		setHeaderState(STATE_DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Tracking starts only if the press lands while the first row is showing.
			startY = isAtTop() ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that scrolls the list back to the top starts the pull from that point.
			if (startY < 0 && isAtTop()) {
				startY = event.getY();
			}
			if (startY >= 0 && headerState != STATE_REFRESHING) {
				// The cast applies to the distance and then integer division follows, e.g. a 480px
				// drag gives 160; with headerHeight 150 the padding becomes 10 and the state
				// becomes release.
				int pulled = (int) (event.getY() - startY) / PULL_RATIO;
				// A drag back above startY leaves the header at its last height and state until
				// release.
				if (pulled > 0) {
					headerView.setPadding(0, pulled - headerHeight, 0, 0);
					setHeaderState(pulled >= headerHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			// Releasing past the threshold starts a refresh; releasing short of it collapses the
			// header, and the DONE and REFRESHING states are left as they are.
			if (headerState == STATE_RELEASE_TO_REFRESH) {
				setHeaderState(STATE_REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (headerState == STATE_PULL_TO_REFRESH) {
				setHeaderState(STATE_DONE);
			}
			break;
		}
		// The event always goes on to ListView, so normal scrolling runs alongside the pull.
		return super.onTouchEvent(event);
	}

	/** The first row shows; the collapsed header has no height and may count as scrolled off. */
	private boolean isAtTop() {
		int first = getFirstVisiblePosition();
		// The getTop check makes sure the row at position 1 is not partly scrolled off.
		return first == 0 || (first == 1 && getChildCount() > 0 && getChildAt(0).getTop() >= 0);
	}

	private void setHeaderState(int state) {
		headerState = state;
		switch (state) {
		case STATE_PULL_TO_REFRESH:
			tvHeader.setText("下拉刷新");
			break;
		case STATE_RELEASE_TO_REFRESH:
			tvHeader.setText("松开刷新");
			break;
		case STATE_REFRESHING:
			// Zero padding shows the header at full height while the refresh runs.
			headerView.setPadding(0, 0, 0, 0);
			tvHeader.setText("正在刷新...");
			break;
		default:
			headerView.setPadding(0, -headerHeight, 0, 0);
			tvHeader.setText("");
			break;
		}
	}
}
