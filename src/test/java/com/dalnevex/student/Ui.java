package com.dalnevex.student;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Drives the app under Robolectric: waits for the app's worker threads while running the main looper. */
public final class Ui {
	private Ui() {
	}

	/** Runs the main looper until the condition holds, or fails after about 15 seconds. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** Lets pending background work and main looper messages settle for the given time. */
	public static void settle(long millis) throws Exception {
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity that an intent names, as the system would, and shows it. */
	@SuppressWarnings("unchecked")
	public static <A extends Activity> A start(Intent intent) throws Exception {
		Class<A> cls = (Class<A>) Class.forName(intent.getComponent().getClassName());
		ActivityController<A> c = Robolectric.buildActivity(cls, intent).setup();
		return c.get();
	}

	/** Taps a view of the activity and runs what the tap posts. */
	public static void tap(Activity a, int id) {
		View v = a.findViewById(id);
		if (v == null) {
			throw new AssertionError("no view " + a.getResources().getResourceEntryName(id) + " in " + a);
		}
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types into a text field of the activity. */
	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Starts the activity that the given one started last, as the system would. */
	public static <A extends Activity> A next(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null) {
			throw new AssertionError(from + " started nothing");
		}
		return start(i);
	}

	/** Hands the finished child's result back to the parent that started it for a result. */
	public static void returnResult(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the latest toast, or null. */
	public static String toast() {
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	/** Taps the view that shows the given text in the latest dialog (e.g. a confirm dialog's "确定"). */
	public static void tapDialog(String text) {
		View v = findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" in the latest dialog");
		}
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View findText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = findText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Logs in through the app's login screen, as a user does, and returns it once it has closed. */
	public static Activity login(String mobile, String pwd) throws Exception {
		final Activity a = start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
				com.dalnevex.student.activity.user.UserLoginActivity.class));
		type(a, R.id.etPhoneNum, mobile);
		type(a, R.id.etPwd, pwd);
		tap(a, R.id.tvLogin);
		waitFor("login", new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		return a;
	}

	/** The texts of the visible TextViews below a view, in layout order. */
	public static List<String> visibleTexts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
