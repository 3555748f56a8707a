/*
 * Robolectric tests for the Mine tab's feedback, FAQ and About screens, the share dialog, the
 * update check, the in-app web pages, push messages and the course pie chart, each run against a
 * BackendServer that up() starts and down() stops. The helpers walk the view tree for visible
 * views by predicate or exact text, click them and then idle the main looper so posted work runs
 * before the next assertion. started() drains the queue of activity intents, so a test calls it
 * once to clear old intents and again to read what its own step started. Tests that need a user
 * call mine(), which logs in before launching.
 */
package com.dalnevex.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalnevex.server.BackendServer;
import com.dalnevex.student.activity.course.CoursePie;
import com.dalnevex.student.activity.course.CourseProgress;
import com.dalnevex.student.activity.main.MainActivity;
import com.dalnevex.student.activity.more.AboutActivityDetail;
import com.dalnevex.student.activity.teacher.TeacherDetailActivity;
import com.dalnevex.student.activity.teacher.TeacherListActivity;
import com.dalnevex.student.activity.teacher.TeacherVideosActivity;
import com.dalnevex.student.activity.web.BrowserActivity;
import com.dalnevex.student.activity.web.RegCodeBrowserActivity;
import com.sina.weibo.sdk.component.view.AttentionComponentView;
import com.umeng.update.UmengUpdateAgent;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/** Feedback, FAQ and About, share, update check, web pages, push messages and CoursePie (jobs A.25-A.28, A.30, A.31). */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {
	/**
	 * The test application, set in up() and used for strings, the package manager and the
	 * Robolectric record of started activities.
	 */
	private Application app;

	@Before
	public void up() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Started before every test, because mine(), url() and the push handlers all reach the
		// app's backend.
		BackendServer.start(BackendServer.DEFAULT_PORT);
	}

	@After
	public void down() {
		BackendServer.stop();
		// aboutRows asserts this static is non-null after the Weibo tap, so it is cleared here to
		// keep a value from an earlier test from passing that check.
		AttentionComponentView.sLastFollow = null;
		GwxApp.release();
	}

	private Activity launch() throws Exception {
		// Starts whatever activity the package manager returns as the launcher entry, the same way
		// the system opens the app.
		return Ui.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Logs in, starts the app from its launcher and opens the Mine tab. */
	private Activity mine() throws Exception {
		// Logging in before the launch means the Mine tab opens at once rather than sending the
		// tap to the login screen.
		Ui.login("13800138000", "123456");
		Activity main = launch();
		Ui.tap(main, R.id.tvMineTab);
		return main;
	}

	/** The first visible view below root that matches. */
	private static View find(View v, Predicate<View> p) {
		// A view that is not VISIBLE prunes its whole subtree, so a match inside a hidden parent
		// counts as absent. shareIcon and text depend on this when they assert null for a hidden
		// icon or title.
		if (v.getVisibility() != View.VISIBLE) return null;
		if (p.test(v)) return v;
		// The search is depth-first in child order, and the first match wins. A view that is not a
		// ViewGroup fails the loop condition at once and ends as a leaf.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), p);
			if (f != null) return f;
		}
		return null;
	}

	private static View text(View root, String text) {
		// The match is on the whole text, so "最新版本：1.4.0" has to be the complete label and not a
		// substring of one.
		return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
	}

	private static void click(View root, String text) {
		View v = text(root, text);
		assertNotNull("no " + text, v);
		v.performClick();
		// Idling runs whatever the click posted, such as dialogs, toasts or activity starts, so
		// the caller can assert on it straight away.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View shareIcon(Activity a) {
		// The share button is recognised by the resource its drawable was created from
		// (R.drawable.ic_share), read through the Robolectric shadow, and not by a view id.
		return find(a.getWindow().getDecorView(), v -> v instanceof ImageView && ((ImageView) v).getDrawable() != null
				&& shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == R.drawable.ic_share);
	}

	private static View dialog() {
		// This assumes some dialog has been shown in the current test; callers use it right after
		// the tap that opens one.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	private static String str(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The last activity intent started, after dropping any earlier ones. */
	private Intent started() {
		// Takes one intent from the started-activity queue and then empties the rest, so a later
		// call sees only intents started after this one. It returns null when nothing was started,
		// which is how the tests assert that a tap opened no screen.
		Intent last = shadowOf(app).getNextStartedActivity();
		while (shadowOf(app).getNextStartedActivity() != null) ;
		return last;
	}

	private String url(String path) {
		// The resource URL is joined directly with the path, so paths here are written without a
		// leading slash, for example "page/about".
		return app.getString(R.string.server_url) + path;
	}

	@Test
	public void feedback() throws Exception {
		Activity main = mine();
		Ui.tap(main, R.id.tvFeedback);
		Activity fb = Ui.next(main);
		// The content is typed with spaces around it on purpose; the stored feedback asserted
		// below has them trimmed.
		Ui.type(fb, R.id.etFeedback, " 希望多些物理老师 ");
		Ui.type(fb, R.id.etContactInfo, "qq 12345");
		click(fb.getWindow().getDecorView(), "发送");
		Ui.waitFor("feedback sent", fb::isFinishing);
		assertEquals(fb.getString(R.string.toast_feedback_success), Ui.toast());
		List<JSONObject> stored = BackendServer.feedbacks();
		assertEquals(1, stored.size());
		assertEquals("希望多些物理老师", stored.get(0).getString("content"));
		assertEquals("qq 12345", stored.get(0).getString("contact"));
		// "1" is the user id the backend holds for the account that mine() logs in.
		assertEquals("1", stored.get(0).getString("user_id"));
	}

	@Test
	public void feedbackChecks() throws Exception {
		Activity main = mine();
		Ui.tap(main, R.id.tvFeedback);
		Activity fb = Ui.next(main);
		View root = fb.getWindow().getDecorView();
		// Content made only of spaces counts as empty, so sending is refused with the
		// empty-feedback toast before contact is checked.
		Ui.type(fb, R.id.etFeedback, "   ");
		Ui.type(fb, R.id.etContactInfo, "qq 12345");
		click(root, "发送");
		assertEquals(fb.getString(R.string.toast_feedback_empty), Ui.toast());
		Ui.type(fb, R.id.etFeedback, "好用");
		// A blank contact is refused in the same way once the content is valid.
		Ui.type(fb, R.id.etContactInfo, " ");
		click(root, "发送");
		assertEquals(fb.getString(R.string.toast_contact_empty), Ui.toast());
		// With the server stopped, the send fails on the network. The failure toast arrives
		// asynchronously, so the test waits for it and then checks that the screen stayed open
		// with the typed text kept.
		BackendServer.stop();
		Ui.type(fb, R.id.etContactInfo, "qq 12345");
		click(root, "发送");
		Ui.waitFor("failure", () -> fb.getString(R.string.toast_feedback_failed).equals(Ui.toast()));
		assertFalse(fb.isFinishing());
		assertEquals("好用", str(fb, R.id.etFeedback));
		// Cancel closes the screen even after a failed send.
		click(root, "取消");
		assertTrue(fb.isFinishing());
	}

	@Test
	public void faqAndAbout() throws Exception {
		Activity main = mine();
		Ui.tap(main, R.id.tvFaq);
		assertEquals(app.getString(R.string.faq_text), str(Ui.next(main), R.id.tvFaq));
		Ui.tap(main, R.id.tvAboutUs);
		Activity about = Ui.next(main);
		// The expected label is fmt_version filled with the versionName from the package manager,
		// and both the About screen and its detail page must show exactly this text.
		String version = app.getString(R.string.fmt_version, app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
		assertEquals(version, str(about, R.id.tvVersion));
		Ui.tap(about, R.id.frMoreDetail);
		Activity detail = Ui.next(about);
		assertEquals(AboutActivityDetail.class, detail.getClass());
		assertEquals(version, str(detail, R.id.tvVersion));
		detail.findViewById(R.id.tvCopyRight).performLongClick();
		assertEquals("gwx", Ui.toast());
	}

	@Test
	public void aboutRows() throws Exception {
		Activity main = mine();
		Ui.tap(main, R.id.tvAboutUs);
		Activity about = Ui.next(main);
		// Clears intents left over from launching and opening About, so the next started() reads
		// only the website row's intent.
		started();
		Ui.tap(about, R.id.linWebGWX);
		Intent web = started();
		assertEquals(BrowserActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(app.getString(R.string.web_url_http), web.getStringExtra("url"));

		Ui.tap(about, R.id.linCustomerPhone);
		// The phone row opens a confirmation dialog first, so no call intent exists until "确定" is
		// tapped.
		assertNull(started());
		click(dialog(), "确定");
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + app.getString(R.string.customer_service_number), call.getDataString());

		Ui.tap(about, R.id.linCustomerEmail);
		click(dialog(), "确定");
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail intent arrives wrapped in a chooser, and the ACTION_SEND intent is read from
		// its EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(app.getString(R.string.customer_email_value), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		Ui.tap(about, R.id.linWeibo);
		assertNotNull(AttentionComponentView.sLastFollow);
		assertEquals("", AttentionComponentView.sLastFollow.accessToken);

		Ui.tap(about, R.id.linWeiXin);
		// No WeChat package is installed in the Robolectric package manager, so the row only shows
		// the not-installed toast and starts nothing.
		assertEquals(app.getString(R.string.toast_share_weixin_not_install), Ui.toast());
		assertNull(started());
	}

	@Test
	public void shareApp() throws Exception {
		Activity main = mine();
		started();
		Ui.tap(main, R.id.tvRecommendFriends);
		// "更多" picks the generic system share, which goes through a chooser; the shared text ends
		// with the site URL.
		click(dialog(), "更多");
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(app.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getString(R.string.web_url_http)));
	}

	@Test
	public void shareTargets() throws Exception {
		Activity main = mine();
		started();
		Ui.tap(main, R.id.tvRecommendFriends);
		// Before any client is installed, WeChat shows the not-installed toast and Weibo starts
		// nothing, and both taps go to the same dialog.
		click(dialog(), "微信");
		assertEquals(app.getString(R.string.toast_share_weixin_not_install), Ui.toast());
		click(dialog(), "微博");
		assertNull(started());
		// Registering both packages with the shadow package manager makes the same dialog start
		// targeted ACTION_SEND intents on the next taps.
		for (String pkg : new String[] {"com.tencent.mm", "com.sina.weibo"}) {
			PackageInfo pi = new PackageInfo();
			pi.packageName = pkg;
			shadowOf(app.getPackageManager()).installPackage(pi);
		}
		click(dialog(), "微信");
		Intent wx = started();
		assertEquals(Intent.ACTION_SEND, wx.getAction());
		assertEquals("com.tencent.mm", wx.getPackage());
		// The share dialog is opened again before each further choice, and "取消" is checked to
		// dismiss it.
		Ui.tap(main, R.id.tvRecommendFriends);
		click(dialog(), "微博");
		assertEquals("com.sina.weibo", started().getPackage());
		Ui.tap(main, R.id.tvRecommendFriends);
		click(dialog(), "取消");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void updateCheck() throws Exception {
		Activity main = mine();
		Ui.tap(main, R.id.linCheckUpdate);
		// With no property set, a manual check reports that the installed version is the latest.
		assertEquals(app.getString(R.string.check_app_result_version), Ui.toast());

		String apk = "http://localhost:18080/apk/student-1.4.0.apk";
		// The property holds three comma-separated fields, the last being the apk URL that "立即更新"
		// is expected to open.
		System.setProperty(UmengUpdateAgent.LATEST_PROPERTY, "14,1.4.0," + apk);
		try {
			// The app is launched again so the check made at startup sees the property and shows
			// the update dialog at once.
			main = launch();
			assertNotNull(text(dialog(), "最新版本：1.4.0"));
			click(dialog(), "以后再说");
			Ui.tap(main, R.id.tvMineTab);
			Ui.tap(main, R.id.linCheckUpdate);
			// After "以后再说" closed the startup dialog, a manual check from Mine must show it again.
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			started();
			click(dialog(), "立即更新");
			Intent view = started();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(apk, view.getDataString());
		} finally {
			// Cleared in finally so a failed assertion does not leave later tests seeing an
			// available update.
			System.clearProperty(UmengUpdateAgent.LATEST_PROPERTY);
		}
	}

	@Test
	public void webPage() throws Exception {
		Activity main = mine();
		Ui.tap(main, R.id.llActivity);
		Activity web = Ui.next(main);
		assertEquals(RegCodeBrowserActivity.class, web.getClass());
		WebView wv = (WebView) web.findViewById(R.id.wvBrowser);
		assertEquals(url("page/activity"), shadowOf(wv).getLastLoadedUrl());
		// The Robolectric WebView loads no page, so the chrome client's callbacks are called by
		// hand to act as the page's progress and title events.
		shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 40);
		assertEquals(40, ((ProgressBar) web.findViewById(R.id.pbLoading)).getProgress());
		shadowOf(wv).getWebChromeClient().onReceivedTitle(wv, "邀请有礼");
		shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
		// At 100 the progress bar is reset to 0; at 40 it showed the value it was given.
		assertEquals(0, ((ProgressBar) web.findViewById(R.id.pbLoading)).getProgress());
		assertNotNull(text(web.getWindow().getDecorView(), "邀请有礼"));
		started();
		shareIcon(web).performClick();
		click(dialog(), "更多");
		Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("邀请好友一起学习", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The share text is the fixed invitation line followed by the page URL.
		assertEquals("注册填写邀请码 GWX2024 领取100元课时红包 " + url("page/activity"), send.getStringExtra(Intent.EXTRA_TEXT));
		Ui.tap(web, R.id.tvShare);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void webPageTitlesAndShare() throws Exception {
		Activity main = launch();
		// Opened with an empty title and no share arguments, the page shows no share icon and
		// takes its title from the page.
		BrowserActivity.startActivity(main, url("page/about"), "");
		Activity plain = Ui.next(main);
		WebView wv = (WebView) plain.findViewById(R.id.wvBrowser);
		assertEquals(url("page/about"), shadowOf(wv).getLastLoadedUrl());
		assertNull(shareIcon(plain));
		shadowOf(wv).getWebChromeClient().onReceivedTitle(wv, "关于我们");
		assertNotNull(text(plain.getWindow().getDecorView(), "关于我们"));

		// Given a title and share arguments, the screen keeps the title "活动" even after the page
		// reports its own, and it does show a share icon.
		BrowserActivity.startActivity(main, url("page/about"), "活动", "t", "x", url("page/about"));
		Activity shared = Ui.next(main);
		wv = (WebView) shared.findViewById(R.id.wvBrowser);
		shadowOf(wv).getWebChromeClient().onReceivedTitle(wv, "关于我们");
		assertNotNull(text(shared.getWindow().getDecorView(), "活动"));
		assertNull(text(shared.getWindow().getDecorView(), "关于我们"));
		shareIcon(shared).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// A push-started page is launched through the application context, so its intent is read
		// from the queue and started by hand; it always shows sharing.
		RegCodeBrowserActivity.startActivityForPush(app, url("page/about"), "");
		Activity pushed = Ui.start(started());
		assertNotNull(shareIcon(pushed));
		assertTrue(pushed.findViewById(R.id.tvShare).isShown());
	}

	private void push(String content) {
		MiPushMessage m = new MiPushMessage();
		m.setContent(content);
		// The broadcast is limited to the app's own package so it reaches the app's
		// PushMessageReceiver, and the looper is idled so onReceive has run before the caller
		// asserts.
		app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
				.putExtra(PushMessageReceiver.EXTRA_MESSAGE, m));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pushOpensTeacherList() throws Exception {
		// Launching first and draining the queue leaves only the intent the push starts.
		launch();
		started();
		// extend carries comma-separated teacher course ids and title the list heading; the list
		// is checked for that title and two of the teachers.
		push("{\"type\":\"course_list\",\"extend\":\"1005,1009\",\"title\":\"数学名师\"}");
		Activity list = Ui.start(started());
		assertEquals(TeacherListActivity.class, list.getClass());
		Ui.waitFor("teachers", () -> Ui.visibleTexts(list.getWindow().getDecorView()).containsAll(
				Arrays.asList("数学名师", "王建国", "吴浩")));
	}

	@Test
	public void pushTypes() throws Exception {
		launch();
		started();
		push("{\"type\":\"webview\",\"extend\":\"" + url("page/about") + "\",\"title\":\"关于\"}");
		Intent i = started();
		assertEquals(RegCodeBrowserActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(url("page/about"), i.getStringExtra("url"));
		push("{\"type\":\"course_video_list\",\"extend\":\"1001,1005\",\"title\":\"试听\"}");
		i = started();
		assertEquals(TeacherVideosActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1001,1005", i.getStringExtra("ids"));
		push("{\"type\":\"course_detail\",\"extend\":\"1005\",\"title\":\"王建国\"}");
		i = started();
		assertEquals(TeacherDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1005", i.getStringExtra("courseId"));
		push("{\"type\":\"version_update\",\"extend\":\"http://www.example.com/app.apk\"}");
		i = started();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://www.example.com/app.apk", i.getDataString());
		// Type matching is case-sensitive: "WEBVIEW" is not a known type and only brings
		// MainActivity forward.
		push("{\"type\":\"WEBVIEW\",\"extend\":\"x\"}");
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
		// Text that is not JSON, or JSON cut short, starts nothing and is expected not to throw
		// out of the receiver.
		push("not json");
		push("{\"type\":\"webview\"");
		assertNull(started());
	}

	@Test
	public void pushScanCode() throws Exception {
		String scan = "{\"type\":\"scan_code\",\"extend\":\"\",\"title\":\"\"}";
		// With no app screen open and nobody logged in, the scan-code push opens CourseProgress
		// directly.
		push(scan);
		assertEquals(CourseProgress.class.getName(), started().getComponent().getClassName());

		Ui.login("13800138000", "123456");
		launch();
		started();
		// With the app in front and a user logged in, the push shows a notification dialog instead
		// of starting a screen; only "确定" opens CourseProgress.
		push(scan);
		assertNull(started());
		assertNotNull(text(dialog(), app.getString(R.string.dialog_notification)));
		click(dialog(), "确定");
		Activity progress = Ui.start(started());
		assertEquals(CourseProgress.class, progress.getClass());
		View panel = progress.findViewById(R.id.relPopupDialog);
		Ui.waitFor("lesson ended", panel::isShown);
		// the lesson is confirmed elsewhere; the push makes the visible screen show the new state
		HttpURLConnection c = (HttpURLConnection) new URL(url("api/course/confirm")).openConnection();
		// POSTs lesson 401 with the logged-in user's token, changing the lesson state on the
		// server without going through the app.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("id=401&access_token=" + GwxApp.getCommonPrefs().getUser().getAccess_token()).getBytes("UTF-8"));
		}
		assertEquals(200, c.getResponseCode());
		// A further push while CourseProgress is visible starts no new screen; the visible one
		// reloads and swaps the ended panel for the QR code.
		push(scan);
		assertNull(started());
		Ui.waitFor("qr code", () -> !panel.isShown() && progress.findViewById(R.id.rel_qr_code).isShown());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void coursePie() throws Exception {
		Activity main = launch();
		CoursePie.startActivity(main);
		Activity pie = Ui.next(main);
		View chart = find(pie.getWindow().getDecorView(), v -> v instanceof com.dalnevex.student.view.PanelDountChart);
		// A positive width shows the chart was laid out, which the bitmap size below needs.
		assertTrue(chart.getWidth() > 0);
		Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		ShadowCanvas sc = shadowOf(canvas);
		assertEquals(5, sc.getArcPaintHistoryCount());
		// The sweeps add up to 360. Each arc starts where the previous one ended, from 270
		// (straight up): 270, 360, 450, 486, 504. For example 25% of 360 gives 90 and 35% gives
		// 126.
		float[] sweeps = {90, 90, 36, 18, 126};
		float start = 270;
		for (int i = 0; i < 5; i++) {
			assertEquals(start, sc.getDrawnArc(i).startAngle, 0.01);
			assertEquals(sweeps[i], sc.getDrawnArc(i).sweepAngle, 0.01);
			start += sweeps[i];
		}
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < sc.getTextHistoryCount(); i++) texts.add(sc.getDrawnTextEvent(i).text);
		// The percentage labels carry one decimal, and a long segment name is cut off with "..."
		// in the chart.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("25.0%", "数学", "美术美术美术...", "35.0%")));
		// the outer circle in the chart's colour; a redraw starts straight up again
		assertEquals(pie.getResources().getColor(R.color.pie_cycle), sc.getDrawnCircle(0).paint.getColor());
		Canvas again = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
		chart.draw(again);
		// Drawing the same chart a second time starts again from 270, so the start angle is not
		// carried over from one draw to the next.
		assertEquals(270, shadowOf(again).getDrawnArc(0).startAngle, 0.01);
	}
}
