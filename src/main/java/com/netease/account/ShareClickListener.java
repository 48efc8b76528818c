/*
 * Handles a click on an account button whose tag holds the account type: it shows the owner's
 * syncing message, then shows a notice for type 4 when NetUtils.isCmwap is true, closes the
 * owner's dialog and selects the account when it is already bound, or else starts the bind task.
 */
package com.netease.account;

import android.view.View;
import android.widget.Toast;

import com.netease.apper.R;
import com.netease.db.ShareAccountHelper;
import com.netease.util.LoginNavigator;
import com.netease.util.NetUtils;

class ShareClickListener implements View.OnClickListener {
    final AccountCursorAdapter owner;
    ShareClickListener(AccountCursorAdapter owner){
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        // A view with no tag is ignored; a tag that is not an integer leaves account at 0.
        if (v.getTag() != null) {
            owner.showLoading(R.string.bind_syncing);
            int account = 0;
            try{
                account = Integer.parseInt(v.getTag().toString());
            }catch(NumberFormatException nfe){
                nfe.printStackTrace();
            }
            boolean isCmwap = NetUtils.isCmwap(owner.context);
            boolean bind = ShareAccountHelper.isBound(owner.context, account);
            if(isCmwap && account == 4){
                Toast.makeText(owner.context, owner.context.getResources().getString(R.string.qq_cmwap_desc), Toast.LENGTH_SHORT).show();
            }
            else if (bind) {
                if(owner.dialog != null){
                    owner.dialog.dismiss();
                }
                owner.selectAccount(account, v);
            }
            else {
                LoginNavigator.startBindTask(owner.context, account);
            }
        } 
    }
}
