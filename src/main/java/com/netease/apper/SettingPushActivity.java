/*
 * Push notification settings: an on/off switch, a sound checkbox and a quiet period stored as
 * start and end hour/minute integers. loadSettings reads the stored values and shows the period as
 * a 12-hour summary via formatTimeRange. initPreferenceListeners then attaches listeners to those
 * preferences, so the two must run in that order. bindTimePickers and saveTimeRange serve a
 * separate time-picker view; saveTimeRange updates the fields and checks that the period is at
 * least an hour long.
 */
package com.netease.apper;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.netease.util.ApperLog;

public class SettingPushActivity extends PreferenceActivity {

    public SettingPushActivity activity;

    public APP app;

    Preference periodPreference;

    private CheckBoxPreference soundTipBox;

    /**
     * Filled by bindTimePickers; both are null until it runs.
     */
    TimePicker startTimePicker, endTimePicker;

    /**
     * 24-hour values as stored under startHour, startMinute, endHour and endMinute; loadSettings
     * defaults all four to 0.
     */
    int startHour, startMinute, endHour, endMinute;

    private View.OnClickListener createBackClickListener() {
        View.OnClickListener listener = new PushSettingClickListener(this);
        return listener;
    }

    /**
     * Converts 24-hour values to a zero-padded 12-hour range. Hour 0 becomes 12 AM, hours 1 to 11
     * stay AM, 12 is mapped to 24 and so reads 12 PM, and 13 to 23 lose 12 and read PM. For
     * example (0, 5, 13, 30) gives "12:05 AM - 01:30 PM". The initial "PM" values are always
     * overwritten by the branches below.
     */
    final String formatTimeRange(int originalStartHour, int startMinuteValue, int originalEndHour, int endMinuteValue) {
        String startPeriod = "PM";
        String endPeriod = "PM";

        if (originalStartHour == 0)
            originalStartHour = 12;
        else if (originalStartHour == 12)
            originalStartHour = 24;

        if (originalEndHour == 0)
            originalEndHour = 12;
        else if (originalEndHour == 12)
            originalEndHour = 24;

        if (originalStartHour <= 12) {
            startPeriod = "AM";
        } else if (originalStartHour > 12) {
            startPeriod = "PM";
            originalStartHour -= 12;
        }

        if (originalEndHour <= 12) {
            endPeriod = "AM";
        } else if (originalEndHour > 12) {
            endPeriod = "PM";
            originalEndHour -= 12;
        }

        String startHourStr = String.valueOf(originalStartHour);
        String startMinuteStr = String.valueOf(startMinuteValue);
        String endHourStr = String.valueOf(originalEndHour);
        String endMinuteStr = String.valueOf(endMinuteValue);

        StringBuilder timeRangeBuilder = new StringBuilder();

        // Padding checks the already converted hour, so 21 becomes 9 and prints "09".
        if (originalStartHour < 10)
            timeRangeBuilder.append("0").append(startHourStr);
        else
            timeRangeBuilder.append(startHourStr);

        timeRangeBuilder.append(":");

        if (startMinuteValue < 10)
            timeRangeBuilder.append("0").append(startMinuteStr);
        else
            timeRangeBuilder.append(startMinuteStr);

        timeRangeBuilder.append(" ").append(startPeriod).append(" - ");

        if (originalEndHour < 10)
            timeRangeBuilder.append("0").append(endHourStr);
        else
            timeRangeBuilder.append(endHourStr);

        timeRangeBuilder.append(":");

        if (endMinuteValue < 10)
            timeRangeBuilder.append("0").append(endMinuteStr);
        else
            timeRangeBuilder.append(endMinuteStr);

        timeRangeBuilder.append(" ").append(endPeriod);
        return timeRangeBuilder.toString();
    }

    /**
     * The given view must contain time_start and time_end; the pickers start from the current
     * field values, not from stored preferences.
     */
    final void bindTimePickers(View timePickerView) {
        startTimePicker = (TimePicker) timePickerView.findViewById(R.id.time_start);
        endTimePicker = (TimePicker) timePickerView.findViewById(R.id.time_end);
        startTimePicker.setCurrentHour(startHour);
        startTimePicker.setCurrentMinute(startMinute);
        endTimePicker.setCurrentHour(endHour);
        endTimePicker.setCurrentMinute(endMinute);
    }

    private SharedPreferences preferences;
    CheckBoxPreference pushSwitchBox;

    /**
     * Sets pushSwitchBox, periodPreference and soundTipBox, which initPreferenceListeners uses.
     * Defaults are push on and sound off, and with no stored times the summary reads "12:00 AM -
     * 12:00 AM".
     */
    private void loadSettings() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        pushSwitchBox = (CheckBoxPreference) findPreference("push_onoff");
        boolean pushOnOff = preferences.getBoolean("push_onoff", true);

        if (pushOnOff)
            pushSwitchBox.setChecked(true);
        else
            pushSwitchBox.setChecked(false);

        periodPreference = findPreference("period");
        soundTipBox = (CheckBoxPreference) findPreference("sound_tip");

        startHour = preferences.getInt("startHour", 0);
        startMinute = preferences.getInt("startMinute", 0);
        endHour = preferences.getInt("endHour", 0);
        endMinute = preferences.getInt("endMinute", 0);
        boolean soundTipOnOff = preferences.getBoolean("sound_tip", false);

        if (soundTipOnOff)
            soundTipBox.setChecked(true);
        else
            soundTipBox.setChecked(false);

        ApperLog.logInfo("startHour:" + startHour);
        ApperLog.logInfo("startMinute:" + startMinute);
        ApperLog.logInfo("endHour:" + endHour);
        ApperLog.logInfo("endMinute:" + endMinute);
        String timeSummary = formatTimeRange(startHour, startMinute, endHour, endMinute);
        periodPreference.setSummary(timeSummary);
    }

    /**
     * Stores the new values in the fields even when it returns false; nothing is written to
     * preferences here. Returns true when the start and end differ by 60 minutes or more in either
     * direction: 22:00 to 07:00 gives 420 - 1320 = -900, which passes, while 10:00 to 10:45 gives
     * 45 and fails.
     */
    final boolean saveTimeRange(int newStartHour, int newStartMinute, int newEndHour, int newEndMinute) {
        startHour = newStartHour;
        startMinute = newStartMinute;
        endHour = newEndHour;
        endMinute = newEndMinute;
        int timeDiff = endHour * 60 + endMinute - (startHour * 60 + startMinute);

        if (Math.abs(timeDiff) < 60) {
            return false;
        } else {
            return true;
        }

    }

    SharedPreferences.Editor preferencesEditor;

    /**
     * Keeps one editor in a package-visible field for the listener classes built on this activity.
     */
    private void initPreferenceListeners() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();
        pushSwitchBox.setOnPreferenceChangeListener(new PushToggleListener(this));
        soundTipBox.setOnPreferenceChangeListener(new SoundTipChangeListener(this));
        periodPreference.setOnPreferenceClickListener(new QuietPeriodClickListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setTheme(R.style.setting_style);
        super.onCreate(savedInstanceState);
        app = (APP) getApplicationContext();
        app.addActivity(this);
        addPreferencesFromResource(R.xml.setting_push);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.topbar);
        findViewById(R.id.top_search_button).setVisibility(View.GONE);
        TextView tvText = (TextView) findViewById(R.id.top_main_text);
        tvText.setText(this.getResources().getText(R.string.push_title));
        ImageView setButton = (ImageView) findViewById(R.id.top_id_image);
        setButton.setImageResource(R.drawable.back_button_selector);
        setButton.setOnClickListener(createBackClickListener());
        // Exposed as a public field and cleared in onDestroy.
        activity = this;
        loadSettings();
        initPreferenceListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activity = null;
    }
}
