/*
 * Shows a list of teachers loaded over HTTP in one of two modes, chosen by whether the "ids" extra
 * is non-empty. Course mode pages through teachers by course name, with pull-to-refresh and
 * load-more, and uses the course name as its title. Push mode fetches the given ids in one
 * request, with both refresh gestures disabled, and takes its title from the "title" extra.
 * onCreate sets the list content and then starts the first load. Tapping a row opens the teacher's
 * detail screen with the course id and level.
 */
package com.dalnevex.student.activity.teacher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dalnevex.lib.activity.GwxHttpFrameXlvActivity;
import com.dalnevex.lib.httptask.HttpFrameParams;
import com.dalnevex.student.R;
import com.dalnevex.student.adapter.teacher.TeacherListAdapter;
import com.dalnevex.student.bean.teacher.Teacher;
import com.dalnevex.student.httptask.TeacherHttpParamsUtil;

import java.util.List;

public class TeacherListActivity extends GwxHttpFrameXlvActivity<List<Teacher>> {

	private TeacherListAdapter mAdapter;
	private String mCourseName;
	/**
	 * A non-empty value switches the screen to push mode.
	 */
	private String mIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentListView();
		executeFrameRefresh();
	}

	@Override
	protected void initData() {
		mCourseName = getIntent().getStringExtra("courseName");
		mIds = getIntent().getStringExtra("ids");
		mAdapter = new TeacherListAdapter();
	}

	@Override
	protected void initTitleView() {
		if (isPushMode()) {
			addTitleMiddleTextViewWithBack(getIntent().getStringExtra("title"));
		}else {
			addTitleMiddleTextViewWithBack(mCourseName);
		}
	}

	@Override
	protected void initContentView() {
		getListView().setDivider(getResources().getDrawable(R.drawable.ic_item_split));
		if (isPushMode()) {
			setPullRefreshEnable(false);
			setLoadMoreEnable(false);
		}
		getListView().setAdapter(mAdapter);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracts 1 for the list's leading header row before looking up the adapter
				// item.
				onTeacherAllItemClick(position-1);
			}
		});
	}

	private void onTeacherAllItemClick(int position){
		Teacher teacher = mAdapter.getItem(position);
		// A position that resolves to no teacher opens nothing.
		if(teacher!=null){
			TeacherDetailActivity.startActivity(this,teacher.getCourse_id(),teacher.getLevel());
		}

	}

	private boolean isPushMode() {
		return !TextUtils.isEmpty(mIds);
	}

	@Override
	protected HttpFrameParams getHttpParamsOnFrameExecute(Object... params) {
		// The first load uses the same request builder as paging, starting from the first page.
		return getXListViewHttpParams(getPageStartIndex(), getPageLimit());
	}
	@Override
	protected HttpFrameParams getXListViewHttpParams(int nextPageStartIndex,
			int pageLimit) {
		// Push mode ignores the paging arguments and sends only the ids.
		return isPushMode() ? new HttpFrameParams(TeacherHttpParamsUtil.getTeacherListByIds(mIds), Teacher.class) : new HttpFrameParams(TeacherHttpParamsUtil.getTeacherListByCourseName(mCourseName, nextPageStartIndex, pageLimit), Teacher.class);
	}

	public static void startActivity(Activity act,String courseName){
		// Empty ids and title strings select course mode.
		startActivity(act,courseName,"","");
	}

	public static void startActivityForPush(Context context,String ids,String title){
		startActivity(context,"",ids,title);
	}

	private static void startActivity(Context context,String courseName,String ids,String title){
		Intent intent = new Intent();
		intent.setClass(context, TeacherListActivity.class);
		// Only push starts add FLAG_ACTIVITY_NEW_TASK, because their context may not be an
		// Activity, and Android needs a new task to start an activity from such a context.
		if (!TextUtils.isEmpty(ids)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("courseName", courseName);
		intent.putExtra("ids", ids);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}
}
