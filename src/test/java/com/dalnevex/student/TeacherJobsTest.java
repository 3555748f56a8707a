/*
 * Robolectric tests that drive the student app's home, search, teacher list, teacher detail,
 * collection, adviser and trial video screens against a local BackendServer. The server is started
 * before each test and torn down after it, along with the app's global state and a static push
 * alias, so no test sees another's data. Tests that check offline behaviour stop the server
 * partway through, so the same screen can be seen with served, cached and absent data. Each step
 * starts or taps a screen, then follows the intents that screen started through its Robolectric
 * shadow, and asserts on the texts, selections and extras it finds. CommonPrefs is the state
 * shared between screens within a test: history, hot terms, login, the device report flag and
 * cached banners.
 */
package com.dalnevex.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalnevex.server.BackendServer;
import com.dalnevex.student.activity.course.AdviserCourseMgrActivity;
import com.dalnevex.student.activity.course.CourseChoose;
import com.dalnevex.student.activity.course.CourseProgress;
import com.dalnevex.student.activity.course.CourseSearchActivity;
import com.dalnevex.student.activity.course.UploadHomeWork;
import com.dalnevex.student.activity.teacher.TeacherAdviserActivity;
import com.dalnevex.student.activity.teacher.TeacherBookActivity;
import com.dalnevex.student.activity.teacher.TeacherCollectActivity;
import com.dalnevex.student.activity.teacher.TeacherDetailActivity;
import com.dalnevex.student.activity.teacher.TeacherDetailBaseInfoFragment;
import com.dalnevex.student.activity.teacher.TeacherDetailPackageFragment;
import com.dalnevex.student.activity.teacher.TeacherListActivity;
import com.dalnevex.student.activity.teacher.TeacherVideoPlayerActivity;
import com.dalnevex.student.activity.teacher.TeacherVideosActivity;
import com.dalnevex.student.activity.user.UserLoginActivity;
import com.dalnevex.student.activity.web.BrowserActivity;
import com.dalnevex.student.activity.web.RegCodeBrowserActivity;
import com.dalnevex.student.adapter.main.BannerPageAdapter;
import com.dalnevex.student.dialog.ShareDialog;
import com.dalnevex.student.prefs.CommonPrefs;
import com.dalnevex.lib.activity.GwxHttpFrameXlvActivity;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/** Jobs A.2-A.8: home banners and tiles, course categories, search, teacher list and detail, collections, trial videos. */
@RunWith(RobolectricTestRunner.class)
public class TeacherJobsTest {
	/**
	 * The application context shared by every test, used for launch intents, string resources and
	 * push-style starts whose intents are recorded on the application's shadow.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void up() throws Exception {
		// Started fresh for each test so screens load served data; tests that need offline paths
		// call stop themselves.
		BackendServer.start(BackendServer.DEFAULT_PORT);
	}

	@After
	public void down() {
		// Teardown undoes what a test may have left behind: the server, the app's global state and
		// the static alias, so the next test starts logged out with no leftovers.
		BackendServer.stop();
		GwxApp.release();
		// The alias is a static field, so without this reset it would survive into the next test.
		com.xiaomi.mipush.sdk.MiPushClient.sAlias = null;
	}

	// A.2: the server's banners scroll every 3 s while the home tab shows; each banner type opens its screen
	@Test
	public void homeBannersScrollAndOpenTheirScreens() throws Exception {
		Activity main = main();
		ViewPager vp = (ViewPager) main.findViewById(R.id.asvpAdvert);
		// Five served banners must be bound before timing starts, or the pager has nothing to
		// scroll.
		Ui.waitFor("banners", () -> banners(main).getLoopCount() == 5);
		// The banners auto-scroll every 3 s on the recommend tab: starting at item 0, one 3 s step
		// moves to item 1.
		idle(3000);
		assertEquals(1, vp.getCurrentItem());
		Ui.tap(main, R.id.tvCourseTypeTab);
		// While the categories tab shows, 6 s (two periods) pass with no movement, so the scroll
		// pauses off the home tab.
		idle(6000);
		assertEquals(1, vp.getCurrentItem());
		Ui.tap(main, R.id.tvRecommendTab);
		// Back on the recommend tab, scrolling resumes from item 1, so 3 s later it is at item 2.
		idle(3000);
		assertEquals(2, vp.getCurrentItem());

		// Parallel arrays: banner i must open screens[i] and show every text in shown[i], one
		// entry for each of the five banner types.
		Class<?>[] screens = { RegCodeBrowserActivity.class, TeacherListActivity.class, TeacherDetailActivity.class,
				TeacherVideosActivity.class, BrowserActivity.class };
		String[][] shown = { { "新用户注册领红包" }, { "名师推荐", "王建国", "吴浩", "孙磊" }, { "王建国", "教龄：15年" },
				{ "免费试听", "小数乘法的巧算", "一元一次方程解题技巧" }, { "关于我们" } };
		for (int i = 0; i < 5; i++) {
			tapBanner(main, i);
			Activity a = Ui.next(main);
			assertEquals(screens[i], a.getClass());
			see(a, shown[i]);
		}
	}

	// A.2 checks: default banner when cache and server fail, cached banners offline, the device report kept once sent
	@Test
	public void homeFallbacksAndDeviceReport() throws Exception {
		CommonPrefs prefs = GwxApp.getCommonPrefs();
		// Stopped before the first launch, so there is neither a cache nor a server and only the
		// single built-in banner can appear.
		BackendServer.stop();
		Activity off = main();
		Ui.waitFor("default banner", () -> banners(off).getLoopCount() == 1);
		// Gives any late load time to replace the default banner before its type is checked.
		Ui.settle(300);
		assertEquals("none", banners(off).getItem(0).getType());
		tapBanner(off, 0);
		// A banner of type "none" must start nothing when tapped.
		assertNull(shadowOf(off).getNextStartedActivity());
		// The device report failed while offline, so its sent flag stays false and the next online
		// launch must retry it.
		assertFalse(prefs.isDeviceInfoSended());
		// A.3: the categories tab shows the asset catalogue without the server
		Ui.tap(off, R.id.tvCourseTypeTab);
		see(off, "数学", "小学数学", "初中物理");

		BackendServer.start(BackendServer.DEFAULT_PORT);
		Activity on = main();
		// With the server back, a new launch sends the report and sets the flag.
		Ui.waitFor("device report", prefs::isDeviceInfoSended);
		Ui.waitFor("server banners", () -> banners(on).getLoopCount() == 5);

		// Offline again; the five banners from the previous launch must now come from the cache.
		BackendServer.stop();
		Activity cached = main();
		Ui.waitFor("cached banners", () -> banners(cached).getLoopCount() == 5);
	}

	// A.2 tiles: search and trial videos open directly, the others ask for login first; that login opens nothing
	@Test
	public void homeTilesAskForLoginWhenLoggedOut() throws Exception {
		Activity main = main();
		// Search and trial videos need no login and open their screens directly.
		Ui.tap(main, R.id.ivSearch);
		assertEquals(CourseSearchActivity.class, Ui.next(main).getClass());
		Ui.tap(main, R.id.csarlTeacherAudition);
		assertEquals(TeacherVideosActivity.class, Ui.next(main).getClass());
		int[] tiles = { R.id.csarlTeacherAdviser, R.id.csarlCodeClass, R.id.csarlUploadWork, R.id.csarlCourseMgr };
		for (int id : tiles) {
			Ui.tap(main, id);
			// getNextStartedActivityForResult consumes the queued start, so each loop iteration
			// sees only its own tile's login request.
			ShadowActivity.IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
			assertEquals(UserLoginActivity.class.getName(), r.intent.getComponent().getClassName());
			// Request code 3 is what the home screen uses when it asks for login from a tile.
			assertEquals(3, r.requestCode);
		}
		// Returning the login result must not replay the tapped tile, and the recommend tab must
		// stay selected.
		loginFrom(main, "13800138000");
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(main.findViewById(R.id.tvRecommendTab).isSelected());
		// Once logged in, tiles[i] must open screens[i] directly.
		Class<?>[] screens = { TeacherAdviserActivity.class, CourseProgress.class, UploadHomeWork.class,
				AdviserCourseMgrActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			Ui.tap(main, tiles[i]);
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	// A.3 + A.5: categories tab -> a course -> its teachers -> a teacher's detail
	@Test
	public void courseTypeOpensTeacherListAndDetail() throws Exception {
		Activity main = main();
		Ui.tap(main, R.id.tvCourseTypeTab);
		see(main, "数学", "初中数学");
		((ListView) main.findViewById(R.id.lv)).performItemClick(null, 2, 2);
		Activity list = Ui.next(main);
		see(list, "初中数学", "王建国", "刘洋");
		// Position 2 with id 1 picks the second teacher, 刘洋, whose detail is then checked.
		list(list).performItemClick(null, 2, 1);
		see(Ui.next(list), "刘洋", "教龄：5年");
	}

	// A.4: hot terms from the server, local matches, a result opens its teachers, BACK clears then closes, history kept
	@Test
	public void searchCourseOpensTeacherListAndKeepsHistory() throws Exception {
		Activity main = main();
		Ui.tap(main, R.id.ivSearch);
		// A controller, not Ui.start, so the test can run pause, stop and destroy itself; history
		// is only checked after destroy.
		ActivityController<Activity> c = controller(shadowOf(main).getNextStartedActivity());
		Activity s = c.get();
		Ui.waitFor("hot terms", () -> tags(s, R.id.flSearchHot).size() == 5);
		// The served hot terms must also be saved to prefs; this is what the offline test later
		// reads back.
		assertEquals(tags(s, R.id.flSearchHot), GwxApp.getCommonPrefs().getSearchHots());
		// Typing filters the local catalogue: "数学" matches the three math courses in this order.
		Ui.type(s, R.id.etSearch, "数学");
		ListView results = (ListView) s.findViewById(R.id.lvCourseSearchResult);
		assertEquals(Arrays.asList("小学数学", "初中数学", "高中数学"), items(results));
		// Position 1 is 初中数学, which opens its teacher list and becomes the only history entry.
		results.performItemClick(null, 1, 1);
		see(Ui.next(s), "初中数学", "王建国", "刘洋");
		// BACK ends in finish() on a device (Robolectric's onBackPressed skips the screen's override)
		s.finish();
		assertFalse(s.isFinishing());
		assertEquals(0, results.getCount());
		// With the results already empty, the second finish really closes the screen.
		s.finish();
		assertTrue(s.isFinishing());
		// History is checked after destroy, the last step of this lifecycle.
		c.pause().stop().destroy();
		assertEquals(Arrays.asList("初中数学"), GwxApp.getCommonPrefs().getSearchHistories());
	}

	// A.4 checks: offline hot terms from prefs; tags open their teachers; history at most 6, newest first
	@Test
	public void searchHistoryAndTags() throws Exception {
		CommonPrefs prefs = GwxApp.getCommonPrefs();
		// Seeded before the server stops, so the screen can only show what prefs hold: six history
		// entries, the cap, and one offline hot term.
		prefs.saveSearchHistory(new LinkedList<>(Arrays.asList("h1", "h2", "h3", "h4", "h5", "h6")));
		prefs.saveSearchHot(new ArrayList<>(Arrays.asList("离线热词")));
		BackendServer.stop();
		ActivityController<Activity> c = controller(new Intent(app, CourseSearchActivity.class));
		Activity s = c.get();
		// Lets the failed hot-term request finish, so the assertion sees the prefs fallback and
		// not a half-loaded state.
		Ui.settle(300);
		assertEquals(Arrays.asList("离线热词"), tags(s, R.id.flSearchHot));
		assertEquals(Arrays.asList("h1", "h2", "h3", "h4", "h5", "h6"), tags(s, R.id.flSearchHistory));
		// History tag index 2 is "h3"; tapping it opens the teacher list with that course name as
		// the extra.
		tag(s, R.id.flSearchHistory, 2).performClick();
		assertEquals("h3", shadowOf(s).getNextStartedActivity().getStringExtra("courseName"));
		tag(s, R.id.flSearchHot, 0).performClick();
		assertEquals("离线热词", shadowOf(s).getNextStartedActivity().getStringExtra("courseName"));
		ListView results = (ListView) s.findViewById(R.id.lvCourseSearchResult);
		// Each key picks its first local match. Worked trace from [h1..h6]: after 高中数学 the list is
		// [高中数学, h1..h5]; after 小学英语 it is [小学英语, 高中数学, h1..h4]; the repeated 高中数学 moves to the
		// front and is not duplicated, which gives want.
		for (String key : new String[] { "高中", "英语", "高中数学" }) {
			Ui.type(s, R.id.etSearch, key);
			results.performItemClick(null, 0, 0);
		}
		List<String> want = Arrays.asList("高中数学", "小学英语", "h1", "h2", "h3", "h4");
		assertEquals(want, tags(s, R.id.flSearchHistory));
		c.pause().stop().destroy();
		// The same capped, newest-first list must survive destroy into prefs.
		assertEquals(want, prefs.getSearchHistories());
	}

	// A.5 + A.8 checks: lists by ids (banner/push) keep the ids' order and cannot be pulled; a course's list can
	@Test
	public void listsByIdsHaveNoPaging() throws Exception {
		// Push-style start by the ids "1009,1005"; rows must come back in that id order, not in
		// server order.
		TeacherListActivity.startActivityForPush(app, "1009,1005", "推荐");
		Activity byIds = started();
		see(byIds, "推荐", "吴浩", "王建国");
		assertEquals(Arrays.asList("吴浩", "王建国"), texts(list(byIds), R.id.tvName));
		TeacherVideosActivity.startActivityForPush(app, "1009,1001", "精选");
		Activity videos = started();
		see(videos, "精选", "圆锥曲线的统一解法");
		assertEquals(Arrays.asList("圆锥曲线的统一解法", "小数乘法的巧算"), texts(list(videos), R.id.tvTitle));
		// A list opened by course name, which unlike the id lists supports pull-to-refresh.
		TeacherListActivity.startActivity(byIds, "初中数学");
		Activity byName = Ui.next(byIds);
		see(byName, "王建国", "刘洋");

		// with the server gone only the course's list asks again when pulled (and toasts its failure)
		BackendServer.stop();
		// Clears toasts from earlier steps so the count covers only the three pulls.
		ShadowToast.reset();
		pull(list(byIds));
		pull(list(videos));
		pull(list(byName));
		Ui.waitFor("failed refresh", () -> ShadowToast.shownToastCount() > 0);
		// Extra time for any late toast, so a count of exactly one shows that only the course list
		// asked and failed.
		Ui.settle(300);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("加载失败", Ui.toast());
	}

	// A.6: the detail's header, video, three sections, schedule, packages; call, share, book and a package
	@Test
	public void teacherDetailShowsAllAndCallsSharesBooks() throws Exception {
		// Logged in first so booking and packages open their screens directly instead of asking
		// for login.
		Ui.login("13800138000", "123456");
		Activity main = main();
		Ui.tap(main, R.id.ivSearch);
		Activity s = Ui.next(main);
		// Waits on the hot-term contents, not just a count, so the served terms are in place
		// before tag 0 is tapped.
		Ui.waitFor("hot terms", () -> tags(s, R.id.flSearchHot).contains("初中数学"));
		tag(s, R.id.flSearchHot, 0).performClick();
		Activity list = Ui.next(s);
		see(list, "王建国");
		// Position 1 with id 0 is the first teacher, 王建国.
		list(list).performItemClick(null, 1, 0);
		Activity d = Ui.next(list);
		see(d, "王建国", "性别：男", "教龄：15年", "科目：初中数学        任职情况：北京四中", "中考数学命题研究，帮助学生构建知识体系");
		// Row 1 is bound fresh from the adapter, so the check does not depend on what is scrolled
		// into view.
		View info = row(d, TeacherDetailBaseInfoFragment.class, 1);
		assertTrue(Ui.visibleTexts(info).containsAll(Arrays.asList("一元一次方程解题技巧", "        教龄15年，北京四中特级教师。",
				"        中考数学命题研究，帮助学生构建知识体系。", "        所教学生成绩平均提高15分以上。")));
		List<String> shown = Ui.visibleTexts(info);
		// Binding again into the same recycled view must give identical texts, so binding replaces
		// content and never appends to it.
		assertEquals("bound again", shown, Ui.visibleTexts(row(d, TeacherDetailBaseInfoFragment.class, 1, info)));
		// Schedule slots are numbered 1 upwards across morning, afternoon and night in that order.
		// Only LinearLayout children count as slots, and a slot is booked when its first child is
		// selected.
		List<Integer> slots = new ArrayList<>();
		int n = 0;
		for (int id : new int[] { R.id.llAm, R.id.llPm, R.id.llNg }) {
			ViewGroup g = (ViewGroup) info.findViewById(id);
			for (int i = 0; i < g.getChildCount(); i++) {
				View slot = g.getChildAt(i);
				if (slot instanceof LinearLayout && ((ViewGroup) slot).getChildAt(0).isSelected()) {
					slots.add(n + 1);
				}
				// n counts after the check, so the first slot is 1 and numbering carries on from
				// one period to the next.
				n += slot instanceof LinearLayout ? 1 : 0;
			}
		}
		assertEquals(Arrays.asList(1, 2, 4, 5, 7), slots);
		info.findViewById(R.id.ivVideoPlay).performClick();
		// The play button must start the player with teacher 1005's clip.
		assertTrue(shadowOf(d).getNextStartedActivity().getStringExtra(TeacherVideoPlayerActivity.EXTRAS_STRING_VIDEO_URI).endsWith("/video/1005.mp4"));
		View pack = row(d, TeacherDetailPackageFragment.class, 3);
		// Package row 3 shows name, course, hours, unit price and total: 20 × 210 = 4200.
		assertEquals(Arrays.asList("20课时包", "初中数学", "20课时", "210元/课时", "总价：4200元"), Ui.visibleTexts(pack));

		Ui.tap(d, R.id.flTeacherContact);
		// Contacting asks for confirmation; only after "确定" is the call intent started.
		Ui.tapDialog("确定");
		Intent call = shadowOf(d).getNextStartedActivity();
		// Action and data are compared as one string, so a failure shows both values.
		assertEquals(Intent.ACTION_CALL + " tel:13900000005", call.getAction() + " " + call.getData());
		Ui.tap(d, R.id.ivShare);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
		Ui.tap(d, R.id.flTeacherBook);
		assertEquals(TeacherBookActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		// Tapping a package passes the whole package object to the next screen as the
		// "coursePackage" serializable extra.
		pack.findViewById(R.id.rlLayoutRoot).performClick();
		Intent book = shadowOf(d).getNextStartedActivity();
		assertEquals("20课时包", ((com.dalnevex.student.bean.course.CoursePackage) book.getSerializableExtra("coursePackage")).getPackage());
	}

	// A.6 checks: no video hides its block; no number toasts; book or a package logged out asks for login (and collects
	// nothing after it), then the user taps again; a failed load toasts and leaves the buttons inert
	@Test
	public void teacherDetailBranches() throws Exception {
		TeacherDetailActivity.startActivityForPush(app, "1004", "");
		Activity d = started();
		see(d, "赵琳");
		// Teacher 1004 has no video, so the whole video block is GONE, not just empty.
		assertEquals(View.GONE, row(d, TeacherDetailBaseInfoFragment.class, 1).findViewById(R.id.llVideoAll).getVisibility());
		Ui.tap(d, R.id.flTeacherContact);
		// With no phone number, contact only toasts and shows no dialog.
		assertEquals(app.getString(R.string.toast_teacher_mobile_disable), Ui.toast());
		Ui.tap(d, R.id.flTeacherBook);
		// Logged out, book asks for login with request code 2, the detail screen's code, unlike
		// home's 3.
		assertEquals(2, shadowOf(d).getNextStartedActivityForResult().requestCode);
		row(d, TeacherDetailPackageFragment.class, 2).findViewById(R.id.rlLayoutRoot).performClick();
		assertEquals(2, shadowOf(d).getNextStartedActivityForResult().requestCode);
		// Cleared so the assertion below sees only events raised after the login returns.
		MobclickAgent.EVENTS.clear();
		loginFrom(d, "13800138000");
		// Returning the login result must start nothing and must not collect (no clickCollection
		// event); the user has to tap book again.
		assertNull(shadowOf(d).getNextStartedActivity());
		assertFalse(MobclickAgent.EVENTS.contains("clickCollection"));
		Ui.tap(d, R.id.flTeacherBook);
		assertEquals(TeacherBookActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());

		// Stopped before this detail loads, so its data never arrives.
		BackendServer.stop();
		TeacherDetailActivity.startActivityForPush(app, "1005", "");
		Activity f = started();
		Ui.waitFor("network toast", () -> app.getString(R.string.toast_network_error).equals(Ui.toast()));
		// Resets dialogs so the null check cannot be satisfied or spoiled by a dialog from an
		// earlier step.
		ShadowDialog.reset();
		// With no data loaded, contact, book and collect must all do nothing: no screen and no
		// dialog.
		for (int id : new int[] { R.id.flTeacherContact, R.id.flTeacherBook, R.id.ivCollect }) {
			Ui.tap(f, id);
		}
		assertNull(shadowOf(f).getNextStartedActivity());
		assertNull(ShadowDialog.getLatestDialog());
	}

	// A.10: the level exam passed from the adviser's grade step closes the adviser, which opens the course chooser
	@Test
	public void adviserClosesAfterPassedExam() throws Exception {
		Ui.login("13800138000", "123456");
		Activity hub = Ui.start(new Intent(app, TeacherAdviserActivity.class));
		// Lets the adviser's grids load and bind before their cells are tapped; the shorter idles
		// after each tap let that step's work run.
		idle(1000);
		((ViewGroup) ((ViewGroup) hub.findViewById(R.id.acgvCourse)).getChildAt(0)).getChildAt(0).findViewById(R.id.llLayoutRoot).performClick();
		idle(600);
		((ViewGroup) ((ViewGroup) hub.findViewById(R.id.acgvRecommend)).getChildAt(0)).getChildAt(1).findViewById(R.id.llLayoutRoot).performClick();
		idle(600);
		((ViewGroup) hub.findViewById(R.id.acgvSubLevel)).getChildAt(1).performClick();
		Ui.waitFor("exam", () -> shadowOf(hub).peekNextStartedActivityForResult() != null);
		// Feeds RESULT_OK from the exam back to the adviser, as a passed exam would, which must
		// close it and open the course chooser.
		shadowOf(hub).receiveResult(shadowOf(hub).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertTrue(hub.isFinishing());
		assertEquals(CourseChoose.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
	}

	// A.7: My collections from Mine (newest first) -> a row's detail -> uncollect, collect; the list follows
	@Test
	public void collectionsFollowCollectAndUncollect() throws Exception {
		Ui.login("13800138000", "123456");
		Activity main = main();
		Ui.tap(main, R.id.tvMineTab);
		Ui.tap(main, R.id.llMyCollect);
		ActivityController<Activity> c = controller(shadowOf(main).getNextStartedActivity());
		ListView lv = (ListView) c.get().findViewById(R.id.lvTeacherCollect);
		// Newest first: 张敏 was collected after 王建国.
		assertEquals(Arrays.asList("张敏", "王建国"), texts(lv, R.id.tvName));
		lv.performItemClick(null, 1, 1);
		// Pausing and stopping the list, as the detail covering it would, lets restart/resume
		// later trigger its reload.
		c.pause().stop();
		Activity d = Ui.next(c.get());
		see(d, "王建国");
		// A selected icon means the teacher is already collected.
		assertTrue(d.findViewById(R.id.ivCollect).isSelected());
		Ui.tap(d, R.id.ivCollect);
		Ui.waitFor("uncollected", () -> app.getString(R.string.toast_collect_cancel_success).equals(Ui.toast()));
		assertFalse(d.findViewById(R.id.ivCollect).isSelected());
		// The list reloads on restart, so the uncollected teacher disappears.
		c.restart().resume();
		assertEquals(Arrays.asList("张敏"), texts(lv, R.id.tvName));
		c.pause().stop();
		Ui.tap(d, R.id.ivCollect);
		Ui.waitFor("collected", () -> app.getString(R.string.toast_collect_success).equals(Ui.toast()));
		assertTrue(d.findViewById(R.id.ivCollect).isSelected());
		c.restart().resume();
		// Collecting again puts 王建国 back at the front as the newest.
		assertEquals(Arrays.asList("王建国", "张敏"), texts(lv, R.id.tvName));
	}

	// A.7 checks: the empty state; collect logged out asks for login, then replays; a failure toasts, icon kept
	@Test
	public void collectLoginReplayEmptyAndFailure() throws Exception {
		// This account has no collections, so the empty tip shows and the list is hidden.
		Ui.login("13800138001", "123456");
		Activity empty = Ui.start(new Intent(app, TeacherCollectActivity.class));
		assertEquals(View.VISIBLE, empty.findViewById(R.id.ivTip).getVisibility());
		assertFalse(empty.findViewById(R.id.lvTeacherCollect).isShown());
		// Logged out so tapping collect on the detail must ask for login.
		GwxApp.getCommonPrefs().loginOut();

		TeacherDetailActivity.startActivityForPush(app, "1003", "");
		Activity d = started();
		see(d, "陈静");
		Ui.tap(d, R.id.ivCollect);
		// Unlike book, collect is replayed once the login result returns, so it succeeds without a
		// second tap.
		loginFrom(d, "13800138001");
		Ui.waitFor("collected", () -> app.getString(R.string.toast_collect_success).equals(Ui.toast()));
		assertTrue(d.findViewById(R.id.ivCollect).isSelected());
		Activity col = Ui.start(new Intent(app, TeacherCollectActivity.class));
		assertEquals(Arrays.asList("陈静"), texts((ListView) col.findViewById(R.id.lvTeacherCollect), R.id.tvName));

		BackendServer.stop();
		// The icon is selected, so this tap tries to uncollect; with the server gone it fails and
		// the icon must stay selected.
		Ui.tap(d, R.id.ivCollect);
		Ui.waitFor("failed", () -> app.getString(R.string.toast_collect_cancel_failed).equals(Ui.toast()));
		assertTrue(d.findViewById(R.id.ivCollect).isSelected());
	}

	// A.8: trial videos tile -> list -> the cover plays the served clip (a load failure: toast and close) -> the row
	// opens the detail
	@Test
	public void trialVideosPlayAndOpenDetail() throws Exception {
		Activity main = main();
		Ui.tap(main, R.id.csarlTeacherAudition);
		Activity v = Ui.next(main);
		see(v, "试听课程", "小数乘法的巧算");
		ListView lv = list(v);
		// texts skips rows without an item, so this counts only real videos.
		assertEquals(6, texts(lv, R.id.tvTitle).size());
		// Converts adapter position 1 into a child index by subtracting the first visible
		// position; its cover plays clip 1001.
		lv.getChildAt(1 - lv.getFirstVisiblePosition()).findViewById(R.id.flCoverDiv).performClick();
		Activity p = Ui.next(v);
		VideoView vv = (VideoView) p.findViewById(R.id.vvVideo);
		String uri = shadowOf(vv).getVideoURIString();
		assertTrue(uri.endsWith("/video/1001.mp4"));
		HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
		// Fetches the served clip: an MP4 file's first box has its type "ftyp" in bytes 4 to 7,
		// after the 4-byte size.
		assertEquals(200, c.getResponseCode());
		assertEquals("video/mp4", c.getContentType());
		byte[] head = new byte[8];
		new DataInputStream(c.getInputStream()).readFully(head);
		assertEquals("ftyp", new String(head, 4, 4, "US-ASCII"));
		// Robolectric's VideoView never prepares by itself, so the prepared callback is fired by
		// hand; then the video plays and the spinner hides.
		shadowOf(vv).getOnPreparedListener().onPrepared(null);
		assertTrue(vv.isPlaying());
		assertEquals(View.INVISIBLE, p.findViewById(R.id.pbLoading).getVisibility());
		// A playback error must toast and close the player.
		shadowOf(vv).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals(app.getString(R.string.toast_video_load_failed), Ui.toast());
		assertTrue(p.isFinishing());
		// Tapping the row itself, not its cover, opens the teacher detail.
		lv.performItemClick(null, 1, 0);
		see(Ui.next(v), "张敏", "教龄：12年");
	}

	// ---------------------------------------------------------------- helpers

	private Activity main() throws Exception {
		// The launcher intent opens the app the way the home screen icon does.
		return Ui.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Starts the activity started last from a plain context (push-style starts). */
	private Activity started() throws Exception {
		// Push-style starts run on the application context, so their intents are queued on the
		// application's shadow, not on any activity's.
		return Ui.start(shadowOf((android.app.Application) app).getNextStartedActivity());
	}

	private static ActivityController<Activity> controller(Intent i) throws Exception {
		@SuppressWarnings("unchecked")
		Class<Activity> cls = (Class<Activity>) Class.forName(i.getComponent().getClassName());
		// setup takes the activity to resumed, the state a visible screen is in.
		return Robolectric.buildActivity(cls, i).setup();
	}

	private static void idle(long ms) {
		// Advances the main looper's clock by ms and runs the tasks that fall due, so timers such
		// as the 3 s banner scroll fire predictably.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static BannerPageAdapter banners(Activity main) {
		return (BannerPageAdapter) ((ViewPager) main.findViewById(R.id.asvpAdvert)).getAdapter();
	}

	/** Shows banner i and taps it. */
	private static void tapBanner(Activity main, int i) throws Exception {
		ViewPager vp = (ViewPager) main.findViewById(R.id.asvpAdvert);
		// No animation, so the pager lands on item i in one step.
		vp.setCurrentItem(i, false);
		Ui.settle(50);
		for (int c = 0; c < vp.getChildCount(); c++) {
			// Pager children are not in item order, so the page on screen is the child whose left
			// edge equals the pager's scroll position.
			if (vp.getChildAt(c).getLeft() == vp.getScrollX()) {
				((ViewGroup) vp.getChildAt(c)).getChildAt(1).performClick();
				return;
			}
		}
		// Reached when no child sits at the scroll position, e.g. if layout has not run.
		throw new AssertionError("no banner page " + i);
	}

	/** Waits until the activity shows all the texts. */
	private static void see(Activity a, String... texts) throws Exception {
		// Collects visible texts from the whole window, so texts in fragments and headers count
		// too.
		Ui.waitFor(Arrays.toString(texts), () -> Ui.visibleTexts(a.getWindow().getDecorView()).containsAll(Arrays.asList(texts)));
	}

	/** Logs in on the login screen the parent started last, and hands its result back. */
	private static void loginFrom(Activity parent, String mobile) throws Exception {
		Activity login = Ui.next(parent);
		Ui.type(login, R.id.etPhoneNum, mobile);
		Ui.type(login, R.id.etPwd, "123456");
		Ui.tap(login, R.id.tvLogin);
		// Finishing means the login screen accepted the credentials and set its result.
		Ui.waitFor("login", login::isFinishing);
		// Drops starts queued before the result returns, so later checks see only what the result
		// itself triggers.
		shadowOf(parent).clearNextStartedActivities();
		Ui.returnResult(parent, login);
	}

	private static ListView list(Activity a) {
		// Screens built on GwxHttpFrameXlvActivity expose their list; calling this on any other
		// screen throws ClassCastException.
		return ((GwxHttpFrameXlvActivity<?>) a).getListView();
	}

	/** A fresh view of a row of a detail pager page's list. */
	private static View row(Activity d, Class<?> page, int pos) {
		return row(d, page, pos, null);
	}

	/** A row of a detail pager page's list, bound into the given view (null: a fresh one). */
	private static View row(Activity d, Class<?> page, int pos, View convertView) {
		// Finds the first fragment of the given class in the detail pager; throws if the page is
		// not attached.
		for (Object f : ((FragmentActivity) d).getSupportFragmentManager().getFragments()) {
			if (page.isInstance(f)) {
				ListView lv = ((ListFragment) f).getListView();
				// Passing convertView lets a caller check rebinding into a recycled view.
				return lv.getAdapter().getView(pos, convertView, lv);
			}
		}
		throw new AssertionError("no " + page);
	}

	/** The texts of a text view in each row of a list's adapter. */
	private static List<String> texts(ListView lv, int id) {
		List<String> out = new ArrayList<>();
		// Each row is bound fresh from the adapter, so rows off screen count too; rows whose item
		// is null are skipped.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (lv.getAdapter().getItem(i) != null) {
				out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString());
			}
		}
		return out;
	}

	private static List<String> items(ListView lv) {
		List<String> out = new ArrayList<>();
		// Reads every position through the ListView, so each item must be a String or the cast
		// throws.
		for (int i = 0; i < lv.getCount(); i++) {
			out.add((String) lv.getItemAtPosition(i));
		}
		return out;
	}

	private static View tag(Activity s, int flow, int i) {
		// Tags are the flow layout's children in display order, so index i is the i-th tag shown.
		return ((ViewGroup) s.findViewById(flow)).getChildAt(i);
	}

	private static List<String> tags(Activity s, int flow) {
		// Each child of the flow layout must be a TextView.
		List<String> out = new ArrayList<>();
		ViewGroup g = (ViewGroup) s.findViewById(flow);
		for (int i = 0; i < g.getChildCount(); i++) {
			out.add(((TextView) g.getChildAt(i)).getText().toString());
		}
		return out;
	}

	/** Pulls the list down by 500 px, as a finger does. */
	private static void pull(ListView lv) {
		// All events share one timestamp: down at y 100, ten moves in 50 px steps to y 600, then
		// up there, 500 px in all.
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 150; y <= 600; y += 50) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
		// Runs the work the pull posted, such as starting a refresh request, before the caller
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
