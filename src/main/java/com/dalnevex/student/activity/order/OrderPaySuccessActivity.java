/*
 * Shows a read-only receipt for a paid order and only lets the user leave toward the main screen.
 * The caller passes an OrderPay through startActivity under the "orderPay" key, and
 * initContentView formats its fields into the layout's text views. finish is overridden to do
 * nothing, so any call to finish on this screen is ignored; the confirm button opens MainActivity
 * through startActivityForOrder instead.
 */
package com.dalnevex.student.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalnevex.lib.activity.GwxActivity;
import com.dalnevex.student.R;
import com.dalnevex.student.activity.main.MainActivity;
import com.dalnevex.student.bean.order.OrderPay;
import com.dalnevex.student.util.GwxTextUtil;

/**
 * 支付成功
 */
public class OrderPaySuccessActivity extends GwxActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_order_pay_success);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initTitleView() {
		getTitleView().setVisibility(View.GONE);
	}

	@Override
	protected void initContentView() {
		getExDecorView().setBackgroundColor(Color.WHITE);

		// The key must match the one written in startActivity; without the extra, an empty
		// OrderPay is used so the getter calls below still have an object to read.
		OrderPay order = (OrderPay) getIntent().getSerializableExtra("orderPay");
		if (null == order) {
			order = new OrderPay();
		}

		TextView tv = (TextView) findViewById(R.id.tvOrderNo);
		tv.setText(getString(R.string.fmt_order_no, order.getOut_trade_no()));

		tv = (TextView) findViewById(R.id.tvTeacherName);
		tv.setText(getString(R.string.fmt_teacher_name, order.getTeacherName()));

		tv = (TextView) findViewById(R.id.tvCourseName);
		tv.setText(getString(R.string.fmt_course_name, order.getCourseName()));

		tv = (TextView) findViewById(R.id.tvPackageName);
		tv.setText(getString(R.string.fmt_package_name, order.getPackageName()));

		tv = (TextView) findViewById(R.id.tvPriceUnit);
		tv.setText(getString(R.string.fmt_teacher_price_unit, order.getPackageUnitPrice()));

		tv = (TextView) findViewById(R.id.tvPackageTime);
		tv.setText(getString(R.string.fmt_package_time, order.getPackageHour()));

		tv = (TextView) findViewById(R.id.tvTeachAddress);
		tv.setText(order.getAddress());

		tv = (TextView) findViewById(R.id.tvTotal);
		// The total goes through a shared formatter instead of a string resource, unlike the other
		// fields.
		tv.setText(GwxTextUtil.getTotalPriceByOrderSuccess(order.getAmountPrice()));

		findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is the only exit wired here, because finish below is a no-op.
				MainActivity.startActivityForOrder(OrderPaySuccessActivity.this);
			}
		});
	}

	/**
	 * Any finish call on this instance, from the base class or elsewhere, has no effect.
	 */
	@Override
	public void finish() {
		// 空方法，禁止finish
	}

	/**
	 * 启动当前Activity
	 * @param activity
	 * @param orderPay 订单信息
	 */
	public static void startActivity(Activity activity, OrderPay orderPay) {
		Intent intent = new Intent();
		intent.setClass(activity, OrderPaySuccessActivity.class);
		// OrderPay is read back with getSerializableExtra, so it has to stay Serializable.
		intent.putExtra("orderPay", orderPay);
		activity.startActivity(intent);
	}
}
