package com.dalnevex.lib.activity;

import android.view.View;

import com.dalnevex.lib.httptask.HttpFrameParams;

/**
 * An activity whose content is filled by one request (see GwxFrame): setContentView puts the
 * content into the frame, executeFrameRefresh loads it and hands the result to invalidateContent.
 */
public abstract class GwxHttpFrameVActivity<T> extends GwxHttpActivity {
	final GwxFrame mGwxFrame = new GwxFrame(mGwxHttpTasks) {
		@Override
		protected HttpFrameParams getFrameParams(Object... params) {
			return getHttpParamsOnFrameExecute(params);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected boolean invalidate(Object data) {
			return invalidateContent((T) data);
		}
	};

	@Override
	public void setContentView(View view) {
		super.setContentView(mGwxFrame.wrap(view));
	}

	protected void executeFrameRefresh(Object... params) {
		mGwxFrame.refresh(params);
	}

	protected abstract HttpFrameParams getHttpParamsOnFrameExecute(Object... params);

	/** Shows the result; false shows the empty state. */
	protected abstract boolean invalidateContent(T result);
}
