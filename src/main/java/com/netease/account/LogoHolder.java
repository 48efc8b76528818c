/*
 * Caches a row's icon, logo and button views for the LogoAdapter that created it.
 */
package com.netease.account;

import android.widget.Button;
import android.widget.ImageView;

public class LogoHolder {
    ImageView icon;
    ImageView logo;
    Button button;
    final LogoAdapter owner;
    
    protected LogoHolder(LogoAdapter owner){
        this.owner = owner;
    }
}
