package com.netease.appmanager.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.netease.apper.api.AppKeys;
import com.netease.apper.api.SoftwareListFetcher;
import com.netease.apper.R;
import com.netease.util.DownloadDirs;
import com.netease.util.FormatUtils;
import com.netease.db.DownloadDao;
import com.netease.types.DownloadProgress;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiDownloadThread extends BaseDownloadThread {
    private String[] fileNames;
    private ArrayList jsonList;
    int[] autoIds;
    long[] fileSizes;
    private DownloadCallback callback;
    private String extraInfo = "";
    private Handler handler = new MultiDownloadHandler(this);
    boolean[] startReportedFlags;
    String[] softNames;

    public MultiDownloadThread(ArrayList arrayList, Context context) {
        super(context);
        this.jsonList = arrayList;
        int size = arrayList.size();
        this.startReportedFlags = new boolean[size];
        this.fileSizes = new long[size];
        this.autoIds = new int[size];
        this.fileNames = new String[size];
        this.softNames = new String[size];
    }

    void postMessage(int i, int i2, Object obj, Bundle bundle) {
        Message message = new Message();
        message.what = i;
        message.arg1 = i2;
        message.obj = obj;
        message.setData(bundle);
        this.handler.sendMessage(message);
    }

    private void sendDownloadStart(String str, boolean z) {
        Bundle bundle = new Bundle();
        bundle.putString("softid", str);
        bundle.putBoolean("isFirst", z);
        postMessage(2, -1, this.context.getResources().getString(R.string.addto_download_list), bundle);
    }

    private void prepareTask(ArrayList downloadItems,int position,String softId,JSONObject jsonObject) throws JSONException {
        String stringValue = (String) jsonObject.get(AppKeys.NAME);
        String str = (String) jsonObject.get(AppKeys.ICON_URL);
        String stringValue2 = (String) jsonObject.get(AppKeys.DOWNLOAD_URL);
        if (stringValue2 == null) {
            stringValue2 = "";
        }
        String str2 = (String) jsonObject.get(AppKeys.PACKAGE_NAME);
        String valueOf = String.valueOf(jsonObject.get(AppKeys.SIZE));
        String stringValue3 = (String) jsonObject.get(AppKeys.VERSION);
        this.softNames[position] = stringValue;
        if (valueOf == null || "".equals(valueOf.trim())) {
            valueOf = "0";
        }
        Long size = new Long(valueOf);
        this.fileSizes[position] = size.longValue();
        String str3 = toFileName(stringValue + "_v" + stringValue3 + ".apk");
        this.fileNames[position] = str3;
        HashMap bySoftId = DownloadDao.getBySoftId(this.app.getDatabase(), softId, this.app);
        if (bySoftId == null) {
            DownloadDao.insertSoft(this.app.getDatabase(), softId, stringValue, size, stringValue2, str3, str, str2, this.extraInfo);
            this.autoIds[position] = ((Integer) DownloadDao.getBySoftId(this.app.getDatabase(), softId, this.app).get("autoid")).intValue();
        } else {
            this.autoIds[position] = ((Integer) bySoftId.get("autoid")).intValue();
            String obj = bySoftId.get("textcontent") == null ? "" : bySoftId.get("textcontent").toString();
            // already downloaded, only waiting to be installed
            if ("安装".equals(obj)) {
                Bundle bundle = new Bundle();
                bundle.putInt("currentautoid", this.autoIds[position]);
                postMessage(5, -1, String.format(this.context.getResources().getString(R.string.soft_downloaded), this.softNames[position]), bundle);
                // keeps downloadItems in step with the positions; run() skips this one
                downloadItems.add(null);
                return;
            }
        }
        downloadItems.add(new DownloadItem(stringValue2, size.longValue(), str3, str2));
    }

    private static String toFileName(String name) {
        return name.replace('/', '_').replace('\\', '_').replace('\u0000', '_');
    }

    public void setCallback(DownloadCallback downloadCallback) {
        this.callback = downloadCallback;
    }

    @Override
    public void run() {
        int size = this.jsonList.size();
        if (size == 0) {
            if (this.callback != null) {
                this.callback.onFailed();
                return;
            }
            return;
        }
        ArrayList downloadItems = new ArrayList(size);
        String str3 = "";
        int i = 0;
        while (i < size) {
            try {
                JSONObject parseJsonObject = FormatUtils.parseJsonObject((String) this.jsonList.get(i));
                String valueOf = String.valueOf(parseJsonObject.get(SoftwareListFetcher.SOFT_ID));
                str3 = str3 + "," + valueOf;
                prepareTask(downloadItems, i, valueOf, parseJsonObject);
                i++;
            } catch (Exception e) {
                this.handler.sendEmptyMessage(6);
                if (this.callback != null) {
                    this.callback.onFailed();
                }
                return;
            }
        }
        sendDownloadStart(str3, true);
        if (this.callback != null) {
            this.callback.onStarted();
        }
        for (int i2 = 0; i2 < size; i2++) {
            JSONObject parseJsonObject2 = FormatUtils.parseJsonObject((String) this.jsonList.get(i2));
            String valueOf2;
            try {
                valueOf2 = String.valueOf(parseJsonObject2.get(SoftwareListFetcher.SOFT_ID));
            } catch (JSONException e2) {
                e2.printStackTrace();
                return;
            }
            if (valueOf2 != null && !"".equals(valueOf2) && downloadItems.get(i2) != null) {
                DownloadItem downloadItem = (DownloadItem) downloadItems.get(i2);
                if (this.cancelled) {
                    DownloadDao.updateStatus(this.app.getDatabase(), this.autoIds[i2], "0", "开始");
                } else if (this.app.getRunningDownloads().size() >= 3) {
                    // too many running downloads, queue this one
                    this.app.getWaitingQueue().add(Integer.valueOf(this.autoIds[i2]));
                } else {
                    FileDownloader downloader = new FileDownloader(this.context, downloadItem.url, downloadItem.size, new File(DownloadDirs.getApkDir()), downloadItem.fileName, 1);
                    if (downloader.isResumable()) {
                        HashMap progressMap = this.app.getProgressMap();
                        DownloadProgress downloadProgress = new DownloadProgress();
                        downloadProgress.setTotal(this.fileSizes[i2]);
                        downloadProgress.setFileName(this.softNames[i2]);
                        downloadProgress.setDownloaded(0L);
                        downloadProgress.setNotifyId(this.autoIds[i2]);
                        downloadProgress.setNotice(this.fileNames[i2]);
                        progressMap.put(Integer.valueOf(this.autoIds[i2]), downloadProgress);
                        this.app.putDownloadTask(this.autoIds[i2], downloader);
                        new DownloadThread(this, downloader, i2, valueOf2).start();
                    } else {
                        this.app.getRunningDownloads().remove(Integer.valueOf(this.autoIds[i2]));
                        DownloadDao.updateStatus(this.app.getDatabase(), this.autoIds[i2], "-1", "继续");
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("downloadFailed", true);
                        bundle.putString("softid", valueOf2);
                        bundle.putInt("currentautoid", this.autoIds[i2]);
                        postMessage(1, -1, String.format(this.context.getResources().getString(R.string.soft_download_failed), downloadItem.displayName), bundle);
                    }
                }
            }
        }
    }
}
