/*
 * Settings screen built from an XML preference resource under a custom title bar whose left image
 * works as a back button. One shared click listener handles the plain preference entries. The
 * three checkboxes are restored from the default SharedPreferences before their change listeners
 * are attached. The activity registers itself with the APP application object in onCreate and
 * removes itself in onDestroy.
 */
package com.netease.apper;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.appdetail.AppDetailManager;
import com.netease.util.NetUtils;

import java.io.File;
import java.util.List;

/**
 * 设置-主界面
 *
 */
public class SettingActivity extends PreferenceActivity {
	
	/**
	 * preferencesEditor, cacheManager, emailApps, progressDialog and handler are package-visible
	 * fields set up here for the listener and handler classes built on this activity.
	 */
	public String mailSubject;
	public APP app;
	Preference cachePreference;
	private CheckBoxPreference saveSoftwareBox;
	private CheckBoxPreference withoutWifiBox;
	private CheckBoxPreference autoInstallBox;
	private SharedPreferences preferences;
	SharedPreferences.Editor preferencesEditor;
	AppDetailManager cacheManager;
	List emailApps;
	ProgressDialog progressDialog;
	private Preference.OnPreferenceClickListener preferenceClickListener = new SettingPreferenceClickListener(this);
	Handler handler = new UpdateResultHandler(this);

	/**
	 * Depth-first delete: each child's contents are removed before the child itself, so
	 * directories are empty when delete is called. For a directory path only its contents are
	 * removed, not the directory; a plain file path deletes that file.
	 */
	final void deleteRecursively(String path) {
		File f = new File(path);
		if (f.isDirectory()) {
			File[] files = f.listFiles();
			for (int i = 0; i < files.length; ++i) {
				deleteRecursively(files[i].toString());
				files[i].delete();
			}
		} else {
			f.delete();
		}
	}

	private View.OnClickListener createBackClickListener() {
		View.OnClickListener listener = new SettingFinishClickListener(this);
		return listener;
	}
	
	/**
	 * Requires this.preferences to be set. Every key looked up must exist in the setting XML or
	 * findPreference returns null. Stored defaults are without_wifi true, auto_install true and
	 * save_software false.
	 */
	private void bindPreferences() {
		findPreference("profile").setOnPreferenceClickListener(this.preferenceClickListener);
		
		findPreference("nickname").setOnPreferenceClickListener(this.preferenceClickListener);
		
		findPreference("share_account").setOnPreferenceClickListener(this.preferenceClickListener);
		
		findPreference("share_netease_apper").setOnPreferenceClickListener(this.preferenceClickListener);
		
		findPreference("update").setOnPreferenceClickListener(this.preferenceClickListener);
		
		findPreference("push").setOnPreferenceClickListener(this.preferenceClickListener);
		
		findPreference("about").setOnPreferenceClickListener(this.preferenceClickListener);
		
		findPreference("product_improve").setOnPreferenceClickListener(this.preferenceClickListener);
		
		this.cachePreference = findPreference("cache");
		this.cachePreference.setOnPreferenceClickListener(this.preferenceClickListener);
		
		this.withoutWifiBox = ((CheckBoxPreference) findPreference("without_wifi"));
		boolean flag = this.preferences.getBoolean("without_wifi", true);
		this.withoutWifiBox.setChecked(flag);
		
		this.autoInstallBox = ((CheckBoxPreference) findPreference("auto_install"));
		flag = this.preferences.getBoolean("auto_install", true);
		this.autoInstallBox.setChecked(flag);
		
		this.saveSoftwareBox = ((CheckBoxPreference) findPreference("save_software"));
		flag = this.preferences.getBoolean("save_software", false);
		this.saveSoftwareBox.setChecked(flag);
	}
	
	/**
	 * The self-update check runs on its own thread, so the preference screen stays responsive.
	 */
	public void startCleanup() {
		new UpdateCheckThread(this).start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The custom title feature and theme are set before super.onCreate and before any content
		// is added; the title layout is applied with setFeatureInt once the preferences are in
		// place.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setTheme(R.style.setting_style);
		super.onCreate(savedInstanceState);

		this.app = ((APP) getApplicationContext());
		app.addActivity(this);
		
		addPreferencesFromResource(R.xml.setting);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.topbar);
		findViewById(R.id.top_search_button).setVisibility(View.GONE);
		TextView tvText = (TextView) findViewById(R.id.top_main_text);
		tvText.setText(getResources().getText(R.string.setting_title));
		
		this.progressDialog = new ProgressDialog(this);
		
		ImageView setButton = (ImageView) findViewById(R.id.top_id_image);
		setButton.setImageResource(R.drawable.back_button_selector);
		setButton.setOnClickListener(createBackClickListener());
		this.cacheManager = new AppDetailManager(this);
		// Lists the activities that can handle the "message/rfc822" MIME type, for the email
		// entries.
		this.emailApps = NetUtils.queryShareActivities(this, "message/rfc822");
		
		this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
		this.preferencesEditor = this.preferences.edit();
		// Must follow the preferences assignment above; the change listeners below depend on the
		// checkbox fields it fills in.
		bindPreferences();
		
		this.withoutWifiBox.setOnPreferenceChangeListener(new SettingWifiChangeListener(this));
		this.autoInstallBox.setOnPreferenceChangeListener(new SettingAutoInstallChangeListener(this));
		this.saveSoftwareBox.setOnPreferenceChangeListener(new SettingSaveSoftwareChangeListener(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.removeActivity(this);
	}
}
