/*
 * Caches a row's icon and title views, stored in the row tag by LoginAccountAdapter.newView.
 */
package com.netease.account;

import android.widget.ImageView;
import android.widget.TextView;

public class LoginAccountHolder {
    ImageView icon;
    TextView title;
    final LoginAccountAdapter owner;

    protected LoginAccountHolder(LoginAccountAdapter owner){
        this.owner = owner;
    }
}
