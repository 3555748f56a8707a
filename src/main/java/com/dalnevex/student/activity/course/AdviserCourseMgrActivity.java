/*
 * Lists the user's adviser courses with pull-to-refresh, and opens the detail screen for a tapped
 * course. Both the first load and refreshes go through getXListViewHttpParams, whose request
 * carries only the saved access token. The start index and page limit are therefore not sent, and
 * loading more is turned off.
 */
package com.dalnevex.student.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dalnevex.lib.activity.GwxHttpFrameXlvActivity;
import com.dalnevex.lib.httptask.HttpFrameParams;
import com.dalnevex.student.GwxApp;
import com.dalnevex.student.R;
import com.dalnevex.student.adapter.course.AdviserCourseMgrAdapter;
import com.dalnevex.student.bean.course.AdviserCourse;
import com.dalnevex.student.httptask.CourseHttpParamsUtil;
import com.dalnevex.student.umeng.UmengEvent;

/**
 * 申请的专业顾问课程管理
 */
public class AdviserCourseMgrActivity extends GwxHttpFrameXlvActivity<AdviserCourse> implements UmengEvent {
	private AdviserCourseMgrAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentListView();
		executeFrameRefresh();
	}
	
	@Override
	protected void initData() {
		// initContentView attaches this adapter and the click handler reads from it, so it must
		// exist by then.
		mAdapter = new AdviserCourseMgrAdapter();
	}

	@Override
	protected void initTitleView() {
		addTitleMiddleTextViewWithBack(R.string.course_mgr);
	}
	
	@Override
	protected void initContentView() {
		setDisabledImageResId(R.drawable.ic_tip_null_course_mgr);
		getListView().setDivider(getResources().getDrawable(R.drawable.ic_item_split));
		getListView().setAdapter(mAdapter);
		setPullRefreshEnable(true);
		setLoadMoreEnable(false);
		
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position is one past the adapter index. A null course is ignored,
				// and a real one opens its detail screen and sends CLICK_COURSE_INFO.
				AdviserCourse ac = mAdapter.getItem(position - 1);
				if (ac != null) {
					AdviserCourseDetailActivity.startActivity(AdviserCourseMgrActivity.this, ac.getId());
					onUmengEvent(CLICK_COURSE_INFO);
				}
			}
		});
	}
	
	@Override
	protected HttpFrameParams getHttpParamsOnFrameExecute(Object... params) {
		return getXListViewHttpParams(getPageStartIndex(), getPageLimit());
	}
	
	@Override
	protected HttpFrameParams getXListViewHttpParams(int nextPageStartIndex, int pageLimit) {
		// The request is the same for every page, so a refresh reloads the full list.
		return new HttpFrameParams(CourseHttpParamsUtil.getAdviserCourseMgr(GwxApp.getCommonPrefs().getUser().getAccess_token()), AdviserCourse.class);
	}
	
	
	public static void startActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, AdviserCourseMgrActivity.class);
		activity.startActivity(intent);
	}
}
