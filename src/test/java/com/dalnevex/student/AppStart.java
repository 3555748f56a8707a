package com.dalnevex.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dalnevex.server.BackendServer;
import com.dalnevex.student.activity.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start: the backend stand-in, then the app from the manifest's Application and its launcher intent. Prints the
 * launcher screen's visible texts and saves a screenshot as target/start.png. Run it with `mvn -q test -Dtest=AppStart`
 * (drawn with Robolectric's native graphics).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Before
	public void startBackend() throws Exception {
		BackendServer.start(BackendServer.DEFAULT_PORT);
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
	}

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof GwxApp);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		final Activity main = Ui.start(launch);
		assertEquals(MainActivity.class, main.getClass());
		Ui.settle(1500);

		View root = main.getWindow().getDecorView();
		List<String> texts = Ui.visibleTexts(root);
		System.out.println("Visible texts: " + texts);
		assertTrue(texts.containsAll(java.util.Arrays.asList("首页", "分类", "订单", "我的")));

		Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}
}
