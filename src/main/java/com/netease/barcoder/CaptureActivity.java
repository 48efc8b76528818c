/*
 * Runs a barcode scan screen: the camera preview feeds a DecodeHandler, and each decoded Result
 * comes back through handleDecodeResult, which beeps or vibrates and then shows the result. Camera
 * start depends on two events, onResume and surface creation, tracked by hasSurface, so the camera
 * opens whichever comes last. Only QR codes are accepted; a URI matching the expected download
 * pattern starts a download and closes the screen, while any other QR result fills the result
 * panel. onPause tears down the handler, camera driver and beep player, and onResume rebuilds
 * them. A first-run guide, stored in shared preferences, hides the preview until the start button
 * is pressed.
 */
package com.netease.barcoder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.URIParsedResult;
import com.netease.apper.R;
import com.netease.barcoder.camera.CameraManager;
import com.netease.barcoder.decoding.DecodeHandler;
import com.netease.barcoder.decoding.InactivityTimer;
import com.netease.barcoder.view.ViewfinderView;
import com.netease.util.EventStats;
import com.netease.util.NetUtils;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

	/**
	 * Metadata types shown in the result panel; any other metadata entry of a Result is ignored
	 * when building the text.
	 */
	private static final Set METADATA_KEYS;
	/**
	 * Reset to null on every onResume and handed to DecodeHandler when it is created.
	 */
	private Vector decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * True between surfaceCreated and surfaceDestroyed, so onResume knows whether it can open the
	 * camera at once or must wait for the surface callback.
	 */
	private boolean hasSurface;
	private boolean playBeep;
	private boolean vibrate;
	/**
	 * Null while paused or when the camera failed to open; getHandler returns this field as is.
	 */
	private DecodeHandler decodeHandler;
	private final MediaPlayer.OnCompletionListener completionListener = new CompletionSeekListener(
			this);
	SurfaceView previewView;
	ViewfinderView viewfinderView;
	Button startButton;
	ImageView guideImage;
	private RelativeLayout topBarLayout;
	private ImageButton searchButton;
	private ImageView backButton;
	private TextView titleText;
	private SharedPreferences preferences;
	private RelativeLayout resultLayout;
	private ImageView resultImage;
	TextView resultText;
	private TextView resultFormatText;
	private TextView resultTypeText;
	private TextView resultTimeText;
	private TextView resultMetadataText;
	private Button copyButton;
	private Button openButton;
	/**
	 * Set as a side effect of extractBarcodeId to the URI of the last decoded URI result.
	 */
	String lastResultUrl;

	/**
	 * Draws onto the given bitmap, so it must be mutable. A 3-pixel border inset by 2 pixels is
	 * drawn first, then the points: two points give one line, four points on UPC-A or EAN-13 give
	 * two lines, and any other count gives thick dots. Nothing is drawn, not even the border, when
	 * the result has no points.
	 */
	private void drawResultPoints(Bitmap bitmap, Result rawResult) {
		ResultPoint points[] = rawResult.getResultPoints();
		if (points != null && points.length > 0) {
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			paint.setColor(getResources().getColor(
					R.color.result_image_border));
			paint.setStrokeWidth(3F);
			paint.setStyle(android.graphics.Paint.Style.STROKE);
			Rect border = new Rect(2, 2, bitmap.getWidth() - 2,
					bitmap.getHeight() - 2);
			canvas.drawRect(border, paint);
			paint.setColor(getResources().getColor(R.color.result_points));
			if (points.length == 2) {
				paint.setStrokeWidth(4F);
				drawLine(canvas, paint, points[0], points[1]);
			} else if (points.length == 4
					&& (rawResult.getBarcodeFormat().equals(BarcodeFormat.UPC_A) || rawResult
							.getBarcodeFormat().equals(BarcodeFormat.EAN_13))) {
				drawLine(canvas, paint, points[0], points[1]);
				drawLine(canvas, paint, points[2], points[3]);
			} else {
				paint.setStrokeWidth(10F);
				ResultPoint pointArray[] = points;
				int count = pointArray.length;
				for (int index = 0; index < count; index++) {
					ResultPoint point = pointArray[index];
					canvas.drawPoint(point.getX(), point.getY(), paint);
				}

			}
		}
	}

	private static void drawLine(Canvas canvas, Paint paint, ResultPoint from, ResultPoint to) {
		canvas.drawLine(from.getX(), from.getY(), to.getX(), to.getY(), paint);
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException | RuntimeException e) {
			Toast.makeText(this,
					getResources().getString(R.string.barcoder_failed), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (decodeHandler == null)
			decodeHandler = new DecodeHandler(this, decodeFormats,
					characterSet);
	}

	/**
	 * Only valid for results that parse as URIs, since the parsed result is cast without a check;
	 * showResult calls it only in that case. For a URI with the expected prefix and an ".apk"
	 * ending that contains "...id=42&...", index1 finds "id=", index2 finds the next "&", and "42"
	 * is returned. Without an "&" after "id=", or without "id=", the result is null.
	 */
	private String extractBarcodeId(Result rawResult) {
		ParsedResult adrNote = ResultParser
				.parseResult(rawResult);
		lastResultUrl = ((URIParsedResult) adrNote).getURI();
		String bcUrl = lastResultUrl;
		// The prefix and suffix checks decide whether the scan is a download link; any other URI
		// falls through to the result panel.
		if (bcUrl != null && bcUrl.startsWith("http://analytics.example")
				&& bcUrl.endsWith(".apk")) {
			int index1 = bcUrl.indexOf("id=");
			int index2 = bcUrl.indexOf("&", index1);
			if (index1 != -1 && index2 != -1)
				return bcUrl.substring(index1 + 3, index2);
		}
		return null;
	}

	/**
	 * A null or non-QR result shows a failure toast and closes the screen. A QR result whose URI
	 * yields a download id starts the download and finishes without showing anything; other URIs
	 * get the open button, and non-URI types hide it.
	 */
	private void showResult(Result rawResult, Bitmap barcode) {
		if (rawResult != null && rawResult.getBarcodeFormat() == BarcodeFormat.QR_CODE) {
			ParsedResult adrNote = ResultParser
					.parseResult(rawResult);
			if (ParsedResultType.URI.equals(adrNote.getType())) {
				String barcodeId = extractBarcodeId(rawResult);
				if (barcodeId != null) {
					NetUtils.startDownloadService(this,
							barcodeId, null, false, "");
					EventStats.reportEvent(this, "barcoder_download",
							"barcoder_download");
					finish();
					return;
				}
				openButton.setVisibility(View.VISIBLE);
			} else {
				openButton.setVisibility(View.GONE);
			}
			populateResult(rawResult, barcode);
		} else {
			Toast.makeText(this,
					getResources().getString(R.string.barcoder_failed), Toast.LENGTH_SHORT)
					.show();
			finish();
		}
	}

	/**
	 * Fills the result panel and hides the viewfinder. Metadata values are joined with newlines
	 * and the trailing newline is cut; the metadata line stays hidden when no wanted key is
	 * present. Text size shrinks by one for every four characters, floored at 22: 20 characters
	 * give 32 - 5 = 27, while 60 characters give 17, which is raised to 22.
	 */
	private void populateResult(Result rawResult, Bitmap barcode) {
		drawResultPoints(barcode, rawResult);
		resultLayout.setVisibility(View.VISIBLE);
		resultImage.setImageBitmap(barcode);
		resultFormatText.setText((new StringBuilder("格式：")).append(
				rawResult.getBarcodeFormat().toString()).toString());
		resultTypeText.setText("类型：" + ResultParser.parseResult(rawResult).getType());
		DateFormat formatter = DateFormat
				.getDateTimeInstance(3, 3);
		String formattedTime = formatter.format(new Date(rawResult.getTimestamp()));
		resultTimeText.setText("时间：" + formattedTime);
		resultMetadataText.setVisibility(View.GONE);
		Map metadata = rawResult.getResultMetadata();
		if (metadata != null) {
			StringBuilder metadataText = new StringBuilder(20);
			Iterator iterator = metadata.entrySet().iterator();
			do {
				if (!iterator.hasNext())
					break;
				java.util.Map.Entry entry = (java.util.Map.Entry) iterator
						.next();
				if (METADATA_KEYS.contains(entry.getKey())) {
					metadataText.append(entry.getValue()).append('\n');
				}
			} while (true);
			if (metadataText.length() > 0) {
				metadataText.setLength(metadataText.length() - 1);
				resultMetadataText.setText((new StringBuilder("元数据：")).append(
						metadataText).toString());
				resultMetadataText.setVisibility(View.VISIBLE);
			}
		}
		CharSequence displayContents = getResultText(rawResult);
		int displayTextLen = displayContents.length();
		int resultTextSize = Math.max(22, 32 - displayTextLen / 4);
		resultText.setTextSize(2, resultTextSize);
		resultText.setText(displayContents);
		viewfinderView.setVisibility(View.GONE);
	}

	private android.view.View.OnClickListener createBackListener() {
		return new FinishButtonListener(this);
	}

	/**
	 * The beep plays on the music stream. If preparing the sound fails, mediaPlayer is reset to
	 * null, so no beep plays.
	 */
	private void initBeep() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(completionListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// The descriptor is closed before prepare; if setDataSource throws, the close is
				// skipped.
				file.close();
				mediaPlayer.setVolume(0.1F, 0.1F);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Beep needs both the flag and a prepared player, so a failed initBeep silently drops only the
	 * sound.
	 */
	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null)
			mediaPlayer.start();
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(200L);
		}
	}

	/**
	 * Carriage returns are stripped so CRLF text shows as single line breaks; the copy button
	 * copies this same cleaned text.
	 */
	public CharSequence getResultText(Result rawResult) {
		ParsedResult adrNote = ResultParser
				.parseResult(rawResult);
		String s = adrNote.getDisplayResult();
		s = s.replace("\r", "");
		return s;
	}

	/**
	 * Must run after preferences is set, as onCreate does. On the first run the guide image and
	 * start button are shown with the preview hidden, and the flag is written back as false right
	 * away, so the guide appears once even if the screen is left before pressing start.
	 */
	public void initViews() {
		topBarLayout = (RelativeLayout) findViewById(R.id.capture_page_topbar_layout);
		searchButton = (ImageButton) topBarLayout
				.findViewById(R.id.top_search_button);
		backButton = (ImageView) topBarLayout.findViewById(R.id.top_id_image);
		backButton.setImageResource(R.drawable.back_button_selector);
		backButton.setOnClickListener(createBackListener());
		searchButton.setVisibility(View.GONE);
		titleText = (TextView) topBarLayout.findViewById(R.id.top_main_text);
		titleText.setText(getResources().getString(R.string.barcoder_title));
		FrameLayout layout = (FrameLayout) findViewById(R.id.capture_layout);
		viewfinderView = (ViewfinderView) layout
				.findViewById(R.id.viewfinder_view);
		previewView = (SurfaceView) findViewById(R.id.preview_view);
		guideImage = (ImageView) layout.findViewById(R.id.image_view);
		startButton = (Button) layout.findViewById(R.id.start_button);
		resultLayout = (RelativeLayout) layout
				.findViewById(R.id.reslut_layout);
		resultImage = (ImageView) resultLayout
				.findViewById(R.id.result_image_view);
		resultText = (TextView) resultLayout
				.findViewById(R.id.result_text_view);
		resultFormatText = (TextView) resultLayout
				.findViewById(R.id.result_format);
		resultTypeText = (TextView) resultLayout
				.findViewById(R.id.result_type);
		resultTimeText = (TextView) resultLayout
				.findViewById(R.id.result_time);
		resultMetadataText = (TextView) resultLayout
				.findViewById(R.id.result_metadata);
		copyButton = (Button) resultLayout.findViewById(R.id.copy_button);
		openButton = (Button) resultLayout.findViewById(R.id.open_button);
		copyButton.setOnClickListener(new CopyButtonListener(this));
		openButton.setOnClickListener(new OpenButtonListener(
				this));
		resultLayout.setVisibility(View.GONE);
		if (preferences.getBoolean("bar_guide", true)) {
			guideImage.setVisibility(View.VISIBLE);
			startButton.setVisibility(View.VISIBLE);
			previewView.setVisibility(View.GONE);
			viewfinderView.setVisibility(View.GONE);
			android.content.SharedPreferences.Editor ed = preferences.edit();
			ed.putBoolean("bar_guide", false);
			ed.commit();
		} else {
			guideImage.setVisibility(View.GONE);
			startButton.setVisibility(View.GONE);
			previewView.setVisibility(View.VISIBLE);
			viewfinderView.setVisibility(View.VISIBLE);
		}
		startButton.setOnClickListener(new GuideButtonListener(this));
	}

	/**
	 * A null intent is ignored. When no activity can handle the intent, an alert dialog is shown
	 * instead of letting the exception escape.
	 */
	void launchIntent(Intent intent) {
		if (intent != null) {
			intent.addFlags(0x80000);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(
						this);
				dialog.setTitle(R.string.app_name);
				dialog.setMessage(R.string.msg_intent_failed);
				dialog.setPositiveButton(R.string.button_ok, null);
				dialog.show();
			}
		}
	}

	/**
	 * Order matters: the inactivity timer is reset and feedback plays before showResult, which may
	 * finish the activity.
	 */
	public void handleDecodeResult(Result obj, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		showResult(obj, barcode);
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return decodeHandler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(1);
		setContentView(R.layout.capture_activity_layout);
		// CameraManager must be initialised before initCamera calls CameraManager.get(), which can
		// happen in onResume right after.
		CameraManager.init(getApplication());
		preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		initViews();
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (decodeHandler != null) {
			decodeHandler.quit();
			decodeHandler = null;
		}
		CameraManager.get().closeDriver();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder surfaceHolder = previewView.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The beep plays only in normal ringer mode. Vibration is always on.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
			playBeep = false;
		initBeep();
		vibrate = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated callback from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	static {
		METADATA_KEYS = new HashSet(5);
		METADATA_KEYS.add(ResultMetadataType.ISSUE_NUMBER);
		METADATA_KEYS.add(ResultMetadataType.SUGGESTED_PRICE);
		METADATA_KEYS.add(ResultMetadataType.ERROR_CORRECTION_LEVEL);
		METADATA_KEYS.add(ResultMetadataType.POSSIBLE_COUNTRY);
	}
}
