package com.dalnevex.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnevex.server.BackendServer;
import com.dalnevex.student.activity.main.CourseTypeFragment;
import com.dalnevex.student.activity.main.MainActivity;
import com.dalnevex.student.activity.main.MineFragment;
import com.dalnevex.student.activity.main.OrderMgrFragment;
import com.dalnevex.student.activity.user.UserLoginActivity;
import com.dalnevex.student.adapter.main.BannerPageAdapter;
import com.rentalor.util.AppInfoUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs A.0 and A.1: the start with the server's banners, the tabs, login from the Order and Mine tabs, BACK twice. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

	@Before
	public void up() throws Exception {
		BackendServer.start(BackendServer.DEFAULT_PORT);
	}

	@After
	public void down() {
		BackendServer.stop();
		MiPushClient.sTopics.clear();
		MiPushClient.sAlias = null;
		GwxApp.release();
	}

	@Test
	public void startTabsLoginAndExit() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		final MainActivity main = Ui.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// GwxApp registered for pushes with the app's and its version's topic
		assertTrue(MiPushClient.sTopics.contains("com.dalnevex.android.student.version." + AppInfoUtil.getVersionName()));
		assertTrue(main.findViewById(R.id.tvRecommendTab).isSelected());
		// the home tab's banners come from the server (the default banner is a single "resource://" picture)
		final BannerPageAdapter banners = (BannerPageAdapter) ((ViewPager) main.findViewById(R.id.asvpAdvert)).getAdapter();
		Ui.waitFor("server banners", () -> banners.getLoopCount() == 5);
		assertTrue(banners.getItem(0).getPhoto().startsWith("http://"));

		// Order tab while logged out: the login screen, then the order tab with the user's orders
		loginFromTab(main, R.id.tvOrderMgrTab);
		final OrderMgrFragment orders = fragment(main, OrderMgrFragment.class);
		Ui.waitFor("orders", () -> rows(orders.getListView()) == 8);

		// logged in, Mine opens at once; logging out there goes back to the home tab
		Ui.tap(main, R.id.tvMineTab);
		assertTrue(main.findViewById(R.id.tvMineTab).isSelected());
		MineFragment mine = fragment(main, MineFragment.class);
		assertEquals("小明", ((TextView) mine.getView().findViewById(R.id.tvUserAccount)).getText().toString());
		mine.getView().findViewById(R.id.tvExitAccount).performClick();
		Ui.tapDialog("确定");
		assertTrue(main.findViewById(R.id.tvRecommendTab).isSelected());

		// Mine tab while logged out: the login screen; closing it changes nothing, a login opens Mine
		Ui.tap(main, R.id.tvMineTab);
		Activity login = Ui.next(main);
		assertEquals(UserLoginActivity.class, login.getClass());
		login.onBackPressed();
		Ui.returnResult(main, login);
		assertTrue(main.findViewById(R.id.tvRecommendTab).isSelected());
		loginFromTab(main, R.id.tvMineTab);
		assertFalse(mine.isHidden());

		Ui.tap(main, R.id.tvCourseTypeTab);
		assertTrue(main.findViewById(R.id.tvCourseTypeTab).isSelected());
		fragment(main, CourseTypeFragment.class);
		assertTrue(mine.isHidden());

		// BACK: the first press only warns, the second exits
		back(main);
		assertEquals(main.getString(R.string.toast_exit_tip), Ui.toast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	/** Taps a login-gated tab while logged out, logs in with the seed account on the screen it opens, hands back the result. */
	private static void loginFromTab(MainActivity main, int tab) throws Exception {
		Ui.tap(main, tab);
		assertFalse(main.findViewById(tab).isSelected());
		final Activity login = Ui.next(main);
		assertEquals(UserLoginActivity.class, login.getClass());
		Ui.type(login, R.id.etPhoneNum, "13800138000");
		Ui.type(login, R.id.etPwd, "123456");
		Ui.tap(login, R.id.tvLogin);
		Ui.waitFor("login", login::isFinishing);
		Ui.returnResult(main, login);
		assertTrue(main.findViewById(tab).isSelected());
	}

	private static <F extends Fragment> F fragment(MainActivity main, Class<F> cls) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				assertFalse(cls.getSimpleName() + " shown", f.isHidden());
				return cls.cast(f);
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	private static int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
