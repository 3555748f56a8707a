/*
 * Runs a one-way quiz over a CourseExam's questions and routes the user by the outcome. Course and
 * exam arrive as intent extras. The pager has swiping disabled, so the back and forward labels and
 * answer clicks are the only ways to move. Answering a question advances automatically, and
 * answering the last one reveals the submit button. On submit, wrong answers are traced to
 * knowledge items: with none wrong, the perfect-score screen opens and its OK result closes this
 * screen with OK; otherwise the wrong items go to the order screen.
 */
package com.dalnevex.student.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import com.rentalor.adapter.OnItemViewClickListener;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.page.ExViewPager;
import com.dalnevex.lib.activity.GwxActivity;
import com.dalnevex.student.R;
import com.dalnevex.student.adapter.course.CourseExamAdapter;
import com.dalnevex.student.bean.course.Course;
import com.dalnevex.student.bean.course.CourseExam;
import com.dalnevex.student.bean.course.ExamQuestion;
import com.dalnevex.student.bean.course.SubClassGroup;
import com.dalnevex.student.bean.course.SubClassItem;
import com.dalnevex.student.bean.course.SubLevel;
import com.dalnevex.student.umeng.UmengEvent;
import com.dalnevex.student.util.GwxTextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseExamActivity extends GwxActivity implements UmengEvent
{

	private Course					mCourse;
	private CourseExam				mCourseExam;

	private TextView				mTvCompleted;

	// 测试题
	private TextView				mTvForward;
	private TextView				mTvBack;
	private ExViewPager				mViewPager;
	private CourseExamAdapter		mAdapter;

	/** 测试题标题 */
	private TextView				mTvExamTitle;
	private TextView				mTvProgressTop;
	private TextView				mTvProgressBtm;
	/**
	 * Mirrors the pager's page and is set only in onTestPageSelected.
	 */
	private int						mCurrentPagePos;

	/**
	 * Identifies the perfect-score screen's result in onActivityResult.
	 */
	private final int				REQUEST_CODE_HUNDRED	= 0x01;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_course_exam);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Only the perfect-score screen returning OK matters: it passes OK up to this screen's
		// caller and closes. Other results are ignored.
		if (requestCode == REQUEST_CODE_HUNDRED && resultCode == Activity.RESULT_OK)
		{
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	protected void initData()
	{
		mCourse = (Course) getIntent().getSerializableExtra("course");
		mCourseExam = (CourseExam) getIntent().getSerializableExtra("courseExam");

		mAdapter = new CourseExamAdapter();
		mAdapter.setData(mCourseExam.getQuestions());
		mAdapter.setOnItemViewClickListener(new OnItemViewClickListener()
		{
			@Override
			public void onItemViewClick(int position, View view)
			{
				// The position is the question's index, which onQuestionAnswerItemClick compares
				// with the last index.
				onQuestionAnswerItemClick(position);
			}
		});
	}

	@Override
	protected void initTitleView()
	{
		addTitleMiddleTextViewWithBack(R.string.knowledge_exam_question);
		mTvCompleted = addTitleRightTextView(R.string.commit, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onCompletedViewClick();
			}
		});
		// Submit stays hidden until the last question is answered.
		ViewUtil.hideView(mTvCompleted);
	}

	@Override
	protected void initContentView()
	{
		initViewPager();
		initActionViews();
		// Must follow initActionViews, which binds the progress views. It sets the first page's
		// progress and mCurrentPagePos directly.
		onTestPageSelected(0);
	}

	private void initActionViews()
	{
		// 考题标题
		mTvExamTitle = (TextView) findViewById(R.id.tvTestTitle);
		mTvExamTitle.setText(mCourse.getName());
		mTvExamTitle.append("  ");
		mTvExamTitle.append(mCourseExam.getTitle());

		// 考题进度
		mTvProgressTop = (TextView) findViewById(R.id.tvProgressTop);
		mTvProgressBtm = (TextView) findViewById(R.id.tvProgressBtm);

		// 上一题/下一题
		View.OnClickListener backOrForwardListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// One listener serves both labels: tvForward moves forward, and any other id moves
				// back.
				viewPagerBackOrForward(v.getId() == R.id.tvForward);
			}
		};

		mTvBack = (TextView) findViewById(R.id.tvBack);
		mTvBack.setOnClickListener(backOrForwardListener);
		mTvForward = (TextView) findViewById(R.id.tvForward);
		mTvForward.setOnClickListener(backOrForwardListener);
	}

	private void initViewPager()
	{
		mViewPager = (ExViewPager) findViewById(R.id.vpQuestion);
		// With swiping off, the checks in viewPagerBackOrForward are the only gate on moving.
		mViewPager.setScrollEnabled(false);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageSelected(int position)
			{
				onTestPageSelected(position);
			}
		});

		mViewPager.setAdapter(mAdapter);

		// The first page is selected only when there are questions.
		if (mAdapter.getCount() > 0)
		{
			mAdapter.notifyDataSetChanged();
			mViewPager.setCurrentItem(0);
		}
	}

	/**
	 * ViewPager试题页自动上一题、下一题
	 */
	private void viewPagerBackOrForward(boolean isForward)
	{
		if (isForward)
		{
			// Forward moves only when the current question has an answer; unanswered, it silently
			// stays. On the last page, for example position 4 of 5, a toast appears instead.
			if (mCurrentPagePos < mAdapter.getCount() - 1)
			{
				ExamQuestion eq = mAdapter.getItem(mCurrentPagePos);

				if (!eq.isUserAnswerEmpty())
				{
					mViewPager.setCurrentItem(mCurrentPagePos + 1);
				}
			}
			else
			{
				ToastUtil.showToast(R.string.toast_exam_alreay_last);
			}
		}
		else
		{
			// Going back needs no answer; only the first page refuses, with a toast.
			if (mCurrentPagePos > 0)
			{
				mViewPager.setCurrentItem(mCurrentPagePos - 1);
			}
			else
			{
				ToastUtil.showToast(R.string.toast_exam_alreay_first);
			}
		}
	}

	/**
	 * ViewPager试题页切换监听
	 */
	private void onTestPageSelected(int position)
	{
		mCurrentPagePos = position;

		// Uses a 1-based position, for example index 2 of 10 gives "3" and "10". The same styled
		// text goes to both progress views.
		Spannable s = GwxTextUtil.getCourseTestProgressStyle(String.valueOf(position + 1), String.valueOf(mAdapter.getCount()));
		mTvProgressTop.setText(s);
		mTvProgressBtm.setText(s);
	}

	/**
	 * 试题选项点击监听
	 */
	private void onQuestionAnswerItemClick(int position)
	{
		// The last answer reveals submit. Otherwise, forward is clicked on a later pass of the
		// main thread, after the current click handling, so the answer is already recorded when
		// the forward check runs.
		if (position == mAdapter.getCount() - 1)
		{
			ViewUtil.showView(mTvCompleted);
		}
		else
		{
			mTvForward.post(new Runnable()
			{
				@Override
				public void run()
				{
					mTvForward.performClick();
				}
			});
		}
	}

	private void onCompletedViewClick()
	{
		List<ExamQuestion> questions = mAdapter.getData();

		// Submitting does nothing when there are no questions or the exam has no knowledge items.
		if (CollectionUtil.isEmpty(questions))
		{
			return;
		}
		final Map<String, SubClassItem> itemMap = getSubClassItemMap();

		if (itemMap == null || itemMap.size() == 0)
		{
			// 试卷知识点数据为空
			return;
		}
		List<SubClassItem> wrongItems = getWrongSubClassItems(questions, itemMap);

		if (CollectionUtil.isEmpty(wrongItems))
		{
			// A perfect paper opens the perfect-score screen for a result, and only this branch
			// logs the submit event.
			CourseExamHundredActivity.startActivityForResult(CourseExamActivity.this, REQUEST_CODE_HUNDRED);
			onUmengEvent(CLICK_QUESTION_SUBMIT);
		}
		else
		{
			// In debug builds, a toast shows how many knowledge items were collected.
			if (LogMgr.isDebug())
			{
				ToastUtil.showToast("错了 " + wrongItems.size() + " 道题!!!");
			}

			// The exam's knowledge groups are wrapped into one SubLevel, because the order screen
			// takes a list of levels.
			SubLevel subLevel = new SubLevel();
			subLevel.setSubclass(mCourseExam.getKnowledge());

			ArrayList<SubLevel> subLevels = new ArrayList<SubLevel>();
			subLevels.add(subLevel);

			CourseOrderActivity.startActivity4Test(this, subLevels, wrongItems, mCourse);
		}
	}

	/**
	 * map[key:SubClassItem.id, value:SubClassItem]
	 */
	private Map<String, SubClassItem> getSubClassItemMap()
	{
		// [key:SubClassItem.id, value:SubClassItem]
		Map<String, SubClassItem> map = new HashMap<String, SubClassItem>();

		// Flattens every group's items into one map by id. A later item with the same id replaces
		// an earlier one, and no groups gives an empty map.
		List<SubClassGroup> klgList = mCourseExam.getKnowledge();

		if (!CollectionUtil.isEmpty(klgList))
		{
			for (int i = 0; i < klgList.size(); i++)
			{
				SubClassGroup sc = klgList.get(i);

				List<SubClassItem> scis = sc.getSubclass();

				if (!CollectionUtil.isEmpty(scis))
				{
					for (int j = 0; j < scis.size(); j++)
					{
						SubClassItem sci = scis.get(j);
						map.put(sci.getId(), sci);
					}
				}
			}
		}
		return map;
	}

	/**
	 * A wrong answer is traced through its second id. If that item has relation ids, the related
	 * items are added instead of the item itself. Answers whose second id is not in the map, and
	 * related ids that are not in it, add nothing. Nothing is deduplicated, so two wrong answers on the same item add it twice.
	 */
	private List<SubClassItem> getWrongSubClassItems(List<ExamQuestion> questions, Map<String, SubClassItem> itemMap)
	{
		List<SubClassItem> wrongItems = new ArrayList<SubClassItem>();

		for (int i = 0; i < questions.size(); i++)
		{
			ExamQuestion eq = questions.get(i);

			if (eq.isUserAnswerWrong())
			{
				// 该用户选项错误

				SubClassItem sci = itemMap.get(eq.getSecond_id());

				if (sci != null)
				{
					// For example, relation ids "a" and "b" with only "a" in the map add just item
					// "a", and the wrong item itself is not added.
					String[] relationIds = sci.getRelationsStr();

					if (relationIds == null || relationIds.length == 0)
					{
						// 没有关联知识点
						wrongItems.add(sci);
					}
					else
					{
						// 有关联知识点
						for (int j = 0; j < relationIds.length; j++)
						{
							if (itemMap.get(relationIds[j]) != null)
							{
								wrongItems.add(itemMap.get(relationIds[j]));
							}
						}
					}
				}
			}
		}

		return wrongItems;
	}

	/**
	 * The caller gets RESULT_OK only after a perfect paper and the perfect-score screen closing.
	 */
	public static void startActivityForResult(Activity activity, Course course, CourseExam courseExam, int requestCode)
	{
		Intent intent = new Intent();
		intent.setClass(activity, CourseExamActivity.class);
		intent.putExtra("course", course);
		intent.putExtra("courseExam", courseExam);
		activity.startActivityForResult(intent, requestCode);
	}
}
