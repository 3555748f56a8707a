/*
 * Shows a confirmation screen for cancelling an order, with the teacher name, reason and refund
 * amount read from intent extras that startActivityForResult copies from an Order. Tapping yes
 * returns RESULT_OK with the order id; tapping no or the title close icon finishes without setting
 * a result, so the caller sees a cancelled result. Opening and closing both use a fade transition.
 */
package com.dalnevex.student.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalnevex.lib.activity.GwxActivity;
import com.dalnevex.student.R;
import com.dalnevex.student.bean.order.Order;
import com.dalnevex.student.util.GwxTextUtil;

public class OrderCancelActivity extends GwxActivity implements View.OnClickListener {
	/**
	 * Result key under which onClick returns the "id" extra, so the caller knows which order was
	 * confirmed.
	 */
	public static final String EXTRA_RESULT_STRING_ORDER_ID = "orderId";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithFloatTitle(R.layout.act_order_cancel);
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	@Override
	protected void initData() {
	}

	@Override
	protected void initTitleView() {
		getTitleView().setBackgroundDrawable(null);
		addTitleRightImageView(R.drawable.ic_title_x, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initContentView() {
		// The 0xEE alpha keeps the white background slightly translucent, so the screen underneath
		// faintly shows through.
		getExDecorView().setBackgroundColor(0xEEFFFFFF);
		
		TextView tvStudentName = (TextView) findViewById(R.id.tvStudentName);
		tvStudentName.setText(getString(R.string.fmt_cancel_order_teacher_name, getIntent().getStringExtra("teacherName")));
		
		TextView tvReason = (TextView) findViewById(R.id.tvReason);
		tvReason.setText(getIntent().getStringExtra("reason"));
		
		TextView tvRefundMoney = (TextView) findViewById(R.id.tvRefundMoney);
		// getIntExtra falls back to -1 when "refundMoney" is absent or was not stored as an int.
		tvRefundMoney.setText(GwxTextUtil.getRefundMoney(getIntent().getIntExtra("refundMoney", -1)));
		
		TextView tvYes = (TextView) findViewById(R.id.tvYes);
		tvYes.setOnClickListener(this);
		
		TextView tvNo = (TextView) findViewById(R.id.tvNo);
		tvNo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the yes button sets a result; both buttons reach finish, which also applies the
		// fade-out.
		if (v.getId() == R.id.tvYes) {
			Intent intent = new Intent();
			intent.putExtra(EXTRA_RESULT_STRING_ORDER_ID, getIntent().getStringExtra("id"));
			setResult(RESULT_OK, intent);
		}
		finish();
	}
	
	/**
	 * The extra keys written here must match those read in initContentView and onClick.
	 */
	public static void startActivityForResult(Activity activity, Order order, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(activity, OrderCancelActivity.class);
		intent.putExtra("id", order.getId());
		intent.putExtra("teacherName", order.getUsername());
		intent.putExtra("reason", order.getCancel_reason());
		intent.putExtra("refundMoney", order.getCancel_price());
		activity.startActivityForResult(intent, requestCode);
		// The fade is applied on the caller side here because the opening transition belongs to
		// the starting activity.
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
