/*
 * Caches one row's icon, title, bind button and spinner views for its owning AccountCursorAdapter,
 * fixed at construction.
 */
package com.netease.account;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AccountViewHolder {
    ImageView icon;
    TextView title;
    Button bindButton;
    ProgressBar loading;
    final AccountCursorAdapter owner;

    protected AccountViewHolder(AccountCursorAdapter owner){
        this.owner = owner;
    }
}
