package com.dalnevex.lib.fragment;

import com.dalnevex.lib.activity.GwxHttpTasks;
import com.rentalor.http.params.HttpTaskParams;
import com.rentalor.http.task.listener.HttpTaskListener;

/**
 * A fragment that runs HTTP tasks keyed by "what"; all are aborted in onDestroy.
 */
public abstract class GwxHttpFragment extends GwxFragment {
	final GwxHttpTasks mGwxHttpTasks = new GwxHttpTasks();

	protected void executeHttpTask(int what, HttpTaskParams params, HttpTaskListener<?, ?> listener) {
		mGwxHttpTasks.execute(what, params, listener, false);
	}

	/** Serves the reply kept from an earlier run of the same request; a miss fails. */
	protected void executeHttpTaskCache(int what, HttpTaskParams params, HttpTaskListener<?, ?> listener) {
		mGwxHttpTasks.execute(what, params, listener, true);
	}

	@Override
	public void onDestroy() {
		mGwxHttpTasks.abortAll();
		super.onDestroy();
	}
}
