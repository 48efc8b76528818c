/*
 * Shows a dialog-style screen with a confirm button and a checkbox. The checkbox starts from the
 * "agreed" preference, or checked when that preference was never stored. The confirm button and
 * the title bar get listeners built with this activity, and agreeCheck and prefs are
 * package-visible for them.
 */
package com.netease.apper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

public class ProductImproveDialogActivity extends Activity {
	private LinearLayout titleBar;
	private Button positiveButton;
	CheckBox agreeCheck;
	SharedPreferences prefs;

	/**
	 * prefs is assigned first because the checkbox state is read from it below. This method must
	 * run after setContentView.
	 */
	public void initViews() {
		prefs = PreferenceManager.getDefaultSharedPreferences(ProductImproveDialogActivity.this);
		positiveButton = (Button) findViewById(R.id.positive_button);
		positiveButton.setOnClickListener(new ProductImproveConfirmListener(ProductImproveDialogActivity.this));
		titleBar = (LinearLayout) findViewById(R.id.title_bar_layout);
		titleBar.setOnClickListener(new ProductImproveCancelListener(ProductImproveDialogActivity.this));

		agreeCheck = (CheckBox) findViewById(R.id.agree_check);
		agreeCheck.setChecked(prefs.getBoolean("agreed", true));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.product_improve_dialog_layout);
		initViews();
	}
}
