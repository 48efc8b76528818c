package com.netease.types;

import java.io.Serializable;

/**
 * 软件下载进度情况对象
 */
public class DownloadProgress implements Serializable {
    /** 通知id */
    private int notifyId;
    /** 文件名 */
    private String fileName;
    /** 提示消息预留 */
    private String notice;
    /** 下载过的文件大小 */
    private long downloaded;
    /** 下载文件总大小 */
    private long total;

    /**
     * 获取通知id
     * @return 通知id
     */
    public int getNotifyId() {
        return notifyId;
    }

    /**
     * 设定文件名
     * @param s 文件名
     */
    public void setFileName(String s) {
        fileName = s;
    }

    /**
     * 设定通知id
     * @param i 通知id
     */
    public void setNotifyId(int i) {
        notifyId = i;
    }

    /**
     * 设定下载过的文件大小
     * @param l 下载过的文件大小
     */
    public void setDownloaded(long l) {
        downloaded = l;
    }

    /**
     * 获取文件名
     * @return 文件名
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * 提示消息预留
     * @param s 提示消息预留
     */
    public void setNotice(String s) {
        notice = s;
    }

    /**
     * 设定下载文件总大小
     * @param l 下载文件总大小
     */
    public void setTotal(long l) {
        total = l;
    }

    /**
     * 获取提示消息预留
     * @return 提示消息预留
     */
    public String getNotice() {
        return notice;
    }

    /**
     * 获取下载过的文件大小
     * @return 下载过的文件大小
     */
    public long getDownloaded() {
        return downloaded;
    }

    /**
     * 获取下载文件总大小
     * @return 下载文件总大小
     */
    public long getTotal() {
        return total;
    }
}
