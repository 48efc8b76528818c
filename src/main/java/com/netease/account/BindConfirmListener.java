/*
 * On a dialog click, shows the owner's syncing progress message and starts fetching unbind
 * information for the stored account type. The which argument is not read, so every button this
 * listener serves does the same.
 */
package com.netease.account;

import android.content.DialogInterface;

import com.netease.apper.R;
import com.netease.util.LoginNavigator;

class BindConfirmListener implements DialogInterface.OnClickListener{

    final AccountCursorAdapter owner;
    final int accountType;
    BindConfirmListener(AccountCursorAdapter owner, int accountType){
        this.owner = owner;
        this.accountType = accountType;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.showLoading(R.string.bind_syncing);
        LoginNavigator.startUnbindInfoFetch(owner.context, accountType);
    }
}
