/*
 * Robolectric tests of saved addresses: adding one through the map edit screen, searching places,
 * choosing a default and deleting, all against the local BackendServer. Location fixes are
 * injected with LocationClient.setTestLocation, and tearDown clears the fix along with server, app
 * and push state. Helpers read the list rows, tap rows and title actions, and read the map's
 * single marker.
 */
package com.dalnevex.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.dalnevex.server.BackendServer;
import com.dalnevex.student.activity.map.MapAddressEditActivity;
import com.dalnevex.student.activity.map.MapAddressSearchActivity;
import com.dalnevex.student.activity.user.UserAddressActivity;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 11: my addresses with the map, place search. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {
	private Context app;

	@Before
	public void setUp() throws Exception {
		BackendServer.start(BackendServer.DEFAULT_PORT);
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		BackendServer.stop();
		LocationClient.setTestLocation(null);
		GwxApp.release();
		MiPushClient.sAlias = null;
	}

	@Test
	public void addAddressWithMapAndPlaceSearch() throws Exception {
		// No fix is injected here, so the edit screen shows the fix checked below: that address
		// text and latitude 39.915119.
		Activity main = Ui.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		Ui.tap(main, R.id.tvMineTab);
		Activity login = Ui.next(main);
		Ui.type(login, R.id.etPhoneNum, "13800138000");
		Ui.type(login, R.id.etPwd, "123456");
		Ui.tap(login, R.id.tvLogin);
		Ui.waitFor("login", login::isFinishing);
		Ui.returnResult(main, login);
		Ui.tap(main, R.id.tvOfenAddress);
		UserAddressActivity list = Ui.next(main);
		// The tip shows while the list is empty.
		assertEquals(View.VISIBLE, list.findViewById(R.id.ivTip).getVisibility());

		tapText(list, "添加");
		final MapAddressEditActivity edit = Ui.next(list);
		final TextView location = (TextView) edit.findViewById(R.id.tvLocation);
		// The location text is empty until the fix arrives.
		Ui.waitFor("location fix", () -> location.length() > 0);
		assertEquals("北京市东城区东长安街1号", location.getText().toString());
		assertEquals(39.915119, marker(edit).latitude, 1e-6);

		Ui.tap(edit, R.id.tvLocation);
		final MapAddressSearchActivity search = Ui.next(edit);
		Ui.type(search, R.id.etSearch, "西站");
		final ListView places = (ListView) search.findViewById(R.id.lvAddressSearchResult);
		// The keyword matches exactly one place here.
		Ui.waitFor("places", () -> places.getCount() == 1);
		PoiInfo place = (PoiInfo) places.getItemAtPosition(0);
		assertEquals("北京西站", place.name);
		places.performItemClick(null, 0, 0);
		assertTrue(search.isFinishing());
		// Hands the search result back to the edit screen, which then shows the place name and
		// moves the marker to it.
		Ui.returnResult(edit, search);
		assertEquals("北京西站", location.getText().toString());
		assertEquals(place.location.latitude, marker(edit).latitude, 1e-9);

		Ui.type(edit, R.id.etDetailAddress, "3号楼");
		tapText(edit, "确定");
		Ui.returnResult(list, edit);
		// Each row reads as street, a space, detail, and the default mark.
		assertEquals(Arrays.asList("北京西站 3号楼 (默认)"), rows(list));
		assertEquals(View.INVISIBLE, list.findViewById(R.id.ivTip).getVisibility());
	}

	@Test
	public void addressChecksDefaultAndDialog() throws Exception {
		Ui.login("13800138000", "123456");
		UserAddressActivity list = Ui.start(new Intent(app, UserAddressActivity.class));

		// A fix without an address: nothing to save.
		LocationClient.setTestLocation(new BDLocation(39.9, 116.4, "北京市", null));
		tapText(list, "添加");
		MapAddressEditActivity edit = Ui.next(list);
		Ui.settle(100);
		tapText(edit, "确定");
		// The fix has a city but a null address, so saving is refused with the check-location
		// toast and the screen stays open.
		assertEquals(app.getString(R.string.toast_check_location), Ui.toast());
		assertFalse(edit.isFinishing());

		// The search: every keystroke searches the city; an empty field clears the list.
		Ui.tap(edit, R.id.tvLocation);
		MapAddressSearchActivity search = Ui.next(edit);
		final ListView places = (ListView) search.findViewById(R.id.lvAddressSearchResult);
		Ui.type(search, R.id.etSearch, "站");
		Ui.waitFor("3 stations", () -> places.getCount() == 3);
		Ui.type(search, R.id.etSearch, "");
		Ui.settle(100);
		assertEquals(0, places.getCount());

		// Added in order A, B, C; the list shows the first one added as default on top and the
		// others newest first.
		for (String a : new String[] { "A路1号", "B路2号", "C路3号" }) {
			add(list, a);
		}
		assertEquals(Arrays.asList("A路1号  (默认)", "C路3号 ", "B路2号 "), rows(list));

		// Row 1 is C; making it default moves it to the top, and the rest stay newest first.
		tapRow(list, 1);
		Ui.tapDialog("设为默认地址");
		assertEquals(Arrays.asList("C路3号  (默认)", "B路2号 ", "A路1号 "), rows(list));

		tapRow(list, 0);
		assertEquals(Arrays.asList(app.getString(R.string.confirm_del_address), "取消", "确定"), dialogTexts());
		Ui.tapDialog("确定");
		assertEquals("the newest left is the default", Arrays.asList("B路2号  (默认)", "A路1号 "), rows(list));

		// Row 1 is now A; its menu offers delete, which then asks for confirmation.
		tapRow(list, 1);
		Ui.tapDialog("删除");
		Ui.tapDialog("确定");
		assertEquals(Arrays.asList("B路2号  (默认)"), rows(list));
		// Deleting the last address shows the tip and hides the list.
		tapRow(list, 0);
		Ui.tapDialog("确定");
		assertEquals(View.VISIBLE, list.findViewById(R.id.ivTip).getVisibility());
		assertEquals(View.INVISIBLE, list.findViewById(R.id.lvUserAddress).getVisibility());
	}

	/** A fix outside location_city: the place search runs in the fix's city and returns that city. */
	@Test
	public void placeSearchInTheFixCity() throws Exception {
		LocationClient.setTestLocation(new BDLocation(31.23, 121.47, "上海市", "上海市黄浦区人民大道"));
		MapAddressEditActivity edit = Ui.start(new Intent(app, MapAddressEditActivity.class));
		Ui.tap(edit, R.id.tvLocation);
		MapAddressSearchActivity search = Ui.next(edit);
		Ui.type(search, R.id.etSearch, "站");
		final ListView places = (ListView) search.findViewById(R.id.lvAddressSearchResult);
		Ui.waitFor("places", () -> places.getCount() > 0);
		assertEquals("上海站", ((PoiInfo) places.getItemAtPosition(0)).name);
		places.performItemClick(null, 0, 0);
		Ui.returnResult(edit, search);
		tapText(edit, "确定");
		// The result carries the fix's city, not a fixed default city.
		assertEquals("上海市", shadowOf(edit).getResultIntent().getStringExtra(MapAddressEditActivity.RESULT_STRING_CITY));
	}

	/** Adds an address whose location fix is the given street, with no detail. */
	private static void add(Activity list, String street) throws Exception {
		// Uses fixed coordinates with the street as the fix's address, waits until that street
		// shows, and saves with no detail.
		LocationClient.setTestLocation(new BDLocation(39.9, 116.4, "北京市", street));
		tapText(list, "添加");
		final MapAddressEditActivity edit = Ui.next(list);
		final TextView location = (TextView) edit.findViewById(R.id.tvLocation);
		Ui.waitFor("location fix", () -> street.equals(location.getText().toString()));
		tapText(edit, "确定");
		Ui.returnResult(list, edit);
	}

	private static LatLng marker(Activity edit) {
		MapView map = (MapView) edit.findViewById(R.id.mvBaidu);
		// Exactly one overlay must exist; its options are cast to MarkerOptions to read the
		// position.
		assertEquals(1, map.getMap().getOverlays().size());
		return ((MarkerOptions) map.getMap().getOverlays().get(0).getOptions()).getPosition();
	}

	/** The address rows as shown: the text, and "(默认)" where the row is marked default. */
	private static List<String> rows(Activity list) {
		ListView lv = (ListView) list.findViewById(R.id.lvUserAddress);
		List<String> out = new ArrayList<String>();
		// Reads adapter positions 1 to count-2, leaving out the first and last positions; each row
		// view is built fresh from the adapter, so it needs no layout pass.
		for (int i = 1; i < lv.getCount() - 1; i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			out.add(((TextView) row.findViewById(R.id.tvAddress)).getText()
					+ (row.findViewById(R.id.ivAddressIcon).isSelected() ? " (默认)" : ""));
		}
		return out;
	}

	private static void tapRow(Activity list, int i) {
		ListView lv = (ListView) list.findViewById(R.id.lvUserAddress);
		// Row i of rows() is adapter position i+1.
		lv.performItemClick(null, i + 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> dialogTexts() {
		return Ui.visibleTexts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/** Taps the view showing the text (e.g. a title bar action). */
	private static void tapText(Activity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches text that contains the string, ignoring case, so the
		// assertion requires exactly one such view.
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertEquals(text, 1, found.size());
		found.get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
