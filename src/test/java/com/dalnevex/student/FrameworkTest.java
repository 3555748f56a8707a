package com.dalnevex.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.dalnevex.lib.httptask.GwxJsonListener;
import com.dalnevex.lib.httptask.GwxResponse;
import com.dalnevex.server.BackendServer;
import com.dalnevex.student.activity.teacher.TeacherListActivity;
import com.dalnevex.student.bean.main.Banner;
import com.dalnevex.student.bean.teacher.Teacher;
import com.dalnevex.student.bean.user.User;
import com.dalnevex.student.httptask.MainHttpParamsUtil;
import com.dalnevex.student.httptask.UserHttpParamsUtil;
import com.rentalor.http.params.HttpTaskParams;
import com.rentalor.http.task.HttpTask;
import com.rentalor.util.TextUtil;
import com.rentalor.view.Listview.XListView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Vector;
import java.util.function.Function;

/** Issue 3: the framework rules the jobs rest on, through the app's request builders and screens. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
	private HttpServer mTiny;

	@After
	public void down() {
		BackendServer.stop();
		if (mTiny != null) {
			mTiny.stop(0);
		}
	}

	/** HttpTask + GwxJsonListener: the reply envelope, the transport failures, the cache-only run. */
	@Test
	public void envelopeAndCache() throws Exception {
		BackendServer.start(BackendServer.DEFAULT_PORT);
		Rec<User> user = run(UserHttpParamsUtil.getUserLogin("13800138000", "123456"), User.class, false);
		assertEquals("ok", user.out);
		assertEquals("小明", user.data.getUserName());
		// a failure status reaches onTaskFailed with its msg; onTaskSaveCache refuses it, so the cache-only run misses
		HttpTaskParams wrong = UserHttpParamsUtil.getUserLogin("13800138000", "654321");
		assertEquals("100001:账号或密码错误", run(wrong, User.class, false).out);
		assertEquals("4:", run(wrong, User.class, true).out);
		// a JSON array as data is a list of the class; unparsable text is a parse error
		Rec<List<Banner>> live = run(MainHttpParamsUtil.getBanner(), Banner.class, false);
		assertEquals(5, live.data.size());
		String html = RuntimeEnvironment.getApplication().getString(R.string.server_url) + "page/about";
		assertEquals("8:", run(HttpTaskParams.newGet(html), User.class, false).out);

		BackendServer.stop();
		assertEquals("4:", run(MainHttpParamsUtil.getBanner(), Banner.class, false).out);
		// the reply that onTaskSaveCache accepted is served by the cache-only run
		Rec<List<Banner>> cached = run(MainHttpParamsUtil.getBanner(), Banner.class, true);
		assertEquals("ok", cached.out);
		assertEquals(live.data.get(4).getExtend(), cached.data.get(4).getExtend());

		// success with null data is a parse error
		serve(uri -> "{\"status\":1,\"msg\":\"ok\",\"data\":null}");
		assertEquals("8:", run(MainHttpParamsUtil.getBanner(), Banner.class, false).out);
	}

	/** XListView paging of a frame list screen: first page, load more appends, a short page ends it, pull refresh reloads. */
	@Test
	public void listPaging() throws Exception {
		final List<String> asked = new Vector<String>();
		serve(uri -> {
			asked.add(uri);
			int n = uri.contains("start=1&") ? 20 : 5;
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < n; i++) {
				sb.append(i == 0 ? "" : ",").append("{\"course_id\":\"").append(asked.size()).append('-').append(i).append("\"}");
			}
			return "{\"status\":1,\"msg\":\"ok\",\"data\":[" + sb + "]}";
		});
		TeacherListActivity a = Ui.start(new Intent(RuntimeEnvironment.getApplication(), TeacherListActivity.class)
				.putExtra("courseName", "初中数学"));
		final XListView lv = a.getListView();
		Ui.waitFor("first page", () -> rows(lv) == 20);
		assertTrue(asked.get(0), asked.get(0).contains("start=1&limit=20"));
		ListAdapter ad = lv.getAdapter();
		View more = ((ViewGroup) ad.getView(ad.getCount() - 1, null, lv)).getChildAt(0);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		Ui.waitFor("second page", () -> rows(lv) == 25);
		assertTrue(asked.get(1), asked.get(1).contains("start=2&limit=20"));
		assertEquals("1-19", ((Teacher) lv.getAdapter().getItem(20)).getCourse_id());
		assertEquals(View.GONE, more.getVisibility());

		long t = SystemClock.uptimeMillis();
		int[][] pull = { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 200 }, { MotionEvent.ACTION_MOVE, 400 },
				{ MotionEvent.ACTION_UP, 400 } };
		for (int[] e : pull) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
		Ui.waitFor("reload", () -> rows(lv) == 20);
		assertTrue(asked.get(2), asked.get(2).contains("start=1&limit=20"));
		assertEquals(View.VISIBLE, more.getVisibility());
	}

	@Test
	public void isMobile() {
		for (String ok : new String[] { "13800138000", "15912345678", "19912345678" }) {
			assertTrue(ok, TextUtil.isMobile(ok));
		}
		for (String no : new String[] { null, "", "12812345678", "1380013800", "138001380001", "1380013800a", "+8613800138000" }) {
			assertFalse(no, TextUtil.isMobile(no));
		}
	}

	private static int rows(XListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** A stand-in server on the app's port for the cases the backend stand-in never produces. */
	private void serve(final Function<String, String> reply) throws Exception {
		mTiny = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), BackendServer.DEFAULT_PORT), 0);
		mTiny.createContext("/", ex -> {
			byte[] b = reply.apply(ex.getRequestURI().toString()).getBytes("UTF-8");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		mTiny.start();
	}

	private static <T> Rec<T> run(HttpTaskParams p, Class<?> cls, boolean cacheOnly) throws Exception {
		final Rec<T> r = new Rec<T>(cls);
		HttpTask task = new HttpTask(p).setListener(r);
		if (cacheOnly) {
			task.executeCache();
		} else {
			task.execute();
		}
		Ui.waitFor("reply", () -> r.out != null);
		return r;
	}

	/** Keeps successful replies, as the app's caching listeners do, and records the outcome. */
	private static class Rec<T> extends GwxJsonListener<T> {
		volatile String out;
		T data;

		Rec(Class<?> cls) {
			super(cls);
		}

		@Override
		public boolean onTaskSaveCache(GwxResponse<T> resp) {
			return resp.isSuccess();
		}

		@Override
		public void onTaskResult(T result) {
			data = result;
			out = "ok";
		}

		@Override
		public void onTaskFailed(int failedCode, String msg) {
			out = failedCode + ":" + msg;
		}
	}
}
