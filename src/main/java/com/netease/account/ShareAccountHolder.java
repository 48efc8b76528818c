/*
 * Caches a row's icon, title, bind button and spinner views, stored in the row tag by
 * ShareAccountAdapter.newView.
 */
package com.netease.account;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ShareAccountHolder {
    ImageView icon;
    TextView title;
    Button bindButton;
    ProgressBar loading;
    final ShareAccountAdapter owner;

    protected ShareAccountHolder(ShareAccountAdapter owner){
        this.owner = owner;
    }
}
