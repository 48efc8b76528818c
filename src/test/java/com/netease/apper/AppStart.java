/*
 * Drives a full app start-up under Robolectric and records every screen it reaches. It starts
 * StandInServer, resolves the launcher activity through the package manager, lets the splash
 * screen's delayed work run, follows the activity the splash started, then selects each tab of the
 * main screen in turn. show waits until a screen's visible texts settle, prints them and renders
 * the decor view to a PNG, and collect walks the view tree to gather those texts. The server is
 * started before any activity is built.
 */
package com.netease.apper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

/**
 * Starts the app as its host would: the server stand-in, the manifest's launcher activity, the
 * splash timer, the main screen and each of its five tabs. Prints each screen's visible texts and
 * writes a PNG of it under target/screens. Run: mvn -B -ntp test -Dtest=AppStart
 * -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		StandInServer.start();
		// setPackage limits the launcher query to this application's own activities; found.get(0)
		// takes the first match and throws if the manifest declares none.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0);
		Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name)
				.asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		show("splash", splash);

		// Advancing the paused main looper by four seconds runs any delayed posts due in that
		// window. If the splash started nothing, next is null and the following line throws.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Intent next = shadowOf(splash).getNextStartedActivity();
		Class<? extends Activity> main = Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class);
		// Robolectric records started activities but does not launch them, so the captured intent
		// is built by hand. The cast assumes the main screen is a TabActivity.
		Activity mainScreen = Robolectric.buildActivity(main, next).setup().get();
		TabHost tabs = ((TabActivity) mainScreen).getTabHost();
		// Each tab is captured under a name built from its index and tag; for example, index 2
		// with tag x gives tab2-x.png.
		for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
			tabs.setCurrentTab(i);
			show("tab" + i + "-" + tabs.getCurrentTabTag(), mainScreen);
		}
	}

	/** Waits until the screen's texts stay the same for a second, then prints and draws it. */
	private static void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		// A screen gets at most ten seconds. The loop leaves early once the texts have been
		// unchanged for more than one second; otherwise it prints whatever it collected last.
		long end = System.currentTimeMillis() + 10000;
		long stableSince = System.currentTimeMillis();
		while (System.currentTimeMillis() < end) {
			// idle runs queued main-looper work, so results posted from other threads reach the
			// views before each sample.
			shadowOf(Looper.getMainLooper()).idle();
			List<String> now = new ArrayList<String>();
			collect(root, now);
			// List equality is order-sensitive, so a reordering of texts also restarts the
			// one-second window.
			if (!now.equals(texts)) {
				texts = now;
				stableSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - stableSince > 1000) {
				break;
			}
			Thread.sleep(50);
		}
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
		for (String text : texts) {
			System.out.println("   " + text);
		}
		// A view that was never laid out reports zero size; 480 by 800 is used then, so
		// createBitmap never gets a zero dimension.
		int width = root.getWidth() > 0 ? root.getWidth() : 480;
		int height = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/**
	 * Walks depth-first in child order. A hidden view prunes its whole subtree, TextView
	 * subclasses such as buttons are included, and texts that are blank after trimming are
	 * dropped.
	 */
	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
