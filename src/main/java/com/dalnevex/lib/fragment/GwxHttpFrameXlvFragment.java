/*
 * Makes a fragment a paged list screen: a GwxFrame wraps a new XListView as its content,
 * getHttpParamsOnFrameExecute feeds refresh and getXListViewHttpParams feeds each page, all
 * through the fragment's GwxHttpTasks so onDestroy ends them.
 */
package com.dalnevex.lib.fragment;

import com.dalnevex.lib.activity.GwxFrame;
import com.dalnevex.lib.httptask.HttpFrameParams;
import com.rentalor.view.Listview.XListView;

/**
 * GwxHttpFrameXlvActivity's twin as a fragment; call setContentListView from onActivityCreated.
 */
public abstract class GwxHttpFrameXlvFragment<T> extends GwxHttpFragment {
	/**
	 * Created by a field initializer, which runs after GwxHttpFragment's fields are set, so
	 * mGwxHttpTasks is never null here.
	 */
	private final GwxFrame mGwxFrame = new GwxFrame(mGwxHttpTasks) {
		@Override
		protected HttpFrameParams getFrameParams(Object... params) {
			return getHttpParamsOnFrameExecute(params);
		}

		@Override
		protected HttpFrameParams getPageParams(int page, int limit) {
			return getXListViewHttpParams(page, limit);
		}
	};

	/**
	 * getActivity() supplies the list's context, so the fragment must already be attached to its
	 * activity.
	 */
	protected void setContentListView() {
		setFragmentContentView(mGwxFrame.wrap(new XListView(getActivity())));
	}

	public XListView getListView() {
		return mGwxFrame.getListView();
	}

	protected void setPullRefreshEnable(boolean enable) {
		mGwxFrame.setPullRefreshEnable(enable);
	}

	protected void setLoadMoreEnable(boolean enable) {
		mGwxFrame.setLoadMoreEnable(enable);
	}

	protected void setDisabledImageResId(int resId) {
		mGwxFrame.setDisabledImageResId(resId);
	}

	protected void executeFrameRefresh(Object... params) {
		mGwxFrame.refresh(params);
	}

	protected abstract HttpFrameParams getHttpParamsOnFrameExecute(Object... params);

	/**
	 * Pages count from 1 and the limit is 20: after two pages load-more asks (3, 20),
	 * pull-to-refresh asks (1, 20), and a page of fewer than 20 rows hides load-more.
	 */
	protected abstract HttpFrameParams getXListViewHttpParams(int nextPageStartIndex, int pageLimit);
}
