package com.dalnevex.lib.activity;

import com.rentalor.http.params.HttpTaskParams;
import com.rentalor.http.task.listener.HttpTaskListener;

/**
 * An activity that runs HTTP tasks keyed by "what"; all are aborted in onDestroy.
 */
public abstract class GwxHttpActivity extends GwxActivity {
	final GwxHttpTasks mGwxHttpTasks = new GwxHttpTasks();

	/** May be called from any thread; the listener's callbacks come on the main thread. */
	protected void executeHttpTask(int what, HttpTaskParams params, HttpTaskListener<?, ?> listener) {
		mGwxHttpTasks.execute(what, params, listener, false);
	}

	protected boolean isHttpTaskRunning(int what) {
		return mGwxHttpTasks.isRunning(what);
	}

	protected void abortHttpTask(int what) {
		mGwxHttpTasks.abort(what);
	}

	protected void showLoadingDialog() {
		mGwxHttpTasks.showLoadingDialog(this);
	}

	protected void dismissLoadingDialog() {
		mGwxHttpTasks.dismissLoadingDialog();
	}

	@Override
	protected void onDestroy() {
		mGwxHttpTasks.abortAll();
		super.onDestroy();
	}
}
