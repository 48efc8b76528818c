/*
 * Shows the about screen. It reuses the shared top bar with its search button hidden, sets the
 * title, and wires the back image and the suggestion button. It registers with APP in onCreate and
 * unregisters in onDestroy, so APP's activity list tracks it.
 */
package com.netease.apper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class AboutActivity extends Activity {
	
	private Button suggestionButton;
	
	private View.OnClickListener feedbackListener = new FeedBackClickListener(this);
	
	APP app;
	
	private void initViews(){
		findViewById(R.id.top_search_button).setVisibility(View.GONE);
		suggestionButton = (Button) findViewById(R.id.about_btn_sugesstion);
		TextView mainTv = (TextView) findViewById(R.id.top_main_text);
		mainTv.setText(R.string.about_head_title);
		ImageView backBtn = (ImageView) findViewById(R.id.top_id_image);
		backBtn.setImageResource(R.drawable.back_button_selector);
		backBtn.setOnClickListener(createBackListener());
		suggestionButton.setOnClickListener(feedbackListener);
	}

	/**
	 * Protected so a subclass can supply a different back action.
	 */
	protected View.OnClickListener createBackListener() {
		return new AboutActivityClickListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_layout);
		app = (APP) getApplicationContext();
		app.addActivity(this);
		initViews();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.removeActivity(this);
	}
}
