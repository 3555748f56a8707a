/*
 * Shows one adviser course as an expandable list of knowledge groups, under a header with the
 * course icon and name. onCreate triggers a frame refresh whose request carries the saved user's
 * access token and the "id" intent extra. On a result, getListOnInvalidateContent fills the header
 * and hands back the groups as list data, and invalidateContent expands one group after the base
 * handling. The optional "knowledgeId" extra picks which group opens and where the list scrolls;
 * without it the first group opens.
 */
package com.dalnevex.student.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rentalor.asyncimage.AsyncImageView;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.ViewUtil;
import com.dalnevex.lib.activity.GwxHttpFrameELvActivity;
import com.dalnevex.lib.httptask.HttpFrameParams;
import com.dalnevex.student.GwxApp;
import com.dalnevex.student.R;
import com.dalnevex.student.adapter.course.AdviserCourseDetailAdapter;
import com.dalnevex.student.bean.course.AdviserCourseDetail;
import com.dalnevex.student.bean.course.KnowledgeGroup;
import com.dalnevex.student.httptask.CourseHttpParamsUtil;

import java.util.List;

/**
 * 申请的专业顾问课程详情
 */
public class AdviserCourseDetailActivity extends GwxHttpFrameELvActivity<AdviserCourseDetail> {
	/**
	 * Holds the result of getExpandGroupPos: the group to open and the flat list row to scroll to.
	 * Both start at 0.
	 */
	private static class ExpandBean {
		int selectionPos;
		int expandGroup;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentListViewWithFloatTitle();
		executeFrameRefresh();
	}
	
	@Override
	protected void initData() {
	}

	@Override
	protected void initTitleView() {
		getTitleView().setBackgroundColor(0xfffb651f);
		addTitleMiddleTextViewWithBack(R.string.adviser_course_detail);
	}
	
	@Override
	protected void initContentView() {
		// The header is added before setAdapter, and invalidateHeaderViews later finds its views
		// by id in the activity.
		getListView().addHeaderView(getHeaderView());
		getListView().setFooterDividersEnabled(true);
		getListView().addFooterView(ViewUtil.inflateVertSpaceViewBypx(1, R.color.app_bg_split_gray));
		getListView().setAdapter(new AdviserCourseDetailAdapter());
	}
	
	private View getHeaderView() {
		return getLayoutInflater().inflate(R.layout.item_course_adviser_course_detail_header, null);
	}
	
	@Override
	protected HttpFrameParams getHttpParamsOnFrameExecute(Object... params) {
		return new HttpFrameParams(CourseHttpParamsUtil.getAdviserCourseDetail(GwxApp.getCommonPrefs().getUser().getAccess_token(), getIntent().getStringExtra("id")), AdviserCourseDetail.class);
	}

	@Override
	protected boolean invalidateContent(AdviserCourseDetail result) {
		// The base class's answer on whether there is content is returned as is, and expansion is
		// only layered on top.
		boolean hasContent = super.invalidateContent(result);
		expandGroup(result.getKnowledge());
		return hasContent;
	}
	
	@Override
	protected List<?> getListOnInvalidateContent(AdviserCourseDetail result) {
		invalidateHeaderViews(result);
		return result.getKnowledge();
	}
	
	private void expandGroup(List<KnowledgeGroup> knowledges) {
		// Nothing is expanded when the group list is empty.
		if (!CollectionUtil.isEmpty(knowledges)) {
			String completedKnowledgeId = getIntent().getStringExtra("knowledgeId");
			if (TextUtils.isEmpty(completedKnowledgeId)) {
				getListView().expandGroup(0);
			} else {
				ExpandBean eb = getExpandGroupPos(completedKnowledgeId, knowledges);
				// The matched group is expanded before scrolling, so its item rows are in the list
				// when the selection is set. With no match, group 0 opens and selectionPos equals
				// the group count.
				getListView().expandGroup(eb.expandGroup);
				if (LogMgr.isDebug()) {
					LogMgr.d("~~selectionPos = " + eb.selectionPos);
				}
				// Any exception from the scroll is caught and dropped, so the expanded group still
				// shows.
				try {
					if (eb.selectionPos > 0) {
						getListView().setSelectionFromTop(eb.selectionPos, 0);
					}
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Counts one row per group and one per item before the match in its group, starting from 1;
	 * the groups before it are collapsed, so their items take no rows. Example: a match at group
	 * 1, item 0, where group 0 has 3 items, gives expandGroup 1 and selectionPos 1+1 = 2. With no
	 * match, expandGroup stays 0 and selectionPos is the number of groups.
	 */
	private ExpandBean getExpandGroupPos(String completedKnowledgeId, List<KnowledgeGroup> knowledges) {
		ExpandBean eb = new ExpandBean();
		for (int i=0; i<knowledges.size(); i++) {
			eb.selectionPos++;
			for (int j=0; j<knowledges.get(i).getSubclass().size(); j++) {
				if (completedKnowledgeId.equals(knowledges.get(i).getSubclass().get(j).getId())) {
					eb.expandGroup = i;
					return eb;
				}
				eb.selectionPos++;
			}
			eb.selectionPos -= knowledges.get(i).getSubclass().size();
		}
		return eb;
	}
	
	private void invalidateHeaderViews(AdviserCourseDetail result) {
		AsyncImageView aivIcon = (AsyncImageView)findViewById(R.id.aivCourseIcon);
		aivIcon.setAsyncCacheScaleImageByLp("assets:///category/y_" + result.getSubject_id() + ".png", android.R.color.transparent);
		
		TextView tvCourseName = (TextView)findViewById(R.id.tvCourseName);
		tvCourseName.setText(result.getSubject());
	}
	
	
	public static void startActivity(Activity activity, String id) {
		startActivity(activity, id, null);
	}
	
	public static void startActivity(Activity activity, String id, String knowledgeId) {
		Intent intent = new Intent();
		intent.setClass(activity, AdviserCourseDetailActivity.class);
		intent.putExtra("id", id);
		// knowledgeId is only put when non-empty, which matches the empty check in expandGroup.
		if (!TextUtils.isEmpty(knowledgeId)) {
			intent.putExtra("knowledgeId", knowledgeId);
		}
		activity.startActivity(intent);
	}
}
