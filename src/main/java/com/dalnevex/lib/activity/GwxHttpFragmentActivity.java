/*
 * Runs a FragmentActivity's HTTP tasks through its own GwxHttpTasks, keyed by what, and aborts
 * them all when the activity is destroyed.
 */
package com.dalnevex.lib.activity;

import com.rentalor.http.params.HttpTaskParams;
import com.rentalor.http.task.listener.HttpTaskListener;

/**
 * GwxHttpActivity's twin on the support FragmentActivity.
 */
public abstract class GwxHttpFragmentActivity extends GwxFragmentActivity {
	/**
	 * Private, so no frame shares it; each what holds at most one task, since execute aborts the
	 * one already there.
	 */
	private final GwxHttpTasks mGwxHttpTasks = new GwxHttpTasks();

	protected void executeHttpTask(int what, HttpTaskParams params, HttpTaskListener<?, ?> listener) {
		mGwxHttpTasks.execute(what, params, listener, false);
	}

	protected boolean isHttpTaskRunning(int what) {
		return mGwxHttpTasks.isRunning(what);
	}

	protected void abortHttpTask(int what) {
		mGwxHttpTasks.abort(what);
	}

	@Override
	protected void onDestroy() {
		mGwxHttpTasks.abortAll();
		super.onDestroy();
	}
}
