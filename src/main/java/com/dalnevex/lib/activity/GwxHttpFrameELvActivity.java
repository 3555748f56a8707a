package com.dalnevex.lib.activity;

import java.util.List;

import android.widget.ExpandableListView;

import com.rentalor.adapter.ExExpendAdapter;
import com.rentalor.util.CollectionUtil;

/**
 * A frame activity whose content is an ExpandableListView: the groups of the result
 * (getListOnInvalidateContent) go into the ExExpendAdapter the subclass set.
 */
public abstract class GwxHttpFrameELvActivity<T> extends GwxHttpFrameVActivity<T> {
	private ExpandableListView mListView;

	protected void setContentListViewWithFloatTitle() {
		mListView = new ExpandableListView(this);
		mListView.setGroupIndicator(null);
		setContentViewWithFloatTitle(mGwxFrame.wrap(mListView));
	}

	public ExpandableListView getListView() {
		return mListView;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	protected boolean invalidateContent(T result) {
		List list = getListOnInvalidateContent(result);
		ExExpendAdapter adapter = (ExExpendAdapter) mListView.getExpandableListAdapter();
		adapter.setData(list);
		adapter.notifyDataSetChanged();
		return !CollectionUtil.isEmpty(list);
	}

	protected abstract List<?> getListOnInvalidateContent(T result);
}
