/*
 * Robolectric end-to-end tests of the account screens, driven through real activities against a
 * local BackendServer that is started before each test and stopped after it. Each test taps and
 * types through the Ui helpers and waits on server-dependent results with Ui.waitFor. It then
 * checks toasts, result codes, the user stored in GwxApp's common prefs, broadcasts and the push
 * alias. SMS codes are read back by copying System.out into a buffer, because the server prints
 * each code there. Teardown restores System.out and resets app and push state.
 */
package com.dalnevex.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnevex.server.BackendServer;
import com.dalnevex.student.activity.main.MainActivity;
import com.dalnevex.student.activity.user.ForgetPwdPhoneActivity;
import com.dalnevex.student.activity.user.ForgetPwdPwdActivity;
import com.dalnevex.student.activity.user.RegisterPhoneActivity;
import com.dalnevex.student.activity.user.UserLoginActivity;
import com.dalnevex.student.bean.user.User;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Issue 6: log in, register, reset password, Mine tab, change phase and grade, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Collects every byte printed to System.out during a test; the printing may happen on another
	 * thread, so reads and writes lock on the buffer itself.
	 */
	private final ByteArrayOutputStream sms = new ByteArrayOutputStream();
	/**
	 * The stream in place before the test, kept so down() can restore it and so printed output
	 * still reaches the console meanwhile.
	 */
	private PrintStream out;

	@Before
	public void up() throws Exception {
		out = System.out;
		// the phone's inbox: the server prints each SMS code on the console
		System.setOut(new PrintStream(new OutputStream() {
			// Each byte goes to the console stream and to the buffer; the wrapping PrintStream is
			// created with autoflush on.
			public void write(int b) {
				out.write(b);
				synchronized (sms) {
					sms.write(b);
				}
			}
		}, true));
		// The redirect is in place before the server starts, so everything it prints from then on
		// lands in the buffer.
		BackendServer.start(BackendServer.DEFAULT_PORT);
	}

	@After
	public void down() {
		BackendServer.stop();
		System.setOut(out);
		GwxApp.release();
		// sAlias is a static field, so it would carry into the next test unless cleared here.
		MiPushClient.sAlias = null;
	}

	@Test
	public void logInFromOrderTab() throws Exception {
		// While logged out, tapping the order tab opens the login screen instead of the tab; once
		// the login result is handed back, main selects the order tab.
		MainActivity main = main().get();
		Ui.tap(main, R.id.tvOrderMgrTab);
		Activity login = Ui.next(main);
		Ui.type(login, R.id.etPhoneNum, "13800138000");
		Ui.type(login, R.id.etPwd, "123456");
		Ui.tap(login, R.id.tvLogin);
		Ui.waitFor("login", login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("登录成功", Ui.toast());
		User u = GwxApp.getCommonPrefs().getUser();
		assertEquals("1", u.getUser_id());
		assertTrue(u.isLogin());
		// The login also fills the local teacher collection store for user 1: two teachers and a
		// last saved course.
		assertEquals(2, GwxApp.getTeacherCollectDao().getTeachers("1").size());
		assertEquals("1001", GwxApp.getTeacherCollectDao().getLastSaveCourse("1").getCourse_id());
		assertTrue(sent("android.intent.app.action.login.success"));
		assertEquals("1", MiPushClient.sAlias);
		// Delivers login's result to main, as the system would after the login screen finishes.
		Ui.returnResult(main, login);
		assertTrue(main.findViewById(R.id.tvOrderMgrTab).isSelected());
	}

	@Test
	public void loginChecks() throws Exception {
		Activity a = Ui.start(new Intent(app, UserLoginActivity.class));
		// Each check clears toasts, taps and waits for one message, so the steps follow the
		// screen's validation order: empty phone, empty password, bad phone format, short
		// password, then the server rejecting a wrong password.
		check(a, R.id.tvLogin, R.string.toast_phone_num_empty);
		Ui.type(a, R.id.etPhoneNum, "12800138000");
		check(a, R.id.tvLogin, R.string.toast_pwd_empty);
		Ui.type(a, R.id.etPwd, "123456");
		check(a, R.id.tvLogin, R.string.toast_phone_num_error);
		Ui.type(a, R.id.etPhoneNum, "13800138000");
		Ui.type(a, R.id.etPwd, "12345");
		check(a, R.id.tvLogin, R.string.toast_pwd_short);
		Ui.type(a, R.id.etPwd, "654321");
		check(a, R.id.tvLogin, R.string.toast_account_or_pwd_error);
		assertFalse(a.isFinishing());
		assertTrue(GwxApp.getCommonPrefs().getUser().isUnLogin());
	}

	@Test
	public void loginWithoutPhaseAsksPhaseAndGrade() throws Exception {
		// Account 13800138002 has no phase, so login opens the phase picker and the user stays
		// logged out until a phase and a grade are chosen.
		Activity login = Ui.start(new Intent(app, UserLoginActivity.class));
		Ui.type(login, R.id.etPhoneNum, "13800138002");
		Ui.type(login, R.id.etPwd, "123456");
		Ui.tap(login, R.id.tvLogin);
		Activity phase = started(login);
		assertTrue(GwxApp.getCommonPrefs().getUser().isUnLogin());
		// BACK ends in finish(), which login mode blocks (Robolectric's onBackPressed skips the override)
		phase.finish();
		// The refused finish leaves the picker open.
		assertFalse(phase.isFinishing());
		// The positions picked here, 3 and then 2, end up stored as phase 3 and grade 2, which the
		// last assertion checks.
		pick(phase, 3);
		Activity grade = Ui.next(phase);
		pick(grade, 2);
		// Picking the grade closes the whole chain at once, login included.
		assertTrue(grade.isFinishing() && phase.isFinishing() && login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		User u = GwxApp.getCommonPrefs().getUser();
		assertEquals("3", u.getUser_id());
		assertEquals("3/2", u.getPhase() + "/" + u.getGrade());
	}

	@Test
	public void register() throws Exception {
		// Walks the whole sign-up chain from the Mine tab: phase, grade, phone, SMS code, then
		// password and invitation code; each screen is opened by the one before it, and all of
		// them close once login finishes.
		MainActivity main = main().get();
		Ui.tap(main, R.id.tvMineTab);
		Activity login = Ui.next(main);
		Ui.tap(login, R.id.tvReg);
		Activity phase = Ui.next(login);
		pick(phase, 1);
		Activity grade = Ui.next(phase);
		pick(grade, 5);
		Activity phone = Ui.next(grade);
		Ui.type(phone, R.id.etPhoneNum, "13900001111");
		Ui.tap(phone, R.id.tvNext);
		// The phone screen opens the code screen only after the server replies, so started waits
		// for it.
		Activity code = started(phone);
		// The code the server printed for this number is the only way to learn the right one.
		Ui.type(code, R.id.etSmsCode, lastCode("13900001111"));
		Ui.tap(code, R.id.tvNext);
		Activity pwd = Ui.next(code);
		Ui.type(pwd, R.id.etPwd, "abc123");
		Ui.type(pwd, R.id.etInvitationCode, "gwx2024");
		tapText(pwd.getWindow().getDecorView(), "完成");
		Ui.waitFor("register", login::isFinishing);
		assertEquals("注册成功", Ui.toast());
		for (Activity a : new Activity[] { phase, grade, phone, code, pwd }) {
			assertTrue(a + " open", a.isFinishing());
		}
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("4", MiPushClient.sAlias);
		Ui.returnResult(main, login);
		// The shown phase text ends in three spaces, as the layout fills it.
		assertEquals("小学五年级   ", text(main, R.id.tvPhase));
		assertEquals("新用户注册领红包", text(main, R.id.tvActivityTitle));
		// the server keeps the account
		Ui.login("13900001111", "abc123");
		assertEquals("1/5", GwxApp.getCommonPrefs().getUser().getPhase() + "/" + GwxApp.getCommonPrefs().getUser().getGrade());
	}

	@Test
	public void registerChecks() throws Exception {
		Activity phone = Ui.start(new Intent(app, RegisterPhoneActivity.class).putExtra("phaseId", "2").putExtra("grade", "1"));
		check(phone, R.id.tvNext, R.string.toast_phone_num_empty);
		Ui.type(phone, R.id.etPhoneNum, "1390000");
		check(phone, R.id.tvNext, R.string.toast_phone_num_error);
		Ui.type(phone, R.id.etPhoneNum, "13800138000");
		check(phone, R.id.tvNext, R.string.toast_phone_num_exists);
		Ui.type(phone, R.id.etPhoneNum, "13900002222");
		// Three requests for one number that each open the code screen, each closed again, leave
		// the fourth tap refused with the too-many toast.
		for (int i = 0; i < 3; i++) {
			Ui.tap(phone, R.id.tvNext);
			started(phone).finish();
		}
		check(phone, R.id.tvNext, R.string.toast_sms_code_failed_too_many);

		Ui.type(phone, R.id.etPhoneNum, "13900003333");
		Ui.tap(phone, R.id.tvNext);
		Activity code = started(phone);
		check(code, R.id.tvNext, R.string.toast_sms_code_empty);
		// the server, not the app, knows the code: a wrong one fails the registration
		Ui.type(code, R.id.etSmsCode, lastCode("13900003333") + "1");
		Ui.tap(code, R.id.tvNext);
		// The code screen moves on without checking the code; the error shows only when the
		// password screen submits.
		Activity wrong = Ui.next(code);
		Ui.type(wrong, R.id.etPwd, "123456");
		checkText(wrong.getWindow().getDecorView(), "完成", R.string.toast_sms_code_error);
		wrong.finish();
		// Waits out the countdown and requests a new code, so lastCode below returns the fresh
		// one.
		countdownAndResend(code, "13900003333");
		Ui.type(code, R.id.etSmsCode, lastCode("13900003333"));
		Ui.tap(code, R.id.tvNext);
		Activity pwd = Ui.next(code);
		View title = pwd.getWindow().getDecorView();
		checkText(title, "完成", R.string.toast_pwd_empty);
		Ui.type(pwd, R.id.etPwd, "12345");
		checkText(title, "完成", R.string.toast_pwd_short);
		Ui.type(pwd, R.id.etPwd, "123456");
		// With a valid password, the unknown invitation code alone makes registration fail.
		Ui.type(pwd, R.id.etInvitationCode, "NOPE");
		checkText(title, "完成", R.string.toast_reg_failed);
		assertTrue(GwxApp.getCommonPrefs().getUser().isUnLogin());
	}

	@Test
	public void resetPassword() throws Exception {
		MainActivity main = main().get();
		Ui.tap(main, R.id.tvMineTab);
		Activity login = Ui.next(main);
		Ui.tap(login, R.id.tvForgetPwd);
		Activity phone = Ui.next(login);
		Ui.type(phone, R.id.etPhoneNum, "13800138001");
		Ui.tap(phone, R.id.tvNext);
		// The phone screen opens the code screen only after the server answers the reset request.
		Activity code = started(phone);
		// the resend asks for a reset code again
		countdownAndResend(code, "13800138001");
		Ui.type(code, R.id.etSmsCode, lastCode("13800138001"));
		Ui.tap(code, R.id.tvNext);
		Activity pwd = Ui.next(code);
		Ui.type(pwd, R.id.etPwd, "newpwd1");
		tapText(pwd.getWindow().getDecorView(), "完成");
		Ui.waitFor("reset", pwd::isFinishing);
		assertEquals("密码重设成功", Ui.toast());
		// Only the reset chain closes; the login screen stays open so the new password can be used
		// there.
		assertTrue(phone.isFinishing() && code.isFinishing() && !login.isFinishing());
		Ui.type(login, R.id.etPhoneNum, "13800138001");
		Ui.type(login, R.id.etPwd, "123456");
		// The old password is rejected after the reset.
		check(login, R.id.tvLogin, R.string.toast_account_or_pwd_error);
		Ui.type(login, R.id.etPwd, "newpwd1");
		Ui.tap(login, R.id.tvLogin);
		Ui.waitFor("login", login::isFinishing);
		assertEquals("2", GwxApp.getCommonPrefs().getUser().getUser_id());
	}

	@Test
	public void resetPasswordChecks() throws Exception {
		Activity phone = Ui.start(new Intent(app, ForgetPwdPhoneActivity.class));
		check(phone, R.id.tvNext, R.string.toast_phone_num_empty);
		Ui.type(phone, R.id.etPhoneNum, "2380013800");
		check(phone, R.id.tvNext, R.string.toast_phone_num_error);
		Ui.type(phone, R.id.etPhoneNum, "13900004444");
		// This well-formed number gets the request-failure toast, unlike the seeded 13800138000
		// used below.
		check(phone, R.id.tvNext, R.string.toast_sms_code_failed);
		Ui.type(phone, R.id.etPhoneNum, "13800138000");
		for (int i = 0; i < 3; i++) {
			Ui.tap(phone, R.id.tvNext);
			started(phone).finish();
		}
		check(phone, R.id.tvNext, R.string.toast_sms_code_failed_too_many);

		// Opens the password step directly with the last code sent for the number plus an extra
		// digit, so the server rejects it once the local password checks pass.
		Activity pwd = Ui.start(new Intent(app, ForgetPwdPwdActivity.class).putExtra("phoneNum", "13800138000")
				.putExtra("smsCode", lastCode("13800138000") + "1"));
		View title = pwd.getWindow().getDecorView();
		checkText(title, "完成", R.string.toast_pwd_empty);
		Ui.type(pwd, R.id.etPwd, "12345");
		checkText(title, "完成", R.string.toast_pwd_short);
		Ui.type(pwd, R.id.etPwd, "123456");
		checkText(title, "完成", R.string.toast_sms_code_error);
		assertFalse(pwd.isFinishing());
	}

	@Test
	public void mineTab() throws Exception {
		MainActivity main = loggedIn(main()).get();
		assertEquals("小明", text(main, R.id.tvUserAccount));
		assertEquals("初中一年级   ", text(main, R.id.tvPhase));
		assertEquals("新用户注册领红包", text(main, R.id.tvActivityTitle));
		assertEquals("GWX2024   ", text(main, R.id.tvActivityCode));
		assertEquals("当前版本 1.3.0   ", text(main, R.id.tvCurVersion));
		View card = main.findViewById(R.id.llCollectedTeacherDiv);
		assertEquals(View.VISIBLE, card.getVisibility());
		assertEquals("张敏", ((TextView) card.findViewById(R.id.tvName)).getText().toString());
		// rows and screens are parallel arrays: tapping rows[i] must start the activity named by
		// screens[i] under the activity package.
		int[] rows = { R.id.llActivity, R.id.tvOfenAddress, R.id.llUpdatePhase, R.id.llMyCollect,
				R.id.llCollectedTeacherDiv, R.id.tvFeedback, R.id.tvFaq, R.id.tvAboutUs };
		String[] screens = { "web.RegCodeBrowserActivity", "user.UserAddressActivity", "user.UserPhaseActivity",
				"teacher.TeacherCollectActivity", "teacher.TeacherDetailActivity", "more.FeedbackActivity",
				"more.FAQActivity", "more.AboutActivity" };
		for (int i = 0; i < rows.length; i++) {
			Ui.tap(main, rows[i]);
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals("com.dalnevex.student.activity." + screens[i], next.getComponent().getClassName());
		}
		Ui.tap(main, R.id.tvRecommendFriends);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		// Clears earlier toasts so the wait below is satisfied only by the update check's own
		// toast.
		ShadowToast.reset();
		Ui.tap(main, R.id.linCheckUpdate);
		Ui.waitFor("update check", () -> app.getString(R.string.check_app_result_version).equals(Ui.toast()));
	}

	@Test
	public void changePhaseAndGrade() throws Exception {
		ActivityController<MainActivity> c = loggedIn(main());
		MainActivity main = c.get();
		Ui.tap(main, R.id.llUpdatePhase);
		// Main is paused and stopped while the pickers run and restarted afterwards, so the phase
		// text checked below has to be refreshed by the restart and resume.
		c.pause().stop();
		Activity phase = Ui.next(main);
		pick(phase, 3);
		Activity grade = Ui.next(phase);
		pick(grade, 3);
		Ui.waitFor("update", grade::isFinishing);
		assertTrue(phase.isFinishing());
		assertEquals("年级修改成功", Ui.toast());
		assertEquals("3/3", GwxApp.getCommonPrefs().getUser().getPhase() + "/" + GwxApp.getCommonPrefs().getUser().getGrade());
		c.restart().resume();
		// Gives posted work 100 ms of looper time before the text is read.
		Ui.settle(100);
		assertEquals("高中三年级   ", text(main, R.id.tvPhase));
		// the server keeps them
		Ui.login("13800138000", "123456");
		assertEquals("3/3", GwxApp.getCommonPrefs().getUser().getPhase() + "/" + GwxApp.getCommonPrefs().getUser().getGrade());
	}

	@Test
	public void logOut() throws Exception {
		MainActivity main = loggedIn(main()).get();
		Ui.tap(main, R.id.tvExitAccount);
		Dialog d = ShadowDialog.getLatestDialog();
		tapText(d.getWindow().getDecorView(), "确定");
		assertFalse(d.isShowing());
		assertTrue(GwxApp.getCommonPrefs().getUser().isUnLogin());
		assertTrue(sent("android.intent.app.action.login.out"));
		// After logout main falls back to the recommend tab, and both the order and Mine tabs send
		// to login again.
		assertTrue(main.findViewById(R.id.tvRecommendTab).isSelected());
		assertEquals("", text(main, R.id.tvUserAccount));
		assertEquals("", text(main, R.id.tvActivityTitle));
		for (int tab : new int[] { R.id.tvOrderMgrTab, R.id.tvMineTab }) {
			Ui.tap(main, tab);
			assertEquals(UserLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	// ---------------------------------------------------------------- helpers

	private ActivityController<MainActivity> main() {
		// Builds MainActivity from the package's launch intent and runs setup (create, start,
		// resume, visible), then drains the main looper so posted startup work is done before the
		// test taps.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	/** Logs in with the seeded account from the Mine tab, which then shows. */
	private ActivityController<MainActivity> loggedIn(ActivityController<MainActivity> c) throws Exception {
		// Taps the Mine tab while logged out, which opens login, and returns the successful result
		// to main, which then selects that tab.
		Ui.tap(c.get(), R.id.tvMineTab);
		Activity login = Ui.next(c.get());
		Ui.type(login, R.id.etPhoneNum, "13800138000");
		Ui.type(login, R.id.etPwd, "123456");
		Ui.tap(login, R.id.tvLogin);
		Ui.waitFor("login", login::isFinishing);
		Ui.returnResult(c.get(), login);
		assertTrue(c.get().findViewById(R.id.tvMineTab).isSelected());
		return c;
	}

	/** Waits until the activity has started another one (after a server reply) and starts that. */
	private static Activity started(Activity from) throws Exception {
		// Peeking leaves the intent queued, so Ui.next can still take it.
		Ui.waitFor("a screen from " + from, () -> shadowOf(from).peekNextStartedActivity() != null);
		return Ui.next(from);
	}

	/** Waits out the 59-second countdown on the main looper's clock, then resends the code. */
	private void countdownAndResend(Activity a, String mobile) throws Exception {
		// The label must step one second at a time from 59 down to 0 and then show the resend
		// text, 61 distinct values. The label is tapped every second, and the code count must stay
		// the same, so taps during the countdown send nothing. The loop allows 70 seconds, so a
		// stalled countdown ends in a list mismatch instead of a hang.
		int codes = codes(mobile).size();
		List<String> expected = new ArrayList<String>();
		for (int i = 59; i >= 0; i--) {
			expected.add(i + "秒后重新获取");
		}
		expected.add("重新获取");
		List<String> seen = new ArrayList<String>();
		seen.add(text(a, R.id.tvSmsCodeWait));
		for (int s = 0; s < 70 && !"重新获取".equals(seen.get(seen.size() - 1)); s++) {
			Ui.tap(a, R.id.tvSmsCodeWait); // no resend while counting
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// Only changes are recorded, so a second that shows the same text adds nothing.
			if (!seen.get(seen.size() - 1).equals(text(a, R.id.tvSmsCodeWait))) {
				seen.add(text(a, R.id.tvSmsCodeWait));
			}
		}
		assertEquals(expected, seen);
		assertEquals(codes, codes(mobile).size());
		ShadowToast.reset();
		Ui.tap(a, R.id.tvSmsCodeWait);
		// A resend restarts the countdown at 59, shows no toast and prints exactly one new code.
		Ui.waitFor("resent code", () -> text(a, R.id.tvSmsCodeWait).startsWith("59"));
		assertEquals(null, Ui.toast());
		assertEquals(codes + 1, codes(mobile).size());
	}

	private List<String> codes(String mobile) {
		String log;
		synchronized (sms) {
			log = new String(sms.toByteArray());
		}
		List<String> list = new ArrayList<String>();
		// Finds each printed line of the form "code for <mobile>: <digits>"; a line "code for
		// 13900001111: 4821" yields "4821", in print order.
		Matcher m = Pattern.compile("code for " + mobile + ": (\\d+)").matcher(log);
		while (m.find()) {
			list.add(m.group(1));
		}
		return list;
	}

	private String lastCode(String mobile) {
		List<String> list = codes(mobile);
		// Throws IndexOutOfBoundsException when no code was printed for the number.
		return list.get(list.size() - 1);
	}

	/** Taps and waits for the toast (a check may answer at once or after the server). */
	private void check(Activity a, int id, int toast) throws Exception {
		// Clearing first keeps an earlier identical toast from satisfying the wait.
		ShadowToast.reset();
		Ui.tap(a, id);
		expect(toast);
	}

	private void checkText(View root, String text, int toast) throws Exception {
		ShadowToast.reset();
		tapText(root, text);
		expect(toast);
	}

	private void expect(int toast) throws Exception {
		String s = app.getString(toast);
		Ui.waitFor("toast " + s, () -> s.equals(Ui.toast()));
	}

	/**
	 * Clicks the item with a null view and the position used as the id too, then drains the looper
	 * so the started screen is queued.
	 */
	private static void pick(Activity a, int position) {
		ListView lv = (ListView) a.findViewById(R.id.lv);
		lv.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tapText(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			throw new AssertionError("no " + text);
		}
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth first in child order; returns the first TextView whose whole text equals the argument,
	 * or null.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private boolean sent(String action) {
		// Searches every broadcast the application sent since the test started, so an earlier send
		// of the same action also counts.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}
}
