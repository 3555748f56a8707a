package com.dalnevex.lib.activity;

import com.dalnevex.lib.httptask.HttpFrameParams;
import com.rentalor.view.Listview.XListView;

/**
 * A frame activity whose content is a paged XListView (see GwxFrame). The subclass sets its
 * ExAdapter on getListView(); the frame fills it. T is not used by the frame: the list pages
 * arrive as lists of the class given in HttpFrameParams.
 */
public abstract class GwxHttpFrameXlvActivity<T> extends GwxHttpActivity {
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

	protected void setContentListView() {
		setContentView(mGwxFrame.wrap(new XListView(this)));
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

	protected int getPageStartIndex() {
		return GwxFrame.PAGE_START_INDEX;
	}

	protected int getPageLimit() {
		return GwxFrame.PAGE_LIMIT;
	}

	protected void executeFrameRefresh(Object... params) {
		mGwxFrame.refresh(params);
	}

	protected abstract HttpFrameParams getHttpParamsOnFrameExecute(Object... params);

	protected abstract HttpFrameParams getXListViewHttpParams(int nextPageStartIndex, int pageLimit);
}
