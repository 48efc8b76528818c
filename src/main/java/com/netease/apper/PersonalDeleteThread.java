/*
 * Background thread that sends one personal center removal request for a soft id and reports the
 * outcome to the activity's resultHandler as message 4. Tags starting with delete_want_ call
 * updatePersonalField and tags starting with delete_have_ call removePersonalField. arg1 carries
 * the result, arg2 the row position, obj the cookie, and the data bundle the tag and the tab.
 */
package com.netease.apper;

import android.os.Bundle;
import android.os.Message;

import com.netease.appdetail.PersonalCenter;

class PersonalDeleteThread extends Thread {

    /**
     * Holds the click listener that created the thread; its activity field provides the context
     * and the resultHandler.
     */
    final PersonalActionClickListener activity;
    final String tagStr;
    final String cookie;
    final String softId;
    final int position;
    final int currentTab;

    PersonalDeleteThread(PersonalActionClickListener personalCenterActivity, String tagStr, String cookie, String softId, int position, int currentTab) {
        this.activity = personalCenterActivity;
        this.tagStr = tagStr;
        this.cookie = cookie;
        this.softId = softId;
        this.position = position;
        this.currentTab = currentTab;
    }

    @Override
    public void run() {
        // The result stays -1 when the tag matches neither prefix.
        int result = -1;
        if (tagStr.startsWith("delete_want_")) {
            // 删除个人心愿单
            result = PersonalCenter.updatePersonalField(activity.activity, cookie, softId);
        } else if (tagStr.startsWith("delete_have_")) {
            // 删除装过的记录
            result = PersonalCenter.removePersonalField(activity.activity, cookie, softId);
        }

        Message msg = new Message();
        msg.what = 4;
        msg.obj = cookie;
        msg.arg1 = result;
        msg.arg2 = position;

        Bundle bundle = new Bundle();
        // The tag and the tab go back with the result so the receiver of message 4 knows which
        // list and tab the click came from.
        bundle.putString("button_tag", tagStr);
        bundle.putInt("currentTab", currentTab);
        msg.setData(bundle);
        activity.activity.resultHandler.sendMessage(msg);
    }
}
