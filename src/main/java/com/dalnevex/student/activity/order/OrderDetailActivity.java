/*
 * Loads one order by its "orderId" extra, renders its details, and offers actions chosen by the
 * order status: cancel an unpaid order, pay through Alipay, request a refund, confirm a teacher's
 * cancellation, or book again. Each status change is sent with executeHttpTask and an
 * OrderStateUpdateListener. On success, the listener changes mOrderDetail's status locally and
 * redraws only the state label and toolbar, without reloading the order. mOrderStateUpdated
 * records that a change happened, so finish can hand the order id and new status back to the
 * caller. The refund and cancel-confirm flows go through child activities whose results return in
 * onActivityResult.
 */
package com.dalnevex.student.activity.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalor.asyncimage.AsyncImageView;
import com.rentalor.util.ImageUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.SpannableUtil;
import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;
import com.dalnevex.lib.activity.GwxHttpFrameVActivity;
import com.dalnevex.lib.dialog.GwxBaseDialog;
import com.dalnevex.lib.httptask.GwxJsonListener;
import com.dalnevex.lib.httptask.HttpFrameParams;
import com.dalnevex.lib.util.GwxDialogUtil;
import com.dalnevex.student.GwxApp;
import com.dalnevex.student.R;
import com.dalnevex.student.activity.course.AdviserCourseDetailActivity;
import com.dalnevex.student.activity.teacher.TeacherDetailActivity;
import com.dalnevex.student.alipay.AliPayHandler;
import com.dalnevex.student.bean.common.Result;
import com.dalnevex.student.bean.order.Order;
import com.dalnevex.student.bean.order.OrderDetail;
import com.dalnevex.student.bean.order.OrderPay;
import com.dalnevex.student.bean.user.User;
import com.dalnevex.student.httptask.OrderHttpParamsUtil;
import com.dalnevex.student.util.GwxResUtil;
import com.dalnevex.student.util.GwxTextUtil;

import java.text.SimpleDateFormat;

public class OrderDetailActivity extends GwxHttpFrameVActivity<OrderDetail> {
	/**
	 * Result keys the caller reads after finish; they are public static but not final.
	 */
	public static String RESULT_KEY_STRING_ID = "orderId";
	public static String RESULT_KEY_INTEGER_NEW_STATE = "newState";
	
	/**
	 * Request codes for child activities, matched in onActivityResult.
	 */
	private final int REQUEST_CODE_ORDER_REQUEST_REFUND = 1;
	private final int REQUEST_CODE_ORDER_CANCEL_CONFIRM = 2;
	
	/**
	 * Identify which status update a listener reports; they choose the confirm-dialog text, the
	 * success branch and the failure toast.
	 */
	private final int HTTP_TASK_WHAT_CANCEL_WAIT_PAY = 1;
	private final int HTTP_TASK_WHAT_REQUEST_REFUND = 2;
	private final int HTTP_TASK_WHAT_CANCEL_CONFIRM = 3;
	private final int HTTP_TASK_WHAT_ORDER_PAY = 4;
	
	private AliPayHandler mAliPayHandler;
	
	/**
	 * Created lazily by showOrderUpdateLoadingDialog and set back to null after each dismissal.
	 */
	private Dialog mOrderUpdateLoadingDialog;

	private TextView mTvOrderStateView;
	
	/**
	 * Stays null until the first load completes; every action handler reads it, and those handlers
	 * are attached only in invalidateToolBarViews after it is set.
	 */
	private OrderDetail mOrderDetail;
	/**
	 * Set only by a successful update in OrderStateUpdateListener; finish checks it to decide
	 * whether to return a result.
	 */
	private boolean mOrderStateUpdated;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_order_detail);
		executeFrameRefresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child activity that was closed without RESULT_OK leaves the order untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_ORDER_REQUEST_REFUND:
				onActivityResultForRequestRefund(data);
				break;
			case REQUEST_CODE_ORDER_CANCEL_CONFIRM:
				onOrderCancelActivityResult();
				break;
			}
		}
	}
	
	@Override
	public void finish() {
		// A result is set only when the status actually changed, so an unchanged order returns the
		// default cancelled result.
		if (mOrderDetail != null && mOrderStateUpdated) {
			Intent data = new Intent();
			data.putExtra(RESULT_KEY_STRING_ID, mOrderDetail.getId());
			data.putExtra(RESULT_KEY_INTEGER_NEW_STATE, mOrderDetail.getStatus());
			setResult(RESULT_OK, data);
		}
		super.finish();
	}

	@Override
	protected void initData() {
		mAliPayHandler = new AliPayHandler(this);
	}

	@Override
	protected void initTitleView() {
		addTitleMiddleTextViewWithBack(R.string.order_detail);
	}

	@Override
	protected void initContentView() {
		mTvOrderStateView = (TextView) findViewById(R.id.tvOrderState);
	}

	@Override
	protected HttpFrameParams getHttpParamsOnFrameExecute(Object... params) {
		User user = GwxApp.getCommonPrefs().getUser();
		// Reads the "orderId" extra written by startActivityForResult and authenticates with the
		// stored user's access token.
		return new HttpFrameParams(OrderHttpParamsUtil.getOrderInfo(user.getAccess_token(), getIntent().getStringExtra("orderId"))
				, OrderDetail.class);
	}
	
	@Override
	protected boolean invalidateContent(OrderDetail result) {
		// The field is stored before the redraw calls because both redraw methods read it.
		mOrderDetail = result;
		invalidateContentView();
		invalidateToolBarViews();
		return true;
	}
	
	private void invalidateContentView() {
		AsyncImageView aivAvatar = (AsyncImageView) findViewById(R.id.aivAvatar);
		aivAvatar.setAsyncImageListener(new AsyncImageView.AsyncImageListener() {
			
			@Override
			public Bitmap onImageLocalBitmap(String imageUri, Bitmap bitmap) {
				// Avatars are drawn as circles; a failed load passes null through unchanged.
				return bitmap == null ? null : ImageUtil.toRoundBitmap(bitmap);
			}
		});
		aivAvatar.setAsyncCacheScaleImageByLp(mOrderDetail.getAvatar(), android.R.color.transparent);
		
		if (mOrderDetail.isVerify()) {
			ViewUtil.showView(findViewById(R.id.vV));
			ViewUtil.showImageView((ImageView) findViewById(R.id.ivAuth), R.drawable.ic_authed);
		} else {
			ViewUtil.hideView(findViewById(R.id.vV));
			ViewUtil.hideImageView((ImageView) findViewById(R.id.ivAuth));
		}
		
		TextView tvName = (TextView) findViewById(R.id.tvName);
		tvName.setText(mOrderDetail.getUsername());
		
		TextView tvCourseNameTop = (TextView) findViewById(R.id.tvCourseNameTop);
		tvCourseNameTop.setText(mOrderDetail.getSubject());
		
		TextView tvIntro = (TextView) findViewById(R.id.tvIntro);
		tvIntro.setText(mOrderDetail.getIntroduce());
		
		TextView tvCompany = (TextView) findViewById(R.id.tvCompany);
		tvCompany.setText(mOrderDetail.getCompany());
		
		findViewById(R.id.flCompanyDiv).setBackgroundResource(GwxResUtil.getTextBgResIdByCompany(mOrderDetail.getCompany()));		
		
		TextView tvLastHour = (TextView) findViewById(R.id.tvLastHour);
		tvLastHour.setText(GwxTextUtil.getLastHourByOrderDetail(mOrderDetail.getLast_hour(), mOrderDetail.getHour()));
		
		TextView tvOrderNo = (TextView) findViewById(R.id.tvOrderNo);
		tvOrderNo.setText(getString(R.string.fmt_order_no, mOrderDetail.getOut_trade_no()));
		
		TextView tvCourseName = (TextView) findViewById(R.id.tvCourseName);
		tvCourseName.setText(getString(R.string.fmt_teach_course_name, mOrderDetail.getSubject()));
		
		TextView tvPackageName = (TextView) findViewById(R.id.tvPackageName);
		tvPackageName.setText(getString(R.string.fmt_course_package_name, mOrderDetail.getPackageName()));
		
		TextView tvTeacherPrice = (TextView) findViewById(R.id.tvTeacherPrice);
		tvTeacherPrice.setText(getString(R.string.fmt_teacher_price, String.valueOf(mOrderDetail.getPrice())));
		
		TextView tvCostHour = (TextView) findViewById(R.id.tvCostHour);
		tvCostHour.setText(getString(R.string.fmt_lesson_hour, String.valueOf(mOrderDetail.getHour())));
		
		TextView tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvAddress.setText(new StringBuilder(String.valueOf(mOrderDetail.getLocation())).append(" ").append(mOrderDetail.getAddress()).toString());
		
		TextView tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
		// append adds to any text the view already holds: the total comes as a styled span,
		// followed by the currency unit string.
		tvTotalPrice.append(SpannableUtil.getSpannableText(String.valueOf(mOrderDetail.getTotal_fee()), 28, 0xFFFF6000, true));
		tvTotalPrice.append(getString(R.string.yuan));
		
		invalidateOrderStateView();
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
		TextView tvTimeStamp = (TextView) findViewById(R.id.tvTimeStamp);
		// create_time is treated as seconds and multiplied by 1000 to get the milliseconds
		// SimpleDateFormat expects; for example, 1000 becomes 1,000,000 ms.
		tvTimeStamp.setText(getString(R.string.fmt_order_create_time, sdf.format(mOrderDetail.getCreate_time() *1000l)));
	}
	
	private void invalidateOrderStateView() {
		// Each known status gets its own label and colour; any other value clears the label.
		int orderState = mOrderDetail.getStatus();
		if (orderState == Order.STATE_WAIT_PAY) {
			mTvOrderStateView.setText(R.string.wait_pay);
			mTvOrderStateView.setTextColor(0xFFDE1E1E);
		} else if (orderState == Order.STATE_WAIT_LESSON) {
			mTvOrderStateView.setText(R.string.wait_teacher_confirm);
			mTvOrderStateView.setTextColor(0xFF4CD7FF);
		} else if (orderState == Order.STATE_LESSONING) {
			mTvOrderStateView.setText(R.string.order_progress);
			mTvOrderStateView.setTextColor(0xFF4CD7FF);
		} else if (orderState == Order.STATE_ALREADY_COMPLETED) {
			mTvOrderStateView.setText(R.string.alreay_completed);
			mTvOrderStateView.setTextColor(0xFFAAAAAA);
		} else if (orderState == Order.STATE_WAIT_CANCEL) {
			mTvOrderStateView.setText(R.string.wait_cancel);
			mTvOrderStateView.setTextColor(0xFFAAAAAA);
		} else if (orderState == Order.STATE_ALREADY_CANCEL) {
			mTvOrderStateView.setText(R.string.cancelled);
			mTvOrderStateView.setTextColor(0xFFAAAAAA);
		} else {
			mTvOrderStateView.setText("");
		}
	}
	
	private void invalidateToolBarViews() {
		LinearLayout llToolBar = (LinearLayout) findViewById(R.id.llToolBarDiv);
		
		TextView tvActionRight = (TextView) findViewById(R.id.tvActionRight);
		TextView tvActionMid = (TextView) findViewById(R.id.tvActionMid);
		TextView tvActionLeft = (TextView) findViewById(R.id.tvActionLeft);
		
		// The left button always opens the adviser course detail for this order id; whether it is
		// visible is decided at the end of this method by isRecommend.
		tvActionLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AdviserCourseDetailActivity.startActivity(OrderDetailActivity.this, mOrderDetail.getId());
			}
		});
		
		int orderState = mOrderDetail.getStatus();
		// An unpaid order shows two actions: a middle cancel button and a right pay button.
		if (orderState == Order.STATE_WAIT_PAY) {
			tvActionMid.setText(R.string.cancel_book);
			// Cancelling first asks for confirmation, then moves the order to
			// STATE_ALREADY_CANCEL.
			tvActionMid.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//cancel wait pay
					showOrderUpdateTipDialog(HTTP_TASK_WHAT_CANCEL_WAIT_PAY, Order.STATE_ALREADY_CANCEL);
				}
			});
			showView(tvActionMid);
			
			tvActionRight.setText(R.string.immediate_pay);
			tvActionRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//execute alipay
					alipay(mOrderDetail);
				}
			});
			showView(tvActionRight);
			showView(llToolBar);
			
		} else if (orderState == Order.STATE_WAIT_LESSON) {
			// While the order waits for the teacher, the student has no actions.
			goneView(tvActionMid);
			goneView(tvActionRight);
			goneView(llToolBar);
			
		} else if (orderState == Order.STATE_LESSONING) {
			goneView(tvActionMid);
			
			tvActionRight.setText(R.string.request_refund_money);
			// The suggested refund is the total minus the hours already used times the hourly
			// price; for example, 1000 − 3 × 200 = 400.
			tvActionRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//申请退款
					OrderRefundActivity.startActivityForResult(OrderDetailActivity.this, REQUEST_CODE_ORDER_REQUEST_REFUND, 
							mOrderDetail.getTotal_fee()-mOrderDetail.getUsed_hour()*mOrderDetail.getPrice());
				}
			});
			showView(tvActionRight);
			showView(llToolBar);
			
		} else if (orderState == Order.STATE_ALREADY_COMPLETED) {
			goneView(tvActionMid);
			
			tvActionRight.setText(R.string.booking_again);
			tvActionRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TeacherDetailActivity.startActivity(OrderDetailActivity.this, mOrderDetail.getCourse_id(), mOrderDetail.getLevel());
				}
			});
			showView(tvActionRight);
			showView(llToolBar);
		} else if (orderState == Order.STATE_WAIT_CANCEL) {
			// Only a cancellation started by the teacher can be confirmed here. A student's own
			// refund request, which is marked CANCEL_TYPE_FROM_STUDENT on success, leaves the
			// toolbar hidden.
			if (mOrderDetail.getCancel_type() == Order.CANCEL_TYPE_FROM_TEACHER) {
				tvActionRight.setText(R.string.confirm_cancel);
				tvActionRight.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//确认预约退款
						OrderCancelActivity.startActivityForResult(OrderDetailActivity.this, mOrderDetail, REQUEST_CODE_ORDER_CANCEL_CONFIRM);
					}
				});
				goneView(tvActionMid);
				showView(llToolBar);
			} else {
				goneView(tvActionMid);
				goneView(tvActionRight);
				goneView(llToolBar);
			}
		} else if (orderState == Order.STATE_ALREADY_CANCEL) {
			goneView(tvActionMid);
			tvActionRight.setText(R.string.booking_again);
			tvActionRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TeacherDetailActivity.startActivity(OrderDetailActivity.this, mOrderDetail.getCourse_id(), mOrderDetail.getLevel());
				}
			});
			showView(tvActionRight);
			showView(llToolBar);
		} else {
			goneView(tvActionMid);
			goneView(tvActionRight);
			goneView(llToolBar);
		}
		
		// A recommended order forces the toolbar visible even when the status branch hid it. For
		// example, a waiting-for-lesson order then shows a toolbar holding only the left button.
		if (mOrderDetail.isRecommend()) {
			ViewUtil.showView(tvActionLeft);
			showView(llToolBar);
		} else {
			ViewUtil.goneView(tvActionLeft);
		}
	}
	
	/**
	 * A money value of -1 means the refund screen returned no amount, so no request is sent. A
	 * valid request moves the order to STATE_WAIT_CANCEL.
	 */
	private void onActivityResultForRequestRefund(Intent data) {
		if (data != null) {
			int refundMoney = data.getIntExtra(OrderRefundActivity.RESULT_KEY_INT_MONEY, -1);
			if (refundMoney != -1) {
				String reason = data.getStringExtra(OrderRefundActivity.RESULT_KEY_STRING_REASON);
				executeHttpTask(HTTP_TASK_WHAT_REQUEST_REFUND, OrderHttpParamsUtil.getRequestRefund(GwxApp.getCommonPrefs().getUser().getAccess_token(),
						mOrderDetail.getId(), mOrderDetail.getOut_trade_no(), reason, String.valueOf(refundMoney), Order.STATE_WAIT_CANCEL), 
						new OrderStateUpdateListener(Result.class, HTTP_TASK_WHAT_REQUEST_REFUND, Order.STATE_WAIT_CANCEL));
			}
		}
	}
	
	/**
	 * The reason and price stored on the order from the teacher's cancellation are sent back
	 * as-is, targeting STATE_ALREADY_CANCEL. The success branch is chosen by the listener's
	 * HTTP_TASK_WHAT_CANCEL_CONFIRM, not by the 0 passed to executeHttpTask.
	 */
	private void onOrderCancelActivityResult() {
		executeHttpTask(0, OrderHttpParamsUtil.getOrderCancel(GwxApp.getCommonPrefs().getUser().getAccess_token(),
				mOrderDetail.getId(), mOrderDetail.getOut_trade_no(), mOrderDetail.getCancel_reason(), String.valueOf(mOrderDetail.getCancel_price()), Order.STATE_ALREADY_CANCEL), 
				new OrderStateUpdateListener(Result.class, HTTP_TASK_WHAT_CANCEL_CONFIRM, Order.STATE_ALREADY_CANCEL));
	}
	
	/**
	 * Payment runs through AliPayHandler. Only onSuccess contacts the server, asking to move the
	 * order to STATE_WAIT_LESSON. A user cancel does nothing, and a failure shows a toast.
	 */
	private void alipay(Order order) {
		OrderPay orderPay = OrderPay.newInstance(order);
		String orderSubject = GwxTextUtil.getOrderPaySubject(orderPay);
		String orderBody = GwxTextUtil.getOrderPayBody(orderPay);
		mAliPayHandler.alipay(orderPay, orderSubject, orderBody, new AliPayHandler.AlipayCallback() {
			@Override
			public void onSuccess() {
				//支付完成
				executeOrderUpdateHttpTask(HTTP_TASK_WHAT_ORDER_PAY, Order.STATE_WAIT_LESSON);
			}
			
			@Override
			public void onCancelled() {
				//用户主动取消
			}
			
			@Override
			public void onFailed(int failedCode) {
				if (LogMgr.isDebug()) {
					LogMgr.d("~~alipay error = " + failedCode);
				}
				ToastUtil.showToast(R.string.toast_pay_falied);
			}
		});
	}
	
	/**
	 * Shared by the unpaid-order cancel and by payment success; both send only the order id, trade
	 * number and target status.
	 */
	private void executeOrderUpdateHttpTask(int what, int newState) {
		User user = GwxApp.getCommonPrefs().getUser();
		executeHttpTask(what, OrderHttpParamsUtil.getOrderStateUpdate(user.getAccess_token(), 
				mOrderDetail.getId(), mOrderDetail.getOut_trade_no(), newState), new OrderStateUpdateListener(Result.class, what, newState));
	}
	
	/**
	 * Only HTTP_TASK_WHAT_CANCEL_WAIT_PAY has tip text; any other code shows the dialog with empty
	 * text. Confirming dismisses the dialog before starting the update.
	 */
	private void showOrderUpdateTipDialog(final int what, final int newState) {
		String tipText = "";
		switch (what) {
		case HTTP_TASK_WHAT_CANCEL_WAIT_PAY:
			tipText = getString(R.string.order_confirm_cancel);
			break;
		}
		Dialog dialog = GwxDialogUtil.getConfirmDialog(this, tipText, new GwxBaseDialog.OnGwxDialogClickListener() {
			@Override
			public void onClick(GwxBaseDialog dialog) {
				dialog.dismiss();
				executeOrderUpdateHttpTask(what, newState);
			}
		});
		dialog.show();
	}
	
	/**
	 * An existing dialog is reused, and the isShowing check avoids showing it twice.
	 */
	private void showOrderUpdateLoadingDialog() {
		if (mOrderUpdateLoadingDialog == null) {
			mOrderUpdateLoadingDialog = GwxDialogUtil.getAndroidProgressDialog(this, R.string.order_updating, false);
		}
		if (!mOrderUpdateLoadingDialog.isShowing()) {
			mOrderUpdateLoadingDialog.show();
		}
	}
	
	/**
	 * The field is cleared after dismissal, so the next update builds a fresh dialog.
	 */
	private void dismissOrderUpdateLoadingDialog() {
		if (mOrderUpdateLoadingDialog != null && mOrderUpdateLoadingDialog.isShowing()) {
			mOrderUpdateLoadingDialog.dismiss();
			mOrderUpdateLoadingDialog = null;
		}
	}
	
	/**
	 * Holds the task code and target status for one update. It shows the loading dialog before the
	 * request and applies the status locally only after the server reports success.
	 */
	private class OrderStateUpdateListener extends GwxJsonListener<Result> {
		private int mWhat;
		private int mNewState;
		
		public OrderStateUpdateListener(Class<?> clazz, int what, int newState) {
			super(clazz);
			mWhat = what;
			mNewState = newState;
		}

		@Override
		public void onTaskPre() {
			showOrderUpdateLoadingDialog();
		}
		
		@Override
		public void onTaskResult(Result t) {
			// A reply that parses but reports no success is routed through onTaskFailed with -1,
			// so it gets the same dialog dismissal and toast as a network failure.
			if (t.isSuccess()) {
				dismissOrderUpdateLoadingDialog();
				switch (mWhat) {
				case HTTP_TASK_WHAT_CANCEL_WAIT_PAY:
					mOrderDetail.setStatus(mNewState);
					invalidateOrderStateView();
					invalidateToolBarViews();
					showToast(R.string.toast_lesson_cancel_success);
					mOrderStateUpdated = true;
					break;
				case HTTP_TASK_WHAT_REQUEST_REFUND:
					mOrderDetail.setStatus(mNewState);
					// Marking the cancellation as student-initiated makes the STATE_WAIT_CANCEL
					// toolbar hide the confirm button.
					mOrderDetail.setCancel_type(Order.CANCEL_TYPE_FROM_STUDENT);
					invalidateOrderStateView();
					invalidateToolBarViews();
					showToast(R.string.toast_lesson_cancel_success_wait_teacher);
					mOrderStateUpdated = true;
					break;
				case HTTP_TASK_WHAT_CANCEL_CONFIRM:
					mOrderDetail.setStatus(mNewState);
					invalidateOrderStateView();
					invalidateToolBarViews();
					showToast(R.string.toast_lesson_cancel_success);
					mOrderStateUpdated = true;
					break;
				case HTTP_TASK_WHAT_ORDER_PAY:
					mOrderDetail.setStatus(mNewState);
					invalidateOrderStateView();
					invalidateToolBarViews();
					showToast(R.string.toast_pay_success);
					mOrderStateUpdated = true;
					break;
				}
			} else {
				onTaskFailed(-1, "");
			}
		}
		
		@Override
		public void onTaskFailed(int failedCode, String msg) {
			dismissOrderUpdateLoadingDialog();
			// Cancel and refund failures share one toast, payment has its own, and any other code
			// falls to a generic update-failed message.
			switch (mWhat) {
			case HTTP_TASK_WHAT_CANCEL_WAIT_PAY:
				showToast(R.string.toast_lesson_cancel_failed);
				break;
			case HTTP_TASK_WHAT_REQUEST_REFUND:
				showToast(R.string.toast_lesson_cancel_failed);
				break;
			case HTTP_TASK_WHAT_CANCEL_CONFIRM:
				showToast(R.string.toast_lesson_cancel_failed);
				break;
			case HTTP_TASK_WHAT_ORDER_PAY:
				showToast(R.string.toast_pay_falied);
				break;
			default:
				showToast(R.string.toast_order_update_failed);
			}
		}
	}
	
	/**
	 * Writes the "orderId" extra that getHttpParamsOnFrameExecute reads. The caller receives
	 * RESULT_KEY_STRING_ID and RESULT_KEY_INTEGER_NEW_STATE only if the status changed.
	 */
	public static void startActivityForResult(Activity activity, String orderId, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(activity, OrderDetailActivity.class);
		intent.putExtra("orderId", orderId);
		activity.startActivityForResult(intent, requestCode);
	}
}
