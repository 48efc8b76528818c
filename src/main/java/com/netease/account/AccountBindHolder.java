/*
 * Caches a row's icon, title and spinner views, stored in the row tag by
 * AccountBindAdapter.newView.
 */
package com.netease.account;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AccountBindHolder {
    ImageView icon;
    TextView title;
    ProgressBar loading;
    final AccountBindAdapter owner;

    protected AccountBindHolder(AccountBindAdapter owner){
        this.owner = owner;
    }
}
