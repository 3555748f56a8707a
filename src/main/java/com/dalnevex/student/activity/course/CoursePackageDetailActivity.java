/*
 * Shows one course package for a chosen teacher and lets the user go on to book it. The starter
 * puts the teacher and the package into the "teacher" and "cp" extras. initData keeps the teacher
 * and initTitleView colours the title by the teacher's price level. initContentView fills in the
 * package fields and, on tap, hands both objects to TeacherBookActivity.
 */
package com.dalnevex.student.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rentalor.asyncimage.AsyncImageView;
import com.dalnevex.lib.activity.GwxActivity;
import com.dalnevex.student.R;
import com.dalnevex.student.activity.teacher.TeacherBookActivity;
import com.dalnevex.student.bean.course.CoursePackage;
import com.dalnevex.student.bean.teacher.TeacherDetail;
import com.dalnevex.student.util.GwxTextUtil;

/**
 * 
 * 课程包详情
 * 
 */
public class CoursePackageDetailActivity extends GwxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_course_package_detail);
	}
	
	private TeacherDetail mTeacherDetail;

	@Override
	protected void initData() {
		mTeacherDetail = (TeacherDetail) getIntent().getSerializableExtra("teacher");
	}

	@Override
	protected void initTitleView() {
		addTitleMiddleTextViewWithBack(R.string.course_package_detail);
		// This reads mTeacherDetail, so initData must have run first. Any level that is neither
		// low nor mid falls through to the high colour.
		if(mTeacherDetail.isPriceLevelLow()){
			getTitleView().setBackgroundResource(R.color.teacher_price_level_low);
		}else if(mTeacherDetail.isPriceLevelMid()){
			getTitleView().setBackgroundResource(R.color.teacher_price_level_mid);
		}else{
			getTitleView().setBackgroundResource(R.color.teacher_price_level_high);
		}
	}

	@Override
	protected void initContentView() {
		// cp is read straight from the Intent and kept final so the click listener can pass it on.
		final CoursePackage cp = (CoursePackage) getIntent().getSerializableExtra("cp");
		AsyncImageView aiv = (AsyncImageView) findViewById(R.id.aivCourseIcon);
		aiv.setAsyncCacheScaleImageByLp(cp.getCircular_icon(), R.drawable.ic_course_round_def);
		TextView tv = (TextView) findViewById(R.id.tvPackageName);
		tv.setText(cp.getPackage());
		tv = (TextView) findViewById(R.id.tvCoursePackageDesc);
		tv.setText(GwxTextUtil.getCoursePackageDescByDetail(cp.getDesc()));
		tv = (TextView) findViewById(R.id.tvHour);
		tv.setText(getString(R.string.fmt_lesson_time, cp.getHour()));
		tv = (TextView) findViewById(R.id.tvUnitPrice);
		tv.setText(getString(R.string.fmt_unit_per_hour, cp.getPrice()));
		tv = (TextView) findViewById(R.id.tvAmount);
		// The total is the unit price times the hours; 150 per hour for 10 hours gives "1500"
		// before GwxTextUtil formats it.
		tv.setText(GwxTextUtil.getTotalPriceByPackageDetail(String.valueOf(cp.getPrice() * cp.getHour())));
		findViewById(R.id.flTeacherBook).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TeacherBookActivity.startActivity(CoursePackageDetailActivity.this, mTeacherDetail, cp);
			}
		});
	}
	
	/**
	 * 启动Activity
	 * @param activity
	 */
	public static void startActivity(final Activity activity,final TeacherDetail td ,CoursePackage coursePackage) {
		Intent intent = new Intent();
		intent.setClass(activity, CoursePackageDetailActivity.class);
		intent.putExtra("teacher", td);
		intent.putExtra("cp", coursePackage);
		activity.startActivity(intent);
	}

}
