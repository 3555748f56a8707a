/*
 * Turns a course selection or a level-test answer set, passed in the starting Intent, into
 * knowledge-point groups with summed hours, then shows them in an expandable list under a header
 * with a donut chart. initData builds mListGroups plus the comma-terminated id strings mKnowledges
 * and mGrades. initContentView then renders the groups; getPieData sorts mListGroups in place
 * before the adapter is refreshed. Tapping the recommend row sends those id strings to a teacher
 * recommendation request and opens the sorted teacher list with the same groups. Both static
 * starters write the four extras that initData reads.
 */
package com.dalnevex.student.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalor.asyncimage.AsyncImageView;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.ViewUtil;
import com.dalnevex.lib.activity.GwxHttpActivity;
import com.dalnevex.lib.httptask.GwxJsonListener;
import com.dalnevex.lib.httptask.GwxResponse;
import com.dalnevex.student.R;
import com.dalnevex.student.activity.teacher.TeacherRecListActivity;
import com.dalnevex.student.adapter.course.CourseOrderAdapter;
import com.dalnevex.student.bean.course.Course;
import com.dalnevex.student.bean.course.PieData;
import com.dalnevex.student.bean.course.SubClassGroup;
import com.dalnevex.student.bean.course.SubClassItem;
import com.dalnevex.student.bean.course.SubLevel;
import com.dalnevex.student.bean.teacher.TeacherDetail;
import com.dalnevex.student.httptask.CourseHttpParamsUtil;
import com.dalnevex.student.umeng.UmengEvent;
import com.dalnevex.student.view.PanelDountChart;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CourseOrderActivity extends GwxHttpActivity implements UmengEvent {

	/**
	 * Extra keys written by startActivity4Choose and startActivity4Test and read back in initData.
	 */
	private static final String KEY_SUB_LEVELS = "key_data";
	private static final String KEY_SELECT_ITEMS = "key_data2";
	private static final String KEY_COURSE = "key_data3";
	private static final String KEY_FROM_TEST = "key_type";
	private boolean isFromTest = false;
	private ArrayList<SubClassItem> mListSelectItems;
	private ArrayList<SubLevel> mListSubLevels;// 年级知识点Item
	private ArrayList<SubClassGroup> mListGroups;
	/**
	 * Comma-terminated lists of matched item ids and of level ids, such as "12,15,", built in
	 * initData and sent unchanged by doLoadRecommendTeacher; starting them empty keeps the first
	 * concatenation from producing "null".
	 */
	private String mKnowledges ="";
	private String mGrades ="";

	private ExpandableListView edListView;

	private AsyncImageView mIvCourse;
	private TextView mTvCourse;
	private TextView mTvCourseSub;
	private TextView mTvResult;

	private Course mCourse;
	/**
	 * Both are set only in test mode, and only when both lists arrived and the level list is
	 * non-empty; the header reads them only when isFromTest is true.
	 */
	private String mCenterText;
	private String mResultText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_course_order);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void initData() {
		// A missing list extra leaves its field null, which skips all grouping and leaves
		// mListGroups empty.
		mListSubLevels = (ArrayList<SubLevel>) getIntent().getSerializableExtra(KEY_SUB_LEVELS);
		mListSelectItems = (ArrayList<SubClassItem>) getIntent().getSerializableExtra(KEY_SELECT_ITEMS);
		mCourse = (Course) getIntent().getSerializableExtra(KEY_COURSE);
		isFromTest = getIntent().getBooleanExtra(KEY_FROM_TEST, false);
		mListGroups=new ArrayList<SubClassGroup>();
		// Test mode reads only the first SubLevel. For each of its groups and each item, a fresh
		// group gets the group's id, name and pid, and receives the item when any selected item
		// has the same id. Those setters run inside the selected-items loop, so they run only if
		// at least one item was selected.
		if (isFromTest) {
			if (mListSelectItems != null && mListSubLevels != null
					&& mListSubLevels.size() > 0) {
				// all is the size of the first level's group list and is the denominator of the
				// score below.
				int all=mListSubLevels.get(0).getSubclass().size();
				//所有grop
				for (int i = 0; i < mListSubLevels.get(0).getSubclass().size(); i++) {
					//所有choose
					for (int j = 0; j < mListSubLevels.get(0).getSubclass().get(i).getSubclass().size(); j++) {
						SubClassGroup group=new SubClassGroup();
						for (int j2 = 0; j2 < mListSelectItems.size(); j2++) {
							group.setId(mListSubLevels.get(0).getSubclass().get(i).getId());
							group.setName(mListSubLevels.get(0).getSubclass().get(i).getName());
							group.setPid(mListSubLevels.get(0).getSubclass().get(i).getPid());
							if (mListSubLevels.get(0).getSubclass().get(i).getSubclass().get(j).getId().equals(mListSelectItems.get(j2).getId())) {
								group.getSubclass().add(mListSubLevels.get(0).getSubclass().get(i).getSubclass().get(j));
								mKnowledges +=mListSubLevels.get(0).getSubclass().get(i).getSubclass().get(j).getId()+",";
								// The indexOf check on the accumulated string keeps a level id
								// from being appended a second time.
								if (mGrades.indexOf(mListSubLevels.get(0).getId())<0) {
									mGrades +=mListSubLevels.get(0).getId()+",";
								}
							}
						}
						// Groups with the same id are merged: their items go into the existing
						// entry, so mListGroups keeps one entry per group id in first-seen order.
						boolean exist=false;
						if (group.getSubclass().size()>0) {
							for (int k = 0; k < mListGroups.size(); k++) {
								if (mListGroups.get(k).getId().equals(group.getId())) {
									mListGroups.get(k).getSubclass().addAll(group.getSubclass());
									exist=true;
								}
							}
						}
						if (group.getSubclass().size()>0&&!exist) {
							mListGroups.add(group);
						}
					}
				}
				// Worked example: all = 10 with 2 selected items gives (10 - 2) / 10 = 0.8. That
				// is in the 0.8 band, so the rating is "良好" and the result text is "答对：8/10道题".
				// The cast to double comes before the division so it is not an integer division.
				double correctShare=(double)(all-mListSelectItems.size())/all;
				if (correctShare>=0.9) {
					mCenterText="优秀";
				}else if (correctShare<0.9&&correctShare>=0.8) {
					mCenterText="良好";
				}else if (correctShare<0.8&&correctShare>=0.7) {
					mCenterText="中等";
				}else if (correctShare<0.7) {
					mCenterText="及格";
				}
				mResultText= "答对："+(all-mListSelectItems.size())+"/"+all+"道题";
			}
		} else {
			// 选课
			if (mListSelectItems != null && mListSubLevels != null && mListSubLevels.size() > 0) {
				// Selection mode walks every level, group and item. An item is taken if its id
				// equals a selected item's id, or if it appears in relationIds, which holds the
				// relations of the selected items scanned so far in this pass.
				for (int i = 0; i < mListSubLevels.size(); i++) {
					for (int j = 0; j < mListSubLevels.get(i).getSubclass().size(); j++) {
						for (int k = 0; k < mListSubLevels.get(i).getSubclass().get(j).getSubclass().size(); k++) {
							SubClassGroup group=new SubClassGroup();
							String relationIds="";
							for (int k2 = 0; k2 < mListSelectItems.size(); k2++) {
								group.setId(mListSubLevels.get(i).getSubclass().get(j).getId());
								group.setName(mListSubLevels.get(i).getSubclass().get(j).getName());
								group.setPid(mListSubLevels.get(i).getSubclass().get(j).getPid());
								relationIds += mListSelectItems.get(k2).getRelations()+",";
								if (mListSubLevels.get(i).getSubclass().get(j).getSubclass().get(k).getId().equals("686")) {
									LogMgr.i("===========id  :  " + "686");
								}
								// Wrapping both sides in commas limits the match to whole ids.
								// With relationIds "112,7,", item "12" is not found because ",12,"
								// is absent from ",112,7,", while item "7" matches.
								if (mListSubLevels.get(i).getSubclass().get(j).getSubclass().get(k).getId().equals(mListSelectItems.get(k2).getId()) 
										|| (","+relationIds).indexOf(","+mListSubLevels.get(i).getSubclass().get(j).getSubclass().get(k).getId()+",")>=0) {
									// inGroup stops the same item being added twice when both its
									// id and a relation match. Clearing relationIds after an add
									// means later matches count only relations gathered from
									// selected items checked after that add.
									boolean inGroup=false;
									for (int l = 0; l < group.getSubclass().size(); l++) {
										if(mListSubLevels.get(i).getSubclass().get(j).getSubclass().get(k).getId().equals(group.getSubclass().get(l).getId())) {
											inGroup = true;
										}
									}
									if (!inGroup) {
										relationIds ="";
										group.getSubclass().add(mListSubLevels.get(i).getSubclass().get(j).getSubclass().get(k));
										mKnowledges +=mListSubLevels.get(i).getSubclass().get(j).getSubclass().get(k).getId()+",";
										if (mGrades.indexOf(mListSubLevels.get(i).getId())<0) {
											mGrades +=mListSubLevels.get(i).getId()+",";
										}
									}

								}
							}
							boolean exist=false;
							if (group.getSubclass().size()>0) {
								for (int k2 = 0; k2 < mListGroups.size(); k2++) {
									if (mListGroups.get(k2).getId().equals(group.getId())) {
										mListGroups.get(k2).getSubclass().addAll(group.getSubclass());
										exist=true;
									}
								}
							}
							if (group.getSubclass().size()>0&&!exist) {
								mListGroups.add(group);
							}
						}
					}
				}

			}
		}
		//算课时
		for (int i = 0; i < mListGroups.size(); i++) {
			int hours=0;
			for (int j = 0; j < mListGroups.get(i).getSubclass().size(); j++) {
				hours +=mListGroups.get(i).getSubclass().get(j).getHour();
			}
			mListGroups.get(i).setHour(hours);
		}
	}

	@Override
	protected void initTitleView() {
		getTitleView().setBackgroundColor(0xFF31AA80);
		addTitleLeftBackView();
	}

	@Override
	protected void initContentView() {
		// The header is added before setAdapter, which older Android releases require for ListView
		// headers.
		edListView = (ExpandableListView) findViewById(R.id.edListView);

		View head = ViewUtil.inflateLayout(R.layout.view_course_order_head);
		edListView.addHeaderView(head);

		TextView tvSays = (TextView) head.findViewById(R.id.tvSays);
		mIvCourse = (AsyncImageView) head.findViewById(R.id.ivCourse);
		mTvCourse = (TextView) head.findViewById(R.id.tvCourse);
		mTvCourseSub = (TextView) head.findViewById(R.id.tvCourseSub);
		mTvResult = (TextView) head.findViewById(R.id.tvResult);
		
		// mCourse is used here without a null check, so both starters must pass a Course.
		mIvCourse.setAsyncCacheScaleImageByLp(mCourse.getAssetsCircularIcon(), R.drawable.ic_course_round_def);
		mTvCourse.setText(mCourse.getName());
		
		edListView.setAdapter(new CourseOrderAdapter(mListGroups));
		edListView.expandGroup(0);

		tvSays.setText(getString(R.string.txt_course_order,mCourse.getName()));

		PanelDountChart pie = (PanelDountChart) findViewById(R.id.pieChart);

		// In test mode the chart shows the rating word in its centre and the score line is shown.
		// In selection mode the chart has no centre text and the score view is hidden.
		if (isFromTest) {
			mTvCourseSub.setText("测试结果");
			pie.setData(getPieData(),mCenterText);
			mTvResult.setText(mResultText);
		} else {
			mTvCourseSub.setText("学习计划");
			pie.setData(getPieData());
			goneView(mTvResult);
		}
		// getPieData sorted the groups the list already shows.
		((CourseOrderAdapter) edListView.getExpandableListAdapter()).notifyDataSetChanged();
		rlToRecommend = (RelativeLayout) findViewById(R.id.rlToRecommend);
		rlToRecommend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doLoadRecommendTeacher();
			}
		});
	}

	/**
	 * Builds percentage slices from hours. With several groups, each slice is one group; with
	 * exactly one group, each slice is one of its items. At most five slices are made: with five
	 * or more entries, the first four after sorting get their own slice and the fifth holds the
	 * rest.
	 */
	private ArrayList<PieData> getPieData() {
		ArrayList<PieData> listData = new ArrayList<PieData>();
		if (mListGroups.isEmpty()) {
			return listData;
		}
		// all is summed from every entry, so "其它" holds all those after the first four.
		float all=0;
		if (mListGroups.size()>1) {
			for (int i = 0; i <mListGroups.size(); i++) {
				all +=mListGroups.get(i).getHour();
			}
			// Formatting with one decimal and US symbols gives a dot separator that
			// Float.parseFloat accepts, so shares are rounded to tenths of a percent; 1/3 becomes
			// 33.3.
			DecimalFormat format=new DecimalFormat("##0.0", DecimalFormatSymbols.getInstance(Locale.US));
			ComparatorGroup comparator = new ComparatorGroup();  
			Collections.sort(mListGroups, comparator); 
			if (mListGroups.size()>=5) {
				for (int i = 0; i <5; i++) {
					if (i==4) {
						// Worked example: sorted hours 2, 3, 4, 5 and 6 give all = 20 and slices
						// 10.0, 15.0, 20.0 and 25.0, then "其它" = (20 − 14) / 20 = 30.0.
						float share=(all-mListGroups.get(0).getHour()-mListGroups.get(1).getHour()-mListGroups.get(2).getHour()-mListGroups.get(3).getHour())/all;
						listData.add(new PieData(Float.parseFloat(format.format(share*100)), "其它"));
					}else{
						float share=mListGroups.get(i).getHour()/all;
						listData.add(new PieData(Float.parseFloat(format.format(share*100)), mListGroups.get(i).getName()));
					}
				}
				return listData;
			}
			for (int j = 0; j < mListGroups.size(); j++) {
				float share=mListGroups.get(j).getHour()/all;
				listData.add(new PieData(Float.parseFloat(format.format(share*100)), mListGroups.get(j).getName()));
			}
			return listData;
		}else{
			// With a single group, all and the slices come from that group's items in their stored
			// order.
			for (int i = 0; i <mListGroups.get(0).getSubclass().size(); i++) {
				all +=mListGroups.get(0).getSubclass().get(i).getHour();
			}
			DecimalFormat format=new DecimalFormat("##0.0", DecimalFormatSymbols.getInstance(Locale.US));
			ComparatorGroup comparator = new ComparatorGroup();  
			Collections.sort(mListGroups, comparator); 
			if (mListGroups.get(0).getSubclass().size()>=5) {
				for (int i = 0; i <5; i++) {
					if (i==4) {
						float share=(all-mListGroups.get(0).getSubclass().get(0).getHour()-mListGroups.get(0).getSubclass().get(1).getHour()-mListGroups.get(0).getSubclass().get(2).getHour()-mListGroups.get(0).getSubclass().get(3).getHour())/all;
						listData.add(new PieData(Float.parseFloat(format.format(share*100)), "其它"));
					}else{
						float share=mListGroups.get(0).getSubclass().get(i).getHour()/all;
						listData.add(new PieData(Float.parseFloat(format.format(share*100)), mListGroups.get(0).getSubclass().get(i).getName()));
					}
				}
				return listData;
			}
			for (int j = 0; j < mListGroups.get(0).getSubclass().size(); j++) {
				float share=mListGroups.get(0).getSubclass().get(j).getHour()/all;
				listData.add(new PieData(Float.parseFloat(format.format(share*100)), mListGroups.get(0).getSubclass().get(j).getName()));
			}
			return listData;
		}

	}

	/**
	 * 
	 * 选课
	 * 
	 */
	public static void startActivity4Choose(final Activity act,ArrayList<SubLevel> listGrade, ArrayList<SubClassItem> listSubItem,
			Course course) {
		// In this selection starter, KEY_FROM_TEST set to false sends initData down the selection
		// branch.
		Intent intent = new Intent();
		intent.putExtra(KEY_SUB_LEVELS, listGrade);
		intent.putExtra(KEY_SELECT_ITEMS, listSubItem);
		intent.putExtra(KEY_COURSE, course);
		intent.putExtra(KEY_FROM_TEST, false);
		intent.setClass(act, CourseOrderActivity.class);
		act.startActivity(intent);
	}

	/**
	 * 
	 * 水平测试
	 * 
	 */
	public static void startActivity4Test(final Activity act,ArrayList<SubLevel> listGrade, List<SubClassItem> listSubItem,
			Course course) {
		Intent intent = new Intent();
		intent.putExtra(KEY_SUB_LEVELS, listGrade);
		// initData casts this extra back to ArrayList, so callers should pass an ArrayList even
		// though the parameter accepts any List.
		intent.putExtra(KEY_SELECT_ITEMS, (Serializable) listSubItem);
		intent.putExtra(KEY_COURSE, course);
		intent.putExtra(KEY_FROM_TEST, true);
		intent.setClass(act, CourseOrderActivity.class);
		act.startActivity(intent);
	}

	/**
	 * 
	 * 线上智能选老师
	 * 
	 */
	public void doLoadRecommendTeacher() {
		// Address and coordinates are sent empty, so the request rests on the course name and id
		// plus the mKnowledges and mGrades lists from initData.
		String subject = mCourse.getName();
		String sub_id = mCourse.getId();
		String address = "";
		String lat = "";
		String lon = "";
		executeHttpTask(
				0,
				CourseHttpParamsUtil.getRecommendTeacher(subject, sub_id,mKnowledges, mGrades, address, lat, lon),
				new GwxJsonListener<List<TeacherDetail>>(TeacherDetail.class) {

					@Override
					public void onTaskPre() {
						showLoadingDialog();
					}

					@Override
					public GwxResponse<List<TeacherDetail>> onTaskResponse(
							String jsonText) {
						// 对老师进行排序
						GwxResponse<List<TeacherDetail>> resp = super
								.onTaskResponse(jsonText);
						if (resp.isSuccess() && !CollectionUtil.isEmpty(resp.getData())) {
							Collections.sort(resp.getData(),new Comparator<TeacherDetail>() {

								@Override
								public int compare(TeacherDetail o1,
										TeacherDetail o2) {
									// Subtracting o1's price from o2's gives the descending order
									// as long as the difference stays within int range.
									return o2.getPrice() - o1.getPrice();
								}
							});
						}
						return resp;
					}

					@Override
					public void onTaskResult(List<TeacherDetail> result) {
						dismissLoadingDialog();
						// The teacher list opens together with mListGroups, in the order
						// getPieData sorted them.
						TeacherRecListActivity.startActivity(
								CourseOrderActivity.this, result,mListGroups);
					}

					@Override
					public void onTaskFailed(int failedCode, String message) {
						// On failure only the loading dialog is closed; this code shows no further
						// message and the screen stays open.
						dismissLoadingDialog();
					}
				});
	}
	
	/**
	 * Orders groups by the string form of getHour(), compared character by character, and by name
	 * when those strings are equal. getPieData sorts with it before choosing which groups get
	 * their own slice.
	 */
	class ComparatorGroup implements Comparator {  
		  
	    public int compare(Object arg0, Object arg1) {  
	        SubClassGroup group0 = (SubClassGroup) arg0;  
	        SubClassGroup group1 = (SubClassGroup) arg1;   
	        int flag = (group0.getHour()+"").compareTo(group1.getHour()+"");  
	        if (flag == 0) {  
	            return group0.getName().compareTo(group1.getName());  
	        } else {  
	            return flag;  
	        }  
	    }  
	  
	}  

	/**
	 * This is the recommend row, found in initContentView; a click starts doLoadRecommendTeacher.
	 */
	private RelativeLayout rlToRecommend;

}
