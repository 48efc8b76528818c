/*
 * A screen for picking which bound account supplies the user's profile image, filling in the hooks
 * of BaseUserInfoSettingActivity. Selecting an account shows a cancelable progress dialog and
 * starts a SetLogoThread with the stored cookie and the account type, and the thread reports to
 * settingHandler. The list uses a LogoAdapter over boundCursor, and the long-click result comes
 * from ShareAccountHelper.isLogoSelected.
 */
package com.netease.apper;

import android.app.ProgressDialog;
import android.widget.TextView;

import com.netease.account.LogoAdapter;
import com.netease.apper.base.BaseUserInfoSettingActivity;
import com.netease.binding.SetLogoThread;
import com.netease.db.ShareAccountHelper;
import com.netease.types.BindRequestInfo;

public class LogoSettingActivity extends BaseUserInfoSettingActivity {
    @Override
    protected void onAccountSelected(final int type) {
        // Indeterminate and cancelable, with an empty title.
        progressDialog = ProgressDialog.show(activity, "", this.getResources()
                .getString(R.string.settting_log), true, true);
        BindRequestInfo ri = new BindRequestInfo();
        // An empty cookie is sent when none is stored.
        ri.cookie = preferences.getString("cookie", "");
        ri.type = type;
        new SetLogoThread(activity, ri, settingHandler).start();
    }

    @Override
    protected void createAdapters() {
        boundAdapter = new LogoAdapter(this, boundCursor, true);
    }

    @Override
    protected boolean onAccountLongClick(int type) {
        // Returns whether this account type is already the chosen image source.
        return ShareAccountHelper.isLogoSelected(activity, type);
    }

    @Override
    protected void initState() {
        TextView txtName = (TextView) findViewById(R.id.top_main_text);
        txtName.setText(getResources().getText(R.string.change_profile_img));
        // Reuses the base class's description views for the image-setting text.
        nickNameDesc.setText(R.string.logo_setting_desc);
        nickNameDesc2.setText(R.string.logo_setting_desc2);
    }
}
