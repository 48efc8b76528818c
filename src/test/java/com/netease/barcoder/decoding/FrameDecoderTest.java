package com.netease.barcoder.decoding;

import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The decode step of the scanner reads only the framing rectangle of a preview frame (a whole
 * scan through the camera is in com.netease.barcoder.CaptureJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrameDecoderTest {

	private static final int WIDTH = 640;
	private static final int HEIGHT = 480;
	private static final Rect FRAME = new Rect(170, 90, 470, 390);

	/** An NV21 preview frame, white, with the QR code of text drawn inside FRAME. */
	private static byte[] previewFrame(String text) throws Exception {
		byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
		Arrays.fill(frame, 0, WIDTH * HEIGHT, (byte) 235);
		Arrays.fill(frame, WIDTH * HEIGHT, frame.length, (byte) 128);
		if (text != null) {
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
			for (int y = 0; y < code.getHeight(); y++) {
				for (int x = 0; x < code.getWidth(); x++) {
					if (code.get(x, y)) {
						frame[(FRAME.top + 30 + y) * WIDTH + FRAME.left + 30 + x] = 16;
					}
				}
			}
		}
		return frame;
	}

	@Test
	public void codeOutsideFrameIsNotRead() throws Exception {
		FrameDecoder decoder = new FrameDecoder(android.os.Looper.getMainLooper(), null, null, null);

		Rect elsewhere = new Rect(0, 0, 160, 120);
		assertNull(decoder.decode(FrameDecoder.buildSource(previewFrame("hello"), WIDTH, HEIGHT, elsewhere)));
	}
}
