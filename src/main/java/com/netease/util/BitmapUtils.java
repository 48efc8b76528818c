package com.netease.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decoding, scaling, rounding, rotating and file storage of bitmaps. Every method returns null
 * for a null bitmap, a missing file or a failed decode instead of throwing.
 */
public class BitmapUtils {

	public static Bitmap decodeResource(Resources res, int id) {
		try {
			return BitmapFactory.decodeResource(res, id);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static Bitmap loadBitmap(Context context, int id) {
		return decodeResource(context.getResources(), id);
	}

	public static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {
		try {
			return BitmapFactory.decodeStream(is, outPadding, opts);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * The bitmap stored as dir/fileName, or null when there is no such file or it does not decode.
	 */
	public static Bitmap readBitmap(String dir, String fileName) {
		if (dir == null || fileName == null || fileName.length() == 0)
			return null;
		File file = new File(dir, fileName);
		if (!file.isFile())
			return null;
		try {
			return BitmapFactory.decodeFile(file.getPath());
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static Bitmap loadBitmap(String dir, String fileName) {
		return readBitmap(dir, fileName);
	}

	/**
	 * Writes the bitmap as PNG (which keeps rounded corners transparent), creating dir if needed.
	 * Returns false when nothing was written.
	 */
	public static boolean saveBitmap(String dir, String fileName, Bitmap bitmap) {
		if (dir == null || fileName == null || fileName.length() == 0 || bitmap == null)
			return false;
		File folder = new File(dir);
		if (!folder.isDirectory() && !folder.mkdirs())
			return false;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, fileName));
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Scales to exactly width x height, ignoring the aspect ratio.
	 */
	public static Bitmap resize(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0)
			return bitmap;
		if (bitmap.getWidth() == width && bitmap.getHeight() == height)
			return bitmap;
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		return resize(bitmap, width, height);
	}

	/** The drawable's bitmap; any other drawable is drawn into a bitmap of its intrinsic size. */
	public static Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
				Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Scales keeping the aspect ratio until the bitmap covers width x height, then cuts the middle
	 * part of that size.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0)
			return bitmap;
		int srcWidth = bitmap.getWidth();
		int srcHeight = bitmap.getHeight();
		if (srcWidth == width && srcHeight == height)
			return bitmap;
		float scale = Math.max((float) width / srcWidth, (float) height / srcHeight);
		// The part of the source that maps onto the target after scaling.
		int cropWidth = Math.min(srcWidth, Math.round(width / scale));
		int cropHeight = Math.min(srcHeight, Math.round(height / scale));
		int left = (srcWidth - cropWidth) / 2;
		int top = (srcHeight - cropHeight) / 2;
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(bitmap, new Rect(left, top, left + cropWidth, top + cropHeight),
				new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
		return result;
	}

	/**
	 * Copies the bitmap with its corners cut to quarter circles of the given radius; the cut parts
	 * are transparent.
	 */
	public static Bitmap roundCorners(Bitmap bitmap, int radius) {
		if (bitmap == null || radius <= 0)
			return bitmap;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, width, height);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.BLACK);
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return result;
	}

	public static Bitmap resizeWithCorners(Bitmap bitmap, int radius, int width, int height) {
		return roundCorners(resize(bitmap, width, height), radius);
	}

	/**
	 * Turns the bitmap clockwise by degrees.
	 */
	public static Bitmap rotate(Bitmap bitmap, float degrees) {
		if (bitmap == null)
			return null;
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Rotates, then scales the rotated bitmap to exactly width x height.
	 */
	public static Bitmap rotateAndResize(Bitmap bitmap, float degrees, int width, int height) {
		return resize(rotate(bitmap, degrees), width, height);
	}
}
