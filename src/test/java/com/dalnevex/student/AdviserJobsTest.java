package com.dalnevex.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnevex.server.BackendServer;
import com.dalnevex.student.activity.course.CourseCar;
import com.dalnevex.student.activity.course.CourseChoose;
import com.dalnevex.student.activity.course.CourseExamActivity;
import com.dalnevex.student.activity.course.CourseExamHundredActivity;
import com.dalnevex.student.activity.course.CourseOrderActivity;
import com.dalnevex.student.activity.teacher.TeacherAdviserActivity;
import com.dalnevex.student.activity.teacher.TeacherBookAdviserActivity;
import com.dalnevex.student.activity.teacher.TeacherDetailActivity;
import com.dalnevex.student.activity.teacher.TeacherDetailAdviserActivity;
import com.dalnevex.student.activity.teacher.TeacherRecListActivity;
import com.dalnevex.student.adapter.course.CourseExamAdapter;
import com.dalnevex.student.bean.course.Course;
import com.dalnevex.student.bean.course.SubClassGroup;
import com.dalnevex.student.bean.teacher.TeacherDetail;
import com.dalnevex.student.dialog.ShareDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Issue 8: the teacher adviser hub, knowledge points and study plan, level exam, recommended and adviser teachers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AdviserJobsTest {

	@Before
	public void setUp() throws Exception {
		BackendServer.start(BackendServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		BackendServer.stop();
		GwxApp.release();
	}

	/** Logs in 13800138000 (phase 初中), opens the app and taps the adviser tile. */
	private static TeacherAdviserActivity hub() throws Exception {
		Ui.login("13800138000", "123456");
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity main = Ui.start(launch);
		Ui.tap(main, R.id.csarlTeacherAdviser);
		TeacherAdviserActivity hub = Ui.next(main);
		later(1000);
		ShadowToast.reset();
		return hub;
	}

	/** Runs the main looper while the clock moves on (delayed posts, animations). */
	private static void later(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	private static List<String> texts(Activity a) {
		return Ui.visibleTexts(a.getWindow().getDecorView());
	}

	/** Taps item i of an adviser grid (3 columns). */
	private static void tapGrid(Activity a, int gridId, int i) {
		ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(gridId)).getChildAt(i / 3);
		row.getChildAt(i % 3).findViewById(R.id.llLayoutRoot).performClick();
		later(600);
	}

	/** The visible text view with this text below v, or null. */
	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** Taps the visible view that shows the text. */
	private static void tapText(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			throw new AssertionError("no " + text + " in " + Ui.visibleTexts(root));
		}
		v.performClick();
		later(300);
	}

	/** Taps the row of a list that shows the text: the row's own listener, else the list's item click. */
	private static void tapRow(Activity a, int listId, String text) {
		ListView lv = (ListView) a.findViewById(listId);
		View v = find(lv, text);
		if (v == null) {
			throw new AssertionError("no row " + text + " in " + Ui.visibleTexts(lv));
		}
		while (!v.hasOnClickListeners() && v.getParent() != lv) {
			v = (View) v.getParent();
		}
		if (v.hasOnClickListeners()) {
			v.performClick();
		} else {
			int pos = lv.getPositionForView(v);
			lv.performItemClick(v, pos, lv.getItemIdAtPosition(pos));
		}
		later(800);
	}

	/** Waits until the activity has started another one (after a server reply), and starts that. */
	private static <A extends Activity> A opened(Activity from) throws Exception {
		Ui.waitFor("a screen from " + from, () -> shadowOf(from).peekNextStartedActivity() != null);
		return Ui.next(from);
	}

	private static void waitToast(String text) throws Exception {
		Ui.waitFor("toast " + text, () -> text.equals(Ui.toast()));
	}

	private static void assertBefore(List<String> texts, String first, String second) {
		assertTrue(texts.toString(), texts.indexOf(first) >= 0 && texts.indexOf(first) < texts.indexOf(second));
	}

	/** Hub → 初中数学 → knowledge points: the pick list of the subject's levels. */
	private static CourseChoose choose(TeacherAdviserActivity hub) throws Exception {
		tapGrid(hub, R.id.acgvCourse, 0);
		tapGrid(hub, R.id.acgvRecommend, 0);
		CourseChoose choose = Ui.next(hub);
		Ui.waitFor("levels", () -> find(choose.findViewById(R.id.edListView), "初二") != null);
		tapRow(choose, R.id.edListView, "初二");
		return choose;
	}

	/** The plan's recommendation, then the row of 王建国: the adviser teacher detail. */
	private static TeacherDetailAdviserActivity adviser(Activity plan) throws Exception {
		Ui.tap(plan, R.id.rlToRecommend);
		TeacherRecListActivity list = opened(plan);
		assertBefore(texts(list), "220元/课时", "180元/课时");
		tapRow(list, R.id.lvRecomTeachers, "王建国");
		TeacherDetailAdviserActivity detail = Ui.next(list);
		later(300);
		return detail;
	}

	/** Hub → 初中数学 → level exam → grade g (0 初一, 1 初二). */
	private static CourseExamActivity exam(TeacherAdviserActivity hub, int g) throws Exception {
		tapGrid(hub, R.id.acgvCourse, 0);
		tapGrid(hub, R.id.acgvRecommend, 1);
		((ViewGroup) hub.findViewById(R.id.acgvSubLevel)).getChildAt(g).performClick();
		return opened(hub);
	}

	/** Taps the option with this key on the page of question q. */
	private static void answer(Activity exam, int q, String key) {
		ViewPager vp = (ViewPager) exam.findViewById(R.id.vpQuestion);
		String title = ((CourseExamAdapter) vp.getAdapter()).getItem(q).getTitle();
		for (int i = 0; i < vp.getChildCount(); i++) {
			ViewGroup page = (ViewGroup) ((ViewGroup) vp.getChildAt(i)).getChildAt(0);
			if (title.equals(shadowOf((WebView) page.getChildAt(0)).getLastLoadData().data)) {
				find(page, key).performClick();
				later(100);
				return;
			}
		}
		throw new AssertionError("question " + q + " is not shown");
	}

	private static int page(Activity exam) {
		return ((ViewPager) exam.findViewById(R.id.vpQuestion)).getCurrentItem();
	}

	// ---------------------------------------------------------------- one test per job

	/** A.10: the phase's subjects, the three ways, the quick one: the subject's teachers, highest price first. */
	@Test
	public void quickRecommendation() throws Exception {
		TeacherAdviserActivity hub = hub();
		assertEquals("[初中数学, 初中物理]", texts(hub).toString());
		tapGrid(hub, R.id.acgvCourse, 0);
		assertEquals("[按知识点选, 水平测试, 快速推荐]", texts(hub).toString());
		tapGrid(hub, R.id.acgvRecommend, 2);
		TeacherRecListActivity list = opened(hub);
		assertBefore(texts(list), "王建国", "刘洋");
		tapRow(list, R.id.lvRecomTeachers, "刘洋");
		Intent i = shadowOf(list).getNextStartedActivity();
		assertEquals(TeacherDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1006", i.getStringExtra("courseId"));
	}

	/** A.11: pick points, drop one in the cart, the study plan by unit with related points and hours, the teachers. */
	@Test
	public void studyPlan() throws Exception {
		CourseChoose choose = choose(hub());
		tapRow(choose, R.id.edListView, "全等三角形（全等三角形的判定、角平分线的性质）");
		tapRow(choose, R.id.edListView, "尺规作图");
		tapRow(choose, R.id.edListView, "一次函数的图像");
		assertNull(find(choose.findViewById(R.id.edListView), "尺规作图"));
		Ui.tap(choose, R.id.rlToCar);
		CourseCar car = Ui.next(choose);
		tapRow(car, R.id.xListView, "尺规作图");
		Ui.tap(car, R.id.ivClose);
		Ui.returnResult(choose, car);
		assertEquals("2", ((TextView) choose.findViewById(R.id.tvCount)).getText().toString());
		assertTrue(texts(choose).contains("尺规作图"));

		Ui.tap(choose, R.id.rlToOrder);
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY); // a decimal comma
		CourseOrderActivity plan;
		try {
			plan = Ui.next(choose);
		} finally {
			Locale.setDefault(locale);
		}
		List<String> t = texts(plan);
		assertTrue(t.toString(), t.containsAll(Arrays.asList("学习计划", "第1单元 一次函数", "2课时",
				"第2单元 全等三角形", "知识点：全等三角形综合,全等三角形的判定,角平分线的性质", "6课时")));
		assertFalse(t.contains("尺规作图"));
		View pie = plan.findViewById(R.id.pieChart);
		pie.draw(new Canvas(Bitmap.createBitmap(pie.getWidth(), pie.getHeight(), Bitmap.Config.ARGB_8888)));

		TeacherDetailAdviserActivity detail = adviser(plan);
		assertTrue(texts(detail).contains("王建国"));
	}

	/** A.12: a grade's exam answered all right → the full-marks screen → back to the knowledge points. */
	@Test
	public void examAllRight() throws Exception {
		TeacherAdviserActivity hub = hub();
		CourseExamActivity exam = exam(hub, 1);
		assertTrue(texts(exam).contains("初中数学  初二"));
		answer(exam, 0, "C");
		answer(exam, 1, "B");
		tapText(exam.getWindow().getDecorView(), "提交");
		CourseExamHundredActivity hundred = Ui.next(exam);
		Ui.tap(hundred, R.id.tvRightNowSelectCourse);
		Ui.returnResult(exam, hundred);
		assertTrue(exam.isFinishing());
		Ui.returnResult(hub, exam);
		Intent i = shadowOf(hub).getNextStartedActivity();
		assertEquals(CourseChoose.class.getName(), i.getComponent().getClassName());
		assertEquals("初中数学", ((Course) i.getSerializableExtra("course")).getName());
	}

	/** A.13: the adviser teacher detail books with the plan's knowledge units (the booking is the booking issue's). */
	@Test
	public void adviserTeacherBook() throws Exception {
		CourseChoose choose = choose(hub());
		tapRow(choose, R.id.edListView, "一次函数的图像");
		Ui.tap(choose, R.id.rlToOrder);
		TeacherDetailAdviserActivity detail = adviser(Ui.next(choose));
		Ui.tap(detail, R.id.flTeacherBook);
		Intent i = shadowOf(detail).getNextStartedActivity();
		assertEquals(TeacherBookAdviserActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1005", ((TeacherDetail) i.getSerializableExtra("teacherDetail")).getCourse_id());
		@SuppressWarnings("unchecked")
		ArrayList<SubClassGroup> groups = (ArrayList<SubClassGroup>) i.getSerializableExtra("knowledgeList");
		assertEquals("一次函数", groups.get(0).getName());
		assertEquals(2, groups.get(0).getHour());
	}

	// ---------------------------------------------------------------- the screens' checks and branches

	/** The hub's steps go back one at a time; with the server down the exam toasts and the quick way does nothing. */
	@Test
	public void hubStepsAndFailures() throws Exception {
		TeacherAdviserActivity hub = hub();
		tapGrid(hub, R.id.acgvCourse, 1);
		tapGrid(hub, R.id.acgvRecommend, 1);
		assertEquals("[初二, 初三]", texts(hub).toString());
		// BACK ends in finish() on a device (Robolectric's onBackPressed skips the screen's override)
		hub.finish();
		later(600);
		assertEquals("[按知识点选, 水平测试, 快速推荐]", texts(hub).toString());
		hub.finish();
		later(600);
		assertEquals("[初中数学, 初中物理]", texts(hub).toString());
		assertFalse(hub.isFinishing());

		BackendServer.stop();
		tapGrid(hub, R.id.acgvCourse, 0);
		tapGrid(hub, R.id.acgvRecommend, 1);
		((ViewGroup) hub.findViewById(R.id.acgvSubLevel)).getChildAt(0).performClick();
		waitToast("测试题加载失败");
		hub.finish();
		later(600);
		ShadowToast.reset();
		final boolean[] done = {false};
		ShadowDialog.getLatestDialog().setOnDismissListener(d -> done[0] = true); // the loading dialog, reused
		tapGrid(hub, R.id.acgvRecommend, 2);
		Ui.waitFor("quick recommendation failed", () -> done[0]);
		assertNull(shadowOf(hub).getNextStartedActivity());
		assertNull(Ui.toast());
		hub.finish();
		later(600);
		hub.finish();
		assertTrue(hub.isFinishing());
	}

	/** Nothing picked → the toast; the cart toggles picks, and what it returns is picked, the rest back in the list. */
	@Test
	public void knowledgePicksAndCart() throws Exception {
		CourseChoose choose = choose(hub());
		Ui.tap(choose, R.id.rlToCar);
		assertEquals("请选择要补习的知识点", Ui.toast());
		ShadowToast.reset();
		Ui.tap(choose, R.id.rlToOrder);
		assertEquals("请选择要补习的知识点", Ui.toast());
		assertNull(shadowOf(choose).getNextStartedActivity());

		tapRow(choose, R.id.edListView, "尺规作图");
		tapRow(choose, R.id.edListView, "函数的概念");
		TextView count = (TextView) choose.findViewById(R.id.tvCount);
		assertEquals("2", count.getText().toString());
		Ui.tap(choose, R.id.rlToCar);
		CourseCar car = Ui.next(choose);
		tapRow(car, R.id.xListView, "尺规作图");
		tapRow(car, R.id.xListView, "尺规作图");
		tapRow(car, R.id.xListView, "函数的概念");
		Ui.tap(car, R.id.rlClick);
		Ui.returnResult(choose, car);
		assertEquals("1", count.getText().toString());
		assertTrue(texts(choose).contains("函数的概念"));
		assertFalse(texts(choose).contains("尺规作图"));

		Ui.tap(choose, R.id.rlToCar);
		car = Ui.next(choose);
		assertTrue(texts(car).contains("尺规作图"));
		assertFalse(texts(car).contains("函数的概念"));
		tapRow(car, R.id.xListView, "尺规作图");
		Ui.tap(car, R.id.ivClose);
		Ui.returnResult(choose, car);
		assertEquals(View.GONE, count.getVisibility());
		assertTrue(texts(choose).contains("尺规作图"));
	}

	/** Forward waits for an answer, the ends toast, commit comes with the last answer; wrong answers → the plan. */
	@Test
	public void examPagesAndWrongAnswers() throws Exception {
		TeacherAdviserActivity hub = hub();
		CourseExamActivity exam = exam(hub, 1);
		View root = exam.getWindow().getDecorView();
		tapText(root, "下一题");
		assertEquals(0, page(exam));
		assertNull(Ui.toast());
		tapText(root, "上一题");
		assertEquals("已经是第一题了", Ui.toast());
		answer(exam, 0, "A");
		assertEquals(1, page(exam));
		assertNull(find(root, "提交"));
		tapText(root, "下一题");
		assertEquals("已经是最后一题了", Ui.toast());
		answer(exam, 1, "B");
		tapText(root, "提交");
		CourseOrderActivity result = Ui.next(exam);
		List<String> t = texts(result);
		assertTrue(t.toString(), t.containsAll(Arrays.asList("测试结果", "答对：1/2道题",
				"第1单元 全等三角形", "第1节 全等三角形的判定", "3课时")));
		assertFalse(t.contains("第1节 一次函数的图像"));
		Ui.tap(result, R.id.rlToRecommend);
		assertBefore(texts(opened(result)), "220元/课时", "180元/课时");

		// no right answer: each question's point, by unit
		((ViewGroup) hub.findViewById(R.id.acgvSubLevel)).getChildAt(0).performClick();
		exam = opened(hub);
		answer(exam, 0, "B");
		answer(exam, 1, "A");
		tapText(exam.getWindow().getDecorView(), "提交");
		t = texts(Ui.next(exam));
		assertTrue(t.toString(), t.containsAll(Arrays.asList("答对：0/2道题", "第1单元 有理数", "第1节 数轴与绝对值",
				"第2单元 一元一次方程", "知识点：解一元一次方程")));
	}

	/** The adviser detail: collect and uncollect, call after the confirm, share. */
	@Test
	public void adviserTeacherActions() throws Exception {
		CourseChoose choose = choose(hub());
		tapRow(choose, R.id.edListView, "一次函数的图像");
		Ui.tap(choose, R.id.rlToOrder);
		TeacherDetailAdviserActivity detail = adviser(Ui.next(choose));
		List<View> icons = new ArrayList<View>();
		collectClickers(detail.getTitleView(), icons);
		View collect = icons.get(1);
		collect.performClick();
		waitToast("收藏成功");
		assertTrue(collect.isSelected());
		collect.performClick();
		waitToast("已取消收藏");
		assertFalse(collect.isSelected());

		Ui.tap(detail, R.id.flTeacherContact);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(Ui.visibleTexts(confirm.getWindow().getDecorView()).contains("确定拨打老师的电话吗？"));
		tapText(confirm.getWindow().getDecorView(), "确定");
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000005", call.getDataString());

		icons.get(2).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	private static void collectClickers(View v, List<View> out) {
		if (v.hasOnClickListeners()) {
			out.add(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collectClickers(((ViewGroup) v).getChildAt(i), out);
		}
	}
}
