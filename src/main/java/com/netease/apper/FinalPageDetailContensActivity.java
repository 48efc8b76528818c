/*
 * Shows an app's detail fields (size, version, publish time, author, system requirement and
 * description) from a HashMap passed as the "appDetailInfoMap" extra. Each field except the
 * description is shown after its label string. onCreate registers the activity with app, then runs
 * initViews and then bindDetail; this order matters because bindDetail writes into the text views
 * that initViews looks up. onDestroy unregisters the activity and empties the map.
 */
package com.netease.apper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.apper.base.BaseActivity;
import com.netease.apper.api.AppKeys;
import com.netease.util.FormatUtils;

import java.util.HashMap;

/**
 * 应用详情列表界面
 */

public class FinalPageDetailContensActivity extends BaseActivity {
    private HashMap detailInfo;
    private TextView sizeView;
    private TextView versionView;
    private TextView publishTimeView;
    private TextView authorView;
    private TextView systemRequireView;
    private TextView descView;

    @SuppressWarnings("unchecked")
    private void bindDetail() {
        Intent intent = getIntent();

        // If the extra is missing, detailInfo is null and the next line throws a
        // NullPointerException.
        detailInfo = (HashMap) ((HashMap) intent
                .getSerializableExtra("appDetailInfoMap"));
        // Missing values become an empty string.
        String size = detailInfo.get(AppKeys.KEY_SIZE) == null ? "" : detailInfo
                .get(AppKeys.KEY_SIZE).toString();
        String version = detailInfo.get(AppKeys.KEY_VERSION) == null ? ""
                : detailInfo.get(AppKeys.KEY_VERSION).toString();
        // Defaults to "0" rather than "" so that Long.parseLong below still gets a number; any
        // non-numeric value would throw a NumberFormatException.
        String publishTime = detailInfo.get(AppKeys.KEY_PUBLISH_TIME) == null ? "0"
                : detailInfo.get(AppKeys.KEY_PUBLISH_TIME).toString();
        String author = detailInfo.get(AppKeys.KEY_AUTHOR) == null ? ""
                : detailInfo.get(AppKeys.KEY_AUTHOR).toString();
        String systemRequire = detailInfo.get(AppKeys.KEY_SYSTEM_REQUIRE) == null ? ""
                : detailInfo.get(AppKeys.KEY_SYSTEM_REQUIRE).toString();
        String desc = detailInfo.get(AppKeys.KEY_DESC) == null ? "" : detailInfo
                .get(AppKeys.KEY_DESC).toString();

        sizeView.setText(this.getResources().getString(
                R.string.final_page_detail_size)
                + size);
        versionView.setText(this.getResources().getString(
                R.string.final_page_detail_version)
                + version);
        // Example: a missing publish time gives "0", which is formatted as
        // FormatUtils.formatDate(0L).
        publishTimeView.setText(this.getResources().getString(
                R.string.final_page_detail_publish_time)
                + FormatUtils.formatDate(Long.parseLong(publishTime)));
        authorView.setText(this.getResources().getString(
                R.string.final_page_detail_author)
                + author);
        systemRequireView.setText(this.getResources().getString(
                R.string.final_page_detail_require)
                + systemRequire);
        // The description is the only field shown without a label.
        descView.setText(desc);
    }

    private void initViews() {
        // The shared top bar's search button is hidden, and its left image becomes a back button.
        findViewById(R.id.top_search_button).setVisibility(View.GONE);
        TextView titleText = (TextView) findViewById(R.id.top_main_text);
        titleText.setText(R.string.detail_contents);
        ImageView backImage = (ImageView) findViewById(R.id.top_id_image);
        backImage.setImageResource(R.drawable.back_button_selector);
        backImage.setOnClickListener(backButtonClickListener());

        sizeView = (TextView) findViewById(R.id.final_page_detail_size);
        versionView = (TextView) findViewById(R.id.final_page_detail_version);
        publishTimeView = (TextView) findViewById(R.id.final_page_detail_publish_time);
        authorView = (TextView) findViewById(R.id.final_page_detail_author);
        systemRequireView = (TextView) findViewById(R.id.final_page_detail_system_require);
        descView = (TextView) findViewById(R.id.final_page_detail_desc);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.final_page_detail_contents_layout);
        // Paired with app.removeActivity(this) in onDestroy.
        app.addActivity(this);

        initViews();
        bindDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        app.removeActivity(this);
        // The null check covers the case where bindDetail never assigned the map.
        if (detailInfo != null) {
            detailInfo.clear();
            detailInfo = null;
        }
    }

}
