package com.netease.barcoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.netease.apper.R;
import com.netease.barcoder.camera.CameraManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Scan a code with the camera (Robolectric's camera shadow stands in for the device and is fed
 * NV21 preview frames) and act on it.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureJobsTest {

	/** A grey NV21 frame of the camera's preview size, with the QR code of text (if any) drawn at x, y. */
	private static byte[] frame(Camera camera, String text, int x, int y) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, 0, size.width * size.height, (byte) 235);
		Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
		if (text != null) {
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 120, 120);
			for (int row = 0; row < code.getHeight(); row++) {
				for (int col = 0; col < code.getWidth(); col++) {
					if (code.get(col, row)) {
						frame[(y + row) * size.width + x + col] = 16;
					}
				}
			}
		}
		return frame;
	}

	/** The preview surface appears: the screen opens the camera and starts scanning. */
	private static Camera startPreview(CaptureActivity activity) {
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(activity.previewView)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		return ReflectionHelpers.getField(CameraManager.get(), "camera");
	}

	private static void idleFor(int ms) throws Exception {
		for (int i = 0; i < ms / 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/**
	 * Opens the scan screen with the phone on silent: the beep is a device too, and its shadow
	 * can't take the sound's file descriptor on this JVM (java.io is not opened to it).
	 */
	private static ActivityController<CaptureActivity> launch() {
		ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).create();
		AudioManager audio = (AudioManager) controller.get().getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		return controller.start().postCreate(null).resume().visible();
	}

	@Test
	public void scanPlainTextShowsResultAndCopiesIt() throws Exception {
		ActivityController<CaptureActivity> controller = launch();
		CaptureActivity activity = controller.get();
		// first launch: the guide and its button
		assertEquals(View.VISIBLE, activity.guideImage.getVisibility());
		assertEquals(View.GONE, activity.previewView.getVisibility());
		activity.startButton.performClick();
		assertEquals(View.GONE, activity.guideImage.getVisibility());
		assertEquals(View.VISIBLE, activity.previewView.getVisibility());

		Camera camera = startPreview(activity);
		assertTrue(shadowOf(camera).isPreviewing());
		Camera.Size size = camera.getParameters().getPreviewSize();
		Rect area = CameraManager.get().getFramingRectInPreview(size.width, size.height);
		View resultPanel = activity.findViewById(R.id.reslut_layout);

		// a frame with no code: scanning goes on
		shadowOf(camera).invokePreviewCallback(frame(camera, null, 0, 0));
		idleFor(300);
		assertEquals(View.GONE, resultPanel.getVisibility());
		assertFalse(activity.isFinishing());

		shadowOf(camera).invokePreviewCallback(frame(camera, "hello scanner", area.left + 10, area.top + 10));
		for (int i = 0; i < 250 && resultPanel.getVisibility() != View.VISIBLE; i++) {
			idleFor(40);
		}
		assertEquals(View.VISIBLE, resultPanel.getVisibility());
		assertEquals("hello scanner", activity.resultText.getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.result_format)).getText().toString().endsWith("QR_CODE"));
		assertTrue(((TextView) activity.findViewById(R.id.result_type)).getText().toString().endsWith("TEXT"));
		assertTrue(((TextView) activity.findViewById(R.id.result_time)).getText().length() > 3);
		assertEquals(View.GONE, activity.findViewById(R.id.open_button).getVisibility());

		activity.findViewById(R.id.copy_button).performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("hello scanner", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		controller.pause().stop().destroy();

		// later launches go straight to the preview
		controller = launch();
		assertEquals(View.GONE, controller.get().guideImage.getVisibility());
		assertEquals(View.VISIBLE, controller.get().previewView.getVisibility());
		controller.pause().stop().destroy();
	}

	private static CaptureActivity scanned(String text, BarcodeFormat format) {
		CaptureActivity activity = launch().get();
		activity.handleDecodeResult(new Result(text, null, null, format), null);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void appLinkWithIdStartsItsDownloadOtherLinksCanBeOpened() {
		CaptureActivity activity = scanned("http://analytics.example/dl?id=4711&from=qr.apk", BarcodeFormat.QR_CODE);
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("4711", download.getStringExtra("soft_id"));
		assertTrue(activity.isFinishing());

		// the id must be followed by '&'; without it the link is only shown
		activity = scanned("http://analytics.example/dl/soft.apk?x=1&id=4711.apk", BarcodeFormat.QR_CODE);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertFalse(activity.isFinishing());
		View open = activity.findViewById(R.id.open_button);
		assertEquals(View.VISIBLE, open.getVisibility());

		activity = scanned("http://www.example.com/page", BarcodeFormat.QR_CODE);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		activity.findViewById(R.id.open_button).performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.example.com/page", view.getDataString());

		// a code that is not a QR code is refused
		activity = scanned("12345670", BarcodeFormat.EAN_8);
		assertEquals(activity.getString(R.string.barcoder_failed), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
