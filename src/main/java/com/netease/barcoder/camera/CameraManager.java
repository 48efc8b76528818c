package com.netease.barcoder.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * The one camera of the scan screen (landscape): opens it on a preview surface, runs the preview
 * and hands single preview frames to a handler. The framing rectangle is the centred square
 * that the viewfinder shows and the decoder reads.
 */
public final class CameraManager {

	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private boolean previewing;
	private Rect framingRect;

	private CameraManager(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context.getApplicationContext());
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/** Opens the camera once and shows its preview on the holder's surface. */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			configure();
		}
	}

	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * Sends the next preview frame to handler as message what, with arg1/arg2 the frame's width
	 * and height and obj its bytes (the camera's default NV21 format).
	 */
	public void requestPreviewFrame(final Handler handler, final int what) {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				public void onPreviewFrame(byte[] data, Camera frameCamera) {
					Camera.Size size = frameCamera.getParameters().getPreviewSize();
					handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
				}
			});
		}
	}

	/** The centred square, 5/8 of the screen's shorter side, in screen pixels. */
	public Rect getFramingRect() {
		if (framingRect == null) {
			Point screen = getScreenResolution();
			int side = Math.min(screen.x, screen.y) * 5 / 8;
			int left = (screen.x - side) / 2;
			int top = (screen.y - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/** The framing rectangle in the coordinates of a preview frame of the given size. */
	public Rect getFramingRectInPreview(int previewWidth, int previewHeight) {
		Rect rect = new Rect(getFramingRect());
		Point screen = getScreenResolution();
		rect.left = rect.left * previewWidth / screen.x;
		rect.right = rect.right * previewWidth / screen.x;
		rect.top = rect.top * previewHeight / screen.y;
		rect.bottom = rect.bottom * previewHeight / screen.y;
		return rect;
	}

	private Point getScreenResolution() {
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		Point screen = new Point();
		display.getSize(screen);
		// The scan screen is landscape whatever the current configuration says.
		if (screen.y > screen.x) {
			screen.set(screen.y, screen.x);
		}
		return screen;
	}

	/** Picks the preview size closest in area to the screen and a focus mode that needs no calls. */
	private void configure() {
		Camera.Parameters parameters = camera.getParameters();
		Point screen = getScreenResolution();
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null && !sizes.isEmpty()) {
			Camera.Size best = sizes.get(0);
			long target = (long) screen.x * screen.y;
			for (Camera.Size size : sizes) {
				if (Math.abs((long) size.width * size.height - target)
						< Math.abs((long) best.width * best.height - target)) {
					best = size;
				}
			}
			parameters.setPreviewSize(best.width, best.height);
		}
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null) {
			if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			} else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			}
		}
		camera.setParameters(parameters);
	}
}
