/*
 * Runs PersonalCenter.updatePersonalFields with a cookie and package names on a separate thread,
 * so the receiver's onReceive does not wait for it.
 */
package com.netease.receiver;

import com.netease.appdetail.PersonalCenter;

class InstallUploadThread extends Thread {

    final AppInstallBroadcast owner;
    final String cookie;
    final String[] packageNames;

    InstallUploadThread(AppInstallBroadcast installbroadcast, String s, String[] s1) {
        super();
        owner = installbroadcast;
        cookie = s;
        packageNames = s1;
    }

    @Override
    public void run() {
        // owner.app is read when the thread runs, not when it was built.
        PersonalCenter.updatePersonalFields(owner.app, cookie, packageNames);
    }

}
