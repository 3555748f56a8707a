package com.dalnevex.lib.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.SparseArray;

import com.rentalor.http.params.HttpTaskParams;
import com.rentalor.http.task.HttpTask;
import com.rentalor.http.task.listener.HttpTaskListener;

/**
 * The HTTP tasks of one screen, keyed by the screen's own "what", and its loading dialog. Shared by
 * the Gwx HTTP activities and fragments; execute may be called from any thread.
 */
public class GwxHttpTasks {
	private final SparseArray<HttpTask> mTasks = new SparseArray<HttpTask>();
	private ProgressDialog mLoadingDialog;

	/** A new task under what aborts the one that still runs there. */
	public synchronized void execute(int what, HttpTaskParams params, HttpTaskListener<?, ?> listener, boolean cacheOnly) {
		abort(what);
		HttpTask task = new HttpTask(params).setListener(listener);
		mTasks.put(what, task);
		if (cacheOnly) {
			task.executeCache();
		} else {
			task.execute();
		}
	}

	public synchronized void abort(int what) {
		HttpTask task = mTasks.get(what);
		if (task != null) {
			task.abort();
		}
	}

	public synchronized boolean isRunning(int what) {
		HttpTask task = mTasks.get(what);
		return task != null && task.isRunning();
	}

	/** From onDestroy: aborts every task and drops the dialog. */
	public synchronized void abortAll() {
		for (int i = 0; i < mTasks.size(); i++) {
			mTasks.valueAt(i).abort();
		}
		mTasks.clear();
		dismissLoadingDialog();
	}

	public void showLoadingDialog(Context context) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new ProgressDialog(context);
			mLoadingDialog.setMessage("加载中…");
			mLoadingDialog.setCanceledOnTouchOutside(false);
		}
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	public void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}
}
