/*
 * Robolectric tests for booking a package or an adviser teacher, paying, and the order list and
 * detail screens, run against a BackendServer started per test. ShadowPayTask is installed as a
 * shadow over the instrumented com.alipay.sdk.app package: a test sets sPaid before confirming to
 * choose the outcome and reads sLastOrderInfo to see that a payment began.
 * LocationClient.setTestLocation supplies the location fix a booking screen receives. api() reads
 * order and teacher data from the backend with the logged-in user's token, so tests check server
 * state as well as the screens. The row helpers skip the list's pull header, and tearDown resets
 * every static the tests set.
 */
package com.dalnevex.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.dalnevex.lib.activity.GwxHttpFrameXlvActivity;
import com.dalnevex.server.BackendServer;
import com.dalnevex.student.activity.course.CoursePackageDetailActivity;
import com.dalnevex.student.activity.main.MainActivity;
import com.dalnevex.student.activity.main.OrderMgrFragment;
import com.dalnevex.student.activity.order.OrderDetailActivity;
import com.dalnevex.student.activity.teacher.TeacherBookActivity;
import com.dalnevex.student.activity.teacher.TeacherBookAdviserActivity;
import com.dalnevex.student.activity.teacher.TeacherDetailAdviserActivity;
import com.dalnevex.student.adapter.teacher.PackageAdapter;
import com.dalnevex.student.bean.course.SubClassGroup;
import com.dalnevex.student.bean.course.SubLevel;
import com.dalnevex.student.bean.teacher.TeacherDetail;
import com.rentalor.activity.ExActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.function.Predicate;

/** Issue 9: book a package or an adviser teacher, pay, the order tab, order detail, cancel and refund. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
public class OrderJobsTest {

	@Before
	public void setUp() throws Exception {
		// Each test gets a fresh server, so new orders start again at id 10 after the eight seeded
		// ones.
		BackendServer.start(BackendServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		// A test that paid would otherwise leave sPaid true and make the next test's payment
		// succeed; sLastOrderInfo is cleared because tests wait on it turning non-null.
		ShadowPayTask.sPaid = false;
		ShadowPayTask.sLastOrderInfo = null;
		// Clearing the fix means a booking screen in a later test receives no location unless that
		// test sets one.
		LocationClient.setTestLocation(null);
		GwxApp.release();
		BackendServer.stop();
	}

	/** A.9: from the launcher's trial tile to a teacher, book a package at the location fix, pay, then the order tab. */
	@Test
	public void bookPackage() throws Exception {
		Ui.login("13800138000", "123456");
		MainActivity main = launch();
		// The launcher's trial tile opens the teacher video list, a frame list screen reached
		// through getListView.
		tap(main, R.id.csarlTeacherAudition);
		Activity videos = Ui.next(main);
		ListView lv = ((GwxHttpFrameXlvActivity<?>) videos).getListView();
		Ui.waitFor("videos", () -> lv.getAdapter().getCount() > 2);
		// Position 0 is the list's pull header, so position 1 is the first video.
		lv.performItemClick(null, 1, 0);
		Activity detail = Ui.next(videos);
		Ui.waitFor("teacher", () -> texts(detail).contains("张敏"));
		tap(detail, R.id.flTeacherBook);
		Activity book = Ui.next(detail);
		// The bus time appears only once the fix has been turned into an address and a route.
		Ui.waitFor("route", () -> texts(book).contains("公交用时：9分钟"));
		assertTrue(texts(book).contains("北京市东城区东长安街1号"));
		tapText(book, "10课时包");
		assertTrue(texts(book).contains("1500"));
		// Set before confirming so the shadowed payment reports success.
		ShadowPayTask.sPaid = true;
		tap(book, R.id.flBtnConfirmBook);
		// The success screen is started only after payment returns, so the wait is on a pending
		// start.
		Ui.waitFor("paid", () -> shadowOf(book).peekNextStartedActivity() != null);
		assertEquals(s(R.string.toast_pay_success), Ui.toast());
		// Order 10 is the one just created (see setUp); status 1 is the value after a successful
		// payment, while bookChecks sees 0 for an unpaid one.
		assertEquals(1, api("order/detail?order_id=10").getIntValue("status"));
		Activity ok = Ui.next(book);
		assertTrue(texts(ok).containsAll(Arrays.asList("老师：张敏", "套餐：10课时包", "合计：1500元")));
		tap(ok, R.id.tvConfirm);
		ListView list = orders(Ui.next(ok));
		// Eight seeded orders plus the new one make 9, with the new order in row 0 because the
		// list is newest first.
		Ui.waitFor("orders", () -> size(list) == 9);
		assertTrue(row(list, 0).containsAll(Arrays.asList("张敏", s(R.string.wait_teacher_confirm))));
	}

	/** A.13: the adviser teacher of a study plan: book the plan's knowledge hours and pay. */
	@Test
	public void bookAdviser() throws Exception {
		Ui.login("13800138000", "123456");
		// Reads the whole asset (\\A as delimiter) and uses the first subclass group of the first
		// level as a one-group study plan.
		String course = new Scanner(app().getAssets().open("course/4"), "UTF-8").useDelimiter("\\A").next();
		ArrayList<SubClassGroup> plan = new ArrayList<SubClassGroup>(JSON.parseArray(course, SubLevel.class).get(0).getSubclass().subList(0, 1));
		MainActivity main = launch();
		TeacherDetailAdviserActivity.startActivity(main, teacher("1005"), plan);
		Activity adviser = Ui.next(main);
		tap(adviser, R.id.flTeacherBook);
		Activity book = Ui.next(adviser);
		// The adviser booking prices the plan's 7 knowledge hours at 1540, that is 220 per hour.
		assertTrue(texts(book).contains("1540"));
		ShadowPayTask.sPaid = true;
		tap(book, R.id.flBtnConfirmBook);
		Ui.waitFor("paid", () -> shadowOf(book).peekNextStartedActivity() != null);
		assertEquals(s(R.string.toast_pay_success), Ui.toast());
		JSONObject order = api("order/detail?order_id=10");
		// Paid (1), booked as an adviser order (is_recommend 1), for 7 hours.
		assertEquals(Arrays.asList(1, 1, 7), Arrays.asList(order.getIntValue("status"), order.getIntValue("is_recommend"), order.getIntValue("hour")));
		assertTrue(texts(Ui.next(book)).containsAll(Arrays.asList("课时：7课时", "合计：1540元")));
	}

	/** The booking checks: no package, no location, a place searched out of the teacher's range, unpaid, saved address. */
	@Test
	public void bookChecks() throws Exception {
		Ui.login("13800138000", "123456");
		MainActivity main = launch();
		// Opening the order tab now loads the list, so it can be checked below for reloading once
		// the new order exists.
		tap(main, R.id.tvOrderMgrTab);
		ListView list = orders(main);
		Ui.waitFor("orders", () -> size(list) == 8);
		tap(main, R.id.tvRecommendTab);
		// This fix has a city but no street address.
		LocationClient.setTestLocation(new BDLocation(39.9, 116.4, "北京市", null));
		TeacherBookActivity.startActivity(main, teacher("1001"));
		// The intent is kept so the same booking screen can be started again later to check the
		// saved address.
		Intent intent = shadowOf(main).peekNextStartedActivity();
		Activity book = Ui.next(main);
		// With no package chosen, confirming is refused with the choose-time toast before location
		// is checked.
		assertEquals(s(R.string.choice_teach_time), toastOf(book, R.id.flBtnConfirmBook));
		tapText(book, "10课时包");
		// With a package chosen, the address-less fix is refused with the location toast.
		assertEquals(s(R.string.toast_check_location), toastOf(book, R.id.flBtnConfirmBook));
		// The adviser booking screen, given this Shanghai fix and an empty plan, is refused with
		// the same location toast.
		LocationClient.setTestLocation(new BDLocation(31.23, 121.47, "上海市", "上海市黄浦区人民大道"));
		TeacherBookAdviserActivity.startActivity(main, teacher("1005"), new ArrayList<SubClassGroup>());
		assertEquals(s(R.string.toast_check_location), toastOf(Ui.next(main), R.id.flBtnConfirmBook));
		// Back on the first booking screen, the location label opens the place search, and the
		// single result for "机场" is handed back with returnResult.
		tap(book, R.id.tvLocation);
		Activity search = Ui.next(book);
		Ui.type(search, R.id.etSearch, "机场");
		ListView places = (ListView) search.findViewById(R.id.lvAddressSearchResult);
		Ui.waitFor("places", () -> places.getAdapter().getCount() == 1);
		places.performItemClick(null, 0, 0);
		Ui.returnResult(book, search);
		Ui.waitFor("route", () -> book.findViewById(R.id.llRouteDiv).getVisibility() == View.VISIBLE);
		Ui.type(book, R.id.etDetailAddress, "T3航站楼");
		tap(book, R.id.flBtnConfirmBook);
		// The searched place lies outside the teacher's range, so confirming first asks in a
		// dialog; "确定" goes on to create the order and start payment.
		assertTrue(dialogTexts().contains(s(R.string.teach_distance_tip)));
		Ui.tapDialog("确定");
		// sPaid is still false, so payment starts and fails, leaving the order unpaid.
		Ui.waitFor("unpaid", () -> ShadowPayTask.sLastOrderInfo != null);
		Ui.settle(200);
		tap(main, R.id.tvOrderMgrTab);
		// Time is advanced before waiting so the tab's delayed reload can run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Ui.waitFor("order list reload", () -> size(list) == 9);
		assertTrue(row(list, 0).containsAll(Arrays.asList("张敏", s(R.string.wait_pay))));
		JSONObject order = api("order/detail?order_id=10");
		// The unpaid order (status 0) stores the searched place as its location and the typed
		// detail as its address.
		assertEquals(Arrays.asList(0, "首都机场", "T3航站楼"), Arrays.asList(order.getIntValue("status"), order.get("location"), order.get("address")));
		// A failed payment neither leaves the booking screen nor starts another one.
		assertTrue(shadowOf(book).peekNextStartedActivity() == null && !book.isFinishing());
		// Restarted from the same intent, the screen fills in the address saved with that order,
		// and the common-address list shows it as "place detail".
		Activity again = Ui.start(intent);
		assertTrue(texts(again).containsAll(Arrays.asList("首都机场", "T3航站楼")));
		tapText(again, s(R.string.ofen_address));
		assertTrue(dialogTexts().contains("首都机场 T3航站楼"));
	}

	/** A failed fix (no city) leaves no address; a screen recreated before its first fix stops its location client. */
	@Test
	public void bookLocationFixes() throws Exception {
		Ui.login("13800138000", "123456");
		Intent intent = new Intent(app(), TeacherBookActivity.class).putExtra("teacherDetail", teacher("1001"));
		// A fix without a city is treated as failed, so the location label stays empty.
		LocationClient.setTestLocation(new BDLocation(39.9, 116.4, null, null));
		Activity failed = Ui.start(intent);
		assertEquals("", ((TextView) failed.findViewById(R.id.tvLocation)).getText().toString());
		LocationClient.setTestLocation(null);
		// Created and destroyed with no fix set; the settle runs past the point where a fix would
		// arrive, and the label must still be empty.
		ActivityController<TeacherBookActivity> c = Robolectric.buildActivity(TeacherBookActivity.class, intent).create();
		c.destroy();
		Ui.settle(1100);
		assertEquals("", ((TextView) c.get().findViewById(R.id.tvLocation)).getText().toString());
	}

	/** A.14: the order tab asks for login, then lists the orders newest first; an unpaid one is paid from its row. */
	@Test
	public void orderList() throws Exception {
		// Nobody is logged in here, so the order tab sends the tap to the login screen first.
		MainActivity main = launch();
		tap(main, R.id.tvOrderMgrTab);
		Activity login = Ui.next(main);
		Ui.type(login, R.id.etPhoneNum, "13800138000");
		Ui.type(login, R.id.etPwd, "123456");
		tap(login, R.id.tvLogin);
		Ui.waitFor("login", login::isFinishing);
		Ui.returnResult(main, login);
		ListView list = orders(main);
		Ui.waitFor("orders", () -> size(list) == 8);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < 8; i++) names.add(row(list, i).get(1));
		// The backend's seeded orders in list order, newest first, read from the second text of
		// each row.
		assertEquals(Arrays.asList("王建国", "吴浩", "孙磊", "张敏", "郑雪", "陈静", "王建国", "刘洋"), names);
		ShadowPayTask.sPaid = true;
		// Row 0 is unpaid, so its action button pays; the row is expected to change to waiting for
		// the teacher.
		tapRow(list, 0, R.id.tvAction);
		Ui.waitFor("paid", () -> row(list, 0).contains(s(R.string.wait_teacher_confirm)));
		assertEquals(s(R.string.toast_pay_success), Ui.toast());
		assertEquals(1, api("order/detail?order_id=1").getIntValue("status"));
	}

	/** A.15: a row opens the order's detail; the unpaid order is cancelled there and the row follows. */
	@Test
	public void orderDetail() throws Exception {
		Ui.login("13800138000", "123456");
		MainActivity main = launch();
		tap(main, R.id.tvOrderMgrTab);
		ListView list = orders(main);
		Ui.waitFor("orders", () -> size(list) == 8);
		// The row's content area opens the detail, whereas tvAction runs the row's action.
		tapRow(list, 0, R.id.llContentDiv);
		Activity detail = Ui.next(main);
		Ui.waitFor("detail", () -> texts(detail).contains("订单号：20240601000001"));
		assertTrue(texts(detail).containsAll(Arrays.asList("王建国", "中关村 中关村大街27号 3单元501", s(R.string.wait_pay))));
		tap(detail, R.id.tvActionMid);
		assertTrue(dialogTexts().contains(s(R.string.order_confirm_cancel)));
		Ui.tapDialog("确定");
		Ui.waitFor("cancelled", () -> texts(detail).contains(s(R.string.cancelled)));
		assertEquals(s(R.string.toast_lesson_cancel_success), Ui.toast());
		// Status 5 is the cancelled state, the same value teacher cancellations reach below.
		assertEquals(5, api("order/detail?order_id=1").getIntValue("status"));
		// The title bar's back button is taken as its first view with a click listener, and
		// pressing it ends the detail; returnResult lets the list redraw row 0 as cancelled.
		press(find(((ExActivity) detail).getTitleView(), View::hasOnClickListeners));
		Ui.returnResult(main, detail);
		assertTrue(row(list, 0).contains(s(R.string.cancelled)));
	}

	/** The list's branches: unpaid, a teacher's cancellation confirmed, book again, the course, logout and another login. */
	@Test
	public void orderListBranches() throws Exception {
		Ui.login("13800138000", "123456");
		MainActivity main = launch();
		tap(main, R.id.tvOrderMgrTab);
		ListView list = orders(main);
		Ui.waitFor("orders", () -> size(list) == 8);
		// sPaid is false, so payment starts, fails, and leaves the row and the server status
		// unpaid.
		tapRow(list, 0, R.id.tvAction);
		Ui.waitFor("unpaid", () -> ShadowPayTask.sLastOrderInfo != null);
		Ui.settle(200);
		assertTrue(row(list, 0).contains(s(R.string.wait_pay)));
		assertEquals(0, api("order/detail?order_id=1").getIntValue("status"));
		// Row 4 holds a teacher's cancellation; its action opens a confirm screen, and "tvYes"
		// there cancels the order (status 5).
		tapRow(list, 4, R.id.tvAction);
		Activity cancel = Ui.next(main);
		tap(cancel, R.id.tvYes);
		Ui.returnResult(main, cancel);
		Ui.waitFor("cancelled", () -> row(list, 4).contains(s(R.string.cancelled)));
		assertEquals(s(R.string.toast_order_cancel_success), Ui.toast());
		assertEquals(5, api("order/detail?order_id=5").getIntValue("status"));
		// Rows 3 and 5 offer book again, which opens the teacher by course id; row 6's course link
		// carries the order's course id "7".
		tapRow(list, 3, R.id.tvAction);
		assertEquals("1001", shadowOf(main).getNextStartedActivity().getStringExtra("courseId"));
		tapRow(list, 5, R.id.tvAction);
		assertEquals("1003", shadowOf(main).getNextStartedActivity().getStringExtra("courseId"));
		tapRow(list, 6, R.id.tvSeeCourse);
		assertEquals("7", shadowOf(main).getNextStartedActivity().getStringExtra("id"));
		tap(main, R.id.tvMineTab);
		tap(main, R.id.tvExitAccount);
		Ui.tapDialog("确定");
		// Logging out empties the order list at once, with no reload needed.
		assertEquals(0, size(list));
		// A second seed account has a single order, which shows the list is reloaded for the new
		// user.
		Ui.login("13800138001", "123456");
		tap(main, R.id.tvOrderMgrTab);
		Ui.waitFor("other user's orders", () -> size(list) == 1);
		assertEquals("吴浩", row(list, 0).get(1));
	}

	/** The detail's branches: pay (unpaid, then paid), the refund checks and request, a teacher's cancellation, book again. */
	@Test
	public void orderDetailBranches() throws Exception {
		Ui.login("13800138000", "123456");
		Activity unpaid = detail("1");
		// Resetting toasts first lets the null check below prove that a failed payment shows no
		// toast.
		ShadowToast.reset();
		tap(unpaid, R.id.tvActionRight);
		Ui.waitFor("unpaid", () -> ShadowPayTask.sLastOrderInfo != null);
		Ui.settle(200);
		assertEquals(null, Ui.toast());
		assertTrue(texts(unpaid).contains(s(R.string.wait_pay)));
		assertEquals(0, api("order/detail?order_id=1").getIntValue("status"));
		ShadowPayTask.sPaid = true;
		tap(unpaid, R.id.tvActionRight);
		Ui.waitFor("paid", () -> texts(unpaid).contains(s(R.string.wait_teacher_confirm)));
		assertEquals(s(R.string.toast_pay_success), Ui.toast());
		assertEquals(1, api("order/detail?order_id=1").getIntValue("status"));

		Activity running = detail("3");
		tap(running, R.id.tvActionRight);
		Activity refund = Ui.next(running);
		// The checks go in order: empty, negative, a number too long, one more than the order
		// allows (1141), and the allowed maximum 1140, which then fails only for the missing
		// reason.
		String[][] checks = { { "", s(R.string.toast_input_refund_money) }, { "-5", s(R.string.toast_input_refund_money_format_error) },
				{ "99999999999", s(R.string.toast_input_refund_money_format_error) }, { "1141", s(R.string.toast_input_refund_money_higher) },
				{ "1140", s(R.string.toast_choice_input_refund_money_reason) } };
		for (String[] c : checks) {
			Ui.type(refund, R.id.etRefundMoney, c[0]);
			assertEquals(c[0], c[1], toastOf(refund, R.id.tvCommit));
		}
		tap(refund, R.id.tvPersonalReason);
		tap(refund, R.id.tvCommit);
		assertTrue(dialogTexts().contains(s(R.string.confirm_commit)));
		Ui.tapDialog("确定");
		Ui.returnResult(running, refund);
		Ui.waitFor("refund asked", () -> texts(running).contains(s(R.string.wait_cancel)));
		assertEquals(s(R.string.toast_lesson_cancel_success_wait_teacher), Ui.toast());
		JSONObject order = api("order/detail?order_id=3");
		// The refund request leaves the order waiting for the teacher (status 4) with the amount
		// and the chosen personal reason stored.
		assertEquals(Arrays.asList(4, 2, 1140, "个人原因"), Arrays.asList(order.getIntValue("status"),
				order.getIntValue("cancel_type"), order.getIntValue("cancel_price"), order.get("cancel_reason")));

		// Order 5 was cancelled by its teacher; after the student confirms, the same right-hand
		// button books the teacher again, course 1010.
		Activity cancelled = detail("5");
		tap(cancelled, R.id.tvActionRight);
		Activity cancel = Ui.next(cancelled);
		tap(cancel, R.id.tvYes);
		Ui.returnResult(cancelled, cancel);
		Ui.waitFor("cancelled", () -> texts(cancelled).contains(s(R.string.cancelled)));
		assertEquals(s(R.string.toast_lesson_cancel_success), Ui.toast());
		assertEquals(5, api("order/detail?order_id=5").getIntValue("status"));
		tap(cancelled, R.id.tvActionRight);
		assertEquals("1010", shadowOf(cancelled).getNextStartedActivity().getStringExtra("courseId"));
		// A completed order's right-hand button also books again, this time course 1001.
		Activity completed = detail("4");
		tap(completed, R.id.tvActionRight);
		assertEquals("1001", shadowOf(completed).getNextStartedActivity().getStringExtra("courseId"));
	}

	/** CoursePackageDetailActivity (nothing opens it): shows the package; Book opens the booking on that package alone. */
	@Test
	public void coursePackageDetail() throws Exception {
		Ui.login("13800138000", "123456");
		MainActivity main = launch();
		TeacherDetail td = teacher("1001");
		// Package index 1 is the 20-hour package: 20 × 140 gives the total of 2800 checked below.
		CoursePackageDetailActivity.startActivity(main, td, td.getPackage().get(1));
		Activity pkg = Ui.next(main);
		assertTrue(texts(pkg).containsAll(Arrays.asList("20课时包", "20课时", "140元/课时", "总价：2800元")));
		tap(pkg, R.id.flTeacherBook);
		Activity book = Ui.next(pkg);
		assertTrue(texts(book).containsAll(Arrays.asList("20课时包", "2800")));
		// Booking from a package detail offers only that package, so the 10-hour package must not
		// appear.
		assertTrue(!texts(book).contains("10课时包"));
		// a preselected row bound again for another package (as a recycling list does) shows unselected
		PackageAdapter pa = new PackageAdapter();
		pa.setData(td.getPackage());
		pa.setSelectFirst(true);
		ViewGroup grid = (ViewGroup) book.findViewById(R.id.lgvPackage);
		View row = pa.getView(0, null, grid);
		assertTrue(row.findViewById(R.id.tvPackageName).isSelected());
		assertTrue(!pa.getView(1, row, grid).findViewById(R.id.tvPackageName).isSelected());
	}

	// ---- helpers

	private static android.content.Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static String s(int id) {
		return app().getString(id);
	}

	private static List<String> texts(Activity a) {
		return Ui.visibleTexts(a.getWindow().getDecorView());
	}

	private static List<String> dialogTexts() {
		return Ui.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/** The texts of row i of the order list (after its pull header). */
	private static List<String> row(ListView lv, int i) {
		// i + 1 skips the pull header at position 0; passing null as convertView builds a fresh
		// row for each read.
		return Ui.visibleTexts(lv.getAdapter().getView(i + 1, null, lv));
	}

	/** The number of orders the list shows. */
	private static int size(ListView lv) {
		// The wrapped adapter's count leaves out header and footer views, so it is the number of
		// orders alone.
		return ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Taps a view of row i of the order list. */
	private static void tapRow(ListView lv, int i, int id) {
		View v = lv.getAdapter().getView(i + 1, null, lv).findViewById(id);
		// Only a visible view is clicked, so a test fails if the row does not offer that action.
		assertEquals(View.VISIBLE, v.getVisibility());
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The detail of an order, loaded. */
	private static Activity detail(String id) throws Exception {
		Activity a = Ui.start(new Intent(app(), OrderDetailActivity.class).putExtra("orderId", id));
		// The detail counts as loaded once its order number is shown, built by appending the id:
		// id 3 gives "订单号：20240601000003".
		Ui.waitFor("order " + id, () -> texts(a).contains("订单号：2024060100000" + id));
		return a;
	}

	private static TeacherDetail teacher(String courseId) throws Exception {
		// The teacher is fetched from the backend and turned into a TeacherDetail by serialising
		// the data object and parsing it again.
		return JSON.parseObject(api("teacher/detail?course_id=" + courseId).toJSONString(), TeacherDetail.class);
	}

	/** The launcher screen, started as the system does. */
	private static MainActivity launch() throws Exception {
		return Ui.start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
	}

	private static ListView orders(MainActivity main) {
		// The order tab's fragment is looked up among the activity's support fragments.
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof OrderMgrFragment) return ((OrderMgrFragment) f).getListView();
		}
		throw new AssertionError("no order tab");
	}

	/** The reply data of a backend call made as the logged-in user. */
	private static JSONObject api(String query) throws Exception {
		// Must run after a login, because the token comes from the stored user.
		String token = GwxApp.getCommonPrefs().getUser().getAccess_token();
		// The token is appended with "&", so each query passed in already contains its "?".
		try (InputStream in = new URL("http://localhost:18080/api/" + query + "&access_token=" + token).openStream()) {
			// Reads the whole reply (\\A as delimiter) and returns only the "data" object of the
			// envelope.
			return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("data");
		}
	}

	private static void tap(Activity a, int id) {
		press(a.findViewById(id));
	}

	/** The toast that a tap shows (null when it shows none). */
	private static String toastOf(Activity a, int id) {
		// Resetting first means a tap that shows no toast returns null and not an older toast.
		ShadowToast.reset();
		tap(a, id);
		return Ui.toast();
	}

	private static void tapText(Activity a, String text) {
		press(find(a.getWindow().getDecorView(), v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())));
	}

	/** Taps a view the user can see. */
	private static void press(View v) {
		// isShown also needs every ancestor to be visible, so a view inside a hidden container
		// fails here even when find returned it.
		assertTrue("not shown: " + v, v != null && v.isShown());
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View v, Predicate<View> which) {
		// Unlike MoreJobsTest's search, this one does not skip hidden views; press then rejects a
		// hidden match.
		if (which.test(v)) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View r = find(((ViewGroup) v).getChildAt(i), which);
			if (r != null) return r;
		}
		return null;
	}
}
