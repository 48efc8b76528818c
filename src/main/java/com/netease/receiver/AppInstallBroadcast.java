/*
 * Reacts to package install and removal broadcasts by updating the download records, cancelling
 * that download's notification, re-broadcasting the event as an app-specific action and pruning
 * the matching entry from the shared pending-update lists in InstalledAppLoader. On install it
 * also starts an InstallUploadThread that hands the package name and the stored cookie to
 * PersonalCenter. Each change to one of those lists is followed by an update-count broadcast so
 * listeners can refresh their totals. Everything here runs on the receiver's thread except the
 * upload, which runs on its own thread.
 */
package com.netease.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.netease.apper.APP;
import com.netease.db.DownloadDao;
import com.netease.util.AppKeys;
import com.netease.util.ApperLog;
import com.netease.util.InstalledAppLoader;

import java.util.HashMap;

public class AppInstallBroadcast extends BroadcastReceiver {

    private SharedPreferences prefs;
    /**
     * Package-private because InstallUploadThread reads it from its owner when it runs; it is
     * reassigned on every onReceive.
     */
    APP app;
    /**
     * Created on first use and kept for later broadcasts delivered to the same receiver instance.
     */
    private NotificationManager notificationManager = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        app = (APP) context.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        PackageManager pm = context.getPackageManager();
        // The data string has the form "package:<name>"; a missing value becomes "" so the later
        // replace and equals calls never see null.
        String packname = intent.getDataString();
        if (packname == null) {
            packname = "";
        }

        if (notificationManager == null) {
            notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        packname = packname.replace("package:", "");
        ApperLog.logInfo("AppInstallBroadcast packname=" + packname);
        // Read once per broadcast and passed through to DownloadDao when the install record is
        // removed.
        boolean isSavesofware = prefs.getBoolean("save_software", false);
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            // The notification id is looked up before removePackage runs, so it is read while the
            // record is still in place.
            int id = DownloadDao.getIdByPackName(app.getDatabase(), packname);
            DownloadDao.removePackage(app.getDatabase(), packname, isSavesofware);
            notificationManager.cancel(id);
            if (!packname.equals("com.netease.apper")) {
                Intent intent_add = new Intent("com.netease.action.packageadded");
                intent_add.putExtra("packagename", packname);
                context.sendBroadcast(intent_add);
                try {
                    // Only one list is searched: if dbInsertList has entries, updateAppList is not
                    // consulted for this install.
                    if (InstalledAppLoader.dbInsertList != null && InstalledAppLoader.dbInsertList.size() > 0) {
                        for (Object obj : InstalledAppLoader.dbInsertList) {
                            HashMap item = (HashMap) obj;
                            if (item.get(AppKeys.KEY_SC).equals(packname)) {
                                // The entry is dropped only when the installed version code is at
                                // least the listed one; e.g. listed 5 and installed 5 removes it,
                                // while installed 4 keeps it as still pending.
                                long versionCode = new Long(Integer.valueOf(pm.getPackageInfo(packname, 0).versionCode));
                                if (Long.valueOf(item.get(AppKeys.KEY_VC).toString()) <= versionCode) {
                                    // Removing inside the for-each is followed directly by break,
                                    // so the iterator is never advanced after the list changes.
                                    InstalledAppLoader.dbInsertList.remove(item);
                                }
                                Intent intent_update = new Intent("com.netease.action.updatecount");
                                context.sendBroadcast(intent_update);
                                break;
                            }
                        }
                    } else if (InstalledAppLoader.updateAppList != null && InstalledAppLoader.updateAppList.size() > 0) {
                        for (Object obj : InstalledAppLoader.updateAppList) {
                            HashMap item = (HashMap) obj;
                            if (item.get("package").equals(packname)) {
                                long versionCode = new Long(Integer.valueOf(pm.getPackageInfo(packname, 0).versionCode));
                                // In this list the version code is stored as a Long object and
                                // cast directly, unlike dbInsertList, where it is parsed from its
                                // string form.
                                if ((Long) item.get("versioncode") <= versionCode) {
                                    InstalledAppLoader.updateAppList.remove(item);
                                }
                                Intent intent_update = new Intent("com.netease.action.updatecount");
                                context.sendBroadcast(intent_update);
                                break;
                            }
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Falls back to "" when no cookie is stored.
                String cookie = prefs.getString("cookie", "");
                InstallUploadThread thread = new InstallUploadThread(this, cookie,
                        new String[]{packname});
                thread.start();
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            // On removal the record's display text is reset to the fixed label passed here.
            DownloadDao.setTextContent(app.getDatabase(), packname, "安装");
            if (!packname.equals("com.netease.apper")) {
                ApperLog.logInfo("AppInstallBroadcast ==================================send =com.netease.action.packageremoved");
                Intent insta = new Intent("com.netease.action.packageremoved");
                insta.putExtra("packagename", packname);
                context.sendBroadcast(insta);
                // Any matching entry is dropped regardless of version, since the package is gone;
                // as on install, only the first non-empty list is searched.
                if (InstalledAppLoader.dbInsertList != null && InstalledAppLoader.dbInsertList.size() > 0) {
                    for (Object obj : InstalledAppLoader.dbInsertList) {
                        HashMap item = (HashMap) obj;
                        if (item.get(AppKeys.KEY_SC).equals(packname)) {
                            Intent i = new Intent("com.netease.action.updatecount");
                            InstalledAppLoader.dbInsertList.remove(item);
                            context.sendBroadcast(i);

                            break;
                        }
                    }
                } else if (InstalledAppLoader.updateAppList != null && InstalledAppLoader.updateAppList.size() > 0) {
                    for (Object obj : InstalledAppLoader.updateAppList) {
                        HashMap item = (HashMap) obj;
                        if (item.get("package").equals(packname)) {
                            Intent i = new Intent("com.netease.action.updatecount");
                            InstalledAppLoader.updateAppList.remove(item);
                            context.sendBroadcast(i);

                            break;
                        }
                    }
                }
            }
        }
    }
}
