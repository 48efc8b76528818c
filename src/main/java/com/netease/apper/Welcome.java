/*
 * Startup screen: it starts event stats, the data init service and a feedback broadcast, then
 * loads a startup ad and posts timeoutRunnable to run after 4000 ms. showAd shows the ad image at
 * most once per loadAd, guarded by adDisplayed; a tap on a shown ad cancels the timeout, opens the
 * ad link in WebViewActivity and finishes. onDestroy removes the pending timeout and releases the
 * loader and manager.
 */
package com.netease.apper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.netease.ad.AdInfo;
import com.netease.ad.AdLoader;
import com.netease.ad.AdManager;
import com.netease.apper.base.BaseActivity;
import com.netease.image.cache.BaseImageLoader;
import com.netease.service.InitAppDatumService;
import com.netease.util.ApperLog;
import com.netease.util.EventStats;
import com.netease.util.NetUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动画面
 * 
 */

public class Welcome extends BaseActivity implements View.OnClickListener {

	private BaseImageLoader imageLoader;
	private Handler handler = new Handler();
	/**
	 * Set to true by showAd even when no image was shown, so later calls return at once until
	 * loadAd resets it.
	 */
	boolean adDisplayed = false;
	private Runnable timeoutRunnable = new WelcomeNavigateTask(this);

	private AdManager adManager;
	private AdLoader adLoader;

	/**
	 * Opens the ad's click URL in WebViewActivity only for ad type 1 with a non-empty URL, then
	 * marks the ad inactive; null arguments return, and any exception is swallowed.
	 */
	public static final void openAdLink(Context context, AdInfo adinfo) {
		try {
			if (adinfo == null || context == null) {
				return;
			}
			int atype = adinfo.getType();
			if (atype != 1) {
				return;
			}
			String clickUrl = adinfo.getClickUrl();
			if (!TextUtils.isEmpty(clickUrl)) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("url", clickUrl);
				intent.putExtra("from_ad", true);
				intent.addFlags(524288);
				context.startActivity(intent);
				adinfo.setActive(false);
			}
		} catch (Exception e) {
		}
	}

	final void showAd() {
		if (adDisplayed) {
			return;
		}
		ImageView iv = (ImageView) findViewById(R.id.adimg);
		if (iv != null && adLoader != null) {
			AdInfo adinfo = adLoader.getAdInfo();
			if (adinfo != null) {
				String impUrl = adinfo.getImageUrl();
				if (!(TextUtils.isEmpty(impUrl))) {
					// The image is sized to the full screen width and 80% of its height; a
					// 1920-pixel tall screen gives a target height of 1536.
					imageLoader.setTargetWidth(NetUtils
							.getScreenWidth(this));
					imageLoader
					.setTargetHeight(NetUtils
							.getScreenHeight(this) * 80 / 100);
					imageLoader.displayImage(impUrl, iv);
					adinfo.onDisplayed();
					// The AdInfo tag and click listener are set only when there is a click URL;
					// onClick reads that tag back.
					if (!TextUtils.isEmpty(adinfo.getClickUrl())) {
						iv.setTag(adinfo);
						iv.setOnClickListener(this);										
					}
				}
			}
		}
		adDisplayed = true;
	}

	public void loadAd() {
		adDisplayed = false;
		// The manager is created and initialised once; later loadAd calls only create a new
		// loader.
		if (adManager == null) {
			adManager = AdManager.getInstance();
			adManager.init(this, "YOUR_AD_APP_ID");
		}
		Map<String, Object> options = new HashMap<String, Object>();
		options.put("category", "STARTUP");
		options.put("location", "1");
		adLoader = adManager.createLoader(options);
		// A null loader gets no listener, but the timeout below is still posted.
		if (adLoader != null) {
			adLoader.setListener(new WelcomeAdCallback(this));
		}
		// 超时后跳转
		handler.postDelayed(timeoutRunnable, 4000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.adimg:
			// Each guard breaks out without action: no image drawn yet, no network, no AdInfo tag,
			// or a URL that does not start with http.
			if (!(v instanceof ImageView)) {
				break;
			}
			ImageView iv = (ImageView) v;
			if (iv.getDrawable() == null) {
				break;
			}
			if (!NetUtils.isNetworkAvailable(this)) {
				break;
			}
			Object tag = v.getTag();
			if (tag == null || !(tag instanceof AdInfo)) {
				break;
			}
			String openUrl = ((AdInfo) tag).getClickUrl();
			if (TextUtils.isEmpty(openUrl)
					|| !openUrl.startsWith("http")) {
				break;
			}
			// The pending timeout is removed before the link opens, so it does not run after this
			// screen finishes.
			handler.removeCallbacks(timeoutRunnable);
			openAdLink(this, (AdInfo) tag);
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.welcome);
		imageLoader = new BaseImageLoader(this, null);
		imageLoader.setRoundCorners(false);
		EventStats.syncStats(this.getApplicationContext());
		EventStats.initSdk(this.getApplicationContext());		
		ApperLog.logInfo("maintabactivity: InitAppDatumService start "
				+ System.currentTimeMillis());
		this.startService(new Intent(Welcome.this, InitAppDatumService.class));
		sendBroadcast(new Intent("com.netease.apper.feedback.FEEDBACK_RECEIVED"));
		loadAd();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The pending timeout is removed before the handler reference is cleared; the loader and
		// manager are then released and cleared.
		if (handler != null && timeoutRunnable != null) {
			handler.removeCallbacks(timeoutRunnable);
			handler = null;
		}
		if(adLoader != null){
			adLoader.release();
			adLoader = null;
		}
		if(adManager != null){
			adManager.release();
			adManager = null;
		}
	}

}
