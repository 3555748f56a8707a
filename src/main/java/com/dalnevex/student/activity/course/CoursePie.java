/*
 * Shows a donut chart of five fixed sample slices that add up to 100 percent, built in code and
 * set as the whole content view with no layout file.
 */
package com.dalnevex.student.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalnevex.lib.activity.GwxHttpActivity;
import com.dalnevex.student.bean.course.PieData;
import com.dalnevex.student.view.PanelDountChart;

import java.util.ArrayList;

/**
 * 
 * 学习计划饼型图
 * 
 */
public class CoursePie extends GwxHttpActivity {

	/**
	 * 启动Activity
	 * @param activity
	 */
	public static void startActivity(final Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, CoursePie.class);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<PieData> data = new ArrayList<PieData>();
		data.add(new PieData(25f, "数学"));
		data.add(new PieData(25f, "美术美术美术美术"));
		data.add(new PieData(10f, "英语"));
		data.add(new PieData(5f, "体育体育体育体育"));
		data.add(new PieData(35f, "语文语文语文语文"));
		PanelDountChart view = new PanelDountChart(this,data);
		setContentView(view);
	}
	
	/**
	 * The base-class hooks stay empty because onCreate already builds the whole screen, with no
	 * title setup and no data loading.
	 */
	@Override
	protected void initData() {
	}

	@Override
	protected void initTitleView() {
	}

	@Override
	protected void initContentView() {
	}

}
