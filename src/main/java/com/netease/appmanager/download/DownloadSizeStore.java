/*
 * Stores how many bytes have been downloaded for each URL so a later download of the same URL can
 * resume. The map lives on the application object and every access locks on that map.
 */
package com.netease.appmanager.download;

import android.content.Context;

import com.netease.apper.APP;

import java.util.HashMap;

/** 
 * 用来存储各个下载过的文件的大小，以便以后继续下载。
 */
public class DownloadSizeStore
{
    APP app;
    
    public DownloadSizeStore(Context context)
    {
        this.app = (APP)context.getApplicationContext();
    }
    
    public Long getDownloadedSize(String url)
    {
        // An unknown URL reads as 0, which makes FileDownloader start from the beginning.
        HashMap map = app.getDownloadSizeMap();
        synchronized(map)
        {
            if(map.containsKey(url))
                return (Long)map.get(url);
            else
                return 0l;
        }
    }
    
    public void putDownloadedSize(String url, Long downloadedSize)
    {
        HashMap map = app.getDownloadSizeMap();
        
        synchronized(map)
        {
            if(map.containsKey(url))
                map.remove(url);
            map.put(url, downloadedSize);
        }
    }
    
    public void removeDownloadedSize(String url)
    {
        HashMap map = app.getDownloadSizeMap();
        synchronized(map)
        {
            if(map.containsKey(url))
                map.remove(url);
        }
    }
}
