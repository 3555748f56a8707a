/*
 * Drives the app under Robolectric against a local backend, through the course-progress screen
 * (confirm panel, clock and QR code), the adviser course list and its detail, and homework upload
 * from the camera and the gallery. Each test starts from the launcher activity held in main and
 * usually logs in through loginByTile. It then follows each screen a tap opens with Ui.next. The
 * post helper calls the backend over HTTP to place or cancel orders and to register a user, which
 * these screens cannot do. Between tests, tearDown stops the server and clears what GwxApp and
 * MiPushClient.sAlias hold.
 */
package com.dalnevex.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalnevex.server.BackendServer;
import com.dalnevex.student.activity.course.AdviserCourseDetailActivity;
import com.dalnevex.student.activity.course.AdviserCourseMgrActivity;
import com.dalnevex.student.activity.course.CourseProgress;
import com.dalnevex.student.activity.course.UploadHomeWork;
import com.dalnevex.student.bean.course.KnowledgeGroup;
import com.dalnevex.student.bean.course.KnowledgeItem;
import com.rentalor.util.StorageUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Issue 10: course progress with the QR code, course management, upload homework. */
@RunWith(RobolectricTestRunner.class)
public class CourseProgressJobsTest {
	/**
	 * Two accounts the backend accepts, both with the password 123456: on the course-progress tile
	 * the first gets the confirm panel and the second the clock, as the tests below expect.
	 */
	private static final String XIAOMING = "13800138000", XIAOHONG = "13800138001";
	private Context app;
	/**
	 * The launcher activity started in setUp; tapping home tiles and reading the next started
	 * activity both go through it.
	 */
	private Activity main;

	@Before
	public void setUp() throws Exception {
		// Started before the launcher activity, on the same port the post helper builds its URLs
		// from.
		BackendServer.start(BackendServer.DEFAULT_PORT);
		app = RuntimeEnvironment.getApplication();
		main = Ui.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	@After
	public void tearDown() {
		BackendServer.stop();
		// Clears app-wide state and the push alias so a login from one test does not carry into
		// the next.
		GwxApp.release();
		MiPushClient.sAlias = null;
	}

	@Test
	public void courseProgressConfirmThenQrCode() throws Exception {
		// The tile first opens the login screen; loginByTile logs in and taps again, so this is
		// the course-progress screen itself.
		final CourseProgress cp = loginByTile(R.id.csarlCodeClass, XIAOMING);
		final ImageView thumb = (ImageView) cp.findViewById(R.id.ivCategoryThumb);
		Ui.waitFor("confirm panel with the subject picture", () -> thumb.getDrawable() != null);
		assertEquals(View.VISIBLE, cp.findViewById(R.id.relPopupDialog).getVisibility());
		Ui.tap(cp, R.id.btnAgree);
		// Agreeing finishes this screen and starts the course detail, which is read from cp below.
		Ui.waitFor("confirmed", cp::isFinishing);

		final AdviserCourseDetailActivity detail = Ui.next(cp);
		final ExpandableListView lv = detail.getListView();
		Ui.waitFor("course detail", () -> lv.getExpandableListAdapter().getGroupCount() > 0);
		assertEquals("初中数学", ((TextView) detail.findViewById(R.id.tvCourseName)).getText().toString());
		KnowledgeItem done = null;
		for (int g = 0; g < lv.getExpandableListAdapter().getGroupCount(); g++) {
			for (Object o : ((KnowledgeGroup) lv.getExpandableListAdapter().getGroup(g)).getSubclass()) {
				// Scans every group for the item with id 401, which the server marks done once the
				// panel is agreed, and requires the group holding it to be expanded.
				if ("401".equals(((KnowledgeItem) o).getId())) {
					done = (KnowledgeItem) o;
					assertTrue("the group of the confirmed item is open", lv.isGroupExpanded(g));
				}
			}
		}
		assertNotNull(done);
		assertTrue("the server marked the item done", done.isStatusCompleted());

		// No lesson now: the QR code of the user from the server.
		Ui.tap(main, R.id.csarlCodeClass);
		// After the confirm, the same tile shows the QR code panel instead of the confirm panel.
		CourseProgress qr = Ui.next(main);
		final ImageView code = (ImageView) qr.findViewById(R.id.ivCourseQrCode);
		Ui.waitFor("QR code", () -> code.getDrawable() instanceof BitmapDrawable);
		assertEquals(View.VISIBLE, qr.findViewById(R.id.rel_qr_code).getVisibility());
		assertEquals(View.GONE, qr.findViewById(R.id.relPopupDialog).getVisibility());
	}

	@Test
	public void courseProgressClockRefuseAndClose() throws Exception {
		CourseProgress cp = loginByTile(R.id.csarlCodeClass, XIAOHONG);
		final View clock = cp.findViewById(R.id.rel_clock);
		Ui.waitFor("clock", () -> clock.getVisibility() == View.VISIBLE);
		String time = ((TextView) cp.findViewById(R.id.tv_time)).getText().toString();
		// The clock shows hours and minutes, so a value such as 21:05 passes the pattern.
		assertTrue(time, time.matches("2\\d:\\d\\d"));
		assertEquals(View.GONE, cp.findViewById(R.id.rel_qr_code).getVisibility());
		cp.onBackPressed();
		assertTrue(cp.isFinishing());
		// closed and destroyed while the clock runs: no tick is left
		ActivityController<CourseProgress> c = Robolectric.buildActivity(CourseProgress.class).setup();
		Ui.waitFor("clock", () -> c.get().findViewById(R.id.rel_clock).getVisibility() == View.VISIBLE);
		c.get().onBackPressed();
		c.pause().stop().destroy();
		TextView tick = (TextView) c.get().findViewById(R.id.tv_time);
		tick.setText("closed");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("closed", tick.getText().toString());

		// For the login that gets the confirm panel, both refuse and close must finish the screen
		// without starting another; since neither changes the server, the panel shows again on the
		// second round.
		Ui.login(XIAOMING, "123456");
		for (int button : new int[] { R.id.btnRefuse, R.id.ivClose }) {
			Ui.tap(main, R.id.csarlCodeClass);
			final CourseProgress end = Ui.next(main);
			Ui.waitFor("confirm panel (server unchanged)",
					() -> end.findViewById(R.id.relPopupDialog).getVisibility() == View.VISIBLE);
			Ui.tap(end, button);
			assertTrue(end.isFinishing());
			assertEquals(null, shadowOf(end).getNextStartedActivity());
		}
	}

	@Test
	public void courseManagement() throws Exception {
		AdviserCourseMgrActivity mgr = loginByTile(R.id.csarlCourseMgr, XIAOMING);
		final ListView lv = mgr.getListView();
		// Two courses plus two more adapter entries; rowView counts rows from just below the one
		// header.
		Ui.waitFor("adviser courses", () -> lv.getAdapter().getCount() == 2 + 2);
		assertEquals(Arrays.asList("王建国", "刘洋"), Arrays.asList(row(lv, 0, R.id.tvName), row(lv, 1, R.id.tvName)));
		assertEquals("剩余课时：6/7", row(lv, 0, R.id.tvLastHour));
		assertEquals(View.INVISIBLE, rowView(lv, 0, R.id.ivStatus).getVisibility());
		assertBadge(lv, 1, R.drawable.ic_completed);

		// Position 1 is the first course row after the header; its detail is started with the id 7
		// as an extra.
		lv.performItemClick(null, 1, 0);
		final AdviserCourseDetailActivity detail = Ui.next(mgr);
		assertEquals("7", detail.getIntent().getStringExtra("id"));
		final ExpandableListView elv = detail.getListView();
		Ui.waitFor("course detail", () -> elv.getExpandableListAdapter().getGroupCount() > 0);
		assertTrue(elv.isGroupExpanded(0));
		List<String> texts = Ui.visibleTexts(elv);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("初中数学", "第1单元 有理数", "第1节 有理数综合", "1课时")));
		// Index 4 of the visible texts is the done item's end time, date and time separated by two
		// spaces.
		assertTrue("end time of the done item", texts.get(4).matches("20\\d\\d-\\d\\d-\\d\\d  \\d\\d:\\d\\d"));
	}

	/** A done item in a later group: its group opens, and the collapsed groups before it take a row each. */
	@Test
	@Config(qualifiers = "h150dp")
	public void courseDetailScrollsToTheItem() throws Exception {
		// The h150dp qualifier keeps the screen short, so the list has to scroll to reach the item
		// in the later group.
		Ui.login(XIAOMING, "123456");
		// The trailing comma ends the id list, as in the other orders built here.
		JSONObject order = post("api/order/add_adviser", "access_token", GwxApp.getCommonPrefs().getUser().getAccess_token(),
				"course_id", "1005", "package", "顾问", "price", "220", "hour", "0", "location", "北京站", "address", "",
				"knowledge_ids", "401,402,405,406,407,");
		// Opens the new order's detail asking for item 405, so the screen has to expand that
		// item's group and scroll to it.
		AdviserCourseDetailActivity.startActivity(main, order.getString("id"), "405");
		final AdviserCourseDetailActivity detail = Ui.next(main);
		final ExpandableListView lv = detail.getListView();
		Ui.waitFor("course detail", () -> lv.getExpandableListAdapter().getGroupCount() == 2);
		assertTrue(lv.isGroupExpanded(1));
		// Lets the scroll requested after loading reach layout before the first visible position
		// is read.
		Ui.settle(100);
		// the header, group 0, then group 1 on top with its first item under it
		assertEquals(2, lv.getFirstVisiblePosition());
	}

	@Test
	public void courseManagementBadgesAndEmpty() throws Exception {
		AdviserCourseMgrActivity mgr = loginByTile(R.id.csarlCourseMgr, XIAOMING);
		// A cancelled adviser order: booked, then cancelled unpaid.
		String token = GwxApp.getCommonPrefs().getUser().getAccess_token();
		JSONObject pay = post("api/order/add_adviser", "access_token", token, "course_id", "1005", "package", "顾问",
				"price", "220", "hour", "0", "location", "北京站", "address", "", "knowledge_ids", "403,");
		// Status 5 on the state call is what leaves the order as the cancelled one the badge check
		// below expects.
		post("api/order/state", "access_token", token, "order_id", pay.getString("id"), "out_trade_no",
				pay.getString("out_trade_no"), "status", "5");
		// The list loaded before the order existed; ForceRefresh reloads it so three courses
		// appear.
		mgr.getListView().ForceRefresh();
		final ListView lv = mgr.getListView();
		Ui.waitFor("three courses", () -> lv.getAdapter().getCount() == 3 + 2);
		// The cancelled order lands in row 0 with the cancelled badge.
		assertBadge(lv, 0, R.drawable.ic_cancelled);

		// A new user has no adviser courses. The server prints the SMS code on its console.
		PrintStream console = System.out;
		ByteArrayOutputStream inbox = new ByteArrayOutputStream();
		// Output is captured only around the SMS request, so the code is the last thing printed.
		System.setOut(new PrintStream(inbox, true));
		try {
			post("api/user/sms/register", "mobile", "13900139000");
		} finally {
			System.setOut(console);
		}
		// Takes the digits after the last colon and space in the captured output: a captured line
		// ending in ": 482913" gives 482913.
		post("api/user/register", "mobile", "13900139000", "sms_code", inbox.toString().replaceAll("(?s).*: (\\d+)\\s*$", "$1"),
				"password", "123456", "phase", "2", "grade", "1");
		Ui.login("13900139000", "123456");
		Ui.tap(main, R.id.csarlCourseMgr);
		final AdviserCourseMgrActivity empty = Ui.next(main);
		// The empty-state view is the list's parent's third child; index 1 of its compound
		// drawables is the top one.
		final TextView state = (TextView) ((ViewGroup) empty.getListView().getParent()).getChildAt(2);
		Ui.waitFor("empty state", () -> state.getVisibility() == View.VISIBLE);
		assertEquals(R.drawable.ic_tip_null_course_mgr, shadowOf(state.getCompoundDrawables()[1]).getCreatedFromResId());
	}

	@Test
	public void uploadHomework() throws Exception {
		UploadHomeWork up = loginByTile(R.id.csarlUploadWork, XIAOMING);
		Ui.tap(up, R.id.ivBigUpload);
		Ui.tapDialog("拍照");
		ShadowActivity.IntentForResult camera = shadowOf(up).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes the photo where the camera would, in the app picture dir under the file name from
		// EXTRA_OUTPUT, before returning RESULT_OK with no data.
		photo(new FileOutputStream(new File(StorageUtil.getAppPicDir(), output.getLastPathSegment())));
		shadowOf(up).receiveResult(camera.intent, Activity.RESULT_OK, null);

		Ui.tap(up, R.id.btnAddUploadFile);
		Ui.waitFor("uploaded", up::isFinishing);
		assertEquals(app.getString(R.string.dialog_upload_sucess), Ui.toast());
		// Exactly one homework reached the server for the one photo.
		assertEquals(1, BackendServer.homeworks().size());
	}

	@Test
	public void uploadChecksProgressAndFailure() throws Exception {
		final UploadHomeWork up = loginByTile(R.id.csarlUploadWork, XIAOMING);
		// a picker whose provider gives no cursor adds nothing
		pickFromGallery(up, Uri.parse("content://com.dalnevex.student.none/1"));
		assertEquals(View.VISIBLE, up.findViewById(R.id.ivBigUpload).getVisibility());
		Uri[] photos = new Uri[5];
		for (int i = 0; i < 5; i++) {
			photos[i] = galleryPhoto("p" + i + ".jpg");
		}
		// Photo 0 is picked twice: the second pick raises the already-selected toast and adds
		// nothing, leaving five photos.
		for (int n : new int[] { 0, 0, 1, 2, 3, 4 }) {
			pickFromGallery(up, photos[n]);
		}
		assertEquals(app.getString(R.string.upload_select_exist), Ui.toast());
		final GridView grid = (GridView) up.findViewById(R.id.linGridPicsThumb);
		assertEquals("5 photos and the add cell", 6, grid.getAdapter().getCount());
		// Saved before tapping the add cell: at five photos the tap only toasts the limit, so this
		// stays the latest dialog and is already closed.
		Dialog picker = ShadowDialog.getLatestDialog();
		lastCell(up).performClick();
		assertEquals(app.getString(R.string.upload_limit), Ui.toast());
		assertEquals("no picker past 5 photos", picker, ShadowDialog.getLatestDialog());
		assertFalse(picker.isShowing());

		Ui.tap(up, R.id.btnAddUploadFile);
		// The progress dialog is taken right after the tap; it ends up showing 5/5, one step per
		// photo.
		Dialog progress = ShadowDialog.getLatestDialog();
		Ui.waitFor("uploaded", up::isFinishing);
		assertTrue(Ui.visibleTexts(progress.getWindow().getDecorView()).containsAll(
				Arrays.asList(app.getString(R.string.dialog_upload_title), "5/5")));
		assertEquals(app.getString(R.string.dialog_upload_sucess), Ui.toast());
		assertEquals(5, BackendServer.homeworks().size());

		// The server gone: the upload fails and the screen stays with its photos.
		Ui.tap(main, R.id.csarlUploadWork);
		final UploadHomeWork again = Ui.next(main);
		pickFromGallery(again, photos[1]);
		// Stopped after the pick but before the upload, so sending fails with the progress at 0/1
		// and the screen keeps its photo.
		BackendServer.stop();
		Ui.tap(again, R.id.btnAddUploadFile);
		final Dialog failed = ShadowDialog.getLatestDialog();
		Ui.waitFor("failure", () -> !failed.isShowing());
		assertEquals(app.getString(R.string.dialog_upload_fail), Ui.toast());
		assertTrue(Ui.visibleTexts(failed.getWindow().getDecorView()).contains("0/1"));
		assertFalse(again.isFinishing());
	}

	/** Taps a home tile, logs in on the login screen it opens, taps the tile again and returns the screen it opens. */
	private <A extends Activity> A loginByTile(int tile, String mobile) throws Exception {
		// Logged out, the tile opens the login screen; returnResult hands its result back to main
		// before the second tap opens the real screen.
		Ui.tap(main, tile);
		final Activity login = Ui.next(main);
		Ui.type(login, R.id.etPhoneNum, mobile);
		Ui.type(login, R.id.etPwd, "123456");
		Ui.tap(login, R.id.tvLogin);
		Ui.waitFor("login", login::isFinishing);
		Ui.returnResult(main, login);
		Ui.tap(main, tile);
		return Ui.next(main);
	}

	/** A photo in the gallery (the media store), with its file. */
	private Uri galleryPhoto(String name) throws Exception {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// Robolectric's media store assigns a file path for the new row, read back from the DATA
		// column.
		Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		Cursor c = app.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		c.moveToFirst();
		File f = new File(c.getString(0));
		c.close();
		// The directories may not exist yet; the file is written so the screen can read a real
		// JPEG from the path it resolves.
		f.getParentFile().mkdirs();
		photo(new FileOutputStream(f));
		return uri;
	}

	/** Picks a gallery photo through the dialog, handed back as the gallery would (request code 2). */
	private void pickFromGallery(Activity up, Uri photo) throws Exception {
		View big = up.findViewById(R.id.ivBigUpload);
		(big.getVisibility() == View.VISIBLE ? big : lastCell(up)).performClick();
		Ui.tapDialog("从相册选择");
		ShadowActivity.IntentForResult pick = shadowOf(up).getNextStartedActivityForResult();
		// The gallery is started with request code 2, and the result is returned with the picked
		// Uri as its data.
		assertEquals(2, pick.requestCode);
		shadowOf(up).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
	}

	private static View lastCell(Activity up) {
		GridView grid = (GridView) up.findViewById(R.id.linGridPicsThumb);
		// Binds a fresh view for the last adapter position, which is the add cell while fewer than
		// five photos are chosen, and returns its thumb view to click.
		return grid.getAdapter().getView(grid.getCount() - 1, null, grid).findViewById(R.id.aivPicThumb);
	}

	private static void photo(OutputStream out) throws Exception {
		// A blank 64 by 48 JPEG at quality 90; the stream is closed here, so callers pass a new
		// one.
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** Row i of the list as its adapter binds it (below the one header). */
	private static View rowView(ListView lv, int i, int id) {
		// Adds 1 to skip the header, so i = 0 reads the first course.
		return lv.getAdapter().getView(i + 1, null, lv).findViewById(id);
	}

	private static String row(ListView lv, int i, int id) {
		return ((TextView) rowView(lv, i, id)).getText().toString();
	}

	private static void assertBadge(ListView lv, int i, int drawable) {
		ImageView iv = (ImageView) rowView(lv, i, R.id.ivStatus);
		assertEquals(View.VISIBLE, iv.getVisibility());
		// Compares the badge by the resource it was created from.
		assertEquals(drawable, shadowOf(iv.getDrawable()).getCreatedFromResId());
	}

	/** Calls the backend directly, for state the app itself has no screen for here. */
	private static JSONObject post(String path, String... kv) throws Exception {
		// kv holds key and value pairs in turn; each value is URL-encoded, so "a", "b c" gives
		// a=b+c.
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + BackendServer.DEFAULT_PORT + "/" + path)
				.openConnection();
		// With output enabled the connection sends the body as a POST.
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		// The Scanner with delimiter \A reads the whole response as one token.
		JSONObject env = JSON.parseObject(new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
		// The envelope must carry status 1; on failure the message shows the whole envelope, and
		// the data object is returned otherwise.
		assertEquals(env.toString(), 1, env.getIntValue("status"));
		return env.getJSONObject("data");
	}
}
