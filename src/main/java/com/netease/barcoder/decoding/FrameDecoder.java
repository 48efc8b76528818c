package com.netease.barcoder.decoding;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.netease.barcoder.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs on the decode thread's looper. A DECODE message (obj: NV21 frame bytes, arg1/arg2: its
 * width and height) is decoded inside the framing rectangle; the result handler then gets
 * DECODE_SUCCEEDED (obj: the Result, data BARCODE_BITMAP: the searched area in grey) or
 * DECODE_FAILED.
 */
public final class FrameDecoder extends Handler {

	public static final int DECODE = 1;
	public static final int DECODE_SUCCEEDED = 2;
	public static final int DECODE_FAILED = 3;
	public static final String BARCODE_BITMAP = "barcode_bitmap";

	private final Handler resultHandler;
	private final MultiFormatReader reader = new MultiFormatReader();

	/** Null formats let the reader try every format it knows. */
	public FrameDecoder(Looper looper, Handler resultHandler, Vector decodeFormats, String characterSet) {
		super(looper);
		this.resultHandler = resultHandler;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what != DECODE) {
			return;
		}
		byte[] data = (byte[]) message.obj;
		int width = message.arg1;
		int height = message.arg2;
		Rect frame = CameraManager.get().getFramingRectInPreview(width, height);
		PlanarYUVLuminanceSource source = buildSource(data, width, height, frame);
		Result result = decode(source);
		if (result != null) {
			Message success = Message.obtain(resultHandler, DECODE_SUCCEEDED, result);
			Bundle bundle = new Bundle();
			bundle.putParcelable(BARCODE_BITMAP, toBitmap(source));
			success.setData(bundle);
			success.sendToTarget();
		} else {
			Message.obtain(resultHandler, DECODE_FAILED).sendToTarget();
		}
	}

	/** The part of a width x height NV21 frame inside frame (clipped to the frame's bounds). */
	public static PlanarYUVLuminanceSource buildSource(byte[] data, int width, int height, Rect frame) {
		Rect area = new Rect(frame);
		if (!area.intersect(0, 0, width, height)) {
			area.set(0, 0, width, height);
		}
		return new PlanarYUVLuminanceSource(data, width, height, area.left, area.top,
				area.width(), area.height(), false);
	}

	/** The code found in source, or null when it holds none. */
	public Result decode(PlanarYUVLuminanceSource source) {
		try {
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	/**
	 * The source's luminance as an opaque grey bitmap of the same size (result points fit it),
	 * mutable so the result points can be drawn on it.
	 */
	static Bitmap toBitmap(PlanarYUVLuminanceSource source) {
		int width = source.getWidth();
		int height = source.getHeight();
		byte[] luminance = source.getMatrix();
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++) {
			int grey = luminance[i] & 0xff;
			pixels[i] = 0xff000000 | (grey * 0x010101);
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
