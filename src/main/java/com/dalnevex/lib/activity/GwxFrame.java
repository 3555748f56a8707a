package com.dalnevex.lib.activity;

import java.util.List;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnevex.lib.httptask.GwxJsonListener;
import com.dalnevex.lib.httptask.HttpFrameParams;
import com.rentalor.adapter.ExAdapter;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.rentalor.view.Listview.XListView;

/**
 * The frame of the Gwx frame screens: their content under a loading, a failed (tap to retry) and an
 * empty state, filled by one request that runs under WHAT_FRAME. When the content is an XListView,
 * the frame fills the list's ExAdapter itself and pages it: pull-to-refresh loads page 1 again,
 * load-more the next page (start = page number from 1, limit = PAGE_LIMIT).
 */
public abstract class GwxFrame implements XListView.IXListViewListener {
	/** The frame's request key; the screens' own requests use 0 and up. */
	static final int WHAT_FRAME = -1;
	static final int PAGE_START_INDEX = 1;
	static final int PAGE_LIMIT = 20;
	private static final int LOADING = 0, FAILED = 1, EMPTY = 2, CONTENT = 3;

	private final GwxHttpTasks mTasks;
	private View mContent;
	private ProgressBar mPbLoading;
	private TextView mTvState;
	private int mState = CONTENT;
	private int mDisabledImageResId;
	private Object[] mParams;
	private XListView mListView;
	private boolean mLoadMoreEnable = true;
	private int mPage = PAGE_START_INDEX;

	public GwxFrame(GwxHttpTasks tasks) {
		mTasks = tasks;
	}

	/** The request of a frame refresh. */
	protected abstract HttpFrameParams getFrameParams(Object... params);

	/** The request of one list page. */
	protected HttpFrameParams getPageParams(int page, int limit) {
		return null;
	}

	/** Shows a result that is no list page; false shows the empty state. */
	protected boolean invalidate(Object data) {
		return true;
	}

	/** Puts the content (an XListView for a paged list) into the frame and returns the frame. */
	public View wrap(View content) {
		Context c = content.getContext();
		FrameLayout root = new FrameLayout(c);
		root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mPbLoading = new ProgressBar(c);
		root.addView(mPbLoading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mTvState = new TextView(c);
		mTvState.setGravity(Gravity.CENTER);
		mTvState.setPadding(40, 40, 40, 40);
		mTvState.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mState == FAILED) {
					refresh(mParams);
				}
			}
		});
		root.addView(mTvState, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mContent = content;
		if (content instanceof XListView) {
			mListView = (XListView) content;
			mListView.setXListViewListener(this);
		}
		showState(CONTENT);
		return root;
	}

	public XListView getListView() {
		return mListView;
	}

	public void setDisabledImageResId(int resId) {
		mDisabledImageResId = resId;
	}

	public void setPullRefreshEnable(boolean enable) {
		mListView.setPullRefreshEnable(enable);
	}

	/** Load-more shows only while the screen allows it and the last page was full. */
	public void setLoadMoreEnable(boolean enable) {
		mLoadMoreEnable = enable;
		if (!enable) {
			mListView.setPullLoadEnable(false);
		}
	}

	/** Loads the frame again from getFrameParams, showing the loading state. */
	public void refresh(Object... params) {
		mParams = params;
		showState(LOADING);
		request(getFrameParams(params), false);
	}

	@Override
	public void onRefresh() {
		request(getPageParams(PAGE_START_INDEX, PAGE_LIMIT), false);
	}

	@Override
	public void onLoadMore() {
		request(getPageParams(mPage + 1, PAGE_LIMIT), true);
	}

	private void request(HttpFrameParams fp, final boolean more) {
		mTasks.execute(WHAT_FRAME, fp.getHttpTaskParams(), new GwxJsonListener<Object>(fp.getClazz()) {
			@Override
			public void onTaskResult(Object data) {
				stopListViewLoading();
				mPage = more ? mPage + 1 : PAGE_START_INDEX;
				showState((mListView != null ? fillList((List<?>) data, more) : invalidate(data)) ? CONTENT : EMPTY);
			}

			@Override
			public void onTaskFailed(int failedCode, String msg) {
				stopListViewLoading();
				if (mState == LOADING || mListView == null || getAdapter().isEmpty()) {
					showState(FAILED);
				} else {
					ToastUtil.showToast(TextUtil.isEmpty(msg) ? "加载失败" : msg);
				}
			}
		}, false);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private boolean fillList(List list, boolean more) {
		ExAdapter adapter = getAdapter();
		if (more) {
			adapter.addData(list);
		} else {
			adapter.setData(list);
		}
		adapter.notifyDataSetChanged();
		mListView.setPullLoadEnable(mLoadMoreEnable && list != null && list.size() >= PAGE_LIMIT);
		return !adapter.isEmpty();
	}

	/** The screen's adapter, behind the XListView's header wrapper. */
	private ExAdapter<?> getAdapter() {
		ListAdapter a = mListView.getAdapter();
		return (ExAdapter<?>) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	private void stopListViewLoading() {
		if (mListView != null) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
		}
	}

	private void showState(int state) {
		mState = state;
		mPbLoading.setVisibility(state == LOADING ? View.VISIBLE : View.GONE);
		mTvState.setVisibility(state == FAILED || state == EMPTY ? View.VISIBLE : View.GONE);
		mTvState.setText(state == FAILED ? "加载失败，点击重试" : mDisabledImageResId == 0 ? "暂无数据" : "");
		mTvState.setCompoundDrawablesWithIntrinsicBounds(0, state == EMPTY ? mDisabledImageResId : 0, 0, 0);
		mTvState.setClickable(state == FAILED);
		// An empty list stays visible under the empty image, so it can still be pulled to refresh.
		boolean content = state == CONTENT || (state == EMPTY && mListView != null);
		mContent.setVisibility(content ? View.VISIBLE : View.INVISIBLE);
	}
}
