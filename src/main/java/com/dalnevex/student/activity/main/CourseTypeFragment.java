/*
 * Shows course categories in a list with pinned section headers and opens the teacher list for a
 * tapped course. The adapter is first filled from the app's course manager. It is then replaced by
 * the course types from a network request if that request succeeds, and a failed request leaves
 * the first data in place.
 */
package com.dalnevex.student.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.rentalor.http.task.HttpTask;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.Listview.PinnedHeaderListView;
import com.dalnevex.lib.fragment.GwxFragment;
import com.dalnevex.lib.httptask.GwxJsonListener;
import com.dalnevex.lib.httptask.GwxResponse;
import com.dalnevex.student.GwxApp;
import com.dalnevex.student.R;
import com.dalnevex.student.activity.teacher.TeacherListActivity;
import com.dalnevex.student.adapter.course.CourseTypeAdapter;
import com.dalnevex.student.bean.course.Course;
import com.dalnevex.student.bean.course.CourseType;
import com.dalnevex.student.httptask.CourseHttpParamsUtil;

import java.util.List;

public class CourseTypeFragment extends GwxFragment {
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setFragmentContentView(ViewUtil.getCleanPinnedListView(getActivity(), R.id.lv));
	}

	@Override
	protected void initData() {
		
	}
	
	@Override
	protected void initTitleView() {
		addTitleMiddleTextView(R.string.course_type);
	}

	@Override
	protected void initContentView() {
		PinnedHeaderListView plv = (PinnedHeaderListView) findViewById(R.id.lv);
		final CourseTypeAdapter cta = new CourseTypeAdapter();
		// Filled before the request runs, so the list is not empty while it loads.
		cta.setData(GwxApp.getCourseManager().getCourseList());
		plv.setAdapter(cta);
		plv.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
			
			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
				
			}
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
				// Section and position together pick the course. A null item is ignored; otherwise
				// the course name is passed to TeacherListActivity.
				Course course = cta.getItem(section, position);
				if (course != null) {
					TeacherListActivity.startActivity(getActivity(), course.getName());
				}
			}
		});
		
		HttpTask ht = new HttpTask(CourseHttpParamsUtil.getCourseJson());
		ht.setListener(new GwxJsonListener<List<CourseType>>(CourseType.class) {
			@Override
			public void onTaskSuccess(GwxResponse<List<CourseType>> resp) {
				// The new list is applied here rather than in onTaskResult, which is left empty.
				// super runs first, and the adapter is then told to redraw.
				super.onTaskSuccess(resp);
				cta.setData(resp.getData());
				cta.notifyDataSetChanged();
			}
			@Override
			public void onTaskResult(List<CourseType> result) {

			}
			
			@Override
			public void onTaskFailed(int failedCode, String msg) {
				
			}
		});
		ht.execute();
	}

}
