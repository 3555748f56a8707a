/*
 * Lets the user pick knowledge points of one course from a two-level expandable list, then hands
 * the picks to the cart or order screens. The course comes in as the "course" extra.
 * initContentView binds the header, buttons and list, then asks the course manager for the levels;
 * their arrival builds the adapter through refreshAdapter. A child click runs refreshData, then an
 * animation, then refreshView, then refreshAdapter: this toggles the item's select flag, updates
 * mListSelectItems and the count badge, and marks the item removed. onActivityResult writes the
 * list returned by the cart back onto the flags in mListSubLevels.
 */
package com.dalnevex.student.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalor.asyncimage.AsyncImageView;
import com.dalnevex.lib.activity.GwxHttpActivity;
import com.dalnevex.student.GwxApp;
import com.dalnevex.student.R;
import com.dalnevex.student.adapter.course.CourseChooseAdapter;
import com.dalnevex.student.bean.course.Course;
import com.dalnevex.student.bean.course.SubClassItem;
import com.dalnevex.student.bean.course.SubLevel;
import com.dalnevex.student.manager.CourseManager;
import com.dalnevex.student.umeng.UmengEvent;
import com.dalnevex.student.view.AnimatedExpandableListView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

public class CourseChoose extends GwxHttpActivity implements UmengEvent {

	private Course mCourse;
	private AnimatedExpandableListView mEdListview;
	private AsyncImageView ivCourse;
	private TextView tvCourse;
	private TextView tvCourseSub;
	private RelativeLayout mRlToCar;
	private RelativeLayout mRlToOrder;
	// 选择的知识点集合
	private ArrayList<SubClassItem> mListSelectItems;
	// 所有一级二级知识点集合
	private ArrayList<SubLevel> mListSubLevels;
	/**
	 * Replaced by a new instance on every refreshAdapter call, so the child-click listener is
	 * attached again each time.
	 */
	private CourseChooseAdapter mElAdapter;
	private TextView tvCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithFloatTitle(R.layout.act_course_choose);
	}

	@Override
	protected void initData() {
		// Read from the extra that startActivity puts; the header views and the level request both
		// use this course.
		mCourse = (Course) getIntent().getSerializableExtra("course");
		mListSelectItems = new ArrayList<SubClassItem>();
	}

	@Override
	protected void initTitleView() {
		getTitleView().setBackgroundColor(Color.TRANSPARENT);
		getExDecorView().setBackgroundColor(Color.TRANSPARENT);
		addTitleLeftBackView();
	}

	@Override
	protected void initContentView() {
		ivCourse = (AsyncImageView) findViewById(R.id.viewHead).findViewById(R.id.ivCourse);
		tvCourse = (TextView) findViewById(R.id.viewHead).findViewById(R.id.tvCourse);
		tvCourseSub = (TextView) findViewById(R.id.viewHead).findViewById(R.id.tvCourseSub);
		ivCourse.setAsyncCacheScaleImageByLp(mCourse.getAssetsCircularIcon(),
				android.R.color.transparent);
		tvCourse.setText(mCourse.getName());
		mEdListview = (AnimatedExpandableListView) findViewById(R.id.edListView);
		mRlToCar = (RelativeLayout) findViewById(R.id.rlToCar);
		tvCount = (TextView) findViewById(R.id.tvCount);
		mRlToCar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cart opens only when at least one point is picked; with none, a toast asks
				// the user to choose.
				if (mListSelectItems.size() > 0) {
					CourseCar.startActivity4Result(CourseChoose.this, mListSelectItems, mCourse, 0);
				} else {
					showToast("请选择要补习的知识点");
				}
				// The analytics event is logged on every tap, including the empty case.
				onUmengEvent(CLICK_SELECTED_KNOWLEDGE);
			}
		});
		mRlToOrder = (RelativeLayout) findViewById(R.id.rlToOrder);
		mRlToOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListSelectItems.size() > 0) {
					// The order screen receives the full level list as well as the picks.
					CourseOrderActivity.startActivity4Choose(CourseChoose.this, mListSubLevels,
							mListSelectItems, mCourse);
				} else {
					showToast("请选择要补习的知识点");
				}
			}
		});
		// Keeps only one group open: expanding a group collapses the one expanded before it.
		// previousItem lives in this listener, so it carries over when refreshAdapter swaps
		// adapters.
		mEdListview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			int previousItem = -1;

			@Override
			public void onGroupExpand(int groupPosition) {
				if (groupPosition != previousItem)
					mEdListview.collapseGroup(previousItem);
				previousItem = groupPosition;

				// Remembered so that onActivityResult can reopen the same group after rebuilding
				// the adapter.
				mClickGroupPosition = groupPosition;
			}
		});
		mEdListview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
					long id) {
				// Returning false leaves the click to the list itself, so group taps still expand
				// and collapse.
				return false;
			}
		});

		// 获取一级，二级知识点数据
		GwxApp.getCourseManager().getSubLevels(this, mCourse.getId(),
				new CourseManager.CourseListener() {

					@Override
					public void onResult(List<SubLevel> result) {
						dismissLoadingDialog();
						// The manager's list is used as an ArrayList; -1 builds the adapter with
						// no group expanded.
						mListSubLevels = (ArrayList<SubLevel>) result;
						refreshAdapter(-1);
					}

					@Override
					public void onPre() {
						showLoadingDialog();
					}
				});
	}

	private void refreshData(final int groupPosition, final int childPosition, final View viewChild) {
		SubClassItem item = (SubClassItem) (mElAdapter.getChild(groupPosition, childPosition));
		// Deselection matches by id rather than by object, because after onActivityResult the list
		// holds the objects returned by the cart screen.
		if (item.isSelect()) {
			item.setSelect(false);
			for (int i = 0; i < mListSelectItems.size(); i++) {
				if (mListSelectItems.get(i).getId().equals(item.getId())) {
					mListSelectItems.remove(i);
				}
			}
		} else {
			item.setSelect(true);
			mListSelectItems.add(item);
		}
		mElAdapter.notifyDataSetChanged();
		refreshCount(mListSelectItems);
		// Further child clicks are ignored from here until refreshView sets the flag back.
		isClickItem = false;
		// After 100 ms, the child's rlItem slides right by the child's own width and fades to 0
		// over 300 ms; for example, a 720 px row moves 720 px. When the animation ends,
		// refreshView runs.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				float viewWidth = viewChild.getWidth();
				ViewPropertyAnimator.animate(viewChild.findViewById(R.id.rlItem)).translationX(viewWidth)
						.alpha(0).setDuration(300)
						.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								refreshView(groupPosition, childPosition);
							}
						});
			}
		}, 100);
	}

	/**
	 * Re-enables clicks and flags the item at that position of the level's full child list as
	 * removed. It then rebuilds the adapter with the same group expanded, so the row drops out of
	 * view.
	 */
	private void refreshView(int groupPosition, int childPosition) {
		isClickItem = true;
		mListSubLevels.get(groupPosition).getSubClassItemsNoRemove()
				.get(childPosition).setRemove(true);
		refreshAdapter(groupPosition);
	}

	/**
	 * A fresh adapter is built from mListSubLevels each time; groupPosition -1 means no group is
	 * expanded.
	 */
	private void refreshAdapter(int groupPosition) {
		mElAdapter = new CourseChooseAdapter(this, mListSubLevels);
		mEdListview.setAdapter(mElAdapter);
		if (groupPosition > -1) {
			mEdListview.expandGroup(groupPosition);
		}
		if (null != mElAdapter)
			mElAdapter.setOnItemChildViewClickListener(new CourseChooseAdapter.OnChildItemClickListener() {
				@Override
				public boolean onChildClick(View view, int groupPosition, int childPosition) {
					// A click during the animation window does nothing.
					if (isClickItem) {
						refreshData(groupPosition, childPosition, view);
					}
					return false;
				}
			});
	}

	/**
	 * True while child clicks may toggle items; it is false from refreshData until refreshView.
	 */
	private boolean isClickItem = true;

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so the closing transition uses these animations.
		overridePendingTransition(R.anim.stay, R.anim.push_exit_down_mid_time);
	}

	/**
	 * Stays -1 until a group is first expanded.
	 */
	private int mClickGroupPosition = -1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (null != data) {
				ArrayList<SubClassItem> backListItems = (ArrayList<SubClassItem>) data
						.getSerializableExtra("list");
				// Rebuilds only when the returned count differs from the current one. For example,
				// 3 picks with 2 returned triggers a rebuild; 3 returned leaves everything as it
				// is.
				if (null != backListItems && backListItems.size() != mListSelectItems.size()) {
					// First clears the select and remove flags on every item, then sets both flags
					// on each item whose id appears in the returned list.
					for (int i = 0; i < mListSubLevels.size(); i++) {
						for (int j = 0; j < mListSubLevels.get(i).getSubClassItems().size(); j++) {
							mListSubLevels.get(i).getSubClassItems().get(j).setRemove(false);
							mListSubLevels.get(i).getSubClassItems().get(j).setSelect(false);
						}
					}
					for (int i = 0; i < backListItems.size(); i++) {
						for (int j = 0; j < mListSubLevels.size(); j++) {
							for (int k = 0; k < mListSubLevels.get(j).getSubClassItems().size(); k++) {
								if (backListItems.get(i).getId()
										.equals(mListSubLevels.get(j).getSubClassItems().get(k).getId())) {
									mListSubLevels.get(j).getSubClassItems().get(k).setRemove(true);
									mListSubLevels.get(j).getSubClassItems().get(k).setSelect(true);
								}
							}
						}
					}
					// 赋值
					mListSelectItems.clear();
					// The selection now holds the returned objects, which is why deselection
					// compares ids.
					mListSelectItems.addAll(backListItems);
					refreshAdapter(mClickGroupPosition);
					refreshCount(mListSelectItems);
				}
			}
		}
	}

	/**
	 * 
	 * 描述 ： 刷新选择个数上的红点
	 */
	private void refreshCount(ArrayList<SubClassItem> list) {
		// An empty list hides the badge; otherwise the badge shows the count, for example 2 shows
		// "2".
		if (list.size() == 0) {
			goneView(tvCount);
		} else {
			showView(tvCount);
			tvCount.setText(list.size() + "");
		}
	}

	/**
	 * 启动
	 * 
	 * @param activity
	 *            上下文
	 * @param course
	 *            科目
	 */
	public static void startActivity(Activity activity, Course course) {
		// The course is sent as a serializable extra under the key that initData reads.
		Intent intent = new Intent();
		intent.setClass(activity, CourseChoose.class);
		intent.putExtra("course", course);
		activity.startActivity(intent);
	}
}
