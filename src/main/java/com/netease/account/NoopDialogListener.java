/*
 * Dialog click listener that does nothing on click; it only holds its owning AccountCursorAdapter.
 */
package com.netease.account;

import android.content.DialogInterface;

class NoopDialogListener implements DialogInterface.OnClickListener{
    final AccountCursorAdapter owner;
    NoopDialogListener(AccountCursorAdapter owner){
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        //add nothing
    }
}
