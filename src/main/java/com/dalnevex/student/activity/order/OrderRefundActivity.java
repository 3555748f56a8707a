/*
 * Collects a refund request for an order and returns it to the caller as an activity result. The
 * caller opens it with startActivityForResult and passes the original order price, which caps the
 * refund amount. The user picks one preset reason or types another one, and the code keeps these
 * two choices exclusive through focus and selection state. Commit validates the amount and the
 * reason, asks for confirmation in a dialog, and only then returns the amount and reason under the
 * RESULT_KEY constants with RESULT_OK. Opening and closing both use the platform fade animations.
 */
package com.dalnevex.student.activity.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalor.activity.SoftInputHandler;
import com.rentalor.util.ViewUtil;
import com.dalnevex.lib.activity.GwxActivity;
import com.dalnevex.lib.dialog.GwxBaseDialog;
import com.dalnevex.lib.util.GwxDialogUtil;
import com.dalnevex.student.R;

/**
 * 订单退款请求[Activity]
 */
public class OrderRefundActivity extends GwxActivity implements View.OnClickListener {
	/** intent传递参数key：退款金额 */
	public static final String RESULT_KEY_INT_MONEY = "refundMoney";
	/** intent传递参数key：退款理由 */
	public static final String RESULT_KEY_STRING_REASON = "reason";

	/** 软键盘监听器 */
	private SoftInputHandler mSoftInputHandler;
	/** 根布局View */
	private RelativeLayout mRlLayoutRoot;
	/** 订单原始价格 */
	private int mOrderPrice;
	/** 选中的退款原因视图 */
	private TextView mSelectedReasonView;
	/** 退款金额输入框 */
	private EditText mEtRefundMoney;
	/** 退款其他理由 */
	private EditText mEtOtherReason;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentViewWithFloatTitle(R.layout.act_order_refund);
	}

	@Override
	public void finish() {
		// Applying the fade after super.finish keeps the exit animation in step with the fade used
		// in startActivityForResult.
		super.finish();
		// 使用默认的动画
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected void initData() {
		mSoftInputHandler = new SoftInputHandler(this);
		// With no "orderPrice" extra the cap is 0, so any amount above 0 is rejected as too high.
		mOrderPrice = getIntent().getIntExtra("orderPrice", 0);
	}

	@Override
	protected void initTitleView() {
		getTitleView().setBackgroundDrawable(null);

		addTitleRightImageView(R.drawable.ic_title_x, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The close button goes through the soft-input handler with the other-reason field
				// rather than calling finish directly.
				mSoftInputHandler.finishActivityBySoftInput(mEtOtherReason);
			}
		});
	}

	@Override
	protected void initContentView() {
		// The 0xee alpha makes the white background slightly translucent.
		getExDecorView().setBackgroundColor(0xeeffffff);

		mRlLayoutRoot = (RelativeLayout)findViewById(R.id.rlLayoutRoot);
		// 点击空白处，焦点变换(去除EditText的焦点)
		mRlLayoutRoot.setOnTouchListener(new View.OnTouchListener() { 
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the touch event continue to the child views after the root
				// takes focus.
				mRlLayoutRoot.requestFocus();
				return false;
			} 
		});
		// 设置焦点变换监听器
		mRlLayoutRoot.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// 隐藏EditText的光标，去除EditText焦点时，键盘会自动消失
				if (hasFocus && null != mEtOtherReason) {
					mSoftInputHandler.hideSoftInput(mEtOtherReason);
				}
			}
		});
		// 首次初始化焦点
		mRlLayoutRoot.requestFocus();

		ImageView iv = (ImageView)findViewById(R.id.ivPattern);
		iv.setImageResource(R.drawable.ic_pattern);

		// 退款金额输入框
		mEtRefundMoney = (EditText)findViewById(R.id.etRefundMoney);

		// 退款理由
		findViewById(R.id.tvPersonalReason).setOnClickListener(this);
		findViewById(R.id.tvTeacherReason).setOnClickListener(this);
		findViewById(R.id.tvTimeReason).setOnClickListener(this);
		findViewById(R.id.tvTrafficReason).setOnClickListener(this);
		// 提交
		findViewById(R.id.tvCommit).setOnClickListener(this);

		// 其他理由
		mEtOtherReason = (EditText)findViewById(R.id.etOtherReason);
		// 焦点监听事件
		mEtOtherReason.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) { 
				onOtherReasonEditTextFocusChanged(hasFocus);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Every view registered with this listener other than tvCommit is one of the four
		// preset-reason views.
		if (v.getId() == R.id.tvCommit) {
			onCommitViewClick();
		} else {
			onReasonRadioViewClick(v);
		}
	}

	/**
	 * 退款理由RadioView点击回调事件处理
	 * @param v 被点击视图
	 */
	private void onReasonRadioViewClick(View v) {
		// 焦点变化，键盘消失
		mRlLayoutRoot.requestFocus();
		// 取消之前选中的　同时记录该视图
		if (null != mSelectedReasonView) {
			// Only one preset reason stays selected, because the previous one is cleared before
			// the new view is marked.
			mSelectedReasonView.setSelected(false);
		}

		v.setSelected(true);
		mSelectedReasonView = (TextView)v;
	}

	/**
	 * 退款理由提交按钮回调事件处理
	 */
	private void onCommitViewClick() {
		// 退款余额检查：不能为空、不能大于可退款金额
		if (ViewUtil.checkTextViewEmpty(mEtRefundMoney)) {
			showToast(R.string.toast_input_refund_money);
		} else {
			String strRefundMoney = mEtRefundMoney.getText().toString();
			// 0-9数字组成
			if (!TextUtils.isDigitsOnly(strRefundMoney)) {
				showToast(R.string.toast_input_refund_money_format_error);
				return ;
			}
			// 金额转换 异常捕捉
			int refundMoney;
			try {
				// Input of digits that is too large for an int, such as "99999999999", makes
				// parseInt throw, and the catch below shows the format error.
				refundMoney = Integer.parseInt(strRefundMoney);
				if (refundMoney < 0) {
					showToast(R.string.toast_input_refund_money_format_error);
					return ;
				}
				// 不能大于可退款金额
				if (refundMoney > mOrderPrice) {
					showToast(R.string.toast_input_refund_money_higher);
					return ;
				}
			} catch (Exception e) {
				showToast(R.string.toast_input_refund_money_format_error);
				return ;
			}
			// 退款原因不能为空
			if (null == mSelectedReasonView && ViewUtil.checkTextViewEmpty(mEtOtherReason)) {
				showToast(R.string.toast_choice_input_refund_money_reason);
			} else {
				// 提示对话框询问用户是否提交
				showOrderCancelEditTipDialog(refundMoney, null == mSelectedReasonView? mEtOtherReason.getText().toString().trim() : mSelectedReasonView.getText().toString());
			}	
		}
	}

	/**
	 * 其他理由文本框焦点变化回调事件处理
	 * @param hasFocus 是否获得焦点
	 */
	private void onOtherReasonEditTextFocusChanged(boolean hasFocus) {
		// 修改背景
		mEtOtherReason.setSelected(hasFocus);
		// 去除之前选中的
		if (hasFocus && null != mSelectedReasonView) {
			mSelectedReasonView.setSelected(false);
			mSelectedReasonView = null;
		}	
	}

	/**
	 * 显示确定提交取消订单Dialog
	 * @param refundMoney 退款金额
	 * @param reason 退款理由
	 */
	private void showOrderCancelEditTipDialog(final int refundMoney, final String reason) {
		Dialog dialog = GwxDialogUtil.getConfirmDialog(this, R.string.confirm_commit, new GwxBaseDialog.OnGwxDialogClickListener() {
			@Override
			public void onClick(GwxBaseDialog dialog) {
				// The dialog is dismissed before finishing so it is not left attached to a closing
				// window.
				dialog.dismiss();

				finishForResult(refundMoney, reason);
			}
		});
		dialog.show();
	}

	/**
	 * 结束当前Activity，设置次Activity返回值
	 * @param refundMoney 退款金额
	 * @param reason 退款原因
	 */
	private void finishForResult(int refundMoney, String reason) {
		// 返回值
		Intent data = new Intent();
		data.putExtra(RESULT_KEY_INT_MONEY, refundMoney);
		data.putExtra(RESULT_KEY_STRING_REASON, reason);

		// The caller reads the amount with RESULT_KEY_INT_MONEY as an int and the reason with
		// RESULT_KEY_STRING_REASON.
		setResult(Activity.RESULT_OK, data);
		finish();	
	}

	/**
	 * 启动当前Activity,等待返回值
	 * @param activity Activity（负责启动当前Activity）
	 * @param requestCode 请求码
	 * @param orderPrice 订单原始金额
	 */
	public static void startActivityForResult(Activity activity, int requestCode, int orderPrice) {
		Intent intent = new Intent();
		// The key must match the one read in initData.
		intent.putExtra("orderPrice", orderPrice);
		intent.setClass(activity, OrderRefundActivity.class);
		activity.startActivityForResult(intent, requestCode);
		// 使用默认的动画
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
