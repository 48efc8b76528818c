/*
 * Downloads one URL into a file using HTTP Range requests so it can resume, reporting progress to
 * a ProgressListener and storing the partial byte count in DownloadSizeStore. The constructor
 * loads any stored count. download() sizes the target file, runs downloadWithRetry while bytes
 * remain, then either clears or saves the stored count. cancel() and pause() set volatile flags
 * that the read loop checks. lastResponseHeaders is static and shared by every instance, so
 * DownloadReporter sees the headers of whichever request ran last.
 */
package com.netease.appmanager.download;

import android.content.Context;

import com.netease.apper.R;
import com.netease.util.ApperLog;
import com.netease.util.NetUtils;

import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URLDecoder;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class FileDownloader
{
    /**
     * Bytes already on disk; this is the start of the Range header and grows by each chunk
     * written.
     */
    private long downloadedBytes = 0;
    private long totalBytes = 0;//总的要下载的文件大小
    private boolean resumable = false;//是否可恢复

    private ProgressListener progressListener;

    private File targetFile;

    private DownloadSizeStore sizeStore;

    private String url;

    /**
     * Volatile because cancel() and pause() can be called from a thread other than the one running
     * the read loop.
     */
    private volatile boolean cancelled = false;

    private volatile boolean paused = false;

    private Context context;


    /**
     * A totalSize of zero or less leaves targetFile unset and resumable false; otherwise the
     * stored count for this URL becomes the resume point.
     */
    public FileDownloader(Context context, String url,
                          long totalSize, File path, String fileName, int tryTimes)
    {
        this.context = context;
        this.url = url;
        this.sizeStore = new DownloadSizeStore(context);

        if (!path.exists())
        {
            path.mkdirs();
        }

        this.totalBytes = totalSize;
        if (this.totalBytes <= 0)
        {
            resumable = false;
        }
        else
        {
            targetFile = new File(path, fileName);
            //已经下载了的文件大小
            downloadedBytes = sizeStore.getDownloadedSize(this.url);

            resumable = true;
        }

		ApperLog.logInfo("FileDownloader download url " + url + " " + fileName + " " + downloadedBytes);
    }

    /**
     * 下载，返回已下载的字节数，如果文件无法写入，则返回-1
     */
    public long download(ProgressListener downloadProgressListener)
    {
        this.progressListener = downloadProgressListener;

        if (!prepareTargetFile())
        {
            this.progressListener.onMessage(context.getResources().getString(R.string.sdcard_error));
            return -1;
        }

        // Equal counts mean the file is already complete, so no request is made.
        if (downloadedBytes < totalBytes)
        {
        	downloadWithRetry();
        }

        // Completion or cancel forgets the stored count; any other stop (pause, failure, a short
        // stream) saves it so the next run sends a Range from there. A null message goes to the
        // listener only when the stop was not a pause.
        if (downloadedBytes == totalBytes || cancelled)
        {
            sizeStore.removeDownloadedSize(url);
        }
        else
        {
            sizeStore.putDownloadedSize(url, downloadedBytes);

            if (!paused)
            {
                progressListener.onMessage(null);
            }
        }
        // Cleared only after downloadWithRetry's report calls have read the headers.
        lastResponseHeaders = null;
        return downloadedBytes;
    }
    
    // 已下载过一部分时，取出url=参数中的真正下载链接
    public String resolveUrl(String url)
    {
    	if(this.downloadedBytes > 0 && url.indexOf("url=") >= 0){
	    	url = url.trim();
	    	try{
	    		url = url.substring(url.indexOf("url=")+4);
	    		url = URLDecoder.decode(url,"utf-8");
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}
    	}
    	return url;
    }
    
    public void sleepQuietly(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (Exception ex)
        {
            //eat it
        }
    }

    public boolean isResumable()
    {
        return resumable;
    }

    public long getTotalBytes()
    {
        return totalBytes;
    }

    public void cancel()
    {
        cancelled = true;
    }
    
    public void pause()
    {
        paused = true;
    }
    
    static Header[] lastResponseHeaders;
    public void downloadWithRetry()
    {    
    	// The counter only moves on exceptions; any HTTP response sets it to 6, which ends the
    	// loop. A run therefore makes at most six attempts, and each failure sleeps i*3 seconds: 3
    	// s after the first, 18 s after the sixth.
    	for(int i=0; i<6; )
    	{
            // The range is recomputed from downloadedBytes on each attempt, so a retry after a
            // partial read continues where the last one stopped.
            long requestPos = downloadedBytes;
            long requestEnd = totalBytes - 1;
            DefaultHttpClient client = null;
            InputStream is = null;
            RandomAccessFile out = null;
            try
            {
        		// Lowers the calling thread's priority; it stays lowered after download() returns.
        		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        		String requestUrl = resolveUrl(url);

                BasicHttpParams params = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(params, 60000);
                HttpConnectionParams.setSoTimeout(params, 60000);
                HttpProtocolParams.setUserAgent(params,"Example Android");
                HttpGet request = new HttpGet(requestUrl);
                if (requestPos != 0)
                {
                    request.addHeader("Range", "bytes=" + requestPos + "-" + requestEnd);
                }
                request.addHeader("Connection", "close");

                client = new DefaultHttpClient(params);
                NetUtils.applyProxy(client, context);
                HttpResponse response = client.execute(request);
                lastResponseHeaders = response.getAllHeaders();
                int status = response.getStatusLine().getStatusCode();
                if (status == 206 || status == 200)
                {

                    byte[] buff = new byte[8192];
                    int n;

                    // A 200 answer to a ranged request means the server sent the whole body, so
                    // writing restarts at offset 0 and the count resets.
                    if (status == 200 && requestPos != 0)
                    {
                        requestPos = 0;
                        downloadedBytes = 0;
                    }
                    is = response.getEntity().getContent();
                                        
                    out = new RandomAccessFile(targetFile, "rw");
                    out.seek(requestPos);

                    // Set one second in the past so the first chunk normally triggers a progress
                    // callback right away.
                    long notificationTime = System.currentTimeMillis() - 1000;
                    while ((n = is.read(buff)) != -1)
                    {
                        // The flags are checked after a read, so that chunk is dropped without
                        // being counted and downloadedBytes still matches what was written.
                        if (cancelled || paused)
                        {
                            break;
                        }

                        out.write(buff, 0, n);

                        downloadedBytes += n;
                        
                        // Throttled to about once per second, plus a final call when the count
                        // reaches totalBytes.
                        if ((System.currentTimeMillis() - notificationTime) > 1000
                        	|| downloadedBytes == totalBytes)
                        {
                            progressListener.onProgress(downloadedBytes);
                            notificationTime = System.currentTimeMillis();
                        }
                        //避免长时间占用cpu
                        sleepQuietly(5);
                    }
                    is.close();
                    out.close();
                    // An ended stream counts as success and stops retrying, even when it is short
                    // of totalBytes or ended by pause or cancel; download() then saves any short
                    // count.
                    i = 6;
                    DownloadReporter.reportSuccess(context);
                }
                else
                {
                    i = 6;
                    DownloadReporter.reportFailure(context, new Exception("HTTP status " + status));
                }
            }
            catch (Exception e)
            {
            	// Only the sixth exception is reported as a failure.
            	i++;
            	if(i == 6)
            	{
            		DownloadReporter.reportFailure(context, e);
            	}
                sleepQuietly(i*3000);
                e.printStackTrace();
            }
            finally
            {
            	// Runs on every path, so the client is shut down and the streams are closed even
            	// when an exception skipped the explicit closes.
            	if(client != null)
            	{
            		client.getConnectionManager().shutdown();
            	}
            	closeQuietly(out);
            	closeQuietly(is);
            }
    	}

    }

    /**
     * 用RandomAccessFile创建目标文件并设置长度
     * @return 能否正常使用该文件
     */
    public boolean prepareTargetFile()
    {
        // Pre-sizing the file to totalBytes lets the writer seek to any resume offset; a false
        // result makes download() send the sdcard_error string and return -1.
        RandomAccessFile raf = null;
        try
        {
            raf = new RandomAccessFile(targetFile, "rw");
            if (totalBytes > 0)
            {
                raf.setLength(totalBytes);
            }
            raf.close();
            return true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            closeQuietly(raf);
        }
        return false;
    }

    private void closeQuietly(Closeable c)
    {
        if (c != null)
        {
            try
            {
                c.close();
            }
            catch (Exception ex)
            {
                //eat it
            }
        }
    }
}
