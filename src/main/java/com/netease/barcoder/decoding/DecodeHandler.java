package com.netease.barcoder.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.Result;
import com.netease.barcoder.CaptureActivity;
import com.netease.barcoder.camera.CameraManager;

import java.util.Vector;

/**
 * The scan screen's handler on the main thread. It starts the preview and a decode thread, feeds
 * it one preview frame at a time until a code is found, then hands the result to
 * CaptureActivity.handleDecodeResult and stops asking for frames.
 */
public final class DecodeHandler extends Handler {

	private final CaptureActivity activity;
	private final HandlerThread decodeThread;
	private final FrameDecoder frameDecoder;
	private boolean scanning;

	public DecodeHandler(CaptureActivity activity, Vector decodeFormats, String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		decodeThread = new HandlerThread("barcode-decode");
		decodeThread.start();
		frameDecoder = new FrameDecoder(decodeThread.getLooper(), this, decodeFormats, characterSet);
		scanning = true;
		CameraManager.get().startPreview();
		requestFrame();
	}

	@Override
	public void handleMessage(Message message) {
		if (!scanning) {
			return;
		}
		switch (message.what) {
		case FrameDecoder.DECODE_SUCCEEDED:
			scanning = false;
			Bitmap barcode = message.getData().getParcelable(FrameDecoder.BARCODE_BITMAP);
			activity.handleDecodeResult((Result) message.obj, barcode);
			break;
		case FrameDecoder.DECODE_FAILED:
			requestFrame();
			break;
		}
	}

	private void requestFrame() {
		CameraManager.get().requestPreviewFrame(frameDecoder, FrameDecoder.DECODE);
		activity.drawViewfinder();
	}

	/** Stops scanning and the preview, and ends the decode thread. */
	public void quit() {
		scanning = false;
		CameraManager.get().stopPreview();
		decodeThread.quit();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		removeMessages(FrameDecoder.DECODE_SUCCEEDED);
		removeMessages(FrameDecoder.DECODE_FAILED);
	}
}
