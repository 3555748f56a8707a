/*
 * Shows the perfect-score screen, which always closes with RESULT_OK; CourseExamActivity turns
 * that result into its own OK and finishes.
 */
package com.dalnevex.student.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalnevex.lib.activity.GwxActivity;
import com.dalnevex.student.R;

public class CourseExamHundredActivity extends GwxActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentViewWithFloatTitle(R.layout.act_course_exam_hundred);
	}

	@Override
	protected void initData()
	{
	}

	@Override
	protected void initTitleView()
	{
		// Removes the title background so the floating title sits over the layout.
		getTitleView().setBackgroundDrawable(null);
	}

	@Override
	public void finish()
	{
		// Setting the result inside finish makes the back key and the button both report OK.
		setResult(Activity.RESULT_OK);
		super.finish();
	}

	@Override
	protected void initContentView()
	{
		// 点击立即选课按钮
		findViewById(R.id.tvRightNowSelectCourse).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The button only finishes, which carries the OK result back.
				finish();
			}
		});
	}

	public static void startActivityForResult(Activity activity, int requestCode)
	{
		Intent intent = new Intent();
		intent.setClass(activity, CourseExamHundredActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}
}
