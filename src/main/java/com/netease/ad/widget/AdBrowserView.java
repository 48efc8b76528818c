/*
 * Builds a full-screen vertical layout with an ad web view above a four-button toolbar for back,
 * forward, reload and close. The constructor creates the web view, then the button views, then the
 * toolbar that places them. The web view receives this layout as its NavStateListener, so
 * refreshNavState can dim back and forward when there is no history. Clicks go to
 * NavClickListener, and loadUrl hands the address to LoadUrlTask on the web view's queue.
 * handleBack and resetCounter share one static counter across all instances for a
 * press-twice-to-leave behaviour.
 */
package com.netease.ad.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.netease.ad.model.AdConfig;
import com.netease.ad.model.ButtonImages;
import com.netease.ad.util.DisplayUtils;
import com.netease.ad.web.AdWebView;
import com.netease.ad.web.NavStateListener;

public class AdBrowserView extends LinearLayout implements NavStateListener {
	
	private View backButton;
	private View forwardButton;
	private View reloadButton;
	private View closeButton;
	
	/**
	 * Package-visible so LoadUrlTask and NavClickListener can drive navigation on it directly.
	 */
	AdWebView webView;
	/**
	 * The hosting activity, used for child view contexts, for toasts and, through
	 * NavClickListener, for closing the browser.
	 */
	Activity activity;
	ButtonImages buttonImages = new ButtonImages();
    /**
     * Static, so every browser instance shares it. It counts back presses made while the web view
     * has no history, and is cleared by loadUrl, by resetCounter and by the second such press.
     */
    static int backPressCount = 0;
	
	TableLayout toolbar;
	
	public AdBrowserView(Activity context) {
		super(context);
		this.activity = context;
		LayoutParams p = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		setLayoutParams(p);

		setBackgroundColor(Color.LTGRAY);

		setOrientation(LinearLayout.VERTICAL);

		LinearLayout webViewContainer = new LinearLayout(activity);
		LayoutParams containerLayout = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the web view container take all the height the toolbar leaves free, which
		// keeps the toolbar at the bottom.
		containerLayout.weight = 1;
		webViewContainer.setLayoutParams(containerLayout);
		
		webView = new AdWebView(context, this);
		webView.setLayoutParams(p);

		webViewContainer.addView(webView);
		
		toolbar = new TableLayout(activity);
		LayoutParams tableParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		toolbar.setLayoutParams(tableParams);
		
		// createButtons must run first, because buildToolbar adds the button fields to its cells
		// and would fail on null views otherwise.
		createButtons();
		buildToolbar();

		addView(webViewContainer);
		addView(toolbar);
		
		if (webView.canGoBack()){
			backButton.getBackground().setAlpha(0);
		} else {
			backButton.getBackground().setAlpha(128);
		}
		if (webView.canGoForward()){
			forwardButton.getBackground().setAlpha(0);
		} else {
			forwardButton.getBackground().setAlpha(128);
		}
	}
	
	
	public static void resetCounter() {
		backPressCount = 0;
	}
	
	private void createButtons() {
		OnClickListener onClickListener = new NavClickListener(this);
		// The button cell side is AdConfig.scale times 0.6, truncated, and the images are four
		// fifths of it; for a scale of 80 the cell is 48 and the image 38 (192 / 5 = 38.4,
		// truncated).
		int maxButtonSize = (int)(AdConfig.scale * 0.6);
		int imageSize = maxButtonSize * 4 / 5;
		buttonImages.setSize(imageSize);
		backButton = new View(activity.getApplicationContext());
		// The ids 100, 101, 102 and 104 are the cases NavClickListener switches on, so change them
		// together.
		backButton.setId(100);
		LayoutParams l = new LayoutParams(
		LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		backButton.setLayoutParams(l);
		backButton.setOnClickListener(onClickListener);
		Bitmap arrow = buttonImages.backBitmap();
		backButton
				.setBackgroundDrawable(new BitmapDrawable(arrow));

		forwardButton = new View(activity.getApplicationContext());
		forwardButton.setId(101);
		forwardButton.setOnClickListener(onClickListener);
		forwardButton.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		BitmapDrawable arrowForward = new BitmapDrawable(buttonImages.forwardBitmap());
		forwardButton.setBackgroundDrawable(arrowForward);

		reloadButton = new View(activity.getApplicationContext());
		reloadButton.setId(102);
		reloadButton.setOnClickListener(onClickListener);
		reloadButton.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		BitmapDrawable reload = new BitmapDrawable(buttonImages.reloadBitmap());
		reloadButton.setBackgroundDrawable(reload);
		
		closeButton = new View(activity.getApplicationContext());
		closeButton.setId(104);
		closeButton.setOnClickListener(onClickListener);
		closeButton.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		BitmapDrawable close = new BitmapDrawable(buttonImages.closeBitmap());
		closeButton.setBackgroundDrawable(close);
	}

	private void buildToolbar() {
		int maxButtonSize = (int)(AdConfig.scale * 0.6);
		
		// toolbar main bg gradient
		RectShape r1 = new RectShape();
		ShapeDrawable rs = new ShapeDrawable(r1);
		// A vertical gradient runs from dark gray at the top to black at maxButtonSize pixels;
		// CLAMP keeps the rest of the toolbar black.
		LinearGradient g = new LinearGradient(0, 0, 0, maxButtonSize,
				Color.DKGRAY, Color.BLACK, Shader.TileMode.CLAMP);
		Paint p = rs.getPaint();
		p.setShader(g);
		toolbar.setBackgroundDrawable(rs);
		
		int padding = DisplayUtils.toPixels(activity, 10);
		
		toolbar.setStretchAllColumns(true);
		// parameters for each toolbar cell
		TableRow.LayoutParams rq = new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rq.column = 0;
		TableRow.LayoutParams rr = new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rr.column = 0;
		TableRow.LayoutParams rrq = new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rrq.column = 0;
		TableRow.LayoutParams rrr = new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rrr.column = 0;
		
		rq.setMargins(padding,padding,padding,padding);
		rr.setMargins(padding,padding,padding,padding);
		rrq.setMargins(padding,padding,padding,padding);
		rrr.setMargins(padding,padding,padding,padding);
		
		TableRow tr2 = new TableRow(activity);

		// Each button sits centred in a square of maxButtonSize inside its own RelativeLayout, so
		// it keeps its size while the stretched table cell grows.
		RelativeLayout backCon = new RelativeLayout(activity);
		RelativeLayout.LayoutParams op3 = new RelativeLayout.LayoutParams(
				maxButtonSize, maxButtonSize);
		op3.addRule(RelativeLayout.CENTER_IN_PARENT);
		backCon.addView(backButton, op3);
		tr2.addView(backCon, rq);

		RelativeLayout forwardCon = new RelativeLayout(activity);
		RelativeLayout.LayoutParams op4 = new RelativeLayout.LayoutParams(
				maxButtonSize, maxButtonSize);
		op4.addRule(RelativeLayout.CENTER_IN_PARENT);
		forwardCon.addView(forwardButton, op4);
		tr2.addView(forwardCon, rr);

		RelativeLayout reloadCon = new RelativeLayout(activity);
		RelativeLayout.LayoutParams op5 = new RelativeLayout.LayoutParams(
				maxButtonSize, maxButtonSize);
		op5.addRule(RelativeLayout.CENTER_IN_PARENT);
		reloadCon.addView(reloadButton, op5);
		tr2.addView(reloadCon, rrq);
		
		RelativeLayout closeCon = new RelativeLayout(activity);
		RelativeLayout.LayoutParams op6 = new RelativeLayout.LayoutParams(
				maxButtonSize, maxButtonSize);
		op6.addRule(RelativeLayout.CENTER_IN_PARENT);
		closeCon.addView(closeButton, op6);
		tr2.addView(closeCon, rrr);

		new RelativeLayout.LayoutParams(maxButtonSize, maxButtonSize).addRule(RelativeLayout.CENTER_IN_PARENT);
		
		TableLayout.LayoutParams parms = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		parms.gravity = Gravity.CENTER;
		
		toolbar.addView(tr2, parms);
	}

	/**
	 * Called through the NavStateListener interface. A button gets full opacity when the web view
	 * can move that way and half (128 of 255) when it cannot, and then the toolbar is redrawn.
	 */
	@Override
	public void refreshNavState() {
		if (webView.canGoBack()){
			backButton.getBackground().setAlpha(255);
		} else {
			backButton.getBackground().setAlpha(128);
		}
		if (webView.canGoForward()){
			forwardButton.getBackground().setAlpha(255);
		} else {
			forwardButton.getBackground().setAlpha(128);
		}
		toolbar.invalidate();
	}

	/**
	 * Resets the shared counter so a back press on the new page asks again. The load is posted so
	 * that it runs on the web view's UI thread message queue.
	 */
	public void loadUrl(String url) {
		backPressCount = 0;
		webView.post(new LoadUrlTask(this, url));
	}

	public View asView() {
	    return this;
    }

	/**
	 * Returns true when the press was consumed. With history it goes back; without history, the
	 * first press shows a hint and counts 0 to 1, and the second resets to 0 and returns false so
	 * the caller can leave.
	 */
	public boolean handleBack() {
		boolean handled = false;
		if (webView.canGoBack()){
			webView.goBack();
			handled = true;
		} else {
			if (backPressCount++ == 0){
				handled = true;
				Toast.makeText(activity, "再次按键返回", 600).show();
			} else {
				backPressCount = 0;
			}
		}
		return handled;
	}

}
