/*
 * Shows the signed-in user's orders in a pull-to-refresh list. Taps on each row lead to
 * navigation, payment or cancellation. A tap records the chosen order in mClickOrder, and the
 * detail and cancel screens report back through onActivityResult, which acts only when the
 * returned id matches that order. A payment success or a confirmed cancellation sends a server
 * request whose OrderStateUpdateListener changes the order's status in place and redraws the list,
 * with a non-cancelable progress dialog shown meanwhile. Login, logout and order-update broadcasts
 * either clear the list or set mUpdateOrderInfoList, and onStart and onHiddenChanged reload only
 * while that flag is set.
 */
package com.dalnevex.student.activity.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.rentalor.adapter.OnItemViewClickListener;
import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.dalnevex.lib.fragment.GwxHttpFrameXlvFragment;
import com.dalnevex.lib.httptask.GwxJsonListener;
import com.dalnevex.lib.httptask.HttpFrameParams;
import com.dalnevex.lib.util.GwxDialogUtil;
import com.dalnevex.student.GwxApp;
import com.dalnevex.student.R;
import com.dalnevex.student.activity.course.AdviserCourseDetailActivity;
import com.dalnevex.student.activity.order.OrderCancelActivity;
import com.dalnevex.student.activity.order.OrderDetailActivity;
import com.dalnevex.student.activity.teacher.TeacherDetailActivity;
import com.dalnevex.student.adapter.order.OrderAdapter;
import com.dalnevex.student.alipay.AliPayHandler;
import com.dalnevex.student.bean.common.Result;
import com.dalnevex.student.bean.order.Order;
import com.dalnevex.student.bean.order.OrderPay;
import com.dalnevex.student.bean.user.User;
import com.dalnevex.student.httptask.OrderHttpParamsUtil;
import com.dalnevex.student.intent.AppIntent;
import com.dalnevex.student.umeng.UmengEvent;
import com.dalnevex.student.util.GwxTextUtil;

import java.util.List;

public class OrderMgrFragment extends GwxHttpFrameXlvFragment<List<Order>>
		implements UmengEvent {
	
	private final int REQUEST_CODE_COURSE_COMMENT = 11;
	private final int REQUEST_CODE_ORDER_DETAIL = 22;
	private final int REQUEST_CODE_ORDER_CANCEL_CONFIRM = 33;
	
	private OrderAdapter mAdapter;
	private AliPayHandler mAlipayHandler;
	/**
	 * Starts true so the first onStart loads the list; updateOrderList clears it, and
	 * login-success or order-update broadcasts set it again.
	 */
	private boolean mUpdateOrderInfoList = true;
	private Dialog mLoadingDialog;
	/**
	 * The order whose row was last tapped; results from the detail and cancel screens are matched
	 * against its id before anything changes.
	 */
	private Order mClickOrder;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setContentListView();
		// Registered on the host activity here and removed in onDestroy, so broadcasts arrive for
		// the whole life of the fragment, including while it is hidden or stopped.
		registerReceiver();
	}

	@Override
	public void onStart() {
		super.onStart();
		updateOrderList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterReceiver();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs on both hiding and showing, but updateOrderList does nothing unless a broadcast has
		// marked the list stale.
		updateOrderList();
	}

	@Override
	protected void initData() {
		mAlipayHandler = new AliPayHandler(getActivity());
		mAdapter = new OrderAdapter();
		mAdapter.setOnItemViewClickListener(new OnItemViewClickListener() {
			@Override
			public void onItemViewClick(int position, View view) {
				onOrderItemViewClick(position, view);
			}
		});
	}

	@Override
	protected void initTitleView() {
		addTitleMiddleTextView(R.string.order_manager);
	}

	@Override
	protected void initContentView() {
		setDisabledImageResId(R.drawable.ic_tip_null_order_list);
		getListView().setAdapter(mAdapter);
		// Load-more is off, so the list is only ever replaced as a whole by a refresh.
		setPullRefreshEnable(true);
		setLoadMoreEnable(false);
	}

	@Override
	protected HttpFrameParams getHttpParamsOnFrameExecute(Object... params) {
		// The initial load delegates to the list request with start index 1 and page size 20.
		return getXListViewHttpParams(1, 20);
	}

	@Override
	protected HttpFrameParams getXListViewHttpParams(int nextPageStartIndex,
			int pageLimit) {
		// The request carries the access token of the user held in the common prefs, and the
		// response is parsed as Order items.
		return new HttpFrameParams(OrderHttpParamsUtil.getOrderList(GwxApp
				.getCommonPrefs().getUser().getAccess_token()),
				Order.class);
	}
	
	private void onOrderItemViewClick(int position, View view) {
		// Cleared first so that a null item lookup leaves no earlier order for a later result to
		// match.
		mClickOrder = null;
		final Order order = mAdapter.getItem(position);
		if (order != null) {
			mClickOrder = order;
			// Dispatches on the tapped child's id: the content area opens the detail screen for a
			// result, and the see-course view opens the course screen. The action button depends
			// on the order status, and statuses not listed do nothing.
			if (view.getId() == R.id.llContentDiv) {
				OrderDetailActivity.startActivityForResult(getActivity(), order.getId(), REQUEST_CODE_ORDER_DETAIL);
			} else if (view.getId() == R.id.tvSeeCourse) {
				AdviserCourseDetailActivity.startActivity(getActivity(), order.getId());
			} else if (view.getId() == R.id.tvAction) {
				if (order.getStatus() == Order.STATE_WAIT_PAY) {
					// 支付
					alipay(order);
					onUmengEvent(CLICK_PAY);
				} else if (order.getStatus() == Order.STATE_WAIT_CANCEL) {
					// 取消
					mClickOrder = order;
					OrderCancelActivity.startActivityForResult(getActivity(), order, REQUEST_CODE_ORDER_CANCEL_CONFIRM);
				} else if (order.getStatus() == Order.STATE_ALREADY_COMPLETED || order.getStatus() == Order.STATE_ALREADY_CANCEL) {
					// 预约或重新预约
					TeacherDetailActivity.startActivity(getActivity(), order.getCourse_id(), order.getLevel());
					onUmengEvent(CLICK_ORDER_AGAIN);
				}
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_ORDER_DETAIL:
				onOrderDetailActivityResult(data);
				break;
			case REQUEST_CODE_ORDER_CANCEL_CONFIRM:
				onOrderCancelActivityResult(data);
				break;
			}
		}
	}
	
	private void onOrderDetailActivityResult(Intent data) {
		if (mClickOrder != null && data != null) {
			String orderId = data.getStringExtra(OrderDetailActivity.RESULT_KEY_STRING_ID);
			if (!TextUtil.isEmpty(orderId)) {
				// -1 means the detail screen sent no new state. The status changes only when the
				// ids match, so a result carrying another order's id leaves the list untouched.
				int newState = data.getIntExtra(OrderDetailActivity.RESULT_KEY_INTEGER_NEW_STATE, -1);
				if (newState != -1 && orderId.equals(mClickOrder.getId())) {
					mClickOrder.setStatus(newState);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	private void onOrderCancelActivityResult(Intent data) {
		if (mClickOrder != null && data != null) {
			String orderId = data.getStringExtra(OrderCancelActivity.EXTRA_RESULT_STRING_ORDER_ID);
			// equals is called on mClickOrder's id, so a missing returned id gives false rather
			// than an exception.
			if (mClickOrder.getId().equals(orderId)) {
				// Sends the cancellation with the reason and price stored on the order; the
				// listener marks this same object cancelled only if the server reports success.
				executeHttpTask(0,
						OrderHttpParamsUtil.getOrderCancel(GwxApp.getCommonPrefs().getUser().getAccess_token(),
								mClickOrder.getId(),
								mClickOrder.getOut_trade_no(),
								mClickOrder.getCancel_reason(),
								String.valueOf(mClickOrder.getCancel_price()),
								Order.STATE_ALREADY_CANCEL),
						new OrderStateUpdateListener(Result.class, mClickOrder, Order.STATE_ALREADY_CANCEL));
			}
		}
	}
	
	private void onReceiveBroadcast(Intent intent) {
		if (AppIntent.INTENT_ACTION_APP_LOGIN_SUCCESS.equals(intent
				.getAction())
				|| AppIntent.INTENT_ACTION_APP_ORDER_UPDATE.equals(intent
						.getAction())) {
			// Only marks the list stale; the reload happens at the next onStart or
			// onHiddenChanged.
			mUpdateOrderInfoList = true;
		} else if (AppIntent.INTENT_ACTION_APP_LOGIN_OUT.equals(intent.getAction())) {
			// Logout empties the list without setting the flag. After the next login broadcast,
			// updateOrderList finds the adapter empty and runs a full frame refresh.
			mAdapter.removeAll();
			mAdapter.notifyDataSetChanged();
		}
	}
	
	private void alipay(final Order order) {
		final OrderPay orderPay = OrderPay.newInstance(order);
		String subject = GwxTextUtil.getOrderPaySubject(orderPay);
		String body = GwxTextUtil.getOrderPayBody(orderPay);
		mAlipayHandler.alipay(orderPay, subject, body,
				new AliPayHandler.AlipayCallback() {
					@Override
					public void onSuccess() {
						// 更新支付
						User user = GwxApp.getCommonPrefs().getUser();
						// After the payment SDK reports success, the server is told using the
						// order id and trade number; on a successful reply the row moves to
						// STATE_WAIT_LESSON.
						executeHttpTask(1, OrderHttpParamsUtil.getOrderPayCompleted(user.getAccess_token(),
								order.getId(), order.getOut_trade_no()),
								new OrderStateUpdateListener(Result.class, order, Order.STATE_WAIT_LESSON));
					}

					@Override
					public void onFailed(int failedCode) {
						if (LogMgr.isDebug()) {
							LogMgr.d("~~alipay error = " + failedCode);
						}
						// The failure code is logged only in debug builds; the user sees a generic
						// failure toast.
						ToastUtil.showToast(R.string.toast_pay_falied);
					}

					@Override
					public void onCancelled() {
						
					}
				});
	}
	
	/**
	 * Writes mNewState (1 or 5) into the order only on a successful Result. Any other value only
	 * closes the dialog.
	 */
	private class OrderStateUpdateListener extends GwxJsonListener<Result> {
		
		/**
		 * The row object held by the adapter; changing its status and calling notifyDataSetChanged
		 * redraws the row without reloading the list.
		 */
		private Order mOrder;
		private int mNewState;
		
		public OrderStateUpdateListener(Class<?> clazz, Order order, int newState) {
			super(clazz);
			mOrder = order;
			mNewState = newState;
		}
		@Override
		public void onTaskPre() {
			showOrderUpdateLoadingDialog();
		}

		@Override
		public void onTaskResult(Result result) {
			// An unsuccessful result goes through onTaskFailed, which dismisses the dialog and
			// shows a toast; the dismiss below then finds the dialog not showing and does nothing.
			if (result.isSuccess()) {
				switch (mNewState) {
				case Order.STATE_WAIT_LESSON:
					mOrder.setStatus(Order.STATE_WAIT_LESSON);
					mAdapter.notifyDataSetChanged();
					showToast(R.string.toast_pay_success);
					break;
				case Order.STATE_ALREADY_CANCEL:
					mOrder.setStatus(Order.STATE_ALREADY_CANCEL);
					mAdapter.notifyDataSetChanged();
					showToast(R.string.toast_order_cancel_success);
					break;
				}
			} else {
				onTaskFailed(-1, "");
			}
			dismissOrderUpdateLoadingDialog();
		}

		@Override
		public void onTaskFailed(int failedCode, String msg) {
			dismissOrderUpdateLoadingDialog();
			showToast(R.string.toast_order_update_failed);
		}
		
	}
	
	private void showOrderUpdateLoadingDialog() {
		// Created once and reused. It is non-cancelable, so neither back nor an outside touch can
		// close it while a request runs.
		if (mLoadingDialog == null) {
			mLoadingDialog = GwxDialogUtil.getAndroidProgressDialog(getActivity(),
					R.string.order_updating, false);
			mLoadingDialog.setCancelable(false);
			mLoadingDialog.setCanceledOnTouchOutside(false);
		}
		// The isShowing check stops a second overlapping request from showing the same dialog
		// twice.
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}
	
	private void dismissOrderUpdateLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}
	
	private BroadcastReceiver mOrderUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onReceiveBroadcast(intent);
		}
	};
	
	private void registerReceiver() {
		try {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(AppIntent.INTENT_ACTION_APP_LOGIN_OUT);
			intentFilter.addAction(AppIntent.INTENT_ACTION_APP_LOGIN_SUCCESS);
			intentFilter.addAction(AppIntent.INTENT_ACTION_APP_ORDER_UPDATE);
			getActivity().registerReceiver(mOrderUpdateReceiver, intentFilter);
		} catch (Exception ex) {

		}
	}

	private void unRegisterReceiver() {
		try {
			getActivity().unregisterReceiver(mOrderUpdateReceiver);
		} catch (Exception ex) {

		}
	}
	
	private void updateOrderList() {
		if (mUpdateOrderInfoList) {
			// An empty list gets a full frame refresh. Otherwise the list scrolls to the top, and
			// 300 ms later it forces a pull refresh, skipped if the activity is finishing by then.
			if (mAdapter.isEmpty()) {
				executeFrameRefresh();
			} else {
				getListView().setSelection(0);
				getListView().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!isActivityFinishing()) {
							getListView().ForceRefresh();
						}
					}
				}, 300);
			}
			// Cleared after the reload is scheduled, so repeated onStart calls do nothing until a
			// broadcast sets the flag again.
			mUpdateOrderInfoList = false;
		}
	}
}
