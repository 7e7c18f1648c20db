/*
 * Records in-progress photo downloads in four static maps: photo IDs and URLs keyed by a Long
 * download ID, and the same two kinds of entry keyed by a Uri for the Android Q path. Callers use
 * the shared instance from getInstance. init must run before any add, get, remove, size or release
 * call, because the maps stay null until then. Calling init again replaces all four maps with
 * empty ones and drops existing entries. Only release takes the class lock; the other methods
 * access the maps without locking.
 */
package com.braririo.android.kiwigarden.download;

import android.net.Uri;

import java.util.HashMap;

/**
 *圖片下載紀錄，key采用下載ID
 */
public class DownloadHashMap {
    /** <key,value> -> <downloadID,photoID>,用于记录下载的photoID */
    private static HashMap<Long, String> mDownloadPhotoMap;
    /**
     * Uri-keyed counterpart of the photo ID map, filled by addAndroidQDownloadPhotoMap.
     */
    private static HashMap<Uri, String> mAndroidQDownloadPhotoMap;
    private String TAG=DownloadHashMap.class.getSimpleName();
    /**
     * Created when the class loads, so the null checks in getInstance only guard a case that the
     * field initializer already covers.
     */
    private static DownloadHashMap instance=new DownloadHashMap();
    /** <key,value> -> <downloadID,URL>,用于记录下载的URL */
    private static HashMap<Long, String> mDownloadUrl;
    /**
     * Uri-keyed counterpart of the URL map, filled by addAndroidQDownloadUrl.
     */
    private static HashMap<Uri, String> mAndroidQDownloadUrl;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private DownloadHashMap(){

    }

    public static DownloadHashMap getInstance(){
        if (instance==null){
            synchronized (DownloadHashMap.class){
                if (instance==null){
                    instance=new DownloadHashMap();
                }
            }
        }
        return instance;
    }

    /** 初始化下载记录 */
    public DownloadHashMap init() {
        // The maps are static, so they are shared through the single instance. This assignment is
        // what makes the other methods usable.
        mDownloadPhotoMap = new HashMap<>();
        mAndroidQDownloadPhotoMap = new HashMap<>();
        mDownloadUrl = new HashMap<>();
        mAndroidQDownloadUrl = new HashMap<>();
        return this;
    }

    /**
     * 清除PhotoID映射以及下载链接记录
     */
    public void release() {
        // Clears both the Long-keyed maps and the Android Q maps.
        synchronized (DownloadHashMap.class) {
            mDownloadPhotoMap.clear();
            mDownloadUrl.clear();
            mAndroidQDownloadPhotoMap.clear();
            mAndroidQDownloadUrl.clear();
        }
    }

    // Photo
    /** 添加下载映射到downloadMap里 */
    public void addDownloadPhotoMap(Long downloadId, String photoID) {
        // A repeated download ID replaces the earlier photo ID.
        mDownloadPhotoMap.put(downloadId,photoID);
    }

    /** 添加下载映射到downloadMap里 */
    public void addAndroidQDownloadPhotoMap(Uri downloadId, String photoID) {
        mAndroidQDownloadPhotoMap.put(downloadId,photoID);
    }

    /** 移除下载映射里的文件ID信息 */
    public void removeDownloadPhotoMap(Long downloadId) {
        mDownloadPhotoMap.remove(downloadId);
    }

    /** 移除下载映射里的文件ID信息 */
    public void removeAndroidQDownloadPhotoMap(Uri downloadId) {
        mAndroidQDownloadPhotoMap.remove(downloadId);
    }

    /** 获取映射列表大小 */
    public int getDownloadPhotoAllSize() {
        return mDownloadPhotoMap.size();
    }

    /** 获取映射列表大小 */
    public int getAndroidQDownloadPhotoAllSize() {
        return mAndroidQDownloadPhotoMap.size();
    }

    /** 获取映射列表 */
    public HashMap getDownloadPhotoMap() {
        // Returns the stored map itself as a raw HashMap, so changes made by the caller alter the
        // recorded entries.
        return mDownloadPhotoMap;
    }

    /** 获取映射列表 */
    public HashMap getAndroidQDownloadPhotoMap() {
        return mAndroidQDownloadPhotoMap;
    }

    // URL
    /** 添加下载映射到downloadMap里 */
    public void addDownloadUrl(Long downloadId, String url) {
        mDownloadUrl.put(downloadId,url);
    }

    /** 添加下载映射到downloadMap里 */
    public void addAndroidQDownloadUrl(Uri downloadId, String url) {
        mAndroidQDownloadUrl.put(downloadId,url);
    }

    /** 移除下载映射里的文件URL信息 */
    public void removeDownloadUrl(Long downloadId) {
        mDownloadUrl.remove(downloadId);
    }

    /** 移除下载映射里的文件URL信息 */
    public void removeAndroidQDownloadUrl(Uri downloadId) {
        mAndroidQDownloadUrl.remove(downloadId);
    }

    /** 获取URL */
    public String getUrl(Long downloadId) {
        // Returns null for an ID that was never added or has been removed.
        return mDownloadUrl.get(downloadId);
    }

    /** 获取URL */
    public String getAndroidQUrl(Uri downloadId) {
        return mAndroidQDownloadUrl.get(downloadId);
    }

}
