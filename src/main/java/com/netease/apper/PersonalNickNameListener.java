/*
 * Click handler that opens the nickname settings screen from the personal center, passing no
 * extras and expecting no result.
 */
package com.netease.apper;

import android.content.Intent;
import android.view.View;

class PersonalNickNameListener implements View.OnClickListener{
    final PersonalCenterActivity activity;

    PersonalNickNameListener(PersonalCenterActivity personalCenterActivity){
        this.activity = personalCenterActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, NickNameSettingActivity.class);
        activity.startActivity(intent);
    }
}
