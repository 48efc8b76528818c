package com.netease.apper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(30);
		}
	}

	static FinalAppPageActivity open(Intent intent) throws Exception {
		final FinalAppPageActivity page = Robolectric.buildActivity(FinalAppPageActivity.class, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page.detailPager.getAdapter() != null || page.errorPanel.getVisibility() == View.VISIBLE;
			}
		});
		return page;
	}

	@Test
	public void detailPageShowsTheApp() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinalAppPageActivity.class).putExtra("softid", "1003");
		FinalAppPageActivity page = open(intent);
		assertEquals("File Box", ((TextView) page.findViewById(R.id.final_page_title)).getText().toString());
		TextView desc = (TextView) page.detailLayout.findViewById(R.id.final_page_detail_desc);
		assertTrue(desc.getText().toString().startsWith("File Box is a sample app"));
		assertTrue(((TextView) page.detailLayout.findViewById(R.id.final_page_version)).getText().toString().endsWith("3.1"));
	}
}
