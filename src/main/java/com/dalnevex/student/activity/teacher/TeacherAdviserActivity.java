/*
 * Walks the user through a three-step adviser: pick a course, pick a recommendation type, and
 * then, for the question-bank test only, pick a grade. mStep records the current step, and the
 * overridden finish steps back one level with animations instead of closing, while super.finish is
 * called directly where the screen must really close. mSelectedCoursePos carries the chosen course
 * across steps, HTTP callbacks and onActivityResult. The recommendation types go to CourseChoose,
 * a course exam started for a result, or a price-sorted teacher list fetched from the server.
 */
package com.dalnevex.student.activity.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentalor.adapter.OnItemViewClickListener;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.LinearListView;
import com.dalnevex.lib.activity.GwxHttpActivity;
import com.dalnevex.lib.httptask.GwxJsonListener;
import com.dalnevex.lib.httptask.GwxResponse;
import com.dalnevex.student.GwxApp;
import com.dalnevex.student.R;
import com.dalnevex.student.activity.course.CourseChoose;
import com.dalnevex.student.activity.course.CourseExamActivity;
import com.dalnevex.student.adapter.teacher.AdviserCourseAdapter;
import com.dalnevex.student.adapter.teacher.AdviserCourseGradeAdapter;
import com.dalnevex.student.adapter.teacher.AdviserRecTypeAdapter;
import com.dalnevex.student.bean.course.Course;
import com.dalnevex.student.bean.course.CourseExam;
import com.dalnevex.student.bean.teacher.AdviserRecType;
import com.dalnevex.student.bean.teacher.TeacherDetail;
import com.dalnevex.student.httptask.CourseHttpParamsUtil;
import com.dalnevex.student.httptask.TeacherHttpParamsUtil;
import com.dalnevex.student.umeng.UmengEvent;
import com.dalnevex.student.util.GwxDataUtil;
import com.dalnevex.student.view.AdviserAnimGridView;
import com.dalnevex.student.view.AdviserAnimLinearListView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 老师顾问
 */
public class TeacherAdviserActivity extends GwxHttpActivity implements UmengEvent {
	/**
	 * This code is checked in onActivityResult so only the result of the exam opened from this
	 * screen is handled.
	 */
	private final int REQUEST_CODE_COURSE_EXAM = 1;

	/** Logo */
	private ImageView mAivPatternLogo;
	/** 科目视图 */
	private AdviserAnimGridView mAcgvCourse;
	/** 推荐方式视图 */
	private AdviserAnimGridView mAcgvRecommend;
	/** 课程年级视图 */
	private AdviserAnimLinearListView mAalvCourseGrade;

	/** 科目-顾问 */
	private AdviserCourseAdapter mCourseAdapter; 
	/** 推荐方式适配器 */
	private AdviserRecTypeAdapter mRecommendAdapter;
	/** 推荐老师时课程年级 */
	private AdviserCourseGradeAdapter mCourseGradeAdapter;
	
	/** 提示图片 */
	private ImageView mAivTip;

	/** 科目-顾问(当前选中科目) */
	private int mSelectedCoursePos;

	/** 选择课程视图 */
	private final int STEP_COURSE = 1;
	/** 选择推荐方式视图 */
	private final int STEP_RECOMMEND = 2;
	/** 选择课程年级 */
	private final int STEP_COURSE_GRADE = 3;
	/** 记录当前步骤(默认顾问科目) */
	private int mStep = STEP_COURSE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithFloatTitle(R.layout.act_teacher_adviser);
	}

	@Override
	protected void initData() {
		// 初始科目适配器
		mCourseAdapter = new AdviserCourseAdapter();
		// Only courses for the signed-in user's phase are offered.
		List<Course> courseList = GwxApp.getCourseManager().getCourseByPhaseId(GwxApp.getCommonPrefs().getUser().getPhase());
		mCourseAdapter.setData(courseList);
		mCourseAdapter.setOnItemViewClickListener(new OnItemViewClickListener() {
			@Override
			public void onItemViewClick(int position, View convertView) {
				startRecommendViewsStep(position, false);
			}
		});

		// 推荐数据
		mRecommendAdapter = new AdviserRecTypeAdapter();
		mRecommendAdapter.setData(GwxDataUtil.getRecommendTypeList(this));
		mRecommendAdapter.setOnItemViewClickListener(new OnItemViewClickListener() {
			@Override
			public void onItemViewClick(int position, View convertView) {
				onRecommendTypeItemClick(position);
			}
		});

		// 推荐老师时课程年级
		mCourseGradeAdapter = new AdviserCourseGradeAdapter();
	}

	@Override
	protected void initTitleView() {
		getTitleView().setBackgroundDrawable(null);
		addTitleLeftImageView(R.drawable.ic_back_black, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calling super.finish directly bypasses the step-back override, so the title back
				// button always closes the whole screen.
				TeacherAdviserActivity.super.finish();
			}
		});
	}

	@Override
	protected void initContentView() {
		initImageViews();
		initCourseViews();
		initRecommendViews();
		initCourseGradeViews();

		// Passing false skips the back-animation check and the dismissal of the recommend grid on
		// first display.
		startCourseViewsStep(false);
	}

	/** 初始化图片 */
	private void initImageViews() {	
		// Logo
		mAivPatternLogo = (ImageView)findViewById(R.id.aivPatternLogo);
		mAivPatternLogo.setImageResource(R.drawable.ic_pattern_logo);
		// 提示图片
		mAivTip = (ImageView)findViewById(R.id.aivTip);
	}

	/** 初始化课程 */
	private void initCourseViews() {
		mAcgvCourse = (AdviserAnimGridView)findViewById(R.id.acgvCourse);
		mAcgvCourse.setColumn(3);
	}

	/** 初始化推荐方式 */
	private void initRecommendViews() {
		mAcgvRecommend = (AdviserAnimGridView)findViewById(R.id.acgvRecommend);
		mAcgvRecommend.setColumn(3);
	}

	/** 初始化课程年级 */
	private void initCourseGradeViews() {
		mAalvCourseGrade = (AdviserAnimLinearListView)findViewById(R.id.acgvSubLevel);
		mAalvCourseGrade.setOrientation(LinearLayout.VERTICAL);
		mAalvCourseGrade.setOnItemClickListener(new LinearListView.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				onCourseGradeItemClick(position);
			}
		});
	}

	@Override
	public void finish() {
		// 后退按钮 推荐方式选择步骤 需销毁推荐方式视图 恢复之前视图
		if (mStep == STEP_RECOMMEND) {
			startCourseViewsStep(true);
			// 销毁课程年级选择视图
		} else if (mStep == STEP_COURSE_GRADE) {
			startRecommendViewsStep(mSelectedCoursePos, true);
		} else {	
			super.finish();
		}
	}

	/**
	 * 开启选择课程步骤
	 * @param isBack 是否为模拟后退动作[默认动画特殊处理]
	 */
	private void startCourseViewsStep(boolean isBack) {
		if (isBack) {
			// 动画未执行完毕
			if (!mAcgvCourse.isOutAnimationEnded()) {
				return ;
			}
			mAcgvRecommend.dismissAdviserAnim();	
		}

		mAivTip.setImageResource(R.drawable.ic_adviser_course_select);
		mAcgvCourse.setAdapter(mCourseAdapter);
		showView(mAcgvCourse); // 显示科目
		mStep = STEP_COURSE;
	}

	/**
	 * 开启选择推荐方式步骤
	 * @param position 用户所选择视图在适配器中的位置
	 * @param isBack 是否为模拟后退动作[默认动画特殊处理]
	 */
	private void startRecommendViewsStep(int position, boolean isBack) {
		if (isBack) {
			if (!mAcgvRecommend.isOutAnimationEnded()) {
				return ;
			}			
			mAalvCourseGrade.dismissAdviserAnim();
		}

		// 数据校验
		Course course = mCourseAdapter.getItem(position); 
		if (null != course) {	
			// 非后退操作
			if (!isBack) {
				// Only a forward move hides the course grid; on a back move the grade list was
				// already dismissed above.
				mAcgvCourse.dismissAdviserAnim(); // 销毁课程视图
			}
			mSelectedCoursePos = position;
			mAivTip.setImageResource(R.drawable.ic_adviser_rec_select);
			mAcgvRecommend.setAdapter(mRecommendAdapter);

			ViewUtil.showView(mAcgvRecommend); // 显示推荐方式

			mStep = STEP_RECOMMEND;
		}		
	}

	/**
	 * 处理推荐方式的选择
	 * @param position 用户所选择视图在适配器中的位置
	 */
	private void onRecommendTypeItemClick(int position) {
		// 校验数据
		AdviserRecType recommendType = mRecommendAdapter.getItem(position);
		if (null == recommendType) {
			return ;
		}

		// Type 1 opens course selection, 2 goes on to the grade step, and 3 fetches teacher
		// recommendations; any other value does nothing.
		switch (recommendType.getType()) {
		// 知识点推荐
		case 1:
			Course course = mCourseAdapter.getItem(mSelectedCoursePos);
			if (null != course) {
				// 课程选择Activity
				CourseChoose.startActivity(this, course);
			}

			// 知识点推荐
			onUmengEvent(CLICK_KNOWLEDGE_BREAKING);
			break;
		// 题库测试
		case 2:
			// 课程年级选择步骤
			startCourseGradeViewsStep();

			// 题库测试
			onUmengEvent(CLICK_QUESTION_TEST);
			break;
		// 快速推荐
		case 3:
			// 快速推荐老师
			executeQuickRecommend();
			break;
		default:
			break;
		}
	}

	/**
	 * 设置课程年级数据源，显示
	 */
	private void startCourseGradeViewsStep() {
		Course course = mCourseAdapter.getItem(mSelectedCoursePos);
		if (null != course) {
			mAivTip.setImageResource(R.drawable.ic_adviser_grade_select);
			mAcgvRecommend.dismissAdviserAnim();

			// The grade list comes from the chosen course, so the grades shown depend on
			// mSelectedCoursePos.
			mCourseGradeAdapter.setData(course.getGrade());
			mAalvCourseGrade.setAdapter(mCourseGradeAdapter);
			showView(mAalvCourseGrade);

			mStep = STEP_COURSE_GRADE;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_CODE_COURSE_EXAM:
			// After a successful exam, the adviser closes through super.finish, avoiding the
			// step-back override, and course selection opens for the same course.
			if (RESULT_OK == resultCode) {
				// 结束当前Activity
				super.finish();
				// 启动课程选择Activity
				Course course = mCourseAdapter.getItem(mSelectedCoursePos);
				if (null != course) {
					// 课程选择Activity
					CourseChoose.startActivity(this, course);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 课程年级ItemView点击响应方法
	 * @param position 用户点击ItemView
	 */
	private void onCourseGradeItemClick(int position) {
		// These locals are captured by the callback below, so the exam result is paired with the
		// course and grade that were clicked.
		Course course = mCourseAdapter.getItem(mSelectedCoursePos);	
		Course.Grade grade = mCourseGradeAdapter.getItem(position);
		// 课程 - 年级 数据校验
		if (null == course || null == grade) {
			return ;
		}
		
		// 请求-课程测试题
		executeHttpTask(0, 
				CourseHttpParamsUtil.getCourseExam(grade.getId(), course.getId()), 
				new GwxJsonListener<CourseExam>(CourseExam.class) {
					@Override
					public void onTaskPre() {
						showLoadingDialog();						
					}

					@Override
					public void onTaskResult(CourseExam result) {
						dismissLoadingDialog();

						if (null != course && null != grade) {
							// The grade name becomes the exam title before it is handed to
							// CourseExamActivity.
							result.setTitle(grade.getName()); // 测试题目
							CourseExamActivity.startActivityForResult(TeacherAdviserActivity.this, course, result, REQUEST_CODE_COURSE_EXAM);
						}
					}

					@Override
					public void onTaskFailed(int failedCode, String msg) {
						dismissLoadingDialog();
						showToast(R.string.toast_course_exam_failed);
					}		
				});	
	}

	/** 快速推荐老师 */
	private void executeQuickRecommend() {
		Course course = mCourseAdapter.getItem(mSelectedCoursePos);
		if (null != course) {
			executeHttpTask(0, 
					TeacherHttpParamsUtil.getRecommendTeacher(course.getName(), course.getId()), 
					new GwxJsonListener<List<TeacherDetail>>(TeacherDetail.class) {
				@Override
				public void onTaskPre() {
					showLoadingDialog();
				}
				
				@Override
				public GwxResponse<List<TeacherDetail>> onTaskResponse(String jsonText) {
					GwxResponse<List<TeacherDetail>> resp = super.onTaskResponse(jsonText);
					// Sorting happens only on a successful response with a non-empty list;
					// otherwise the response is returned unchanged.
					if (resp.isSuccess() && !CollectionUtil.isEmpty(resp.getData())) {
						// 按照价格倒序排序
						Collections.sort(resp.getData(), new Comparator<TeacherDetail>() {
							@Override
							public int compare(TeacherDetail lhs, TeacherDetail rhs) {
								// Higher prices come first: prices 80, 120 and 100 become 120,
								// 100, 80, and equal prices return 0, so Collections.sort keeps
								// their server order.
								return lhs.getPrice() > rhs.getPrice() ? -1 : (lhs.getPrice() < rhs.getPrice() ? 1 : 0);
							}});
					}				
					return resp;
				}

				@Override
				public void onTaskResult(List<TeacherDetail> result) {
					dismissLoadingDialog();
					// 启动推荐老师Activity
					TeacherRecListActivity.startActivity(TeacherAdviserActivity.this, result);
					// 快速推荐
					onUmengEvent(CLICK_FAST_RECOMMEND);
				}

				@Override
				public void onTaskFailed(int failedCode, String msg) {
					// A failed request only closes the loading dialog, with no toast, unlike the
					// exam request.
					dismissLoadingDialog();
				}
			});
		}
	}
	
	/**
	 * 启动老师顾问Activity
	 * @param activity 启动当前Activity的Activity
	 */
	public static void startActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, TeacherAdviserActivity.class);
		activity.startActivity(intent);
	}
}
