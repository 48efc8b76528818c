package com.netease.account;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View cache for a NickNameAdapter row, kept as the row's tag.
 */
public class NickNameHolder {
    ImageView icon;
    TextView name;
    Button button;
    final NickNameAdapter owner;

    protected NickNameHolder(NickNameAdapter owner){
        this.owner = owner;
    }
}
