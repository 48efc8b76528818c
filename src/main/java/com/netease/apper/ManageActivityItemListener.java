/*
 * Adapter for the ViewValueSetter interface that passes each view-binding call to the manage
 * activity's bindStatusItem and returns its boolean result unchanged.
 */
package com.netease.apper;

import android.view.View;

import com.netease.account.ViewValueSetter;

class ManageActivityItemListener implements ViewValueSetter{
    final ManageActivity activity;

    ManageActivityItemListener(ManageActivity manageActivity){
        this.activity = manageActivity;
    }

    @Override
    public boolean bindViewValue(View view, Object content, String type) {
        return activity.bindStatusItem(view, content, type);
    }
}
