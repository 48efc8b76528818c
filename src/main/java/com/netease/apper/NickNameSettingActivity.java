/*
 * A screen for picking which bound account supplies the user's nickname, filling in the hooks of
 * BaseUserInfoSettingActivity. Selecting an account shows a cancelable progress dialog and starts
 * a SetNameThread with the stored cookie and the account type, and the thread reports to
 * settingHandler. The list uses a NickNameAdapter over boundCursor, and the long-click result
 * comes from ShareAccountHelper.isNameSelected.
 */
package com.netease.apper;

import android.app.ProgressDialog;
import android.widget.TextView;

import com.netease.account.NickNameAdapter;
import com.netease.apper.base.BaseUserInfoSettingActivity;
import com.netease.binding.SetNameThread;
import com.netease.db.ShareAccountHelper;
import com.netease.types.BindRequestInfo;

public class NickNameSettingActivity extends BaseUserInfoSettingActivity {
    @Override
    protected void onAccountSelected(final int type) {
        // Indeterminate and cancelable, with an empty title.
        progressDialog = ProgressDialog.show(activity, "", this.getResources()
                .getString(R.string.setting_nickname), true, true);
        BindRequestInfo ri = new BindRequestInfo();
        // An empty cookie is sent when none is stored.
        ri.cookie = preferences.getString("cookie", "");
        ri.type = type;
        new SetNameThread(activity, ri, settingHandler).start();
    }

    @Override
    protected void createAdapters() {
        boundAdapter = new NickNameAdapter(this, boundCursor, true);
    }

    @Override
    protected boolean onAccountLongClick(int type) {
        // Returns whether this account type is already the chosen nickname source.
        return ShareAccountHelper.isNameSelected(activity, type);
    }

    @Override
    protected void initState() {
        TextView txtName = (TextView) findViewById(R.id.top_main_text);
        txtName.setText(getResources().getText(R.string.change_nickname));
        // Reuses the base class's description views for the nickname-setting text.
        nickNameDesc.setText(R.string.nick_name_setting_desc);
        nickNameDesc2.setText(R.string.nick_name_setting_desc2);
    }
}
